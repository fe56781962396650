/*
 * Shows a login key for web sign-in in an alert dialog with a 119-second countdown. Building the
 * dialog starts GetWebLoginKeyTask, which fetches the key in the background with the current user
 * session. On success each character is coloured by kind and a LocalCountDownTimer starts; on
 * failure an error text replaces the key and the countdown labels are hidden. A SHA-1 hash of the
 * key and the time it was first shown are kept in preferences, so reopening for the same key
 * resumes the remaining time instead of restarting it. onPause cancels the timer.
 */
package com.skt.prod.vallemex.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.util.PrefsUtil;
import com.skt.prod.vallemex.mobile.util.SHA1Hash;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.sdk.services.user.profile.ProfileService;
import com.vallemex.sdk.services.user.profile.SktUserKey;

public class WebLoginFragment extends AbstractDialogFragment {
    private static final String KEY_SAVED_LOGIN_KEY = "web_login_key";
    private static final String KEY_SAVED_LOGIN_TIMESTAMP = "web_login_key_timestamp";

    /**
     * Seconds displayed by the countdown. onCreate sets it to 119, and onPostExecute lowers it
     * when a saved key's time is resumed. Each tick shows the value and then decrements it.
     */
    private int secondsLeft = 120;

    private TextView msgTv;
    private TextView limitTitleTv;
    private TextView limitTv;
    private String title;
    private LocalCountDownTimer localTimer;

    public static WebLoginFragment newInstance(String title) {
        WebLoginFragment f = new WebLoginFragment();
        f.title = title;

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on every creation so the label starts from 119, matching the full 119000 ms timer
        // length used in onPostExecute.
        this.secondsLeft = 119;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null root because the view is handed to the AlertDialog builder through
        // setView rather than attached here.
        View v = getActivity().getLayoutInflater().inflate(R.layout.dl_fr_login_web, null);
        this.msgTv = (TextView) v.findViewById(R.id.dl_fr_login_web_tv);
        this.limitTitleTv = (TextView) v.findViewById(R.id.dl_fr_login_web_tv_limit_left);
        this.limitTv = (TextView) v.findViewById(R.id.dl_fr_login_web_tv_limit);

        // The task is started before the dialog is returned. Its results write into the three
        // TextViews, so the lookups above must come first.
        new GetWebLoginKeyTask().execute("");

        return (new AlertDialogWrapper.Builder(getActivity())
                .setTitle(title)
                .setView(v)
                .setPositiveButton(getString(R.string.lbl_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling on pause stops ticks from writing to the views in the background; nothing
        // restarts the timer on resume, so the countdown stays stopped.
        closeTimer();
    }

    /**
     * Can be called more than once: after the first call the field is null and later calls only
     * log.
     */
    public void closeTimer() {
        Logger.t(1).i("timer close called");
        if (localTimer != null) {
            localTimer.cancel();
            localTimer = null;
        }
    }

    class LocalCountDownTimer extends CountDownTimer {
        public LocalCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The value is shown before it is decremented, so a tick with secondsLeft 119 shows
            // "01:59".
            limitTv.setText(formatString(secondsLeft));
            secondsLeft--;
        }

        @Override
        public void onFinish() {
            // Shows "00:00" at the end regardless of the last value secondsLeft reached.
            limitTv.setText(formatString(0));
            msgTv.setText("로그인 제한시간이 지났습니다.\n다시 시도해 주세요.");
        }
    }

    // 60 -> 01:00
    // 83 -> 01:23
    // 120 -> 02:00
    public static String formatString(int interval) {
        String s;

        // Covers inputs from 0 to 120. 120 is a fixed case; 60 to 119 give minute 01 with interval
        // - 60 seconds, so 65 becomes "01:05"; below 60 give minute 00, so 7 becomes "00:07". The
        // zero-padding checks add a leading 0 to single-digit seconds.
        if (interval == 120) {
            s = "02:00";
        } else if (interval >= 60) {
            int sec = interval - 60;
            if (sec < 10) {
                s = "01:0" + sec;
            } else {
                s = "01:" + sec;
            }
        } else {
            if (interval < 10) {
                s = "00:0" + interval;
            } else {
                s = "00:" + interval;
            }
        }

        return s;
    }

    /**
     * ZP 계정 웹로그인키 정보를 조회한다.
     */
    class GetWebLoginKeyTask extends HAsyncTask<String, Integer, SktUserKey> {
        @Override
        protected SktUserKey doInBackground(String... params) {
            // Any exception from the service call is logged and leaves the result null, which
            // onPostExecute handles like an empty key.
            SktUserKey result = null;

            try {
                ProfileService zps = new ProfileService(application().getCurrentUserSession());
                result = zps.getSktUserKey();
            } catch (Exception e) {
                Logger.e(e, "error");
            }

            return result;
        }

        @Override
        protected void onPostExecute(SktUserKey result) {
            if (result == null || TextUtils.isEmpty(result.getKey())) {
                Activity ctx = getActivity();
                // getActivity() is null if the fragment was detached while the task ran; only the
                // message lookup is guarded, and the labels are hidden either way.
                if (ctx != null) {
                    msgTv.setText(getActivity().getString(R.string.lbl_dng_web_login_key));
                }
                limitTitleTv.setVisibility(View.INVISIBLE);
                limitTv.setVisibility(View.INVISIBLE);
            } else {
                // 119초(119000ms)
                int countdownMillis = 119 * 1000;

                // Captured once and stored as the new stamp in every branch that saves; the
                // elapsed time below reads the clock again.
                long currentTimestamp = System.currentTimeMillis();

                try {
                    String value = result.getKey();
                    // Only the SHA-1 hash of the key is written to preferences, and the saved key
                    // is compared hash to hash.
                    String hashedValue = SHA1Hash.hash(value);
                    String styledText = "";
                    String savedKey = PrefsUtil.get(getActivity(), KEY_SAVED_LOGIN_KEY);
                    String savedTimestamp = PrefsUtil.get(getActivity(), KEY_SAVED_LOGIN_TIMESTAMP);

                    // With no saved key or stamp, the current hash and time are stored and the
                    // full 119 s countdown is used.
                    if (TextUtils.isEmpty(savedKey) || TextUtils.isEmpty(savedTimestamp)) {
                        PrefsUtil.add(getActivity(), KEY_SAVED_LOGIN_KEY, hashedValue);
                        PrefsUtil.add(getActivity(), KEY_SAVED_LOGIN_TIMESTAMP, "" + currentTimestamp);
                    } else {
                        // A stamp that is not a number makes parseLong throw; the catch below then
                        // logs it, and neither the key nor the timer is shown.
                        long savedMillis = Long.parseLong(savedTimestamp);
                        long elapsedMillis = System.currentTimeMillis() - savedMillis;

                        // 복원된 interval 적용
                        if (hashedValue.equals(savedKey)) {
                            // For the same key within 119 s, the remainder is used. For example, a
                            // key shown 30500 ms ago leaves 88500 ms, and integer division gives
                            // secondsLeft 88. Otherwise the stamp is reset and the full 119 s is
                            // used.
                            if (elapsedMillis < countdownMillis) {
                                countdownMillis = (countdownMillis - (int) elapsedMillis);
                                secondsLeft = countdownMillis / 1000;
                            } else {
                                // The same key shown 119 s or more ago gets a fresh stamp and the
                                // full countdown.
                                PrefsUtil.add(getActivity(), KEY_SAVED_LOGIN_KEY, hashedValue);
                                PrefsUtil.add(getActivity(), KEY_SAVED_LOGIN_TIMESTAMP, "" + currentTimestamp);
                            }
                        } else {
                            // A different key replaces the saved pair, so the previous key's
                            // timing no longer applies.
                            PrefsUtil.add(getActivity(), KEY_SAVED_LOGIN_KEY, hashedValue);
                            PrefsUtil.add(getActivity(), KEY_SAVED_LOGIN_TIMESTAMP, "" + currentTimestamp);
                        }
                    }

                    // Each character becomes its own font tag, with one colour for digits, one for
                    // uppercase letters and one for everything else; the tags are joined into one
                    // HTML string.
                    for (int i = 0; i < value.length(); i++) {
                        char c = value.charAt(i);
                        int type = getType(c);
                        styledText += getStyledValue(c, type);
                    }

                    // Html.fromHtml turns the font tags into coloured spans, kept as a spannable
                    // buffer.
                    msgTv.setText(Html.fromHtml(styledText), TextView.BufferType.SPANNABLE);

                    // The timer runs for countdownMillis ms in 1 s steps, matching the starting
                    // value of secondsLeft.
                    localTimer = new LocalCountDownTimer(countdownMillis, 1000);
                    localTimer.start();
                } catch (Exception e) {
                    Logger.e(e, "error");
                }
            }
        }

        /**
         * Returns 0 for digits, 1 for uppercase letters and 2 for everything else, including
         * lowercase letters and symbols.
         */
        private int getType(char c) {
            int type = 0;
            if (Character.isDigit(c)) {
                type = 0;
            } else if (Character.isUpperCase(c)) {
                type = 1;
            } else {
                type = 2;
            }

            return type;
        }

        /**
         * Maps the type from getType to a colour; any type other than 0 or 1 falls to the third
         * colour.
         */
        private String getStyledValue(char c, int type) {
            String result = "";
            if (type == 0) {
                result = "<font color='#fb651c'>" + String.valueOf(c) + "</font>";
            } else if (type == 1) {
                result = "<font color='#1c8ffb'>" + String.valueOf(c) + "</font>";
            } else {
                result = "<font color='#1cb5fb'>" + String.valueOf(c) + "</font>";
            }
            return result;
        }
    }
}
