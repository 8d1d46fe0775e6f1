/*
 * Builds a server page address from App.getUrl and the "from" extra and loads it into this
 * screen's WebView.
 */
package com.pelberio.zhidaitong.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelberio.zhidaitong.App;
import com.pelberio.zhidaitong.R;

/**
 * A page of the app's server, named by the int "from" extra: 4096 a banner's page (its "typeCode"
 * extra), 4097 the employment-agent page.
 */
public class WebViewActivity extends BaseActivity {

    public static final int FROM_BANNER = 4096;
    public static final int FROM_EMPLOYMENT_AGENT = 4097;

    private WebView webView;

    @Override
    protected int getLayout() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView() {
        super.initView();
        webView = (WebView) findViewById(R.id.webview);
        // A plain WebViewClient keeps clicked links inside this WebView instead of handing them to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        super.initData();
        // An absent or unknown "from" value (0 by default) loads nothing and leaves the page
        // blank.
        switch (getIntent().getIntExtra("from", 0)) {
            case FROM_BANNER:
                // Example: for a base address B ending in "/" and typeCode "loan", the screen
                // loads B + "page/loan.html"; a missing typeCode puts "null" into the page name.
                webView.loadUrl(App.getUrl() + "page/" + getIntent().getStringExtra("typeCode") + ".html");
                break;
            case FROM_EMPLOYMENT_AGENT:
                webView.loadUrl(App.getUrl() + "page/employment.html");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ib_back) {
            finish();
        }
    }
}
