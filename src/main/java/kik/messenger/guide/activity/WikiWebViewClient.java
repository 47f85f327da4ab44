package kik.messenger.guide.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import kik.messenger.guide.DimenIds;
import kik.messenger.guide.wikiApplication;

/**
 * Drives load state for a web page: page holds the load flag and ad helper, and activity
 * holds the title and progress spinner.
 */
final class WikiWebViewClient extends WebViewClient {

    public WikiWebViewClient(wiki_WebPage page, wiki_WebPage activity) {
        this.page = page;
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView webview, String url) {
        super.onPageFinished(webview, url);
        activity.setProgressBarIndeterminateVisibility(false);
        activity.titleView.setText(wikiApplication.appContext.getString(DimenIds.webPageTitle));
        page.needsLoad = false;
        wikiApplication.tracker.dispatch();
    }

    @Override
    public final void onPageStarted(WebView webview, String url, Bitmap bitmap) {
        super.onPageStarted(webview, url, bitmap);
        activity.setProgressBarIndeterminateVisibility(true);
        activity.titleView.setText(wikiApplication.appContext.getString(DimenIds.loading) + "...");
        // Every page start binds the ad helper again, so each navigation inside the view
        // triggers a new bind.
        page.adHelper.bind(activity, null);
    }

    @Override
    public final void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
        Log.e("fanapp", "onReceivedError() failingUrl=" + failingUrl);
        activity.titleView.setText(DimenIds.loadErrorTitle);
        // The failed page is replaced with local error HTML, and the failing URL is only logged.
        webview.loadData(activity.getString(DimenIds.loadErrorHtml), "text/html", "UTF-8");
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
        // Store links are handed to an external app; everything else stays in the web view
        if (url.contains("market://") && !url.contains("text/html")) {
            page.needsLoad = true;
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
                wikiApplication.tracker.trackEvent("WikiWebViewClient", "WikiWebViewClient - External Link", url, 0);
            } catch (Throwable throwable) {
                wikiApplication.tracker.trackEvent("WikiWebViewClient", "WikiWebViewClient - External Link Failed", url, 0);
                Toast.makeText(activity, "Your device does not support " + url, Toast.LENGTH_LONG).show();
            }
        } else {
            webview.loadUrl(url);
        }
        // Always true, because the client handles every URL itself, either externally or by
        // loading it in this view.
        return true;
    }

    final wiki_WebPage page;
    wiki_WebPage activity;
}
