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

    public WikiWebViewClient(wiki_WebPage wiki_WebPage, wiki_WebPage wiki_WebPage1) {
        page = wiki_WebPage;
        activity = wiki_WebPage1;
    }

    @Override
    public final void onPageFinished(WebView webview, String s) {
        super.onPageFinished(webview, s);
        activity.setProgressBarIndeterminateVisibility(false);
        activity.titleView.setText(wikiApplication.appContext.getString(DimenIds.webPageTitle));
        page.needsLoad = false;
        wikiApplication.tracker.dispatch();
    }

    @Override
    public final void onPageStarted(WebView webview, String s, Bitmap bitmap) {
        super.onPageStarted(webview, s, bitmap);
        activity.setProgressBarIndeterminateVisibility(true);
        activity.titleView.setText((new StringBuilder(String.valueOf(wikiApplication.appContext.getString(DimenIds.loading)))).append("...").toString());
        // Every page start binds the ad helper again, so each navigation inside the view
        // triggers a new bind.
        page.adHelper.bind(activity, null);
    }

    @Override
    public final void onReceivedError(WebView webview, int i, String s, String s1) {
        Log.e("fanapp", (new StringBuilder("onReceivedError() failingUrl=")).append(s1).toString());
        activity.titleView.setText(DimenIds.loadErrorTitle);
        // The failed page is replaced with local error HTML, and the failing URL is only logged.
        webview.loadData(activity.getString(DimenIds.loadErrorHtml), "text/html", "UTF-8");
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
        // Store links are handed to an external app; everything else stays in the web view
        if (s.contains("market://") && !s.contains("text/html")) {
            page.needsLoad = true;
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(s));
                activity.startActivity(intent);
                wikiApplication.tracker.trackEvent("WikiWebViewClient", "WikiWebViewClient - External Link", s, 0);
            } catch (Throwable throwable) {
                wikiApplication.tracker.trackEvent("WikiWebViewClient", "WikiWebViewClient - External Link Failed", s, 0);
                Toast.makeText(activity, (new StringBuilder("Your device does not support ")).append(s).toString(), 1).show();
            }
        } else {
            webview.loadUrl(s);
        }
        // Always true, because the client handles every URL itself, either externally or by
        // loading it in this view.
        return true;
    }

    final wiki_WebPage page;
    wiki_WebPage activity;
}
