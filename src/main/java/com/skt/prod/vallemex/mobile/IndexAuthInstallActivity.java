/*
 * Shows a dialog about an authentication app that must be present. OK asks the Play Store wrapper
 * to open that app's package, and Cancel closes this activity together with the activities beneath
 * it.
 */
package com.skt.prod.vallemex.mobile;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.orhanobut.logger.Logger;
import com.vallemex.android.lib.appstore.PlayStoreApp;
import com.vallemex.android.lib.appstore.StoreApp;

public class IndexAuthInstallActivity extends FragmentActivity {
    private Button mOkButton;
    private Button mCancelButton;

    static String AppId = "0000265772";
    static String AppUrl = "http://m.tstore.co.kr/mobilepoc/apps/appsDetail.omp?prodId=0000265772";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_dialog_auth_install);

        mOkButton = (Button) findViewById(R.id.activity_dialog_install_ok_btn);
        mCancelButton = (Button) findViewById(R.id.activity_dialog_install_cancel_btn);

        mOkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Any failure while checking or opening the package is caught and logged, and
                    // the dialog stays open.
                    StoreApp appStore = PlayStoreApp.newInstance();

                    if(appStore.isInstalled(IndexAuthInstallActivity.this))
                    {
                        appStore.openApp(IndexAuthInstallActivity.this,  "com.skt.prod.bboxauthenticationmobile");
                    }
                    else
                    {
                        appStore.openApp(IndexAuthInstallActivity.this, "com.skt.prod.bboxauthenticationmobile");
                    }
                }
                catch(Exception e)
                {
                    Logger.e(e, "error");
                }
            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // finishAffinity finishes this activity and every activity below it in the task
                // that shares its affinity, so the user does not return to a previous screen.
                ActivityCompat.finishAffinity(IndexAuthInstallActivity.this);
            }
        });
    }
}
