/*
 * Loads the page from the "link" extra in a WebView and, after each page finishes, injects
 * JavaScript that hands the content of the page's html element back through the "HTMLOUT" bridge.
 * MyJavaScriptInterface looks in that markup for an address on a fixed download host and cuts it
 * at the first closing quote and bracket. It then opens the address, either as a plain view intent
 * when "method" is "download" or otherwise through a "Play Using" chooser for video types. After
 * that the activity finishes and removes its task.
 */
package com.torvitra.nightowl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.browse.LoadingMessages;

import java.util.Random;

public class oneCWv extends AppCompatActivity {

    public WebView webView;
    public String link, method;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_c_wv);

        webView = findViewById(R.id.one_c_webview);

        String[] loadingText = LoadingMessages.messages;
        String randomText = loadingText[(new Random()).nextInt(loadingText.length)];
        TextView processingText = findViewById(R.id.processing_text);
        processingText.setText(randomText);

        // Both extras are required, because a missing one throws when toString is called on null.
        link = getIntent().getExtras().get("link").toString().trim();
        method = getIntent().getExtras().get("method").toString().trim();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // This runs after every page finishes, so each page is checked until one of them
                // holds a link; the head tags only wrap the text passed to processHTML.
                webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }
        });
        webView.loadUrl(link);
    }

    class MyJavaScriptInterface
    {
        @JavascriptInterface
        public void processHTML(final String html) {
            oneCWv.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Example: markup holding host + "abc?x=1\">Get" gives parts[1] =
                    // "abc?x=1\">Get", and the next split keeps "abc?x=1"; only the first match is
                    // used.
                    String[] parts = html.split("https://video-downloads.googleusercontent.com/");
                    if (parts.length < 2) return;      // no link on this page: the next page is read when it loads
                    String linkPath = parts[1];
                    String[] pathParts = linkPath.split("\">");
                    linkPath = pathParts[0];

                    // Any method other than "download" takes the player branch.
                    if (method.equals("download")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://video-downloads.googleusercontent.com/" + linkPath));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse("https://video-downloads.googleusercontent.com/" + linkPath), "video/*");
                        startActivity(Intent.createChooser(intent, "Play Using"));
                    }

                    // This also drops the screen from the recent tasks list, so it stays open only
                    // until the first link is found.
                    oneCWv.this.finishAndRemoveTask();
                }
            });
        }
    }
}
