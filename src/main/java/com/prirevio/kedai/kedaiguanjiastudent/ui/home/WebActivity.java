/*
 * Activity that displays one web page in a WebView under the shared title bar with its back
 * button. The address comes from the "url" intent extra.
 */
package com.prirevio.kedai.kedaiguanjiastudent.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirevio.kedai.kedaiguanjiastudent.R;
import com.prirevio.kedai.kedaiguanjiastudent.ui.BaseActivity;

/**
 * Shows the web page named by the "url" extra (banner activities, agreements).
 */
public class WebActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        backActivity();
        webView = findViewById(R.id.web_view);
        // JavaScript is off by default in WebView and must be enabled for scripted pages to run.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links stay inside this screen.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // With no "url" extra, nothing is loaded and the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
