/*
 * Opens the address passed in the "url" intent extra in a WebView with JavaScript, overview mode
 * and zoom controls turned on, while SeriesWebViewClient handles the page's navigation events.
 */
package com.torvitra.nightowl;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.browse.SeriesWebViewClient;

public class SeriesWebView extends AppCompatActivity {

    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.series_web_view);

        // Throws if the launching intent has no extras or no "url" entry, because toString is then
        // called on null.
        url = this.getIntent().getExtras().get("url").toString();

        WebView swebview;

        swebview = findViewById(R.id.swebview);
        WebSettings webSettings = swebview.getSettings();
        swebview.getSettings().setLoadWithOverviewMode(true);
        swebview.setWebViewClient(new SeriesWebViewClient(this));

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(true);

        swebview.loadUrl(url);
    }
}
