/*
 * Mirrors an article WebView's load in its activity. onPageStarted turns on the spinner and shows
 * the loading text. onPageFinished turns the spinner off, sets the header to the global query or
 * the error title, clears needsReload and dispatches the tracker. onReceivedError replaces the
 * page with an error page.
 */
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

    ArticleWebViewClient(wiki_ArticleBody activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.setProgressBarIndeterminateVisibility(false);
        // the error page (loaded as data) keeps the error header
        if (url.startsWith("data:")) activity.headerText.setText(DimenIds.loadErrorTitle);
        else activity.headerText.setText(wikiApplication.getGlobalQuery());
        // Cleared when any page finishes, including the error page.
        wikiApplication.needsReload = false;
        wikiApplication.tracker.dispatch();
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap bitmap) {
        super.onPageStarted(view, url, bitmap);
        activity.setProgressBarIndeterminateVisibility(true);
        // The loading string gets "..." appended, so "Loading" shows as "Loading...".
        activity.headerText.setText(activity.getString(DimenIds.loading) + "...");
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.e("fanapp", "onReceivedError() failingUrl=" + failingUrl);
        activity.headerText.setText(DimenIds.loadErrorTitle);
        // The error page is loaded as data, so its own onPageFinished sees a data: url and keeps
        // the error title.
        view.loadData(activity.getString(DimenIds.loadErrorHtml), "text/html", "UTF-8");
    }

    final wiki_ArticleBody activity;
}
