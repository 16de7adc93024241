/*
 * Opens a web view on a fixed pricing page, with JavaScript, zoom controls and overview mode
 * enabled, and hands page handling to PriceWebViewClient.
 */
package com.torvitra.nightowl;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.browse.PriceWebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class PriceWebView extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.price_web_view);
        WebView myWebView = (WebView) findViewById(R.id.pwebview);
        WebSettings webViewSettings =  myWebView.getSettings();
        // Overview mode zooms out so the page first appears at its full width.
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.setWebViewClient(new PriceWebViewClient(PriceWebView.this));
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setDisplayZoomControls(true);
        myWebView.loadUrl("http://pricing.example/accounts-pricing");
    }
}
