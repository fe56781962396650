/*
 * Snaps a selection onto the left side-menu list when a scroll ends. On touch scroll or fling it
 * clears the list background. On idle it treats the second visible child as the selected row,
 * fades every visible row and hides its title, and highlights that row. It then stores the row's
 * tag in SelectedPosition.left and smoothly scrolls the row toward the top. The handleScrollChange
 * flag is dropped while that scroll is queued, so the scroll-state changes it causes are skipped.
 */
package com.skt.prod.vallemex.mobile.gnb;

import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;

/**
 * GNB 사이드 좌측 스크롤 리스너
 *
 */

public class GnbLeftListScrollListener implements OnScrollListener {
    /**
     * False from the moment the snap scroll is queued until 100 ms after it starts. While it is
     * false, onScrollStateChanged does nothing.
     */
    private boolean handleScrollChange;
    private SelectedPosition selectedPosition;
    public GnbLeftListScrollListener(SelectedPosition selectedPosition) {
        handleScrollChange = true;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onScroll(AbsListView lv, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView lv, int scrollState) {

        if (handleScrollChange) {

            if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                lv.setBackgroundColor(Color.TRANSPARENT);
            }
            if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                lv.setBackgroundColor(Color.TRANSPARENT);
            }

            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                // Index 1 is the second row currently on screen, not adapter position 1. The
                // adapter position comes from the row's tag.
                View view = lv.getChildAt(1);

                try {
                    // 일단 모두 초기화
                    for (int i = 0; i < lv.getChildCount(); i++) {

                        ImageView iv = (ImageView) lv.getChildAt(i).findViewById(R.id.activity_gnb_left_item_iv);
                        TextView tv = (TextView) lv.getChildAt(i).findViewById(R.id.activity_gnb_left_item_tv);

                        //투명하게
                        iv.setAlpha(0.5f);
                        tv.setAlpha(0.5f);
                        tv.setVisibility(View.INVISIBLE);
                    }


                    //셀렉티드 포지션 등록
                    if (selectedPosition != null) {
                        selectedPosition.left = Integer.parseInt(view.getTag().toString());

                        ImageView iv = (ImageView) view.findViewById(R.id.activity_gnb_left_item_iv);
                        TextView tv = (TextView) view.findViewById(R.id.activity_gnb_left_item_tv);

                        //불투명하게
                        iv.setAlpha(1f);
                        tv.setAlpha(1f);
                        tv.setVisibility(View.VISIBLE);
                        Logger.t(1).i("selectedPosition.left --> " + selectedPosition.left);
                    }

                    // 현재 아템을 위로 올려야 함..
                    int margin = (lv.getHeight() - view.getHeight()) / 4;
                    int scrollby = (int) view.getY() - margin;

                    handleScrollChange = false;

                    final int finalscrollby = scrollby;
                    lv.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The flag is restored 100 ms after the scroll starts, which
                                // matches the 100 ms scroll duration.
                                lv.smoothScrollBy(finalscrollby, 100);
                                lv.postDelayed(new Runnable() {
                                    public void run() {
                                        handleScrollChange = true;
                                    }
                                }, 100);
                            } catch (Exception e) {
                                Logger.e(e, "error");
                            }
                        }
                    });

                } catch (Exception e) {
                    Logger.e(e, "error");
                }
            }
        }
    }
}
