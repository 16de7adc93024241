/*
 * Opens a WebView on the FAQ page with JavaScript and zoom controls enabled. FaqWebViewClient
 * handles page loading, and overview mode scales the page to the screen width.
 */
package com.torvitra.nightowl;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.browse.FaqWebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class FaqWebView extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_web_view);
        WebView mywebView = (WebView)findViewById(R.id.fwebview);
        WebSettings webSettings = mywebView.getSettings();
        mywebView.getSettings().setLoadWithOverviewMode(true);
        mywebView.setWebViewClient(new FaqWebViewClient(this));
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(true);
        mywebView.loadUrl("https://app-site.example/faq");
    }
}
