/*
 * Tests reading: a main-menu button leads to the article tabs and then to the article body, whose
 * `WebView` loads the article URL, and the page callbacks then drive the header. It also covers
 * history, reloads, the back key and the missing-query exit. A second part covers `wiki_WebPage`,
 * which loads the address in its `hardCodedData` extra with an optional ` [SCALE:n]` suffix. It
 * follows links, hands market links to other apps and restores itself from saved state.
 * `ScaleShadow` is registered for every `WebView` through `@Config`, so `scale` can read back the
 * initial zoom each screen sets.
 */
package kik.messenger.guide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import kik.messenger.guide.activity.*;
import kik.messenger.guide.historydb.History;

/** Issue 5: reading an article (tabs → body) and a web page. */
@Config(shadows = ReadingTest.ScaleShadow.class)
public class ReadingTest extends AppTest {
	// Robolectric's web view, keeping the initial scale
	@Implements(WebView.class)
	public static class ScaleShadow extends ShadowWebView {
		/**
		 * Last value given to `setInitialScale`, or 0 if the screen never set it.
		 */
		int scale;

		@Implementation
		protected void setInitialScale(int s) {
			scale = s;
		}
	}

	static int scale(WebView web) {
		// The cast holds because `@Config` makes `ScaleShadow` the shadow of every `WebView` in
		// this class.
		return ((ScaleShadow) Shadow.extract(web)).scale;
	}

	@Before
	public void reset() {
		// Clears history and the global query, so `get(0)` of the history and the null-query exit
		// start from a known state.
		History.deleteAllHistory();
		wikiApplication.setGlobalQuery(null, null);
	}

	static View click(Activity a, String text) {
		// Only touchable buttons whose text matches exactly count; an unmatched label throws an
		// `AssertionError` naming it, so a misspelled label fails at once.
		for (View v : a.getWindow().getDecorView().getTouchables()) {
			if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
				v.performClick();
				return v;
			}
		}
		throw new AssertionError(text);
	}

	static String header(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Main menu → the button with this label → the article tabs → the article body. */
	static wiki_ArticleBody openArticle(String label) {
		wiki_MainMenu menu = Robolectric.buildActivity(wiki_MainMenu.class).setup().get();
		click(menu, label);
		wiki_ArticleTabs tabs = Robolectric.buildActivity(wiki_ArticleTabs.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		// The body is built from the "article" tab's content intent, the same intent the tab host
		// would launch.
		Intent child = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("article")).getContentAsIntent();
		return Robolectric.buildActivity(wiki_ArticleBody.class, child).setup().get();
	}

	@Test
	public void randomArticleButtonLoadsARandomArticle() {
		WebView web = openArticle("Random Article").findViewById(ViewIds.articleWebView);
		// The cachebuster differs on each load, so only the prefix up to it is checked.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.url() + "?Command=Wikimobile_GetArticle&ot=1&q=1&random=1&cachebuster="));
	}

	@Test
	public void topicOpensArticleTabsAndBodyLoadsItsPage() {
		// The expected URL and first history entry show the topic button opens the Eiffel Tower.
		wiki_ArticleBody body = openArticle(wikiApplication.topic);
		WebView web = body.findViewById(ViewIds.articleWebView);
		assertEquals(server.url() + "?Command=Wikimobile_GetArticle&ot=1&q=1&ti=Eiffel+Tower", shadowOf(web).getLastLoadedUrl());
		assertEquals("Eiffel Tower", History.getAllHistory().get(0));
		assertEquals(100, scale(web));

		WebViewClient client = shadowOf(web).getWebViewClient();
		// Between the start and finish callbacks the header reads "Loading...", then shows the
		// title again.
		client.onPageStarted(web, "u", null);
		assertEquals("Loading...", header(body, ViewIds.articleHeader));
		client.onPageFinished(web, "u");
		assertEquals("Eiffel Tower", header(body, ViewIds.articleHeader));
		assertFalse(wikiApplication.needsReload);
		// On a load error the body loads the `loadErrorHtml` string as data in place of the page.
		client.onReceivedError(web, -2, "down", "u");
		assertEquals(body.getString(DimenIds.loadErrorHtml), shadowOf(web).getLastLoadData().data);
		// the error page loads as data and keeps the error header
		client.onPageStarted(web, "data:text/html,", null);
		client.onPageFinished(web, "data:text/html,");
		assertEquals("Page not available", header(body, ViewIds.articleHeader));
	}

	@Test
	public void articleBodyReloadsOnlyWhenAskedWalksBackAndClosesWithoutQuery() {
		wikiApplication.setGlobalQuery(null, "Big Ben");
		// Built without an intent, the body reads its article from the global query, here Big Ben.
		ActivityController<wiki_ArticleBody> c = Robolectric.buildActivity(wiki_ArticleBody.class).setup();
		WebView web = c.get().findViewById(ViewIds.articleWebView);
		shadowOf(web).getWebViewClient().onPageFinished(web, "u");
		wikiApplication.setGlobalQuery(null, "Random Article");
		// Once a page has finished, a pause and resume does not reload even though the query
		// changed: the URL still ends in Big Ben.
		c.pause().resume();
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&ti=Big+Ben"));
		// Refresh does reload, and it takes the current query, now Random Article, so the random
		// URL loads.
		shadowOf(c.get()).clickMenuItem(ViewIds.menuRefresh);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("?Command=Wikimobile_GetArticle&ot=1&q=1&random=1&cachebuster="));

		shadowOf(web).setCanGoBack(true);
		// Back goes back in the web view and the key is consumed while the page has history.
		assertTrue(c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(web).getGoBackInvocations());

		wikiApplication.setGlobalQuery(null, null);
		// With no global query the body finishes during setup and reports the error event to the
		// tracker.
		assertTrue(Robolectric.buildActivity(wiki_ArticleBody.class).setup().get().isFinishing());
		assertTrue(wikiApplication.tracker.events.contains("Error|wiki_ArticleBody.onResume - null wikiApplication.getGlobalQuery|35|0"));
	}

	static ActivityController<wiki_WebPage> webPage(String data) {
		// The extra holds the address, optionally followed by ` [SCALE:n]`.
		return Robolectric.buildActivity(wiki_WebPage.class, new Intent().putExtra("hardCodedData", data)).setup();
	}

	// Nothing in the app starts wiki_WebPage: it is started with the extra it reads.
	@Test
	public void webPageLoadsItsUrlFollowsClientsAndKeepsStateAcrossRecreation() {
		String url = server.url() + "?Command=Wikimobile_GetArticle&ti=Big+Ben";
		ActivityController<wiki_WebPage> c = webPage(url + " [SCALE:80]");
		wiki_WebPage page = c.get();
		WebView web = page.findViewById(ViewIds.web_view);
		// The scale suffix is cut off before loading, so the loaded URL is the bare address.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, url, null);
		assertEquals("Loading...", header(page, ViewIds.title_text));
		client.onPageFinished(web, url);
		assertEquals("Web Page", header(page, ViewIds.title_text));
		assertFalse(page.needsLoad);
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Big Ben page");
		assertEquals("Big Ben page", page.getTitle().toString());
		client.onReceivedError(web, -2, "down", url);
		assertEquals("Page not available", header(page, ViewIds.title_text));
		assertEquals(page.getString(DimenIds.loadErrorHtml), shadowOf(web).getLastLoadData().data);

		// An http link is loaded in the same view and the method returns true, so the page handles
		// it itself.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://example.org/next"));
		assertEquals("http://example.org/next", shadowOf(web).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(web, "market://details?id=x");
		Intent market = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=x", market.getDataString());
		// A market link is handed to another app through ACTION_VIEW and marks the page for
		// loading again.
		assertTrue(page.needsLoad);

		// the pages the web view went through, as its history keeps them
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).pushEntryToHistory("http://example.org/next");
		Bundle state = new Bundle();
		c.saveInstanceState(state);
		// Rebuilt with an empty intent, the page takes its address, suffix included, from the
		// saved bundle.
		wiki_WebPage again = Robolectric.buildActivity(wiki_WebPage.class, new Intent()).setup(state).get();
		assertEquals(url + " [SCALE:80]", again.url);
		// the page the user browsed to stays, not the first address
		assertEquals("http://example.org/next", ((WebView) again.findViewById(ViewIds.web_view)).getUrl());
	}

	static int scale(String data) {
		// Builds a page for this data and gives the initial scale it set.
		return scale((WebView) webPage(data).get().findViewById(ViewIds.web_view));
	}

	@Test
	public void scaleOptionSetsZoomAndBadScaleLeavesOne() {
		int base = scale("http://h/p");
		// 80 scales the base by 0.8 and truncates: a base of 150 would give 120.
		assertEquals((int) (base * 0.8f), scale("http://h/p [SCALE:80]"));
		// A suffix that is not a number leaves the base scale unchanged.
		assertEquals(base, scale("http://h/p [SCALE:xx]"));
	}
}
