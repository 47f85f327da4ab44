/*
 * Drives the article's News, Tweets and Images tab screens through Robolectric against the shared
 * test server. It checks rows, thumbnails, the browser and share intents that clicks start,
 * refresh, per-query adapter caching, offline queries, the free-item lock and image-load
 * fallbacks. Each test reaches a tab through openTab, which builds the tabs activity for the topic
 * and then builds the tab's own activity from the intent in its tab spec. waitFor polls until the
 * asynchronous loads have landed before anything is asserted. All state lives in wikiApplication
 * statics (adapter maps, offline and offer flags, free limits, purchase), so reset and restore put
 * them back around every test. Locking is read from a thumbnail's LayerDrawable: one layer for an
 * open row, a second overlay layer for a locked one.
 */
package kik.messenger.guide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.*;
import android.text.*;
import android.text.style.*;
import android.view.*;
import android.widget.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import kik.messenger.guide.activity.*;
import kik.messenger.guide.articlelist.*;
import kik.messenger.guide.async.HttpResponse;
import kik.messenger.guide.model.ContactInfo;
import kik.messenger.guide.model.ListItem;

/** Issue 6: the article's News, Tweets and Images tabs, from the main menu's topic button, and the free-item limit. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleMediaTest extends AppTest {
	/**
	 * The running application instance, kept so tests can revoke and grant the purchase.
	 */
	wikiApplication app = (wikiApplication) RuntimeEnvironment.getApplication();

	@Before
	public void reset() {
		// Revoking the purchase first means every test starts under the free limit. Clearing both
		// adapter maps stops a cached adapter from an earlier test being handed back for the same
		// query.
		app.revokePurchase(true);
		wikiApplication.offerUnlocked = wikiApplication.offlineMode = false;
		wikiApplication.videoAdapters.clear();
		wikiApplication.tweetAdapters.clear();
	}

	@After
	public void restore() {
		// The limit test and the YouTube test change these limits. Both are put back to 5, the
		// value the locked-row assertions count from, and the purchase that the limit test grants
		// is revoked again.
		wikiApplication.maxFreeItems = wikiApplication.freeImageCount = 5;
		app.revokePurchase(true);
	}

	/** Main menu → the topic's button → the article's tabs → the tab's screen. */
	static <T extends Activity> T openTab(String tag, Class<T> screen) {
		// openSection yields the intent the main menu starts for the topic. A tab spec's content
		// intent is what the TabHost would launch, so building from it gives the real tab activity
		// with its extras.
		wiki_ArticleTabs tabs = Robolectric.buildActivity(wiki_ArticleTabs.class, openSection(wikiApplication.topic)).setup().get();
		return Robolectric.buildActivity(screen, shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent()).setup().get();
	}

	static View row(ListView list, int i, int id) {
		// The index counts visible children, not adapter positions, so the list must be tall
		// enough for that row to be laid out.
		return list.getChildAt(i).findViewById(id);
	}

	static String texts(Activity screen) {
		return visibleTexts(screen.getWindow().getDecorView());
	}

	static Drawable[] layers(View image) {
		// The casts assume an ImageView holding a LayerDrawable. Layers come back bottom first, so
		// index 0 is the picture and index 1, when present, is an overlay.
		LayerDrawable d = (LayerDrawable) ((ImageView) image).getDrawable();
		Drawable[] out = new Drawable[d.getNumberOfLayers()];
		for (int i = 0; i < out.length; i++) out[i] = d.getDrawable(i);
		return out;
	}

	static int resId(Drawable d) {
		// Gives the resource id the drawable was created from, so a layer can be compared with a
		// DrawableIds constant.
		return shadowOf(d).getCreatedFromResId();
	}

	static String image(String name) {
		// Turns the server's /wiki address into an address under /images for the named file.
		return server.url().replace("/wiki", "/images/" + name);
	}

	static Gallery gallery(Activity images) {
		// Finds the gallery by position: the content root, its first child layout, then that
		// layout's third child. Any change to the images layout breaks this lookup.
		return (Gallery) ((ViewGroup) ((ViewGroup) images.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
	}

	static String spans(Spanned text, Class<?> type) {
		Vector<String> out = new Vector<String>();
		// Collects the text each span of the type covers, in getSpans order, printed as a list
		// such as "[a, b]".
		for (Object span : text.getSpans(0, text.length(), type)) out.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
		return out.toString();
	}

	/** Whether the click opened something (a link). */
	static boolean opens(Activity screen, Runnable click) {
		// Compares by identity the intent peekNextStartedActivity reports before and after the
		// click. The result is true only when that reported intent changed.
		Intent before = shadowOf(screen).peekNextStartedActivity();
		click.run();
		return before != shadowOf(screen).peekNextStartedActivity();
	}

	@Test
	public void newsOpensSharesRefreshesAndIsKeptPerQuery() {
		wiki_News news = openTab("news", wiki_News.class);
		ListView list = news.getListView();
		VideoListAdapter adapter = (VideoListAdapter) list.getAdapter();
		// The server has seven items for the topic. The first two pictures must be loaded before
		// the thumbnail bitmap is compared.
		waitFor(() -> adapter.getCount() == 7 && adapter.items.get(0).picture != null && adapter.items.get(1).picture != null);
		// (?s) lets .* cross line breaks. The date part accepts any month word and year, so the
		// check does not depend on when the item was posted.
		assertTrue(texts(news), texts(news).matches("(?s).*7 news items\nEiffel Tower repainted in gold\nThe Eiffel Tower gets its 20th"
				+ " coat of paint ahead of the summer.\nPosted \\w+ \\d+, \\d{4}\n.*"));
		View row = list.getChildAt(0);
		// On an unlocked row, layer 0 holds the very bitmap the adapter loaded.
		assertSame(adapter.items.get(0).picture, ((BitmapDrawable) layers(row.findViewById(ViewIds.thumbnail))[0]).getBitmap());

		// Clicking the row's container opens the item link for result with request code 6 and
		// shows a toast. Clicking the list item itself opens the second row's link the same way.
		row.findViewById(ViewIds.container).performClick();
		IntentForResult browser = shadowOf(news).getNextStartedActivityForResult();
		assertEquals(6, browser.requestCode);
		assertEquals("http://news.example.com/eiffel-paint", browser.intent.getDataString());
		assertEquals("Launching browser", ShadowToast.getTextOfLatestToast());
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals("http://news.example.com/eiffel-visitors", shadowOf(news).getNextStartedActivityForResult().intent.getDataString());

		// The action button starts a chooser whose EXTRA_INTENT is an ACTION_SEND carrying the
		// title, the link and the item's image as the stream.
		row.findViewById(ViewIds.action_button).performClick();
		Intent send = shadowOf(news).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Eiffel Tower repainted in gold", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://news.example.com/eiffel-paint", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(server.url().replace("wiki", "images/eiffel.png"), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

		// A changed lastRefreshTime proves the refresh item really reloaded, rather than leaving
		// the old seven rows in place.
		long loaded = adapter.lastRefreshTime;
		shadowOf(news).clickMenuItem(ViewIds.refresh);
		waitFor(() -> adapter.getCount() == 7 && adapter.lastRefreshTime != loaded);
		// Adapters are kept in videoAdapters keyed by query, so a second News screen for the same
		// topic gets the very same object.
		assertSame(adapter, wikiApplication.videoAdapters.get("Eiffel Tower"));
		assertSame(adapter, openTab("news", wiki_News.class).getListView().getAdapter());
	}

	@Test
	public void tweetsShowOwnAvatarsLinksAndQueryAndAreKeptPerQuery() {
		wiki_TwitterTweets screen = openTab("tweets", wiki_TwitterTweets.class);
		ListView list = screen.getListView();
		TweetListAdapter adapter = (TweetListAdapter) list.getAdapter();
		// Waits for six rows and for the first two avatars, which are then compared bitmap for
		// bitmap.
		waitFor(() -> adapter.getCount() == 6 && adapter.tweets.get(0).avatar != null && adapter.tweets.get(1).avatar != null);
		assertTrue(texts(screen), texts(screen).contains("7 tweets\n@Ann Lee\nSunset from the Eiffel Tower http://example.com/t/1\n2 hours ago\n@Bob Ray"));
		for (int i = 0; i < 2; i++) {
			ImageView avatar = list.getChildAt(i).findViewById(ViewIds.tweet_image);
			assertSame(adapter.tweets.get(i).avatar, ((BitmapDrawable) avatar.getDrawable()).getBitmap());
		}
		Spanned text = (Spanned) ((TextView) row(list, 0, ViewIds.tweet_text)).getText();
		// Bold spans cover the whole query phrase and then each of its words. Only the link gets a
		// colour span.
		assertEquals("[Eiffel Tower, Eiffel, Tower]", spans(text, StyleSpan.class));
		assertEquals("[http://example.com/t/1]", spans(text, ForegroundColorSpan.class));

		// Row 1 has no link, so clicking it starts nothing. Row 0's link opens for result with
		// request code 7.
		assertFalse(opens(screen, () -> list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1))));
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		IntentForResult browser = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(7, browser.requestCode);
		assertEquals("http://example.com/t/1", browser.intent.getDataString());
		// a secure link is marked and opens too
		assertEquals("[https://example.com/t/7]", spans((Spanned) ((TextView) row(list, 2, ViewIds.tweet_text)).getText(), ForegroundColorSpan.class));
		list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
		assertEquals("https://example.com/t/7", shadowOf(screen).getNextStartedActivityForResult().intent.getDataString());
		// Tweet adapters are cached per query in tweetAdapters, just like the news ones.
		assertSame(adapter, wikiApplication.tweetAdapters.get("Eiffel Tower"));
		assertSame(adapter, openTab("tweets", wiki_TwitterTweets.class).getListView().getAdapter());
	}

	@Test
	public void imagesShowTheChosenImageAndCaption() {
		wiki_GoogleImages screen = openTab("images", wiki_GoogleImages.class);
		Gallery gallery = gallery(screen);
		ViewGroup layout = (ViewGroup) gallery.getParent();
		ImageGalleryAdapter adapter = (ImageGalleryAdapter) gallery.getAdapter();
		// For positions 0 and 1, selecting waits until that image is in state 2 and the large view
		// in the layout's first child shows its fullBitmap. The caption in the second child must
		// then match.
		for (int i = 0; i < 2; i++) {
			int n = i;
			gallery.setSelection(i);
			waitFor(() -> adapter.getCount() == 7 && adapter.images.get(n).state == 2
					&& ((BitmapDrawable) ((ImageView) layout.getChildAt(0)).getDrawable()).getBitmap() == adapter.images.get(n).fullBitmap);
			assertEquals(i == 0 ? "Eiffel Tower from the Champ de Mars" : "Eiffel Tower at dusk", ((TextView) layout.getChildAt(1)).getText().toString());
		}
	}

	@Test
	public void offlineModeAsksForTheFixedQuery() {
		// With offlineMode on, both tabs take their offline titles and ask the server for the
		// fixed topic, so the two query fields joined give the topic twice.
		wikiApplication.offlineMode = true;
		wiki_News news = openTab("news", wiki_News.class);
		wiki_TwitterTweets tweets = openTab("tweets", wiki_TwitterTweets.class);
		waitFor(() -> texts(news).contains("7 news items") && texts(tweets).contains("7 tweets"));
		assertEquals("News (offline)|Offline", news.getTitle() + "|" + tweets.getTitle());
		assertEquals(wikiApplication.topic + wikiApplication.topic, news.query + tweets.query);
	}

	// The server's rows for the topic pass the free limit (5): rows from the sixth on are locked.
	@Test
	@Config(qualifiers = "h2000dp")
	public void itemsPastTheFreeLimitAreLockedAndStartTheUpgrade() {
		// The h2000dp qualifier makes the screen tall enough to lay out all seven rows, so
		// row(list, 6, ...) finds a child.
		wiki_News news = openTab("news", wiki_News.class);
		ListView list = news.getListView();
		waitFor(() -> wikiApplication.contentCache != null && list.getChildCount() == 7);
		// Index 4 is the fifth item and still free, so it has one layer. Index 5 is the sixth and
		// carries locked_overlay.
		assertEquals(1, layers(row(list, 4, ViewIds.thumbnail)).length);
		assertEquals(DrawableIds.locked_overlay, resId(layers(row(list, 5, ViewIds.thumbnail))[1]));
		// A free row starts the browser. A locked row starts nothing and instead sends one upgrade
		// request, counted by UpgradeTest.responses(1).
		assertTrue(opens(news, () -> row(list, 4, ViewIds.container).performClick()));
		assertFalse(opens(news, () -> row(list, 6, ViewIds.container).performClick()));
		waitFor(() -> UpgradeTest.responses(1) == 1);

		wiki_TwitterTweets tweets = openTab("tweets", wiki_TwitterTweets.class);
		ListView rows = tweets.getListView();
		// The sixth row is the footer "7 tweets found. Tap for more.". Tapping it starts no
		// activity and raises the upgrade count to 2.
		waitFor(() -> rows.getChildCount() == 6);
		assertTrue(texts(tweets), texts(tweets).contains("dark\n2 days ago\n7 tweets found. Tap for more.\n"));
		assertFalse(opens(tweets, () -> rows.performItemClick(rows.getChildAt(5), 5, rows.getItemIdAtPosition(5))));
		waitFor(() -> UpgradeTest.responses(1) == 2);

		Gallery gallery = gallery(openTab("images", wiki_GoogleImages.class));
		waitFor(() -> gallery.getAdapter().getCount() == 7);
		// getView is called directly for positions 4 and 5: only the sixth gets dimOverlay, and
		// clicking it raises the upgrade count to 3.
		assertEquals(1, layers(gallery.getAdapter().getView(4, null, gallery)).length);
		assertEquals(DrawableIds.dimOverlay, resId(layers(gallery.getAdapter().getView(5, null, gallery))[1]));
		gallery.performItemClick(null, 5, 5);
		waitFor(() -> UpgradeTest.responses(1) == 3);

		// Once premium is on, the seventh news row has no overlay and opens, the tweet list shows
		// its plain header, and the upgrade count stays at 3.
		app.setPremiumEnabled(true);
		wiki_News open = openTab("news", wiki_News.class);
		assertEquals(1, layers(row(open.getListView(), 6, ViewIds.thumbnail)).length);
		assertTrue(opens(open, () -> row(open.getListView(), 6, ViewIds.container).performClick()));
		assertTrue(texts(openTab("tweets", wiki_TwitterTweets.class)).contains("7 tweets\n"));
		assertEquals(3, UpgradeTest.responses(1));
	}

	@Test
	public void emptyMessageAndCutRepliesLeaveTheListsEmpty() {
		// A query with no server results shows both empty messages. A notice set on the server
		// then reaches serverMessage on refresh, while the list stays empty.
		wikiApplication.setGlobalQuery(null, "Nowhere");
		wiki_News news = Robolectric.buildActivity(wiki_News.class).setup().get();
		wiki_TwitterTweets tweets = Robolectric.buildActivity(wiki_TwitterTweets.class).setup().get();
		waitFor(() -> texts(news).contains("No news found") && texts(tweets).contains("No tweets found"));
		server.setNotice("Try again later.", "", "");
		shadowOf(news).clickMenuItem(ViewIds.refresh);
		waitFor(() -> "Try again later.".equals(wikiApplication.serverMessage));
		assertEquals(0, news.getListView().getCount());

		// a reply cut off inside the list keeps none of it, and the next resume asks again
		wikiApplication.setGlobalQuery(null, wikiApplication.topic);
		// Cuts short the next news reply from the server. The adapter keeps no partial rows and
		// the toast names EOFException. A pause and resume asks again and gets all seven.
		server.cutNextReply("Wiki2_GetNewsSearchResults", 30);
		ActivityController<wiki_News> cut = Robolectric.buildActivity(wiki_News.class).setup();
		waitFor(() -> HttpResponse.getPending().isEmpty());
		assertEquals(0, cut.get().getListView().getAdapter().getCount());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("EOFException"));
		cut.pause().resume();
		waitFor(() -> cut.get().getListView().getAdapter().getCount() == 7);
	}

	@Test
	public void failedImageFallsBackToItsThumbThenToTheBrokenImage() {
		ImageGalleryAdapter adapter = new ImageGalleryAdapter(Robolectric.buildActivity(wiki_GoogleImages.class).setup().get());
		String missing = image("none.png");
		// Both full-image URLs point at a missing file. The first item's thumb is a real image,
		// while the second's thumb is an article page that is not an image.
		String notAnImage = server.url() + "?Command=Wikimobile_GetArticle&ti=Big+Ben";
		adapter.loadItems(new Vector<String>(Arrays.asList(missing, missing)), new Vector<String>(Arrays.asList(image("fuji.png"), notAnImage)),
				new Vector<String>(Arrays.asList("a", "b")));
		// each outcome, failures too, redraws the gallery
		int[] redraws = {0};
		// Counts onChanged calls: two passes times two items gives the four redraws checked at the
		// end, failures included.
		adapter.registerDataSetObserver(new android.database.DataSetObserver() {
			@Override
			public void onChanged() {
				redraws[0]++;
			}
		});
		// Each pass asks for both views and then waits for the next states: both items at 3, then
		// the first at 5 and the second at 6. Position 0 shows loadingImage before each wait.
		for (int state : new int[] {3, 5}) {
			assertEquals(DrawableIds.loadingImage, resId(layers(adapter.getView(0, null, null))[0]));
			adapter.getView(1, null, null);
			waitFor(() -> adapter.images.get(0).state == state && adapter.images.get(1).state == (state == 3 ? 3 : 6));
		}
		// After the fallback, position 0 shows its thumbnail bitmap and position 1 shows
		// brokenImage.
		assertSame(adapter.images.get(0).thumbnail, ((BitmapDrawable) layers(adapter.getView(0, null, null))[0]).getBitmap());
		assertEquals(DrawableIds.brokenImage, resId(layers(adapter.getView(1, null, null))[0]));
		assertEquals(4, redraws[0]);
	}

	@Test
	public void highlightMatchesBoldsThePhraseAndItsLongWordsOnce() {
		ListItem item = new ListItem();
		item.text = "Fog on the GOLDEN gate at the gate";
		SpannableString text = new SpannableString(item.text);
		// Matching ignores case and the comma: "the Golden, Gate" bolds "the GOLDEN gate" at 7–22,
		// then GOLDEN and gate once each. "the" gets no span of its own, and the third span starts
		// at 18, the first "gate", not the later one at 30.
		ListItem.highlightMatches(text, item, "the Golden, Gate");
		assertEquals("[the GOLDEN gate, GOLDEN, gate]", spans(text, StyleSpan.class));
		assertEquals(18, text.getSpanStart(text.getSpans(0, 99, StyleSpan.class)[2]));
	}

	@Test
	public void youTubeRowsShowDurationRatingLockAndThumbnailStates() {
		// With a limit of 1, row 0 is free and row 1 is locked.
		wikiApplication.maxFreeItems = 1;
		ListActivity host = Robolectric.buildActivity(ListActivity.class).setup().get();
		YouTubeListAdapter adapter = new YouTubeListAdapter(host);
		for (int i = 0; i < 3; i++) {
			ContactInfo video = new ContactInfo();
			video.id = i;
			// Three thumbnail cases: a real image, a missing file, and a value that is not a URL.
			video.thumbnailUrl = new String[] {image("fuji.png"), image("none.png"), "none"}[i];
			video.durationSeconds = new int[] {3725, 45, 125}[i];
			// Ratings are 4.5, 0 and -4.5. Only the first shows a "Rating" line.
			video.rating = 4.5 - i * 4.5;
			video.viewCount = 1000;
			adapter.items.add(video);
		}
		host.setListAdapter(adapter);
		ListView list = host.getListView();
		waitFor(() -> adapter.items.get(0).photo != null && adapter.items.get(1).imageFailed && list.getChildCount() == 3);
		// Strips date lines, "*" lines and "Share". Durations then read 3725 s as 01:02:05 (1 h, 2
		// min, 5 s), 45 as "45 sec" and 125 as 02:05.
		String texts = texts(host).replaceAll("on \\w+ \\d+, \\d+\n|\\*\n|Share\n", "");
		assertTrue(texts, texts.startsWith("01:02:05\n1,000 views\nRating 4.5\n45 sec\n1,000 views\n02:05\n1,000 views\n"));
		assertEquals(1, layers(row(list, 0, ViewIds.thumb)).length);
		Drawable[] locked = layers(row(list, 1, ViewIds.thumb));
		// The missing file shows thumb_failed under the lock, and the non-URL value shows
		// thumb_default.
		assertEquals(DrawableIds.thumb_failed, resId(locked[0]));
		assertEquals(DrawableIds.locked_overlay, resId(locked[1]));
		assertEquals(DrawableIds.thumb_default, resId(layers(row(list, 2, ViewIds.thumb))[0]));
		// Going idle after a scroll retries the failed thumbnail: it shows thumb_loading again and
		// then fails again.
		adapter.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(DrawableIds.thumb_loading, resId(layers(adapter.getView(1, null, list).findViewById(ViewIds.thumb))[0]));
		waitFor(() -> adapter.items.get(1).imageFailed);
	}
}
