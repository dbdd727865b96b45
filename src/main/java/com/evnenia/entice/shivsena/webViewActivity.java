/*
 * Opens a single web page: the toolbar shows the intent's title and subtitle, and the WebView
 * loads the address the intent carries.
 */
package com.evnenia.entice.shivsena;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page at "loadUrl" under "title"; "usedFor", when given, names the screen that opened
 * it and is shown below the title.
 */
public class webViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must follow setSupportActionBar, which makes the toolbar the action bar that this call
        // returns.
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        // A missing usedFor extra gives null, which leaves the toolbar without a subtitle.
        getSupportActionBar().setSubtitle(getIntent().getStringExtra("usedFor"));
        WebView webView = (WebView) findViewById(R.id.webView);
        // Links open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("loadUrl"));
    }
}
