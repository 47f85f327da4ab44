/*
 * Forwards a WebView's load progress and page title to the window of a wiki_WebPage activity.
 */
package kik.messenger.guide.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows a web page's title and load progress in the window.
 */
final class PageChromeClient extends WebChromeClient {

    PageChromeClient(wiki_WebPage page, wiki_WebPage activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        // Scales 0 to 100 up to the window's 0 to 10000 range, so 75 becomes 7500.
        activity.setProgress(progress * 100);
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        activity.setTitle(title);
    }

    final wiki_WebPage activity;
}
