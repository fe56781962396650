/*
 * Collects a four-character code in four boxes, with watchers that move focus right when a box
 * gets text and left when it is emptied; the last box passes focus to the OK button. OK joins the
 * four texts in order. The codes 0000, 1111 and 1234 are refused with a toast and the form is
 * cleared; any other string goes to SetTvPasscodeTask together with the current user session and
 * this fragment. onStart sets the window to full width and the screen height divided by 1.8.
 */
package com.skt.prod.vallemex.mobile.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.task.SetTvPasscodeTask;
import com.vallemex.android.lib.wz.ToastFactory;

public class MobilePincodeDialogFragment extends AbstractDialogFragment {
    private String title;
    private EditText edit01;
    private EditText edit02;
    private EditText edit03;
    private EditText edit04;

    public static MobilePincodeDialogFragment newInstance(String title, int type) {
        MobilePincodeDialogFragment f = new MobilePincodeDialogFragment();
        f.title = title;

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is called without a null check, so this fragment must be shown as a dialog,
        // not embedded as a plain view.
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
        // The fourth box's right neighbour is the OK button, so typing the last character moves
        // focus onto it.
        this.edit04.addTextChangedListener(new EditTextWatcher(this.edit03, v.findViewById(R.id.activity_dialog_pin_ok_btn)));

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

    /**
     * Only afterTextChanged acts. A box holding one or more characters sends focus to rightView,
     * and an empty box sends it to leftView. A null neighbour leaves focus where it is, as in the
     * first box going left.
     */
    static class EditTextWatcher implements TextWatcher {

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

            // The check uses the whole text length, not the key typed, so pasting several
            // characters into one box still advances focus by only one box.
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
            // Empty boxes add nothing, so a form with two boxes filled yields a two-character
            // string such as "12"; only the three exact four-character codes are refused below.
            String pinCode = edit01.getText().toString() + edit02.getText().toString() + edit03.getText().toString() + edit04.getText().toString();

            if ("0000".equals(pinCode) || "1111".equals(pinCode) || "1234".equals(pinCode)) {
                ToastFactory.show(ctx(), getString(R.string.msg_pincode_constraint));
                clear();
            } else {
                // Passes the context, the current user session, the joined code and this fragment;
                // execute("") gives the task one empty string as its parameter.
                new SetTvPasscodeTask(ctx(), curUserSession(), pinCode, MobilePincodeDialogFragment.this).execute("");
            }
        }
    }

    /**
     * Boxes are emptied from last to first. Each setText("") fires that box's watcher with length
     * 0, which moves focus one box to the left.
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
