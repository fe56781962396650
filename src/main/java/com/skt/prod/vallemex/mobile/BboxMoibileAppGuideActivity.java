/*
 * Guide screen whose single button sends the user to the second-device app's store listing. It
 * first uses the store app checked by PackageUtil.isTStoreAvailable. If that store app is absent,
 * it tries the market details page. If the market intent cannot be started, it opens
 * B_BOX_MOBILE_URL in a browser.
 */
package com.skt.prod.vallemex.mobile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.util.PackageUtil;

public class BboxMoibileAppGuideActivity extends FragmentActivity {

    // T 스토어 연결 주소
    static final String B_BOX_MOBILE_URL = "http://www.tstore.co.kr/userpoc/game/viewProduct.omp?insDpCatNo=DP04003&insProdId=0000653935";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_b_box_mobile_app_guide);
        // Registers this activity with SktActivityManager.
        SktActivityManager.add(this);

        Button dn2ndAppBtn = (Button) findViewById(R.id.activity_second_app_guide_btn);
        dn2ndAppBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //T스토어 설치 여부에 따라 수행
                    if (PackageUtil.isTStoreAvailable(BboxMoibileAppGuideActivity.this)) {
                        String appId = "0000653935";
                        boolean result = openTStoreApp(BboxMoibileAppGuideActivity.this, appId);
                        Logger.t(1).i("result --> " + result);
                    } else {
                        boolean result = openMarketApp(BboxMoibileAppGuideActivity.this, "com.skt.prod.second_device");
                        // Falls back to the web page only when openMarketApp returns false,
                        // meaning the market intent could not be started.
                        if (!result) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(B_BOX_MOBILE_URL));
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    Logger.e(e, "error");
                }
            }
        });
        // Called after setup so the opening transition uses start_enter and start_exit.
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
    }

    // 플레이 스토어 OPEN
    public static boolean openMarketApp(final Context ctx, final String packageName) {
        boolean result = false;
        if (ctx != null && !TextUtils.isEmpty(packageName)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=" + packageName));
                ctx.startActivity(intent);
                result = true;
            } catch (Exception e) {
                Logger.e(e, "error");
            }
        }
        return result;
    }

    // T스토어 상세페이지 연동.
    public static boolean openTStoreApp(final Context ctx, final String tStoreAppId) {
        Boolean result = Boolean.FALSE;
        if (ctx != null && !TextUtils.isEmpty(tStoreAppId)) {
            try {
                Intent intent = new Intent();
                String productViewUri = "PRODUCT_VIEW/" + tStoreAppId + "/0";
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
                intent.setAction("COLLAB_ACTION");
                intent.putExtra("com.skt.skaf.COL.URI", productViewUri.getBytes());
                ctx.startActivity(intent);

                result = Boolean.TRUE;
            } catch (Exception e) {
                Logger.e(e, "error");
            }
        }
        return result;
    }

}
