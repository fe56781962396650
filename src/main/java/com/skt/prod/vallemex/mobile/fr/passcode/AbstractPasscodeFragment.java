/*
 * Base screen for four-digit passcode entry. onCreateView inflates the passcode layout, binds four
 * one-character EditTexts, a message TextView and a progress spinner, and blocks direct touch on
 * the boxes. It then hands the view to the subclass's render to wire up its keypad. Subclasses
 * write digits into the boxes themselves; remove clears the last filled box, clear empties them
 * all on every resume, and getPasscode joins the four boxes into one string.
 */
package com.skt.prod.vallemex.mobile.fr.passcode;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.fr.AbstractFragment;
import com.vallemex.android.lib.ZLog;
import com.vallemex.android.lib.ZStackTracer;

public abstract class AbstractPasscodeFragment extends AbstractFragment{

	protected EditText txtEdit01;
	protected EditText txtEdit02;
	protected EditText txtEdit03;
	protected EditText txtEdit04;
	protected ProgressBar progressBar;
	protected TextView txtView;
	/**
	 * Left for subclasses to track entries; CheckPasscodeFragment resets both to null in render.
	 */
	protected String firstPasscode;
	protected String secondPasscode;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_setting_passcode, null);
		// If the layout lacks the cancel button, the exception is logged and the rest of the view
		// still sets up.
		try{
			v.findViewById(R.id.activity_passcode_btn_cancel).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancel ends the whole host activity, not just this fragment.
							activity().finish();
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
		progressBar = (ProgressBar)v.findViewById(R.id.activity_setting_passcode_loadingbar);
		progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FB651C"),PorterDuff.Mode.SRC_IN);

		// A touch on any box hides the soft keyboard and is consumed, so digits arrive only
		// through code.
		txtEdit01.setOnTouchListener(new DisableTouchListener());
		txtEdit02.setOnTouchListener(new DisableTouchListener());
		txtEdit03.setOnTouchListener(new DisableTouchListener());
		txtEdit04.setOnTouchListener(new DisableTouchListener());
		// Called last, so every field above is already bound when the subclass runs.
		render(v);
		return v;
	}

	public abstract void render(View v);
	
	/**
	 * Clears the highest-numbered non-empty box and focuses it: with boxes "1","2","","" it
	 * empties box 2; with all boxes empty it does nothing.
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
	 * Concatenates the boxes in order, so "1","2","","" gives "12"; a length below 4 means entry
	 * is unfinished.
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
            imm.hideSoftInputFromWindow(v.getWindowToken(),0);
            // Returning true consumes the touch, so the EditText's own touch handling never runs.
            return true;
		}
		
	}
}
