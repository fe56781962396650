/*
 * Shows a splash layout, then 2500 ms later opens the category folders screen for the first box in
 * the application's box list. The delay runs through a main-thread handler, and onDestroy drops
 * the pending message so a screen that was left opens nothing. Failures in the redirect, such as
 * an empty or missing box list, are only logged.
 */
package com.skt.prod.vallemex.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.orhanobut.logger.Logger;

public class IndexSplashActivity extends FragmentActivity {

    // ===========================================================
    // Member variables
    // ===========================================================

    private Handler redirecter = new Handler(new RedirectHandlerCallback());

    // ===========================================================
    // Overrides
    // ===========================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_index_splash);
        super.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

        // The message carries no data; only the 2500 ms delay matters.
        redirecter.sendMessageDelayed(new Message(), 2500);
    }

    @Override
    protected void onDestroy() {
        // A screen left (or re-created) before the delay opens no folder screen.
        redirecter.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // ===========================================================
    // Handler Callbacks
    // ===========================================================
    class RedirectHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {

            try{
                Intent i = new Intent(IndexSplashActivity.this, BoxCategoryFoldersActivity.class);
                // Needs the box list stored by IndexLoginActivity; if it is null or empty, the
                // thrown exception is caught below and no screen opens.
                i.putExtra("box", SktMobileApplication.getInstance().getBoxes().get(0));
                startActivity(i);
            }catch(Exception e){
                Logger.e(e, "error");
            }
            // True marks the message handled; this screen itself is not finished here.
            return true;
        }
    }

}
