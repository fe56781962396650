/*
 * Builds the rows of the left side-menu list from ServiceItem subtypes. Each getView call inflates
 * a new row, tags it with its position so the click and scroll listeners can read it back as the
 * selected index, and leaves dummy items blank. Other rows start half transparent with the title
 * hidden, and the listeners later make one row opaque. The item count is fixed when the adapter is
 * created.
 */
package com.skt.prod.vallemex.mobile.gnb;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.util.CloudViewUtil;
import com.skt.prod.vallemex.mobile.util.DrawableGetter;
import com.vallemex.sdk.services.filesystem.ThirdPartyService;
import com.vallemex.sdk.services.user.manager.StbInfo;

import java.util.List;

/**
 * GNB 사이드 메뉴 좌측 아답타
 *
 */
public class GnbLeftAdapter extends ArrayAdapter<ServiceItem> {
    /**
     * Copied from the list size at construction, so items later added to or removed from the list
     * do not change getCount.
     */
    private int count;
    private LayoutInflater inflater;
    private Context ctx;
    private boolean first;

    /**
     * GNB 사이드 메뉴 좌측 아답타
     *
     * @param ctx
     * @param resource
     * @param objects
     */
    public GnbLeftAdapter(Context ctx, int resource, List<ServiceItem> objects) {
        super(ctx, resource, objects);
        this.first = true;
        this.ctx = ctx;
        this.count = objects.size();
        this.inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {

            // The recycled view is ignored and a new row is inflated for every position, so no
            // state from an earlier row carries over.
            view = inflater.inflate(R.layout.activity_gnb_left_item, null);

            ImageView iv;
            TextView tv;
            view.setFocusableInTouchMode(false);
            // GnbLeftListItemClickListener and GnbLeftListScrollListener parse this tag back into
            // SelectedPosition.left.
            view.setTag(position);
            view.setBackgroundColor(Color.TRANSPARENT);

            if (getItem(position) instanceof ServiceItemDummy) {
                //더미는 아무것도 표시안함...
            } else {
                iv = (ImageView) view.findViewById(R.id.activity_gnb_left_item_iv);
                tv = (TextView) view.findViewById(R.id.activity_gnb_left_item_tv);

                ServiceItem serviceItem = getItem(position);


                //투명하게
                iv.setAlpha(0.5f);
                tv.setAlpha(0.5f);
                tv.setVisibility(View.INVISIBLE);

                //폰트 바꾸기
                SktMobileApplication.getInstance().setViewFont(parent);

                // 메뉴에 따라 렌더링
                if (serviceItem instanceof ServiceItemStb) {
                    StbInfo stbInfo = ((ServiceItemStb) serviceItem).stb;
                    iv.setImageDrawable(DrawableGetter.get(ctx, ((ServiceItemStb) serviceItem).drawerId));
                    String location = stbInfo.getInstalledLocation();
                    //STB 장소를 네글자로 처리하기
                    if (location != null && location.length() > 4) {
                        location = location.substring(0, 3) + "...";
                    }
                    tv.setText("'" + location + "'의 박스");

                } else if (serviceItem instanceof ServiceItemAllCloud) {
                    iv.setImageDrawable(DrawableGetter.get(ctx, R.drawable.gnb_service_allcloud));
                    tv.setText("All Cloud");

                } else if (serviceItem instanceof ServiceItemCloud) {
                    ThirdPartyService service = ((ServiceItemCloud) serviceItem).service;

                    // The icon is looked up by the service name, while the label uses its display
                    // name.
                    iv.setImageResource(CloudViewUtil.getGnbIconID(service.getName()));

                    tv.setText(service.getDisplayName());

                }
            }
        } catch (Exception e) {
            // A failure is only logged, and the row is still returned, possibly only partly
            // filled.
            Logger.e(e, "error");
        }
        return view;
    }
}
