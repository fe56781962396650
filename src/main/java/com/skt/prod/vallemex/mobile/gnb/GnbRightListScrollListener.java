/*
 * Snaps the right side-menu list to a selection when a scroll stops. Touch scroll and fling clear
 * the list background. On idle it takes the second visible child as the selection, fades every row
 * with its title removed, and highlights that row. It then stores the row's tag in
 * SelectedPosition.right and smoothly scrolls the row toward the top. State changes are ignored
 * while handleScrollChange is false.
 */
package com.skt.prod.vallemex.mobile.gnb;

import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.skt.prod.vallemex.mobile.R;

/**
 * GNB 사이드 메뉴 우측 스크롤 이벤트 리스너
 *
 */
public class GnbRightListScrollListener implements OnScrollListener {
    /**
     * Cleared when the snap scroll is posted and set again 100 ms after the scroll starts, so
     * scroll-state changes caused by the snap itself are skipped during that window.
     */
    private boolean handleScrollChange;
    private SelectedPosition selectedPosition;

    /**
     * GNB 사이드 메뉴 우측 스크롤 이벤트 리스너
     *
     * @param selectedPosition
     */
    public GnbRightListScrollListener(SelectedPosition selectedPosition) {
        this.handleScrollChange = true;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(final AbsListView listView, int scrollState) {

        if (handleScrollChange) {

            if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                listView.setBackgroundColor(Color.TRANSPARENT);
            }
            if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                listView.setBackgroundColor(Color.TRANSPARENT);
            }

            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                // The second row on screen, or null when fewer than two rows are shown.
                View view = listView.getChildAt(1);

                for (int i = 0; i < listView.getChildCount(); i++) {

                    ImageView iv = (ImageView) listView.getChildAt(i).findViewById(R.id.activity_gnb_right_item_iv);
                    TextView tv = (TextView) listView.getChildAt(i).findViewById(R.id.activity_gnb_right_item_tv);


                    //투명하게
                    iv.setAlpha(0.5f);
                    tv.setAlpha(0.5f);
                    tv.setVisibility(View.GONE);
                }

                //셀렉티드 포지션 등록
                if (selectedPosition != null) {
                    // When a SelectedPosition is set and there is no second row, the method stops
                    // after fading all rows, before any scroll is queued.
                    if (view == null) {
                        return;
                    }

                    selectedPosition.right = Integer.parseInt(view.getTag().toString());
                    ImageView iv = (ImageView) view.findViewById(R.id.activity_gnb_right_item_iv);
                    TextView tv = (TextView) view.findViewById(R.id.activity_gnb_right_item_tv);
                    //불투명하게
                    iv.setAlpha(1f);
                    tv.setAlpha(1f);
                    tv.setVisibility(View.VISIBLE);
                }


                // 현재 아템을 위로 올려야 함..
                int margin = (listView.getHeight() - view.getHeight()) / 4;
                final int scrollby = (int) view.getY() - margin;

                handleScrollChange = false;
                listView.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            listView.smoothScrollBy(scrollby, 100);

                            listView.postDelayed(new Runnable() {
                                public void run() {
                                    handleScrollChange = true;
                                }
                            }, 100);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }

}
