/*
 * Collects a four-character code in four boxes linked by focus-moving watchers. On OK it either
 * refuses 0000, 1111 or 1234 with a toast and clears the form, or starts SetTvPasscodeTask with
 * the joined code, the current user session and this fragment. onStart sets the window to full
 * width and the screen height divided by 1.8.
 */
package com.skt.prod.vallemex.mobile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.task.SetTvPasscodeTask;
import com.vallemex.android.lib.wz.ToastFactory;

/**
 * The same four-box PIN form as MobilePincodeDialogFragment. It also forces the soft keyboard open
 * when the view is created and hides it again on stop.
 */
public class TvPincodeDialogFragment extends AbstractDialogFragment {
    private String title;
    private EditText edit01;
    private EditText edit02;
    private EditText edit03;
    private EditText edit04;
    /**
     * Set in onCreateView; it stays null if that lookup throws, and onStop checks for null before
     * hiding the keyboard.
     */
    private InputMethodManager imm;

    public static TvPincodeDialogFragment newInstance(String title) {
        TvPincodeDialogFragment f = new TvPincodeDialogFragment();
        f.title = title;

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is used without a null check, so this fragment must be shown as a dialog.
        getDialog().setTitle(title);
        super.setCancelable(true);

        final View v = inflater.inflate(R.layout.activity_dialog_pin, container);
        this.edit01 = (EditText) v.findViewById(R.id.activity_dialog_pin_edittxt_01);
        this.edit02 = (EditText) v.findViewById(R.id.activity_dialog_pin_edittxt_02);
        this.edit03 = (EditText) v.findViewById(R.id.activity_dialog_pin_edittxt_03);
        this.edit04 = (EditText) v.findViewById(R.id.activity_dialog_pin_edittxt_04);

        this.edit01.addTextChangedListener(new EditTextWatcher(null, this.edit02));
        this.edit02.addTextChangedListener(new EditTextWatcher(this.edit01, this.edit03));
        this.edit03.addTextChangedListener(new EditTextWatcher(this.edit02, this.edit04));
        // The fourth box's right neighbour is the OK button, so the last typed character moves
        // focus onto it.
        this.edit04.addTextChangedListener(new EditTextWatcher(this.edit03, v.findViewById(R.id.activity_dialog_pin_ok_btn)));

        // Focus and keyboard setup share one try block, so a failure there is only logged and the
        // cancel and OK listeners below are still attached.
        try {
            this.edit01.requestFocus();
            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard open until it is explicitly hidden; onStop does that.
            imm.showSoftInput(this.edit01, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            Logger.e(e, "error");
        }

        v.findViewById(R.id.activity_dialog_pin_cancel_btn).setOnClickListener(new CloseButtonListener());
        v.findViewById(R.id.activity_dialog_pin_ok_btn).setOnClickListener(new OkButtonListener());

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() != null) {
            int width = getActivity().getResources().getDisplayMetrics().widthPixels;
            int height = getActivity().getResources().getDisplayMetrics().heightPixels;
            getDialog().getWindow().setLayout(width, (int) (height / 1.8));
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (imm != null) {
            // Uses the first box's window token to name the window; the flags value 0 asks for the
            // keyboard to be hidden however it was shown.
            imm.hideSoftInputFromWindow(this.edit01.getWindowToken(), 0);
        }
    }

    /**
     * Focus moves only in afterTextChanged: non-empty text goes to rightView, empty text goes to
     * leftView, and a null neighbour means no move in that direction.
     */
    class EditTextWatcher implements TextWatcher {

        private View leftView = null;
        private View rightView = null;

        public EditTextWatcher(View leftView, View rightView) {
            this.leftView = leftView;
            this.rightView = rightView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable edit) {
            String value = edit.toString();

            Logger.t(1).i("size : " + value.length());

            // Length is measured on the whole text, so a paste of several characters still
            // advances focus by just one box.
            if (value.length() >= 1 && this.rightView != null) {
                this.rightView.requestFocus();
            }

            if (value.length() == 0 && this.leftView != null) {
                this.leftView.requestFocus();
            }
        }
    }

    class CloseButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    }

    class OkButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Empty boxes contribute nothing, so a partly filled form gives a shorter string that
            // passes the fixed-code check and reaches the task.
            String pinCode = edit01.getText().toString() + edit02.getText().toString() + edit03.getText().toString() + edit04.getText().toString();

            if ("0000".equals(pinCode) || "1111".equals(pinCode) || "1234".equals(pinCode)) {
                ToastFactory.show(ctx(), getString(R.string.msg_pincode_constraint));
                clear();
            } else {
                // Hands this fragment to the task along with the context, the current user session
                // and the joined code; the single "" is the task's parameter.
                new SetTvPasscodeTask(ctx(), curUserSession(), pinCode, TvPincodeDialogFragment.this).execute("");
            }
        }
    }

    /**
     * Clearing runs from the fourth box to the first, and each setText("") fires that box's
     * watcher, which moves focus left one step.
     */
    private void clear() {
        this.edit04.setText("");
        this.edit03.setText("");
        this.edit02.setText("");
        this.edit01.setText("");

        // focus 를 최상위로 이동시켜준다
        edit01.requestFocus();
    }
}
