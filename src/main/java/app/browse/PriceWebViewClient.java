package app.browse;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvitra.nightowl.PriceWebView;
import com.torvitra.nightowl.R;

/**
 * Only shows and hides the host activity's progress1 indicator. URL handling is left to the
 * default WebViewClient.
 */
public class PriceWebViewClient extends WebViewClient {
    public final PriceWebView webView;

    public PriceWebViewClient(PriceWebView webView) {
        this.webView = webView;
    }

    /**
     * 8 is View.GONE.
     */
    public void onPageFinished(WebView webView, String url) {
        this.webView.findViewById(R.id.progress1).setVisibility(8);
    }

    /**
     * super runs first. 0 is View.VISIBLE.
     */
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        this.webView.findViewById(R.id.progress1).setVisibility(0);
    }
}
