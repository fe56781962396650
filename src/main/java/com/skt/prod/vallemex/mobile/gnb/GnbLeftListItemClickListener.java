/*
 * Handles taps on the left side-menu list. Taps on position 0 and on the last three positions are
 * ignored. Otherwise every visible row is faded with its title removed, and the tapped row is made
 * opaque with its title shown. Its tag is stored in SelectedPosition.left, and the list is
 * smoothly scrolled so the row sits near the top.
 */
package com.skt.prod.vallemex.mobile.gnb;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;

/**
 * GNB 사이드 좌측 클릭리스너
 *
 */
public class GnbLeftListItemClickListener implements OnItemClickListener {

    private ListView lv;
    private boolean handleScrollChange;
    private SelectedPosition selPosition;

    /**
     * GNB 사이드 좌측 클릭리스너
     *
     * @param lv
     * @param selPosition
     */
    public GnbLeftListItemClickListener(ListView lv, SelectedPosition selPosition) {
        this.lv = lv;
        this.handleScrollChange = true;
        this.selPosition = selPosition;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

        // A tap on the first row does nothing.
        if (position == 0) {
            return;
        }
        try {
            //더미가 아니면 클릭수행

            //더미이면 블랙썸네일클릭안되게처리
            int viewCount = adapter.getCount();
            if (viewCount > 2) {//썸네일갯수 2개이하만 올수 있음.
                // With more than two items, the last three positions are skipped, so with 8 items,
                // taps on 5, 6 and 7 return here. With two or fewer items, only position 0 is
                // excluded.
                if (position >= viewCount - 3) {// 마지막 더미 구간이면 리턴
                    return;
                }
            }

            // 일단 모두 초기화
            for (int i = 0; i < lv.getChildCount(); i++) {

                ImageView iv = (ImageView) lv.getChildAt(i).findViewById(R.id.activity_gnb_left_item_iv);
                TextView tv = (TextView) lv.getChildAt(i).findViewById(R.id.activity_gnb_left_item_tv);

                //투명하게
                iv.setAlpha(0.5f);
                tv.setAlpha(0.5f);
                // Titles are set to GONE here, while the adapter and the scroll listener use
                // INVISIBLE for unselected titles.
                tv.setVisibility(View.GONE);
            }

            //셀렉티드 포지션 등록
            if (selPosition != null) {

                // The tag is the adapter position set by GnbLeftAdapter.getView.
                selPosition.left = Integer.parseInt(view.getTag().toString());

                ImageView iv = (ImageView) view.findViewById(R.id.activity_gnb_left_item_iv);
                TextView tv = (TextView) view.findViewById(R.id.activity_gnb_left_item_tv);

                //불투명하게
                iv.setAlpha(1f);

                tv.setAlpha(1f);
                tv.setVisibility(View.VISIBLE);
            }

            // 선택된 아템을위로 올려야 함..

            Logger.t(1).i("position --> " + view.getTag().toString());

            // The target offset is a quarter of the free height. A 1000 px list and a 200 px row
            // give a margin of 200, so a row at y 500 gives scrollby 300, plus 10 is 310. A
            // negative value, for a row above the margin, scrolls up unchanged.
            int margin = (lv.getHeight() - view.getHeight()) / 4;
            int scrollby = (int) view.getY() - margin;

            // 0 이상이면
            if (scrollby >= 0) {
                scrollby = scrollby + 10;            // 10 더해줌.
            }
            handleScrollChange = false;

            // The list's context is cast to Activity so the scroll can run on the UI thread. A
            // context that is not an Activity throws here, and the outer catch logs it.
            Activity activity = (Activity) lv.getContext();

            final int finalscrollby = scrollby;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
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
