/*
 * Preference that opens a dialog with four text fields for entering a passcode and stores nothing.
 * The constructor sets the dialog layout and title. onBindDialogView finds the four fields, chains
 * them with EditTextWatcher so that typing moves focus right and clearing moves it left, attaches
 * the OK and cancel listeners, and raises the soft keyboard on the first field. OK joins the four
 * field texts and shows them in a toast; cancel shows a fixed toast.
 */
package com.skt.prod.vallemex.mobile.fr.setting;

import android.content.Context;
import android.preference.DialogPreference;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.vallemex.android.lib.wz.ToastFactory;

public class TVPasswordDialogPreference extends DialogPreference {

    /**
     * The four fields are set in onBindDialogView and read by OkButtonListener, so they are valid
     * only after the dialog view has been bound.
     */
    private EditText edit01;
    private EditText edit02;
    private EditText edit03;
    private EditText edit04;

    public TVPasswordDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Not persistent, so entered values are never written to SharedPreferences.
        super.setPersistent(false);
        super.setDialogLayoutResource(R.layout.activity_dialog_pin);
        // The title goes to the dialog builder; the dialog itself does not exist yet when its view is bound.
        super.setDialogTitle("패스코드 설정");

    }

    @Override
    public void onBindDialogView(View v) {
        edit01 = (EditText) v.findViewById(R.id.activity_dialog_pin_edittxt_01);
        edit02 = (EditText) v.findViewById(R.id.activity_dialog_pin_edittxt_02);
        edit03 = (EditText) v.findViewById(R.id.activity_dialog_pin_edittxt_03);
        edit04 = (EditText) v.findViewById(R.id.activity_dialog_pin_edittxt_04);

        // The first field has no left neighbour. The last field's right neighbour is the OK
        // button, so filling the fourth field moves focus to the button.
        edit01.addTextChangedListener(new EditTextWatcher(null, edit02));
        edit02.addTextChangedListener(new EditTextWatcher(edit01, edit03));
        edit03.addTextChangedListener(new EditTextWatcher(edit02, edit04));
        edit04.addTextChangedListener(new EditTextWatcher(edit03, v.findViewById(R.id.activity_dialog_pin_ok_btn)));

        v.findViewById(R.id.activity_dialog_pin_cancel_btn).setOnClickListener(new CloseButtonListener());
        v.findViewById(R.id.activity_dialog_pin_ok_btn).setOnClickListener(new OkButtonListener());

        // Wrapped so that a failure to focus or show the keyboard is logged and binding still
        // completes.
        try {

            edit01.requestFocus();
            InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        } catch (Exception e) {
            Logger.e(e, "error");
        }

        super.onBindDialogView(v);
    }

    class OkButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Joined in field order; for example "1", "2", "3" and "4" give "1234". An empty field
            // adds nothing, so the result can be shorter than four characters.
            String pinCode = edit01.getText().toString() + edit02.getText().toString() + edit03.getText().toString() + edit04.getText().toString();
            ToastFactory.show(v.getContext(), pinCode);
        }
    }

    class CloseButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ToastFactory.show(getContext(), "close");
        }
    }

    // moves focus to the next field after a digit is typed and back when it is cleared
    class EditTextWatcher implements TextWatcher {

        /**
         * Either neighbour may be null at the ends of the chain; a null neighbour means focus
         * stays put in that direction.
         */
        private View leftView;
        private View rightView;

        public EditTextWatcher(View leftView, View rightView) {
            super();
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
            // One or more characters move focus right and an empty field moves it left. For
            // example, typing "5" into the second field focuses the third, and deleting it focuses
            // the first.
            if (value.length() >= 1 && rightView != null) rightView.requestFocus();
            if (value.length() == 0 && leftView != null) leftView.requestFocus();

        }

    }
}
