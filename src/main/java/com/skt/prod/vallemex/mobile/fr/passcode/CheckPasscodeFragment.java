/*
 * Concrete passcode screen whose render wires a ten-digit keypad and a delete key to the four
 * boxes set up by AbstractPasscodeFragment. Each digit press fills the first empty box and moves
 * focus onward; delete calls remove to clear the last filled one. Filling the fourth box puts a
 * fixed message into txtView without reading the entered digits.
 */
package com.skt.prod.vallemex.mobile.fr.passcode;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.skt.prod.vallemex.mobile.R;

public class CheckPasscodeFragment extends AbstractPasscodeFragment {

	public static CheckPasscodeFragment newInstance(){
		return new CheckPasscodeFragment();
	}
	
	/**
	 * Example: boxes "3","","","" and p="7" give "3","7","","" with focus on box three; once all
	 * four hold text, further presses change nothing.
	 */
	protected void addPasscode(String p) {
		if (TextUtils.isEmpty(txtEdit01.getText().toString())) {
			txtEdit01.setText(p);
			txtEdit02.requestFocus();
		} else if (TextUtils.isEmpty(txtEdit02.getText().toString())) {
			txtEdit02.setText(p);
			txtEdit03.requestFocus();
		} else if (TextUtils.isEmpty(txtEdit03.getText().toString())) {
			txtEdit03.setText(p);
			txtEdit04.requestFocus();
		} else if (TextUtils.isEmpty(txtEdit04.getText().toString())) {
			txtEdit04.setText(p);
            // Set as soon as the fourth digit lands, whatever was entered.
            txtView.setText("입력한 비밀번호가 일치하지 않습니다.");
		}
	}
	
	/**
	 * One listener shared by all ten digit buttons; it maps the clicked view's id to its digit,
	 * and any other id is ignored.
	 */
	private View.OnClickListener PasscodeOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.activity_passcode_btn_00) {
				addPasscode("0");
			} else if (v.getId() == R.id.activity_passcode_btn_01) {
				addPasscode("1");
			} else if (v.getId() == R.id.activity_passcode_btn_02) {
				addPasscode("2");
			} else if (v.getId() == R.id.activity_passcode_btn_03) {
				addPasscode("3");
			} else if (v.getId() == R.id.activity_passcode_btn_04) {
				addPasscode("4");
			} else if (v.getId() == R.id.activity_passcode_btn_05) {
				addPasscode("5");
			} else if (v.getId() == R.id.activity_passcode_btn_06) {
				addPasscode("6");
			} else if (v.getId() == R.id.activity_passcode_btn_07) {
				addPasscode("7");
			} else if (v.getId() == R.id.activity_passcode_btn_08) {
				addPasscode("8");
			} else if (v.getId() == R.id.activity_passcode_btn_09) {
				addPasscode("9");
			}

		}
	};

	private View.OnClickListener DelPasscodeOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			remove();
		}
	};

	@Override
	public void render(View v) {
		// Clears both stored entries each time the view is built.
		firstPasscode = null;
		secondPasscode = null;
		// Repeats the box binding, first-box focus and touch blocking already done in
		// onCreateView, with the same result.
		txtEdit01 = (EditText) v
				.findViewById(R.id.activity_setting_passcode_num_1);
		txtEdit01.requestFocus();
		txtEdit02 = (EditText) v
				.findViewById(R.id.activity_setting_passcode_num_2);
		txtEdit03 = (EditText) v
				.findViewById(R.id.activity_setting_passcode_num_3);
		txtEdit04 = (EditText) v
				.findViewById(R.id.activity_setting_passcode_num_4);
		
		txtEdit01.setOnTouchListener(new DisableTouchListener());
		txtEdit02.setOnTouchListener(new DisableTouchListener());
		txtEdit03.setOnTouchListener(new DisableTouchListener());
		txtEdit04.setOnTouchListener(new DisableTouchListener());

		v.findViewById(R.id.activity_passcode_btn_01).setOnClickListener(PasscodeOnClickListener);
		v.findViewById(R.id.activity_passcode_btn_02).setOnClickListener(PasscodeOnClickListener);
		v.findViewById(R.id.activity_passcode_btn_03).setOnClickListener(PasscodeOnClickListener);
		v.findViewById(R.id.activity_passcode_btn_04).setOnClickListener(PasscodeOnClickListener);
		v.findViewById(R.id.activity_passcode_btn_05).setOnClickListener(PasscodeOnClickListener);
		v.findViewById(R.id.activity_passcode_btn_06).setOnClickListener(PasscodeOnClickListener);
		v.findViewById(R.id.activity_passcode_btn_07).setOnClickListener(PasscodeOnClickListener);
		v.findViewById(R.id.activity_passcode_btn_08).setOnClickListener(PasscodeOnClickListener);
		v.findViewById(R.id.activity_passcode_btn_09).setOnClickListener(PasscodeOnClickListener);
		v.findViewById(R.id.activity_passcode_btn_00).setOnClickListener(PasscodeOnClickListener);
		// Delete clears one box per press, from the last filled one backward.
		v.findViewById(R.id.activity_passcode_btn_del).setOnClickListener(DelPasscodeOnClickListener);
		
	}
}
