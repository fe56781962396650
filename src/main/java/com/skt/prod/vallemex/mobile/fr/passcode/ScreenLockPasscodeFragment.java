/*
 * The screen-lock unlock keypad. On view creation GetPasscodeTask fetches the current PIN and
 * stores it in the application through setPasscode, and the cancel button closes the whole task's
 * activities through finishAffinity. Digits fill four fields in order. The fourth digit compares
 * the entry with the application's stored passcode. A match clears the lock flag, unlocks through
 * MobileSecurity and finishes the activity; otherwise the fields are cleared and a mismatch
 * message is shown. render must bind the fields and reset the inherited entries before input
 * arrives.
 */
package com.skt.prod.vallemex.mobile.fr.passcode;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.util.MobileSecurity;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.sdk.services.user.profile.ProfileService;
import com.vallemex.sdk.services.user.profile.StbLoginPinCode;

public class ScreenLockPasscodeFragment extends AbstractScreenLockPasscodeFragment {
	public static ScreenLockPasscodeFragment newInstance() {
		return new ScreenLockPasscodeFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The fetch runs alongside the view build. An entry completed before it finishes is
		// compared with the passcode the application already held.
		new GetPasscodeTask().execute("");
		
		View v =  super.onCreateView(inflater, container, savedInstanceState);
		
		// If the cancel button lookup or binding throws, the error is only logged and the view is
		// still returned.
		try {
			v.findViewById(R.id.activity_passcode_btn_cancel)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// finishAffinity closes this activity and those below it in the task that
						// share its affinity.
						ActivityCompat.finishAffinity(getActivity());
					}
				});
		}catch(Exception e) {
			Logger.e(e, "error");
		}
		
		return v;
	}
	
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
			// The fourth digit triggers the check. The finally block clears the fields on every
			// path, including the successful return and the empty-stored-code return.
			txtEdit04.setText(value);
			try {
				String oldPassCode = SktMobileApplication.getInstance().getPasscode();
				// With no stored passcode, the fields are cleared silently and no message is
				// shown.
				if(TextUtils.isEmpty(oldPassCode)) {
					return;
				}
				// For example, with stored "4821" and entry "4821", the lock flag turns false,
				// MobileSecurity unlocks, and the activity finishes.
				if(oldPassCode.equals(getPasscode())) {
					SktMobileApplication.getInstance().setPasscodeLock(false);
					MobileSecurity.getInstance().unlockMobile(this.activity());
					
					activity().finish();
					return;
				}
			} catch (Exception e) {
				Logger.e(e, "error");
			} finally {
				clear();
			}
			// Reached after a mismatch or a logged exception, with the fields already cleared by
			// finally.
			txtView.setText("입력한 비밀번호가 일치하지 않습니다.");
		}
	}
	
	/**
	 * Maps each digit button's id to its digit. Any other id is ignored.
	 */
	private View.OnClickListener PasscodeOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.activity_passcode_btn_00) {
				ScreenLockPasscodeFragment.this.addPasscode("0");
			}
			else if(v.getId() == R.id.activity_passcode_btn_01) {
				ScreenLockPasscodeFragment.this.addPasscode("1");
			}
			else if(v.getId() == R.id.activity_passcode_btn_02) {
				ScreenLockPasscodeFragment.this.addPasscode("2");
			}
			else if(v.getId() == R.id.activity_passcode_btn_03) {
				ScreenLockPasscodeFragment.this.addPasscode("3");
			}
			else if(v.getId() == R.id.activity_passcode_btn_04) {
				ScreenLockPasscodeFragment.this.addPasscode("4");
			}
			else if(v.getId() == R.id.activity_passcode_btn_05) {
				ScreenLockPasscodeFragment.this.addPasscode("5");
			}
			else if(v.getId() == R.id.activity_passcode_btn_06) {
				ScreenLockPasscodeFragment.this.addPasscode("6");
			}
			else if(v.getId() == R.id.activity_passcode_btn_07) {
				ScreenLockPasscodeFragment.this.addPasscode("7");
			}
			else if(v.getId() == R.id.activity_passcode_btn_08) {
				ScreenLockPasscodeFragment.this.addPasscode("8");
			}
			else if(v.getId() == R.id.activity_passcode_btn_09) {
				ScreenLockPasscodeFragment.this.addPasscode("9");
			}
		}
	};
	
	/**
	 * Delete delegates to the inherited remove().
	 */
	private View.OnClickListener DelPasscodeOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ScreenLockPasscodeFragment.this.remove();
		}
	};
	
	@Override
	public void render(View v) {
		// Both inherited entries are reset so the screen starts with no partial input.
		firstPasscode = null;
		secondPasscode = null;
		
		txtView.setText("이전에 설정한 비밀번호를 입력해 주세요.");
		
		// The fields are bound before their listeners are set, and focus starts on the first one.
		this.txtEdit01 = (EditText) v.findViewById(R.id.activity_setting_passcode_num_1);
		txtEdit01.requestFocus();
		this.txtEdit02 = (EditText) v.findViewById(R.id.activity_setting_passcode_num_2);
		this.txtEdit03 = (EditText) v.findViewById(R.id.activity_setting_passcode_num_3);
		this.txtEdit04 = (EditText) v.findViewById(R.id.activity_setting_passcode_num_4);
		
		txtEdit01.setOnTouchListener(new DisableTouchListener());
		txtEdit02.setOnTouchListener(new DisableTouchListener());
		txtEdit03.setOnTouchListener(new DisableTouchListener());
		txtEdit04.setOnTouchListener(new DisableTouchListener());
		
		// All ten digits share one listener; the delete button has its own.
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
	
	/**
	 * Reads the PIN off the main thread. On failure it logs and returns null.
	 */
	class GetPasscodeTask extends HAsyncTask<String, Integer, StbLoginPinCode> {
		@Override
		protected StbLoginPinCode doInBackground(String... params) {
			StbLoginPinCode stbLoginPin = null;
			
			try {
				ProfileService profile = new ProfileService(SktMobileApplication.getInstance().getCurrentUserSession());
				stbLoginPin = profile.getSTBLoginPin();
			}
			catch(Exception e) {
				Logger.e(e, "doInBackground error");
			}
			
			return stbLoginPin;
		}
		@Override
		protected void onPostExecute(StbLoginPinCode result) {
			// Only a non-empty PIN overwrites the application's passcode. A failed or empty fetch
			// keeps the previously stored value for comparison.
			if(result != null && !TextUtils.isEmpty(result.getPinCode()))
				try {
					SktMobileApplication.getInstance().setPasscode(result.getPinCode());
				}  catch(Exception e) {
					Logger.e(e, "onPostExecute error");
				}
		}
	}
}
