/*
 * Changes the stored passcode in three steps, all on the same four fields. On view creation
 * GetPasscodeTask fetches the current PIN through ProfileService into oldPinValue. The user must
 * first enter that PIN, which sets validated, and then enter a new code twice. If the two entries
 * match, SetTvPasscodeTask starts with this fragment as its Closeable, and loadingTask blocks
 * digit input meanwhile. close(false) re-enables the keypad, while close(true) finishes the
 * activity 600 ms later through closeHandler.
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
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.task.SetTvPasscodeTask;
import com.vallemex.android.lib.asynctask.HAsyncTask;
import com.vallemex.sdk.services.user.profile.ProfileService;
import com.vallemex.sdk.services.user.profile.StbLoginPinCode;

public class ResetPasscodeFragment extends AbstractPasscodeFragment implements Closeable {
	public static ResetPasscodeFragment newInstance() {
		return new ResetPasscodeFragment();
	}
	
	/**
	 * Becomes true after the old PIN is entered correctly and stays true for this instance, so
	 * later mismatches of the new code never ask for the old PIN again.
	 */
	private boolean validated;
	/**
	 * Stays null until GetPasscodeTask delivers a non-empty PIN. While it is empty, a full entry
	 * in the verification step is just cleared, with no message.
	 */
	private String oldPinValue;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The fetch starts before the view exists, and its result arrives later in onPostExecute.
		// Digits typed before then are checked against whatever oldPinValue holds at that moment.
		new GetPasscodeTask().execute("");
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	protected void addPasscode(String value) {
		// While SetTvPasscodeTask is running, every digit is ignored.
		if(!this.loadingTask) {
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
				// The verification step. The finally block clears the fields on every exit,
				// including both returns. For example, with oldPinValue "1234" and entry "1234",
				// validated becomes true, the fields empty, and the prompt asks for a new code.
				if(!validated) {
					try {
						if(TextUtils.isEmpty(this.oldPinValue)) {
							return;
						}
						
						if(this.oldPinValue.equals(getPasscode())) {
							txtView.setText("새로운 비밀번호를 입력해 주세요.");
							validated = true;
							return;
						} else {
							txtView.setText("입력한 비밀번호가 일치하지 않습니다.");
							return;
						}
					} catch (Exception e) {
						Logger.e(e, "error");
					} finally {
						clear();
					}
				}
				// First entry of the new code: it is kept and the fields are emptied so the user
				// can confirm it.
				if(TextUtils.isEmpty(firstPasscode)) {
					firstPasscode = getPasscode();
					txtView.setText("한번 더 입력해 주세요!");
					clear();
				}
				else {
					// The entry is captured before clear() runs.
					secondPasscode = getPasscode();
					
					clear();
					
					// When the two entries match, the progress bar and loadingTask are set before
					// the task starts, so no digit can slip in. The prompt and both entries are
					// reset right after, whether or not the start succeeded.
					if(firstPasscode.equals(secondPasscode)) {
						try {
							progressBar.setVisibility(View.VISIBLE);
							loadingTask = true;
							
							new SetTvPasscodeTask(ctx(), curUserSession(), firstPasscode, this).execute("");
						}
						catch (Exception e) {
							Logger.e(e, "error");
							// No task runs, so the keypad is released as after a failed send.
							close(false);
						}
						txtView.setText("");
						firstPasscode = null;
						secondPasscode = null;
					}
					else {
						// On a mismatch both entries are discarded and the user must type the new
						// code twice again.
						txtView.setText("다시 입력해 주세요!");
						firstPasscode = null;
						secondPasscode = null;
					}
					
				}
			}
		}
	}
	
	/**
	 * Maps each digit button's id to its digit. Any other id does nothing.
	 */
	private View.OnClickListener PasscodeOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.activity_passcode_btn_00) {
				ResetPasscodeFragment.this.addPasscode("0");
			}
			else if(v.getId() == R.id.activity_passcode_btn_01) {
				ResetPasscodeFragment.this.addPasscode("1");
			}
			else if(v.getId() == R.id.activity_passcode_btn_02) {
				ResetPasscodeFragment.this.addPasscode("2");
			}
			else if(v.getId() == R.id.activity_passcode_btn_03) {
				ResetPasscodeFragment.this.addPasscode("3");
			}
			else if(v.getId() == R.id.activity_passcode_btn_04) {
				ResetPasscodeFragment.this.addPasscode("4");
			}
			else if(v.getId() == R.id.activity_passcode_btn_05) {
				ResetPasscodeFragment.this.addPasscode("5");
			}
			else if(v.getId() == R.id.activity_passcode_btn_06) {
				ResetPasscodeFragment.this.addPasscode("6");
			}
			else if(v.getId() == R.id.activity_passcode_btn_07) {
				ResetPasscodeFragment.this.addPasscode("7");
			}
			else if(v.getId() == R.id.activity_passcode_btn_08) {
				ResetPasscodeFragment.this.addPasscode("8");
			}
			else if(v.getId() == R.id.activity_passcode_btn_09) {
				ResetPasscodeFragment.this.addPasscode("9");
			}
		}
	};
	/**
	 * Set when SetTvPasscodeTask starts and cleared only by close(false). After close(true) it
	 * stays set until the activity finishes, so the keypad stays locked.
	 */
	private boolean loadingTask = false;
	private View.OnClickListener DelPasscodeOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ResetPasscodeFragment.this.remove();
		}
	};
	
	@Override
	public void render(View v) {
		// Only the prompt for the previous PIN and the button listeners are set up here.
		txtView.setText("이전에 설정한 비밀번호를 입력해 주세요.");
		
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
	 * Reads the current PIN off the main thread. A failure is logged and yields null, which
	 * onPostExecute ignores.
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
				Logger.e(e, "error");
			}
			
			return stbLoginPin;
		}
		@Override
		protected void onPostExecute(StbLoginPinCode result) {
			try {
				// Only a non-empty PIN replaces oldPinValue, so a failed fetch leaves the
				// verification step unable to pass.
				if(result != null && !TextUtils.isEmpty(result.getPinCode()))
					ResetPasscodeFragment.this.oldPinValue = result.getPinCode();
			} catch(Exception e) {
				Logger.e(e, "error");
			}
		}
	}
	@Override
	public void close(boolean isOk) {
		if(!isOk) {
			loadingTask = false;
			progressBar.setVisibility(View.GONE);
		} else {
			try {
				closeHandler.sendMessageDelayed(new Message(), 600L);
			} catch (Exception e) {
				Logger.e(e, "error");
			}
		}
	}
	/**
	 * Created when the fragment is constructed. The message contents are ignored, because any
	 * message simply finishes the activity.
	 */
	Handler closeHandler = new Handler(new CloseHandlerCallback());
	class CloseHandlerCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				ResetPasscodeFragment.this.activity().finish();
			} catch (Exception e) {
				Logger.e(e, "error");
			}
			
			// Returning true marks the message as handled, even when finish() threw and was only
			// logged.
			return true;
		}
	}
}
