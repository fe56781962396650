/*
 * Same four-box passcode entry as AbstractPasscodeFragment, but built on the support Fragment
 * directly, with no progress bar and a cancel button whose click does nothing. onCreateView binds
 * the boxes and message view, blocks touch on them, then calls the subclass's render. remove,
 * clear and getPasscode edit and read the boxes, and clear runs on each resume so the screen
 * reopens empty.
 */
package com.skt.prod.vallemex.mobile.fr.passcode;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.vallemex.android.lib.ZLog;
import com.vallemex.android.lib.ZStackTracer;

public abstract class AbstractScreenLockPasscodeFragment extends Fragment{

	protected EditText txtEdit01;
	protected EditText txtEdit02;
	protected EditText txtEdit03;
	protected EditText txtEdit04;
    protected TextView txtView;
	protected String firstPasscode;
	protected String secondPasscode;

    /**
     * Plain wrapper over getActivity, which returns null while the fragment is detached;
     * DisableTouchListener depends on it.
     */
    protected Activity activity(){
        return getActivity();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_setting_passcode, null);
		try{
			v.findViewById(R.id.activity_passcode_btn_cancel).setOnClickListener(
					new View.OnClickListener() {
						// Empty body: the cancel button takes clicks but leaves the screen in
						// place.
						@Override
						public void onClick(View v) {
						}
					});
		}catch(Exception e){
			ZLog.e(ZStackTracer.toString(e));
		}
		txtEdit01 = (EditText) v.findViewById(R.id.activity_setting_passcode_num_1);
		txtEdit01.requestFocus();
		txtEdit02 = (EditText) v.findViewById(R.id.activity_setting_passcode_num_2);
		txtEdit03 = (EditText) v.findViewById(R.id.activity_setting_passcode_num_3);
		txtEdit04 = (EditText) v.findViewById(R.id.activity_setting_passcode_num_4);
        txtView = (TextView) v.findViewById(R.id.activity_setting_passcode_tv);

		// Every box consumes touches and hides the soft keyboard, so input comes only from the
		// subclass's keypad.
		txtEdit01.setOnTouchListener(new DisableTouchListener());
		txtEdit02.setOnTouchListener(new DisableTouchListener());
		txtEdit03.setOnTouchListener(new DisableTouchListener());
		txtEdit04.setOnTouchListener(new DisableTouchListener());
		render(v);
		return v;
	}

	public abstract void render(View v);
	
	/**
	 * Walks the boxes from four down to one, clears the first filled one and moves focus there; if
	 * all are empty, nothing changes.
	 */
	protected void remove() {
		if (!TextUtils.isEmpty(txtEdit04.getText().toString())) {
			txtEdit04.setText("");
			txtEdit04.requestFocus();
		} else if (!TextUtils.isEmpty(txtEdit03.getText().toString())) {
			txtEdit03.setText("");
			txtEdit03.requestFocus();
		} else if (!TextUtils.isEmpty(txtEdit02.getText().toString())) {
			txtEdit02.setText("");
			txtEdit02.requestFocus();
		} else if (!TextUtils.isEmpty(txtEdit01.getText().toString())) {
			txtEdit01.setText("");
			txtEdit01.requestFocus();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		clear();
	}
	
	protected void clear(){
		try{
			txtEdit01.setText("");
			txtEdit02.setText("");
			txtEdit03.setText("");
			txtEdit04.setText("");
			txtEdit01.requestFocus();
		} catch(Exception e){
			Logger.e(e, "error");
		}
	}
	
	/**
	 * Joined in box order, e.g. "5","0","9","" gives "509"; any exception is logged and the
	 * partial string is returned.
	 */
	protected String getPasscode(){
		String passcode = "";
		try{
			passcode = passcode+ txtEdit01.getText().toString();
			passcode = passcode+ txtEdit02.getText().toString();
			passcode = passcode+ txtEdit03.getText().toString();
			passcode = passcode+ txtEdit04.getText().toString();
		}catch(Exception e){
			Logger.e(e, "error");
		}
		return passcode;
	}
	
	protected class DisableTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {

            InputMethodManager imm= (InputMethodManager)activity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard for the touched box's window, then returns true to consume the
            // event.
            imm.hideSoftInputFromWindow(v.getWindowToken(),0);
            return true;
		}
		
	}
}
