/*
 * Shows the service terms and privacy policy in two web views with three checkboxes, and moves on
 * to IndexLoginActivity once the user agrees. Consent is remembered in preferences under a key
 * built from the accountNo extra, so an account that already agreed goes straight to login. The
 * third checkbox is an agree-all box: it follows the first two and also sets them, and its state
 * alone enables the next button. onNextClick stores the consent flag that onCreate checks on the
 * next launch.
 */
package com.skt.prod.vallemex.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.util.PrefsUtil;
import com.vallemex.android.lib.wz.ToastFactory;

public class IndexTermsActivity extends FragmentActivity {
    private Context ctx = this;
    private WebView wView01;
    private WebView wView02;
    private Button nextBtn;
    /**
     * Preference key for this account's consent flag; built in onCreate and written by
     * onNextClick.
     */
    private String termsPrefKey;
    private static final String TERM_URL = "https://terms.example/bboxdrive_terms.html";
    private static final String POLICY_URL = "https://terms.example/bboxdrive_privacy.html";
    private CheckBox chkBox01;
    private CheckBox chkBox02;
    private CheckBox chkBox03;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_index_terms);
        super.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

        try {
            SktMobileApplication.getInstance().setViewFont((ViewGroup) findViewById(android.R.id.content));
            // A missing accountNo extra is concatenated as the text null, so every launch without
            // it shares one key.
            termsPrefKey = getIntent().getStringExtra("accountNo") + "vallemex-skt-terms";
            Logger.t(1).w("key : "+ termsPrefKey);
            // A stored "1" means this account already agreed. The terms screen is finished as
            // well, so back does not return to it.
            if("1".equals(PrefsUtil.get(ctx, termsPrefKey, "0"))){
                startActivity(new Intent(ctx, IndexLoginActivity.class));
                finish();
                return ;
            }
        } catch(Exception e) {
            // Any failure in this block is only logged, and the terms are shown as usual.
            Logger.e(e, "error");
        }

        chkBox01 = (CheckBox) findViewById(R.id.activity_index_terms_chk_01);
        chkBox02 = (CheckBox) findViewById(R.id.activity_index_terms_chk_02);
        chkBox03 = (CheckBox) findViewById(R.id.activity_index_terms_chk_03);

        chkBox01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Box 3 follows boxes 1 and 2: it becomes checked only when both are, and
                // unchecking either one clears it.
                if(isChecked && chkBox02.isChecked()) {
                    chkBox03.setChecked(true);
                }else{
                    chkBox03.setChecked(false);
                }
            }
        });

        chkBox02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked && chkBox01.isChecked()) {
                    chkBox03.setChecked(true);
                }else{
                    chkBox03.setChecked(false);
                }
            }
        });
        chkBox03.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    chkBox01.setChecked(true);
                    chkBox02.setChecked(true);
                    nextBtn.setEnabled(true);
                }else{
                    nextBtn.setEnabled(false);
                }

            }
        });
        // Runs after the click has toggled box 3 and copies its new state to boxes 1 and 2. When
        // box 3 is checked, setting box 1 first makes that box's listener clear box 3 for a
        // moment, because box 2 is still off. Setting box 2 then checks box 3 again, so it ends
        // checked.
        chkBox03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                if(!cb.isChecked()){
                    chkBox01.setChecked(false);
                    chkBox02.setChecked(false);
                }else{
                    chkBox01.setChecked(true);
                    chkBox02.setChecked(true);
                }

            }
        });
        // The next button is enabled exactly while box 3 is checked.
        chkBox03.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    nextBtn.setEnabled(true);
                }else{
                    nextBtn.setEnabled(false);
                }
            }
        });

        this.wView01  = (WebView) findViewById(R.id.activity_index_terms_center_wv_01);
        this.wView02 = (WebView) findViewById(R.id.activity_index_terms_center_wv_02);
        this.nextBtn = (Button) findViewById(R.id.activity_index_terms_next_btn);
        // Disabled until box 3 is checked. The listeners above use nextBtn, but they cannot fire
        // before it is assigned here, because no box changes state earlier.
        this.nextBtn.setEnabled(false);
        try{
            loadWebView(this.wView01, TERM_URL);
            loadWebView(this.wView02, POLICY_URL);
        }catch(Exception e){
            this.wView01.loadUrl("file:///android_res/raw/bboxdrive_terms.html");
            this.wView02.loadUrl("file:///android_res/raw/bboxdrive_privacy.html");
            Logger.e(e, "error");
        }
    }

    /**
     * Takes a View so it can serve as a click handler. It opens IndexTermsViewActivity with the
     * title and url extras that activity reads.
     */
    public void onTermsClick01(View v){
        Intent i = new Intent(ctx, IndexTermsViewActivity.class);
        i.putExtra("title", getString(R.string.lbl_agree_b_box));
        i.putExtra("url", TERM_URL);
        startActivity(i);
    }

    public void onTermsClick02(View v){
        Intent i = new Intent(ctx, IndexTermsViewActivity.class);
        i.putExtra("title", getString(R.string.lbl_agree_policy));
        i.putExtra("url", POLICY_URL);
        startActivity(i);
    }

    public void onNextClick(View v){
        // Checks box 3 again even though the button is only enabled while it is checked.
        if(!chkBox03.isChecked()) {
            ToastFactory.show(this, getString(R.string.m_agree_not_checked));
        }else{
            // Stores the "1" that onCreate looks for, then replaces this screen with login.
            PrefsUtil.add(ctx, termsPrefKey, "1");
            Intent i = new Intent(ctx, IndexLoginActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Loads url into wv and logs any exception instead of passing it on.
     */
    private void loadWebView(WebView wv, String url) {
        try {
            wv.loadUrl(url);
        } catch (Exception e) {
            Logger.e(e, "error");
        }
    }
}
