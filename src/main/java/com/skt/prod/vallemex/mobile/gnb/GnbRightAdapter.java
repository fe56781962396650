/*
 * Builds the rows of the right side-menu list, which shows categories. Non-dummy items are cast to
 * ServiceItemCategory and shown with their drawable and name, half transparent with the title
 * hidden. The exception is position 1, which is fully opaque the first time it is built. Each new
 * row is tagged with its position for the right-list listeners.
 */
package com.skt.prod.vallemex.mobile.gnb;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.util.DrawableGetter;

import java.util.List;

/**
 * GNB 사이트 메뉴 우측 아답타
 *
 */
public class GnbRightAdapter extends ArrayAdapter<ServiceItem> {

    private int count;
    private LayoutInflater inflater;
    /**
     * Sized to the item count. getView returns the stored view for a position when one is present.
     */
    private SparseArray<View> viewArray;
    private Context ctx;

    /**
     * Set to false once position 1 has been highlighted, so a later rebuild of that row comes out
     * faded like the others.
     */
    private boolean first;

    /**
     * GNB 사이트 메뉴 우측 아답타
     *
     * @param ctx
     * @param resource
     * @param categoryList
     */
    public GnbRightAdapter(Context ctx, int resource, List<ServiceItem> categoryList) {
        super(ctx, resource, categoryList);
        this.first = true;
        this.ctx = ctx;
        this.count = categoryList.size();
        this.viewArray = new SparseArray<View>(categoryList.size());
        this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cached view for the position is returned as is, after hiding the title inside the
        // recycled view convertView.
        if (viewArray != null && viewArray.get(position) != null) {
            View view = viewArray.get(position);
            if (view != null) {
                TextView tx = (TextView) convertView.findViewById(R.id.activity_gnb_right_item_tv);
                tx.setVisibility(View.INVISIBLE);

                return view;
            }
        }
        // Inflated against parent without attaching, so the row gets the parent's layout params.
        View v = inflater.inflate(R.layout.activity_gnb_right_item, parent, false);

        try {
            v.setTag(position);
            if (getItem(position) instanceof ServiceItemDummy) {
                //더미는 아무것도 표시안함
            } else {
                ImageView iv;
                TextView tv;


                iv = (ImageView) v.findViewById(R.id.activity_gnb_right_item_iv);
                tv = (TextView) v.findViewById(R.id.activity_gnb_right_item_tv);


                // 일단 설정
                v.setBackgroundColor(Color.TRANSPARENT);

                iv.setAlpha(0.5f);
                tv.setAlpha(0.5f);

                tv.setVisibility(View.INVISIBLE);

                if (position == 1 && first) {
                    first = false;

                    iv.setAlpha(1f);

                    tv.setAlpha(1f);
                    tv.setVisibility(View.VISIBLE);
                }

                // 오른쪽은 카테고리 목록
                ServiceItemCategory item = (ServiceItemCategory) getItem(position);
                iv.setImageDrawable(DrawableGetter.get(ctx, item.drawerId));
                tv.setText(item.name);
            }
        } catch (Exception e) {
            Logger.e(e, "error");
        }

        return v;
    }


}
