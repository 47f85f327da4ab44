package kik.messenger.guide.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kik.messenger.guide.DimenIds;
import kik.messenger.guide.wikiApplication;

/**
 * Drives load state for an article: the header shows loading, the title or the error, and a
 * finished load clears wikiApplication.needsReload.
 */
final class ArticleWebViewClient extends WebViewClient {

    ArticleWebViewClient(wiki_ArticleBody body, wiki_ArticleBody activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView webview, String s) {
        super.onPageFinished(webview, s);
        activity.setProgressBarIndeterminateVisibility(false);
        // the error page (loaded as data) keeps the error header
        if (s.startsWith("data:")) activity.headerText.setText(DimenIds.loadErrorTitle);
        else activity.headerText.setText(wikiApplication.getGlobalQuery());
        wikiApplication.needsReload = false;
        wikiApplication.tracker.dispatch();
    }

    @Override
    public final void onPageStarted(WebView webview, String s, Bitmap bitmap) {
        super.onPageStarted(webview, s, bitmap);
        activity.setProgressBarIndeterminateVisibility(true);
        activity.headerText.setText(activity.getString(DimenIds.loading) + "...");
    }

    @Override
    public final void onReceivedError(WebView webview, int i, String s, String s1) {
        Log.e("fanapp", "onReceivedError() failingUrl=" + s1);
        activity.headerText.setText(DimenIds.loadErrorTitle);
        webview.loadData(activity.getString(DimenIds.loadErrorHtml), "text/html", "UTF-8");
    }

    final wiki_ArticleBody activity;
}
