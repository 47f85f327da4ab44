/*
 * Forwards the article WebView's load progress to the wiki_ArticleBody window's progress bar.
 */
package kik.messenger.guide.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows an article's load progress in the window's progress bar.
 */
final class ArticleChromeClient extends WebChromeClient {

    ArticleChromeClient(wiki_ArticleBody activity) {
        this.activity = activity;
    }

    /**
     * WebView reports progress from 0 to 100, so 50 becomes 5000, which is halfway.
     */
    @Override
    public final void onProgressChanged(WebView view, int progress) {
        // setProgress runs from 0 to 10000
        activity.setProgress(progress * 100);
    }

    final wiki_ArticleBody activity;
}
