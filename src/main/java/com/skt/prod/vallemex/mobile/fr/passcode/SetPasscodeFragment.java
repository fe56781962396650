/*
 * Collects a four-digit passcode from an on-screen keypad, filling four edit fields in order, and
 * asks for it twice. The first complete entry is kept in firstPasscode; the second is compared
 * with it. On a match the fragment locks input, shows progress and hands itself, as its Closeable,
 * to SetTvPasscodeTask. The loadingTask flag is shared by addPasscode and close: close(false)
 * lifts the lock and hides the progress bar, while close(true) posts a delayed message whose
 * callback finishes the activity.
 */
package com.skt.prod.vallemex.mobile.fr.passcode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.task.SetTvPasscodeTask;

/**
 * Sets a new passcode: the four digits are entered twice and, if both entries
 * match, saved with {@link SetTvPasscodeTask}.
 */
public class SetPasscodeFragment extends AbstractPasscodeFragment implements
        Closeable {

    /**
     * Root view from the parent's onCreateView, kept so addPasscode and close can disable and
     * re-enable it around the save.
     */
    private View v;

    public static SetPasscodeFragment newInstance() {
        return new SetPasscodeFragment();
    }

    /**
     * Maps each digit button id to its digit; clicks from any other view are ignored.
     */
    private View.OnClickListener PasscodeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.activity_passcode_btn_00) {
                addPasscode("0");
            } else if (view.getId() == R.id.activity_passcode_btn_01) {
                addPasscode("1");
            } else if (view.getId() == R.id.activity_passcode_btn_02) {
                addPasscode("2");
            } else if (view.getId() == R.id.activity_passcode_btn_03) {
                addPasscode("3");
            } else if (view.getId() == R.id.activity_passcode_btn_04) {
                addPasscode("4");
            } else if (view.getId() == R.id.activity_passcode_btn_05) {
                addPasscode("5");
            } else if (view.getId() == R.id.activity_passcode_btn_06) {
                addPasscode("6");
            } else if (view.getId() == R.id.activity_passcode_btn_07) {
                addPasscode("7");
            } else if (view.getId() == R.id.activity_passcode_btn_08) {
                addPasscode("8");
            } else if (view.getId() == R.id.activity_passcode_btn_09) {
                addPasscode("9");
            }
        }
    };
    private View.OnClickListener DelPasscodeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            remove();
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = super.onCreateView(inflater, container, savedInstanceState);
        // txtView may be null here, so the prompt is set only when it exists.
        if (txtView != null) {
            txtView.setText(getString(R.string.msg_mobile_pw_input));
        }
        return v;
    }

    /**
     * True from the moment the task starts until close(false); while it is set, keypad presses are
     * dropped. After close(true) it stays true, so input remains blocked until the activity
     * finishes.
     */
    private boolean loadingTask = false;

    /**
     * Puts the key into the first empty field and moves focus to the next one. For example, keys
     * 1, 2, 3, 4 store "1234" as the first entry and clear the fields. Keys 1, 2, 3, 5 then give
     * "1235", which does not match, so both entries are dropped and the user starts again from a
     * first entry.
     */
    protected void addPasscode(String key) {
        if (!loadingTask) {
            if (TextUtils.isEmpty(txtEdit01.getText().toString())) {
                txtEdit01.setText(key);
                txtEdit02.requestFocus();
            } else if (TextUtils.isEmpty(txtEdit02.getText().toString())) {
                txtEdit02.setText(key);
                txtEdit03.requestFocus();
            } else if (TextUtils.isEmpty(txtEdit03.getText().toString())) {
                txtEdit03.setText(key);
                txtEdit04.requestFocus();
            } else if (TextUtils.isEmpty(txtEdit04.getText().toString())) {
                txtEdit04.setText(key);
                // An empty firstPasscode means this completed entry is the first of the pair.
                if (TextUtils.isEmpty(firstPasscode)) {
                    firstPasscode = getPasscode();
                    txtView.setText("한번 더 입력해 주세요!");
                    clear();
                } else {
                    secondPasscode = getPasscode();
                    clear();

                    if (firstPasscode.equals(secondPasscode)) {
                        try {
                            v.setEnabled(false);
                            progressBar.setVisibility(View.VISIBLE);
                            // Set before execute so presses that arrive while the task runs are
                            // ignored.
                            loadingTask = true;
                            (new SetTvPasscodeTask(ctx(), curUserSession(),
                                    firstPasscode, this)).execute("");
                        } catch (Exception e) {
                            Logger.e(e, "error");
                            // No task runs, so the keypad is released as after a failed save.
                            close(false);
                        }
                        // Runs whether or not the task started; the matched value has already been
                        // passed to the task, so the entries can be reset.
                        txtView.setText("");
                        firstPasscode = null;
                        secondPasscode = null;

                    } else {
                        // Both entries are discarded, so the next complete entry counts as a first
                        // entry again.
                        txtView.setText(getString(R.string.msg_mobile_pw_reinput));
                        firstPasscode = null;
                        secondPasscode = null;
                    }
                }
            }
        }
    }

    /**
     * Binds all ten digit keys to the shared listener and the delete key to remove.
     */
    @Override
    public void render(View v) {
        v.findViewById(R.id.activity_passcode_btn_01).setOnClickListener(
                PasscodeOnClickListener);
        v.findViewById(R.id.activity_passcode_btn_02).setOnClickListener(
                PasscodeOnClickListener);
        v.findViewById(R.id.activity_passcode_btn_03).setOnClickListener(
                PasscodeOnClickListener);
        v.findViewById(R.id.activity_passcode_btn_04).setOnClickListener(
                PasscodeOnClickListener);
        v.findViewById(R.id.activity_passcode_btn_05).setOnClickListener(
                PasscodeOnClickListener);
        v.findViewById(R.id.activity_passcode_btn_06).setOnClickListener(
                PasscodeOnClickListener);
        v.findViewById(R.id.activity_passcode_btn_07).setOnClickListener(
                PasscodeOnClickListener);
        v.findViewById(R.id.activity_passcode_btn_08).setOnClickListener(
                PasscodeOnClickListener);
        v.findViewById(R.id.activity_passcode_btn_09).setOnClickListener(
                PasscodeOnClickListener);
        v.findViewById(R.id.activity_passcode_btn_00).setOnClickListener(
                PasscodeOnClickListener);
        v.findViewById(R.id.activity_passcode_btn_del).setOnClickListener(
                DelPasscodeOnClickListener);
    }

    @Override
    public void close(boolean isOk) {
        // A failed save releases the input lock and the busy state, so the user can enter a passcode again.
        if (!isOk) {
            loadingTask = false;
            v.setEnabled(true);
            progressBar.setVisibility(View.GONE);
        } else {
            try {
                // finish the activity shortly after a successful save
                closeHandler.sendMessageDelayed(new Message(), 600);
            } catch (Exception e) {
                Logger.e(e, "error");
            }

        }
    }

    /**
     * Handler(Callback) binds to the Looper of the thread that creates the fragment, so finish
     * runs on that thread.
     */
    Handler closeHandler = new Handler(new CloseHandlerCallback());

    class CloseHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            // Any exception from finishing the activity is swallowed, and returning true marks the
            // message as handled.
            try {
                activity().finish();
            } catch (Exception e) {

            }
            return true;
        }
    }

}
