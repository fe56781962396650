/*
 * Passcode screen whose behaviour depends on the type extra. Types 0, 1 and 4 each show their own
 * fragment (set, reset and screen-lock), while 2 and 3 only change the title. For types 3 and 4
 * the back key must be pressed twice within three seconds. The first press shows a toast and arms
 * a counter that the handler clears after the delay. The second press calls
 * MobileSecurity.lockMobile when a passcode is stored, then finishes every activity registered
 * with SktActivityManager.
 */
package com.skt.prod.vallemex.mobile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.fr.passcode.ResetPasscodeFragment;
import com.skt.prod.vallemex.mobile.fr.passcode.ScreenLockPasscodeFragment;
import com.skt.prod.vallemex.mobile.fr.passcode.SetPasscodeFragment;
import com.skt.prod.vallemex.mobile.util.MobileSecurity;
import com.vallemex.android.lib.wz.ToastFactory;

public class SettingPasscodeActivity extends AbstractPasscodeActivity {

    /**
     * Read from the type extra in onCreate, and 0 when the extra is absent.
     */
    public int type = 0;
    Handler reSetHandler = new Handler(new ReSetHandlerCallback());
    /**
     * Back presses counted in the current three-second window for types 3 and 4.
     */
    private int closeCount = 0;

    void setActionBar() {
        if (getSupportActionBar() == null) {
            return;
        }
        ActionBar abar = getSupportActionBar();
        // Types 0 and 1 get an up arrow; negative values pass this test too.
        if (type <= 1) {
            abar.setDisplayHomeAsUpEnabled(true);
        }
        abar.setTitle(getTitleString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.overridePendingTransition(R.anim.passcode_start_enter, R.anim.passcode_start_exit);

        // type must be set before setActionBar and display, because both branch on it.
        type = getIntent().getIntExtra("type", 0);
        setActionBar();
        display();
    }

    @Override
    public void onStart() {
        super.onStart();
        SktMobileApplication.getInstance().setViewFont((ViewGroup) findViewById(android.R.id.content));
    }

    @Override
    public void onBackPressed() {
        if (type == 3 || type == 4) {
            if (closeCount >= 1) {
                // A null or empty passcode skips the lock and the activities are only closed.
                if (!TextUtils.isEmpty(SktMobileApplication.getInstance().getPasscode())) {
                    MobileSecurity.getInstance().lockMobile(ctx());
                }
                try {
                    // Finishes every activity held by SktActivityManager, then this one.
                    SktActivityManager.clear();
                    finish();
                } catch (Exception e) {
                    Logger.e(e, "error");
                }
            } else {
                // Posts an empty message whose callback resets closeCount after 3000 ms. A second
                // press before then takes the branch above.
                reSetHandler.sendMessageDelayed(new Message(), 3000);
                closeCount++;
                ToastFactory.show(activity(), R.string.m_close);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For type 3, all menu handling is left to the superclass.
        if (type == 3) {
            return super.onOptionsItemSelected(item);
        } else {
            int itemId = item.getItemId();
            // For type 4, up finishes this activity and the ones below it in the same task through
            // finishAffinity; for the other types, up acts as back.
            if (type == 4 && itemId == android.R.id.home) {
                ActivityCompat.finishAffinity(this);
            } else if (itemId == android.R.id.home) {
                super.onBackPressed();
            } else {
                return super.onOptionsItemSelected(item);
            }
            return true;
        }
    }

    /**
     * Unknown types fall back to the type 0 title, and types 3 and 4 share one title.
     */
    private String getTitleString() {
        return type == 0
                ? "TV/모바일 비밀번호 입력"
                : type == 1
                ? "TV/모바일 비밀번호 변경"
                : type == 2
                ? "TV/모바일 비밀번호 해제"
                : type == 3
                ? "TV/모바일 비밀번호 확인"
                : type == 4
                ? "TV/모바일 비밀번호 확인"
                : "TV/모바일 비밀번호 입력";
    }

    /**
     * Types 2, 3 and any other value add no fragment, which leaves the content empty.
     */
    private void display() {
        Fragment fr = null;
        FragmentTransaction frt = getSupportFragmentManager().beginTransaction();
        try {
            if (type == 0) {
                fr = SetPasscodeFragment.newInstance();
                frt.replace(android.R.id.content, fr);
                frt.commitAllowingStateLoss();
            } else if (type == 1) {
                fr = ResetPasscodeFragment.newInstance();
                frt.replace(android.R.id.content, fr);
                frt.commitAllowingStateLoss();
            } else if (type == 4) {
                fr = ScreenLockPasscodeFragment.newInstance();
                frt.replace(android.R.id.content, fr);
                frt.commitAllowingStateLoss();
            }

        } catch (Exception e) {
            Logger.e(e, "error");
        }
    }

    /**
     * reSetHandler is created with the activity on the main thread's looper, so this reset runs on
     * the same thread as onBackPressed.
     */
    class ReSetHandlerCallback implements Handler.Callback {
        public boolean handleMessage(Message msg) {
            closeCount = 0;
            return true;
        }
    }
}
