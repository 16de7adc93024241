/*
 * Shows the progress1 indicator while a page in the FaqWebView activity's WebView loads, and hides
 * it when loading ends. The indicator is looked up on the activity given at construction, not on
 * the WebView the callbacks receive.
 */
package app.browse;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvitra.nightowl.FaqWebView;
import com.torvitra.nightowl.R;

public class FaqWebViewClient extends WebViewClient {
    public final FaqWebView webView;

    public FaqWebViewClient(FaqWebView webView) {
        this.webView = webView;
    }

    /**
     * Hides the indicator once the page has loaded.
     */
    public void onPageFinished(WebView webView, String url) {
        this.webView.findViewById(R.id.progress1).setVisibility(View.GONE);
    }

    /**
     * super runs first, then the indicator shows.
     */
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        this.webView.findViewById(R.id.progress1).setVisibility(View.VISIBLE);
    }
}
