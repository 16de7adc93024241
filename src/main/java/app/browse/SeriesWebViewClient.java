package app.browse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvitra.nightowl.R;
import com.torvitra.nightowl.SeriesWebView;
import com.torvitra.nightowl.oneCWv;

/**
 * Shows the host activity's progress indicator while a page loads, and sends links to certain file
 * hosts out of the WebView.
 */
public class SeriesWebViewClient extends WebViewClient {
    public final SeriesWebView webView;

    public SeriesWebViewClient(SeriesWebView webView) {
        this.webView = webView;
    }

    /**
     * GONE: the indicator is hidden and takes no layout space once the page has
     * finished loading.
     */
    public void onPageFinished(WebView webView, String url) {
        this.webView.findViewById(R.id.progress1).setVisibility(View.GONE);
    }

    /**
     * The indicator is looked up on the host activity, not on the WebView
     * passed in.
     */
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        this.webView.findViewById(R.id.progress1).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Links to these hosts go to whichever app handles ACTION_VIEW. Returning true stops the
        // WebView from loading them itself.
        if (url != null && (url.contains("drive.google.com") || url.contains("docs.google.com") || url.contains("gplinks.co") ||  url.contains("drivebox.club") || url.contains("googleusercontent.com"))) {
            webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } else if(url.contains("my.sharepoint.com")) {
            webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } else if (url.contains("oneclickdownload.xyz")) {
            Intent intent = new Intent(this.webView, oneCWv.class);
            intent.putExtra("link", url);
            intent.putExtra("method", "download");      // the series page is a download page
            this.webView.startActivity(intent);
            return true;
        }
        // Returning false lets the WebView load every other URL in place.
        return false;
    }
}
