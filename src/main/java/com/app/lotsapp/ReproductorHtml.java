package com.app.lotsapp;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * HTML player: loads the "link" extra ("link¿userAgent", as the channel adapters hand it on) in a
 * WebView with JavaScript on.
 */
public class ReproductorHtml extends Activity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String[] link = getIntent().getStringExtra("link").split("¿");
        if (link.length > 1) {
            webView.getSettings().setUserAgentString(link[1]);
        }
        webView.loadUrl(link[0]);
    }
}
