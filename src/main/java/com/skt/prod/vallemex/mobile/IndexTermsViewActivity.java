/*
 * Full-screen view of one terms document: it shows the title and loads the url that
 * IndexTermsActivity passes as extras. A failure while setting the font, reading the extras or
 * loading the page is logged, and the screen stays as laid out.
 */
package com.skt.prod.vallemex.mobile;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;

public class IndexTermsViewActivity extends FragmentActivity {
    private TextView titleView;
    private WebView webView;
    private String title;
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_index_terms_view);
        super.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

        this.titleView = (TextView) findViewById(R.id.activity_index_terms_view_title);
        this.webView = (WebView) findViewById(R.id.activity_index_terms_view_webview);

        try {
            SktMobileApplication.getInstance().setViewFont((ViewGroup) findViewById(android.R.id.content));
            this.title = getIntent().getStringExtra("title");
            this.url = getIntent().getStringExtra("url");

            this.titleView.setText(this.title);
            this.webView.loadUrl(this.url);
        } catch (Exception e) {
            Logger.e(e, "error");
        }
    }

    @Override
    public void finish() {
        super.finish();
        super.overridePendingTransition(0, R.anim.slide_top_to_bottom);
    }
}
