/*
 * A four-slot digit keypad screen: each digit button passes its digit to addPasscode, which writes
 * it into the first empty field of txtEdit01–04 and moves focus to the next one. The delete button
 * hands off to the inherited remove(). render must run before any input, because it looks up the
 * four fields, resets the inherited first and second passcode strings, and binds the listeners.
 * Filling the fourth field only writes a status line to txtView.
 */
package com.skt.prod.vallemex.mobile.fr.passcode;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.skt.prod.vallemex.mobile.R;

public class RemovePasscodeFragment extends AbstractPasscodeFragment {
	public static RemovePasscodeFragment newInstance() {
		return new RemovePasscodeFragment();
	}
	
	/**
	 * Fields fill strictly left to right. For example, with "1","2","","" and value "7", the third
	 * field gets "7" and focus moves to the fourth. Once all four hold a digit, no branch matches
	 * and further digits are dropped until something empties a field.
	 */
	protected void addPasscode(String value) {
		if(TextUtils.isEmpty(txtEdit01.getText().toString())) {
			txtEdit01.setText(value);
			txtEdit02.requestFocus();
		}
		else if(TextUtils.isEmpty(txtEdit02.getText().toString())) {
			txtEdit02.setText(value);
			txtEdit03.requestFocus();
		}
		else if(TextUtils.isEmpty(txtEdit03.getText().toString())) {
			txtEdit03.setText(value);
			txtEdit04.requestFocus();
		}
		else if(TextUtils.isEmpty(txtEdit04.getText().toString())) {
			txtEdit04.setText(value);
			
			// The fields are not cleared here, so they stay full and block more digits until the
			// user deletes.
			txtView.setText("입력한 비밀번호가 일치하지 않습니다.");
		}
	}
	
	/**
	 * The delete button delegates to the inherited remove(). It does not touch the passcode
	 * strings or txtView.
	 */
	private View.OnClickListener DelPasscodeOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RemovePasscodeFragment.this.remove();
		}
	};
	/**
	 * One listener serves all ten digit buttons by comparing the clicked view's id. A view with
	 * any other id does nothing.
	 */
	private View.OnClickListener PasscodeOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.activity_passcode_btn_00) {
				RemovePasscodeFragment.this.addPasscode("0");
			}
			else if(v.getId() == R.id.activity_passcode_btn_01) {
				RemovePasscodeFragment.this.addPasscode("1");
			}
			else if(v.getId() == R.id.activity_passcode_btn_02) {
				RemovePasscodeFragment.this.addPasscode("2");
			}
			else if(v.getId() == R.id.activity_passcode_btn_03) {
				RemovePasscodeFragment.this.addPasscode("3");
			}
			else if(v.getId() == R.id.activity_passcode_btn_04) {
				RemovePasscodeFragment.this.addPasscode("4");
			}
			else if(v.getId() == R.id.activity_passcode_btn_05) {
				RemovePasscodeFragment.this.addPasscode("5");
			}
			else if(v.getId() == R.id.activity_passcode_btn_06) {
				RemovePasscodeFragment.this.addPasscode("6");
			}
			else if(v.getId() == R.id.activity_passcode_btn_07) {
				RemovePasscodeFragment.this.addPasscode("7");
			}
			else if(v.getId() == R.id.activity_passcode_btn_08) {
				RemovePasscodeFragment.this.addPasscode("8");
			}
			else if(v.getId() == R.id.activity_passcode_btn_09) {
				RemovePasscodeFragment.this.addPasscode("9");
			}
		}
	};
	
	@Override
	public void render(View v) {
		// Both stored entries start as null on every render, so a rebuilt view begins with no
		// partial entry.
		firstPasscode = null;
		secondPasscode = null;
		
		// These lookups must come before any click can reach addPasscode, which dereferences all
		// four fields.
		this.txtEdit01 = (EditText) v.findViewById(R.id.activity_setting_passcode_num_1);
		txtEdit01.requestFocus();
		this.txtEdit02 = (EditText) v.findViewById(R.id.activity_setting_passcode_num_2);
		this.txtEdit03 = (EditText) v.findViewById(R.id.activity_setting_passcode_num_3);
		this.txtEdit04 = (EditText) v.findViewById(R.id.activity_setting_passcode_num_4);
		
		// Each field gets its own DisableTouchListener instance.
		txtEdit01.setOnTouchListener(new DisableTouchListener());
		txtEdit02.setOnTouchListener(new DisableTouchListener());
		txtEdit03.setOnTouchListener(new DisableTouchListener());
		txtEdit04.setOnTouchListener(new DisableTouchListener());
		
		// The digit buttons share PasscodeOnClickListener; only the delete button uses a separate
		// listener.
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
		v.findViewById(R.id.activity_passcode_btn_del).setOnClickListener(DelPasscodeOnClickListener);
	}
}
