/*
 * Screen that shows one article in a web view loaded from the server. onCreate sets up the view
 * and reads the saved article data from the launch intent or from restored state. When the global
 * reload flag is set, onResume copies that data into the global query and builds a GetArticle
 * request, either by title or for a random article. The back key steps through the web view's
 * history before leaving the screen. The refresh item sets the flag and reruns onResume. Saved
 * state keeps both the page history and the data.
 */
package kik.messenger.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URLEncoder;

import kik.messenger.guide.DimenIds;
import kik.messenger.guide.LayoutIds;
import kik.messenger.guide.MenuIds;
import kik.messenger.guide.ViewIds;
import kik.messenger.guide.util.TextUtil;
import kik.messenger.guide.wikiApplication;
import kik.messenger.guide.ads.ActivityLifecycleHelper;

public class wiki_ArticleBody extends _wiki_BonfireActivity implements View.OnClickListener, View.OnKeyListener {

    public wiki_ArticleBody() {
        savedData = null;
        searchText = "";
    }

    @Override
    final String getScreenTitle() {
        String s;
        if (wikiApplication.premiumEnabled) {
            s = getString(DimenIds.appName);
        } else {
            s = wikiApplication.getGlobalQuery();
        }
        return s;
    }

    @Override
    final boolean isTrackingEnabled() {
        return true;
    }

    @Override
    final boolean shouldBindAds() {
        return false;
    }

    @Override
    protected void onActivityResult(int i, int j, Intent intent) {
        super.onActivityResult(i, j, intent);
        if (intent != null) {
            intent.getExtras();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == actionButton) {
            // Search text shorter than six characters, including the initial empty string, is
            // posted as null.
            wikiApplication.navigator.postLinkToFeed(this, wikiApplication.shareLink, searchText.length() < 6 ? null : searchText);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.articleBody);
        articleLayout = (RelativeLayout) findViewById(ViewIds.articleLayout);
        headerText = (TextView) findViewById(ViewIds.articleHeader);
        actionButton = (Button) findViewById(ViewIds.articleActionButton);
        articleWebView = (WebView) findViewById(ViewIds.articleWebView);
        actionButton.setOnClickListener(this);
        // INVISIBLE hides the button but keeps its layout space.
        actionButton.setVisibility(View.INVISIBLE);
        articleWebView.getSettings().setJavaScriptEnabled(true);
        articleWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Built-in zoom controls are used only on API 10 and lower. onDestroy turns them off again
        // under the same check.
        if (wikiApplication.sdkVersion <= 10) {
            articleWebView.getSettings().setBuiltInZoomControls(true);
        }
        articleWebView.setWebViewClient(new ArticleWebViewClient(this));
        articleWebView.setWebChromeClient(new ArticleChromeClient(this));
        // Initial scale follows screen size: at most 480 on both sides gives 100, at least 720 on
        // both gives 180, and anything else gives 150. For example, 480x800 gets 150, because 800
        // exceeds 480 and 480 is below 720.
        if (wikiApplication.screenWidth <= 480 && wikiApplication.screenHeight <= 480) {
            articleWebView.setInitialScale(100);
        } else if (wikiApplication.screenWidth >= 720 && wikiApplication.screenHeight >= 720) {
            articleWebView.setInitialScale(180);
        } else {
            articleWebView.setInitialScale(150);
        }
        // A fresh start takes the data from the intent extras and forces a reload. A recreated
        // screen restores page history and data from the bundle without setting the reload flag.
        if (bundle == null) {
            Bundle bundle1 = getIntent().getExtras();
            wikiApplication.needsReload = true;
            if (bundle1 != null) {
                savedData = bundle1.getString("hardCodedData");
            }
        } else {
            articleWebView.restoreState(bundle);
            savedData = bundle.getString("hardCodedData");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(MenuIds.articleMenu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The clients are detached before the view is destroyed so no callback reaches them
        // afterwards.
        articleWebView.setWebViewClient(null);
        articleWebView.setWebChromeClient(null);
        if (wikiApplication.sdkVersion <= 10) {
            articleWebView.getSettings().setBuiltInZoomControls(false);
        }
        articleWebView.destroy();
        articleWebView = null;
        super.onDestroy();
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyevent) {
        return false;
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent) {
        boolean flag = true;
        // Back returns to the previous page while the web view has history. Any other key, or back
        // on the first page, goes to the default handling, and that result is returned.
        if (i != KeyEvent.KEYCODE_BACK || !articleWebView.canGoBack()) {
            flag = super.onKeyDown(i, keyevent);
        } else {
            articleWebView.goBack();
        }
        return flag;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        // Refresh sets the reload flag and calls onResume directly to rebuild the request. Other
        // items go to the shared menu handler, and both paths then reach the superclass.
        if (menuitem.getItemId() == ViewIds.menuRefresh) {
            wikiApplication.needsReload = true;
            onResume();
        } else {
            wikiApplication.handleMenuItem(this, menuitem);
        }
        return super.onOptionsItemSelected(menuitem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wikiApplication.needsReload) {
            if (savedData != null) {
                // A non-null saved value replaces the global query, so a reload requests the
                // article this screen was opened with.
                wikiApplication.setGlobalQuery(this, savedData);
            }
            // A missing query is reported to the tracker with the SDK version, and the screen
            // closes instead of loading a request.
            if (wikiApplication.getGlobalQuery() == null) {
                wikiApplication.tracker.trackEvent("Error", "wiki_ArticleBody.onResume - null wikiApplication.getGlobalQuery", Integer.toString(wikiApplication.sdkVersion), 0);
                finish();
            } else {
                String query;
                // Only a query equal to the localized random-article label switches to the random
                // request.
                if (!wikiApplication.getGlobalQuery().equals(getString(DimenIds.randomArticle))) {
                    // The title goes URL-encoded into ti. The whole query then passes through
                    // TextUtil.encodeQuery before being appended to serverUrl.
                    query = "Command=Wikimobile_GetArticle&ot=1&q=1&ti=" + URLEncoder.encode(wikiApplication.getGlobalQuery());
                } else {
                    // Random article; the cache buster keeps the result from being served from cache
                    // The cache buster is the clock mod 10000, from 0 to 9999; for example,
                    // 123456789 ms gives 6789.
                    query = "Command=Wikimobile_GetArticle&ot=1&q=1&random=1&cachebuster=" + System.currentTimeMillis() % 10000L;
                }
                articleWebView.loadUrl(wikiApplication.serverUrl + TextUtil.encodeQuery(query));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        articleWebView.saveState(bundle);
        // The "hardCodedData" key must match the key onCreate reads back.
        bundle.putString("hardCodedData", savedData);
    }

    @Override
    final View[] getClickableViews() {
        return (new View[]{actionButton});
    }

    @Override
    public final int getContentLayoutId() {
        return ActivityLifecycleHelper.ARTICLE;
    }

    Button actionButton;
    RelativeLayout articleLayout;
    WebView articleWebView;
    TextView headerText;
    public String savedData;
    String searchText;
}
