/*
 * Handles taps on the right side-menu list the same way the left click listener does. Position 0
 * and the last three positions are ignored. Visible rows are faded with their titles removed, and
 * the tapped row is highlighted. Its tag goes into SelectedPosition.right, and the list is
 * smoothly scrolled so the row sits near the top. The scroll is posted to the list itself rather
 * than through an Activity.
 */
package com.skt.prod.vallemex.mobile.gnb;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;

/**
 * GNB 사이드 메뉴 우측 클릭리스너
 *
 */
public class GnbRightListItemClickListener implements OnItemClickListener {

    private ListView lv;
    private boolean handleScrollChange;
    private SelectedPosition selPosition;

    /**
     * GNB 사이드 메뉴 우측 클릭리스너
     *
     * @param lv
     * @param selPosition
     */
    public GnbRightListItemClickListener(ListView lv, SelectedPosition selPosition) {
        this.lv = lv;
        this.handleScrollChange = true;
        this.selPosition = selPosition;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

        if (position == 0) {
            return;
        }
        try {
            //더미는 클릭금지
            //더미이면 블랙썸네일클릭안되게처리
            int viewCount = adapter.getCount();
            // With 6 items, positions 3, 4 and 5 are ignored. With one or two items, every
            // position except 0 is handled.
            if (viewCount > 2) {//썸네일갯수 2개이하만 올수 있음.
                if (position >= viewCount - 3) {// 마지막 더미 구간이면 리턴
                    return;
                }
            }
            Logger.t(1).i("listview index --> " + view.getTag());

            // 일단 모두 초기화
            for (int i = 0; i < lv.getChildCount(); i++) {

                ImageView iv = (ImageView) lv.getChildAt(i).findViewById(R.id.activity_gnb_right_item_iv);
                TextView tv = (TextView) lv.getChildAt(i).findViewById(R.id.activity_gnb_right_item_tv);


                //투명하게
                iv.setAlpha(0.5f);
                tv.setAlpha(0.5f);
                tv.setVisibility(View.GONE);
            }


            //셀렉티드 포지션 등록
            if (selPosition != null) {
                // The tag is the adapter position set by GnbRightAdapter.getView.
                selPosition.right = Integer.parseInt(view.getTag().toString());

                ImageView iv = (ImageView) view.findViewById(R.id.activity_gnb_right_item_iv);
                TextView tv = (TextView) view.findViewById(R.id.activity_gnb_right_item_tv);


                //불투명하게
                iv.setAlpha(1f);

                tv.setAlpha(1f);
                tv.setVisibility(View.VISIBLE);
            }

            // 현재 아템을 위로 올려야 함..
            int margin = (lv.getHeight() - view.getHeight()) / 4;
            int scrollby = (int) view.getY() - margin;
            // 0 이상이면
            if (scrollby >= 0) {
                scrollby = scrollby + 10;            // 10 더해줌.
            }
            handleScrollChange = false;

            final int finalscrollby = scrollby;
            // Posting defers the scroll until after the current click handling. The flag is set
            // back 100 ms after the scroll starts.
            lv.post(new Runnable() {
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
