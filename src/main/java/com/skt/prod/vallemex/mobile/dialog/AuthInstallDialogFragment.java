/*
 * Cancelable dialog with an OK and a cancel button, where cancel finishes every activity in the
 * app's task affinity. onStart sizes the window to the full screen width and the screen height
 * divided by 1.8.
 */
package com.skt.prod.vallemex.mobile.dialog;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;

public class AuthInstallDialogFragment extends AbstractDialogFragment {
    private String title;

    public static AuthInstallDialogFragment newInstance(String title) {
        AuthInstallDialogFragment f = new AuthInstallDialogFragment();
        f.title = title;

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.setCancelable(true);

        // The buttons are looked up in the inflated view, so their ids must exist in this layout;
        // otherwise the cancel listener setup below throws and is only logged.
        View v = inflater.inflate(R.layout.activity_dialog_auth_install, container);
        Button button = (Button) v.findViewById(R.id.activity_dialog_install_ok_btn);
        final Button cancelButton = (Button) v.findViewById(R.id.activity_dialog_install_cancel_btn);

        try {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 앱의 액티비티를 모두 종료한다
                    ActivityCompat.finishAffinity(getActivity());
                }
            });
        } catch (Exception e) {
            Logger.e(e, "error");
        }

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog() is null when the fragment is used as an embedded view rather than shown as a
        // dialog, and the resize is skipped then.
        if (getDialog() != null) {
            int width = activity().getResources().getDisplayMetrics().widthPixels;
            int height = activity().getResources().getDisplayMetrics().heightPixels;
            // The height is truncated to int: on a screen 1920 pixels tall the dialog gets 1920 /
            // 1.8 = 1066.67, so 1066 pixels.
            getDialog().getWindow().setLayout(width, (int) (height / 1.8));
        }
    }
}
