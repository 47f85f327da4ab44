/*
 * Robolectric tests for the popular, trending and live-feed lists. The stub server builds their
 * content from the article views each test records, with timestamps around now. Before each test,
 * the recorded views and the shared static adapters are cleared so every screen builds a fresh
 * adapter and asks the server again. Helpers advance the main looper's fake clock, read visible
 * texts, and pick a row, checking that it sets the global query and opens the article tabs. The
 * last test swaps in a local image server to follow thumbnail loading.
 */
package kik.messenger.guide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import kik.messenger.guide.activity.*;
import kik.messenger.guide.articlelist.ArticleMiniListAdapter;
import kik.messenger.guide.async.HttpResponse;
import kik.messenger.guide.model.SortableItem;
import kik.messenger.guide.util.TextUtil;

/** Issue 4: popular, trending tabs and live feed from the main menu, computed by the server replacement from recorded views. */
public class ArticleListsTest extends AppTest {
	static final long HOUR = 3600000L;
	/**
	 * Taken once per test instance, so every view a test records shares one reference time.
	 */
	final long now = System.currentTimeMillis();

	@Before
	public void reset() {
		server.views().clear();
		// Reset so an offset left by an earlier startup reply does not carry into these tests.
		wikiApplication.serverTimeOffset = 0;
		// Screens keep their adapters in static fields across recreation, so these are nulled to
		// force new ones.
		wikiApplication.popularAdapter = wikiApplication.liveFeedAdapter = null;
		wikiApplication.trendingAdapters = new ArticleMiniListAdapter[3];
	}

	static String texts(Activity a) {
		return visibleTexts(a.getWindow().getDecorView());
	}

	static void tick(long ms) {
		// Advances the looper's fake clock and runs messages due within ms; no real time passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// Picking a row selects its article and opens the article tabs.
	static void pick(ListActivity list, int row, String title) {
		shadowOf(list.getListView()).performItemClick(row);
		assertEquals(wiki_ArticleTabs.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertEquals(title, wikiApplication.getGlobalQuery());
	}

	@Test
	public void popularListsMostViewedWithThumbnailsKeptAcrossRecreationAndRefreshed() {
		// Six views give Eiffel Tower 3, Statue of Liberty 2 and Big Ben 1, which is the expected
		// rank order.
		for (String t : new String[] {"Big Ben", "Eiffel Tower", "Statue of Liberty", "Eiffel Tower", "Statue of Liberty", "Eiffel Tower"}) server.addView(t, now);
		ActivityController<wiki_Popular> c = Robolectric.buildActivity(wiki_Popular.class, openSection("Popular")).setup();
		ArticleMiniListAdapter a = wikiApplication.popularAdapter;
		// Also waits for every thumbnail, since images load through separate requests after the
		// list.
		waitFor(() -> a.articles.size() == 3 && a.articles.stream().allMatch(s -> s.thumbnail != null));
		// (?s) lets . match newlines, so any description lines between a title and its rank are
		// allowed.
		String list = "(?s).*3 popular articles\nEiffel Tower\n.*\nRank 1\nStatue of Liberty\n.*\nRank 2\nBig Ben\n.*\nRank 3\n.*";
		assertTrue(texts(c.get()), texts(c.get()).matches(list));
		server.addView("Mount Fuji", now);
		// The recreated screen reuses the static adapter, so the view just added does not show
		// until a refresh.
		c.recreate();
		waitFor(() -> HttpResponse.getPending().isEmpty());
		assertTrue(texts(c.get()).matches(list));
		shadowOf(c.get()).clickMenuItem(ViewIds.refresh);
		// The refresh asks the server again, which now counts Mount Fuji as a fourth article.
		waitFor(() -> a.articles.size() == 4);
		assertTrue(texts(c.get()).contains("4 popular articles"));
		pick(c.get(), 1, "Statue of Liberty");
	}

	@Test
	public void trendingTabsListEachTimeFrame() {
		// One view each, aged one hour, 3 days, 20 days and 40 days. Tab n expecting n articles
		// means each tab spans further back, and none reaches the 40-day view.
		server.addView("Eiffel Tower", now - HOUR);
		server.addView("Big Ben", now - 3 * 24 * HOUR);
		server.addView("Mount Fuji", now - 20 * 24 * HOUR);
		server.addView("Statue of Liberty", now - 40 * 24 * HOUR);
		wiki_TrendingTabs tabs = Robolectric.buildActivity(wiki_TrendingTabs.class, openSection("Trending")).setup().get();
		String[] added = {"Eiffel Tower", "Big Ben", "Mount Fuji"};
		wiki_Trending[] child = new wiki_Trending[3];
		for (int tf = 0; tf < 3; tf++) {
			// Robolectric's tab host starts no activities: start the tab's own intent with the tabs as parent.
			Intent tab = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("tab" + (tf + 1))).getContentAsIntent();
			ActivityController<wiki_Trending> c = Robolectric.buildActivity(wiki_Trending.class, tab).create();
			// Activity.getParent returns mParent, so the child behaves as a tab inside the tabs
			// activity.
			ReflectionHelpers.setField(c.get(), "mParent", tabs);
			child[tf] = c.start().postCreate(null).resume().visible().get();
			int n = tf + 1;
			// n is an effectively final copy of tf for use in the lambda.
			waitFor(() -> wikiApplication.trendingAdapters[n - 1].articles.size() == n);
			String t = texts(child[tf]);
			assertTrue(t, t.contains(n + " trending articles") && t.contains(added[tf]) && !t.contains("Statue of Liberty"));
		}
		assertEquals("Trending", tabs.getTitle().toString());
		assertEquals(1, wikiApplication.trendingAdapters[0].articles.size());
		// A fresh view of Statue of Liberty falls inside the first tab's span, so refreshing that
		// tab shows 2 articles.
		server.addView("Statue of Liberty", now);
		shadowOf(child[0]).clickMenuItem(ViewIds.menu_refresh);
		waitFor(() -> wikiApplication.trendingAdapters[0].articles.size() == 2);
		pick(child[2], 2, "Mount Fuji");
	}

	@Test
	public void liveFeedMovesRecentViewsInOneAtATimeWhileFocused() {
		server.addView("Mount Fuji", now - 20 * 24 * HOUR);
		server.addView("Big Ben", now - 3 * 24 * HOUR);
		server.addView("Eiffel Tower", now - 2 * HOUR);
		ActivityController<wiki_LiveFeed> c = Robolectric.buildActivity(wiki_LiveFeed.class, openSection("Live Feed")).setup().windowFocusChanged(true);
		ArticleMiniListAdapter a = wikiApplication.liveFeedAdapter;
		// The server sends the latest view first. Only the oldest record, Mount Fuji, is shown at
		// once, and the rest wait in extraArticles.
		waitFor(() -> a.articles.size() == 1);
		// latest first from the server: all but the last record wait in the extra list
		assertTrue(texts(c.get()), texts(c.get()).contains("1 articles\nMount Fuji\nHighest mountain in Japan\n20 days ago"));
		assertEquals(2, a.extraArticles.size());
		// Nothing moves in after 1000 ms, but by 1500 ms Big Ben, the next newer record, is at the
		// top.
		tick(1000);
		assertEquals(1, a.articles.size());
		tick(500);
		assertEquals("Big Ben", a.articles.get(0).code);
		// While unfocused, 3000 ms more move nothing in, so the list stays at 2.
		c.windowFocusChanged(false);
		tick(3000);
		assertEquals(2, a.articles.size());
		c.windowFocusChanged(true);
		// Steps 500 ms at a time for up to 3 s until the last waiting record has moved in.
		for (int i = 0; i < 6 && a.articles.size() < 3; i++) tick(500);
		assertTrue(texts(c.get()), texts(c.get()).contains("3 articles\nEiffel Tower\nWrought-iron lattice tower in Paris\n2 hours ago\nBig Ben"));
		// Clearing reloads the feed, which returns to its oldest row with the other two waiting
		// again.
		shadowOf(c.get()).clickMenuItem(ViewIds.MENU_CLEAR);
		waitFor(() -> HttpResponse.getPending().isEmpty() && a.articles.size() == 1);
		assertEquals(2, a.extraArticles.size());
		pick(c.get(), 0, "Mount Fuji");
	}

	@Test
	public void cutReplyKeepsNoPartialListAndHttpErrorShowsInTheTitle() {
		server.addView("Big Ben", now);
		server.addView("Mount Fuji", now);
		// The stub cuts the next popular-list reply short, and the adapter must end with no rows
		// rather than the part that arrived.
		server.cutNextReply("Wiki2_GetPopularArticleList", 20);
		ActivityController<wiki_Popular> c = Robolectric.buildActivity(wiki_Popular.class, openSection("Popular")).setup();
		waitFor(() -> HttpResponse.getPending().isEmpty());
		assertEquals(0, wikiApplication.popularAdapter.getCount());
		// Pausing and resuming asks again, and the intact reply fills both rows.
		c.pause().resume();
		waitFor(() -> wikiApplication.popularAdapter.getCount() == 2);

		wiki_Popular p = c.get();
		// An unknown path makes the stub answer 404, which the screen shows among its visible
		// texts.
		wikiApplication.serverUrl = server.url().replace("/wiki", "/none");
		shadowOf(p).clickMenuItem(ViewIds.refresh);
		waitFor(() -> HttpResponse.getPending().isEmpty());
		assertTrue(texts(p), texts(p).contains("HTTP 404"));
	}

	static SortableItem row(String url) {
		// A hand-built row whose code and image url are the same url, keyed by its hash like real
		// rows.
		SortableItem s = new SortableItem();
		s.code = s.imageUrl = url;
		s.key = TextUtil.hash(url);
		return s;
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void thumbnailsLoadOnceFailOnOddSizesAndRetryWhenScrollingStops() throws Exception {
		// The h1000dp qualifier gives a tall screen, so all five rows are laid out and ask for
		// their thumbnails together.
		wiki_Popular p = Robolectric.buildActivity(wiki_Popular.class).setup().get();
		waitFor(() -> HttpResponse.getPending().isEmpty());
		assertTrue(texts(p).contains("No popular articles"));
		// ScaleImage answers by the image url's last part: a PNG, a 404, 3 bytes, or the PNG padded past 40000 bytes
		Map<String, Integer> asked = new ConcurrentHashMap<>();
		byte[] png = Files.readAllBytes(Path.of("stubs/server-data/images/eiffel.png"));
		HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		images.createContext("/", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes());
			// The image url travels form-encoded in the request body, so the text after the last
			// encoded slash (%2F) is the name.
			String name = body.substring(body.lastIndexOf("%2F") + 3);
			asked.merge(name, 1, Integer::sum);
			// Arrays.copyOf pads the PNG with zeros up to 40001 bytes.
			byte[] reply = name.equals("tiny") ? new byte[3] : name.equals("big") ? Arrays.copyOf(png, 40001) : png;
			ex.sendResponseHeaders(name.equals("gone") ? 404 : 200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		images.start();
		try {
			// Every command, the thumbnail request included, now goes to this handler.
			wikiApplication.serverUrl = "http://127.0.0.1:" + images.getAddress().getPort() + "/wiki";
			ArticleMiniListAdapter a = wikiApplication.popularAdapter;
			ListView list = p.getListView();
			// The ftp url is never requested, so only four names are expected.
			for (String u : new String[] {"http://t/ok", "http://t/gone", "http://t/tiny", "http://t/big", "ftp://t/x"}) a.articles.add(row(u));
			a.notifyDataSetChanged();
			waitFor(() -> asked.size() == 4 && HttpResponse.getPending().isEmpty());
			tick(100);
			// A redraw after the replies binds each row's loaded or failed state, and must not
			// request any image again.
			a.notifyDataSetChanged();
			tick(100);
			// Each name was asked once: rows that already loaded or failed are not requested again
			// on redraw.
			assertEquals("{big=1, gone=1, ok=1, tiny=1}", new java.util.TreeMap<>(asked).toString());
			assertNotNull(a.articles.get(0).thumbnail);
			for (int i = 1; i < 4; i++) assertTrue(a.articles.get(i).imageFailed && a.articles.get(i).thumbnail == null);
			assertEquals(DrawableIds.clouds_oval, image(list, 1));
			assertEquals(DrawableIds.brokenimage, image(list, 4));
			// When scrolling becomes idle, only the failed rows are retried. The three failed
			// names are asked a second time, while ok stays at one.
			a.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			waitFor(() -> asked.get("gone") == 2 && asked.get("tiny") == 2 && asked.get("big") == 2 && HttpResponse.getPending().isEmpty());
			assertEquals(1, (int) asked.get("ok"));
		} finally {
			images.stop(0);
		}
	}

	static int image(ListView list, int row) {
		// getCreatedFromResId reports which drawable resource the row's image was made from.
		return shadowOf(((ImageView) list.getChildAt(row).findViewById(ViewIds.thumbnail)).getDrawable()).getCreatedFromResId();
	}
}
