/*
 * Checks the options menus, the analytics and ad hooks each screen runs through its lifecycle, and
 * the rating and interstitial prompts. reset zeroes the counters on FlurryAgent, PocketChange,
 * Airpush and ChartBoost, resets the application flags and tracker, and builds a fresh main menu.
 * open and tab then reach other screens from that menu, and tests compare counters before and
 * after lifecycle steps to show which hook ran and how often.
 */
package kik.messenger.guide;

import static kik.messenger.guide.AboutPopupTest.click;
import static kik.messenger.guide.AboutPopupTest.open;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.view.Menu;
import android.widget.ListView;

import com.chartboost.sdk.ChartBoost;
import com.flurry.android.FlurryAgent;
import com.pocketchange.android.PocketChange;
import com.rgbVcXxa.uRnKKzxG70431.Airpush;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import kik.messenger.guide.activity.*;
import kik.messenger.guide.ads.ActivityLifecycleHelper;

/** The options menus, ads and analytics through the stand-ins, and the rating prompt. */
public class MenusAdsTest extends AppTest {
	wiki_MainMenu menu;

	@Before
	public void reset() {
		wikiApplication.adShown = wikiApplication.showMenuItem = false;
		wikiApplication.adsEnabled = wikiApplication.airpushEnabled = wikiApplication.pocketChangeEnabled = wikiApplication.ratingEnabled = true;
		wikiApplication.promptCount = 0;
		wikiApplication.tracker.pageViews.clear();
		FlurryAgent.sessionsStarted = FlurryAgent.sessionsEnded = FlurryAgent.pageViews = 0;
		PocketChange.initializeCount = Airpush.created = Airpush.pushStarts = Airpush.iconAds = ChartBoost.interstitialsShown = 0;
		ActivityLifecycleHelper.bannerActivity = null;
		menu = Robolectric.buildActivity(wiki_MainMenu.class).setup().get();
	}

	<T extends Activity> T tab(String tag, Class<T> screen) {
		wiki_ArticleTabs tabs = open(menu, wikiApplication.topic, wiki_ArticleTabs.class);
		return Robolectric.buildActivity(screen, shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent()).setup().get();
	}

	@Test
	public void eachMenuHoldsItsRefreshAndTheItemsHandleMenuItemTakesToTheirScreens() {
		// wiki_Popular's menu (mainMenu) is checked below
		int[][] menus = {{MenuIds.options, ViewIds.refresh}, {MenuIds.articleMenu, ViewIds.menuRefresh},
				{MenuIds.trending_menu, ViewIds.menu_refresh}, {MenuIds.LIVE_FEED_MENU, ViewIds.MENU_CLEAR}};
		// Search results come back only to the plain screens (the article): the list screens' menus leave it out
		int[] handled = {ViewIds.menu_home, ViewIds.menu_popular, ViewIds.menu_trending, ViewIds.menu_live_feed,
				ViewIds.menu_near_me, ViewIds.menu_history, ViewIds.menu_chat, ViewIds.menu_about, ViewIds.menu_upgrade, ViewIds.xrarleog};
		for (int[] m : menus) {
			Menu inflated = new RoboMenu(menu);
			menu.getMenuInflater().inflate(m[0], inflated);
			assertNotNull(inflated.findItem(m[1]));
			for (int id : handled) assertNotNull(inflated.findItem(id));
			// Only the article's menu holds menu_search.
			assertEquals(m[0] == MenuIds.articleMenu, inflated.findItem(ViewIds.menu_search) != null);
		}
		wiki_Popular popular = open(menu, "Popular", wiki_Popular.class);
		Class<?>[] screens = {wiki_MainMenu.class, wiki_Popular.class, wiki_TrendingTabs.class, wiki_LiveFeed.class,
				wiki_NearMe.class, wiki_History.class, wiki_Chat.class, wiki_About.class};
		Menu options = shadowOf(popular).getOptionsMenu();
		assertNotNull(options.findItem(ViewIds.refresh));
		assertNull(options.findItem(ViewIds.menu_search));
		// handled and screens line up by index, so the first eight ids must start the eight
		// screens in order. menu_upgrade and xrarleog are only checked for presence.
		for (int i = 0; i < screens.length; i++) {
			options.performIdentifierAction(handled[i], 0);
			assertEquals(screens[i].getName(), shadowOf(popular).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void basesAddTheHiddenItemWhileShowMenuItemIsOnIfTheMenuHeldIt() {
		wiki_History history = open(menu, "History", wiki_History.class);
		Activity[] screens = {open(menu, "Popular", wiki_Popular.class), tab("article", wiki_ArticleBody.class)};
		for (Activity screen : screens) {
			Menu options = shadowOf(screen).getOptionsMenu();
			int size = options.size();
			assertNull(options.findItem(ViewIds.xrarleog));
			wikiApplication.showMenuItem = true;
			// Calling onPrepareOptionsMenu twice still adds the item once, at the end of the menu.
			// Turning the flag off removes it again.
			screen.onPrepareOptionsMenu(options);
			screen.onPrepareOptionsMenu(options);
			assertEquals(size + 1, options.size());
			assertEquals(ViewIds.xrarleog, options.getItem(size).getItemId());
			wikiApplication.showMenuItem = false;
			screen.onPrepareOptionsMenu(options);
			assertNull(options.findItem(ViewIds.xrarleog));
		}
		// History builds its menu without the item: it is never added
		wikiApplication.showMenuItem = true;
		Menu options = shadowOf(history).getOptionsMenu();
		history.onPrepareOptionsMenu(options);
		assertNull(options.findItem(ViewIds.xrarleog));
	}

	@Test
	public void screensBindReleaseTrackAndFlushAndOpenFlurrySessions() {
		// Building the main menu in reset already counted one session, one initialization and one
		// page view.
		assertEquals(1, FlurryAgent.sessionsStarted);
		assertEquals(1, PocketChange.initializeCount);
		assertEquals(1, FlurryAgent.pageViews);
		int dispatched = wikiApplication.tracker.dispatchCount;
		// With pocketChangeEnabled off, opening Popular does not initialize again, so the count
		// stays at 1.
		wikiApplication.pocketChangeEnabled = false;
		click(menu.getWindow().getDecorView(), "Popular");
		ActivityController<wiki_Popular> popular = Robolectric.buildActivity(wiki_Popular.class, shadowOf(menu).getNextStartedActivity()).setup();
		// bannerActivity points at the live screen. Stopping ends its session, and destroying
		// clears the pointer.
		assertSame(popular.get(), ActivityLifecycleHelper.bannerActivity);
		assertEquals(2, FlurryAgent.pageViews);
		assertTrue(wikiApplication.tracker.dispatchCount > dispatched);
		assertEquals("[activity.wiki_MainMenu, activity.wiki_Popular]", wikiApplication.tracker.pageViews.toString());
		assertEquals(2, FlurryAgent.sessionsStarted);
		assertEquals(1, PocketChange.initializeCount);
		popular.pause().stop();
		assertEquals(1, FlurryAgent.sessionsEnded);
		popular.destroy();
		assertNull(ActivityLifecycleHelper.bannerActivity);
	}

	static void returnAt(Activity screen, int remainder) {
		while (System.currentTimeMillis() % 100 / 5 != remainder / 5) Thread.onSpinWait();
		screen.onWindowFocusChanged(true);
	}

	@Test
	public void browserReturnsShowThePromptOnPromptChanceOnly() {
		// Rating is off so its dialog cannot get in the way of the interstitial counts.
		wikiApplication.ratingEnabled = false;
		for (ListActivity list : new ListActivity[] {tab("news", wiki_News.class), tab("tweets", wiki_TwitterTweets.class)}) {
			ListView rows = list.getListView();
			waitFor(() -> rows.getCount() > 0);
			int shown = ChartBoost.interstitialsShown;
			returnAt(list, 0);
			rows.performItemClick(null, 0, rows.getItemIdAtPosition(0));
			assertEquals(Intent.ACTION_VIEW, shadowOf(list).getNextStartedActivity().getAction());
			returnAt(list, 50);
			assertEquals(shown, ChartBoost.interstitialsShown);
			rows.performItemClick(null, 0, rows.getItemIdAtPosition(0));
			shadowOf(list).getNextStartedActivity();
			returnAt(list, 0);
			assertEquals(shown + 1, ChartBoost.interstitialsShown);
			assertEquals("Prompt", ChartBoost.lastLocation);
		}
	}

	@Test
	public void airpushStartsFromTheFourthLaunchWhileAdsAndAirpushAreOn() {
		wikiApplication app = (wikiApplication) RuntimeEnvironment.getApplication();
		// Two more onCreate calls bring launchCount to 3, and Airpush is not created on that
		// launch.
		app.onCreate();
		app.onCreate();
		assertEquals(3, wikiApplication.launchCount);
		Robolectric.buildActivity(wiki_MainMenu.class).setup();
		Robolectric.buildActivity(wiki_Popular.class).setup();
		assertEquals(0, Airpush.created);
		app.onCreate();
		// On the fourth launch, ads off, Airpush off or the untracked About screen each create
		// nothing. The next tracked screens start the push and icon ad once.
		wikiApplication.adsEnabled = false;
		Robolectric.buildActivity(wiki_Popular.class).setup();
		wikiApplication.adsEnabled = true;
		wikiApplication.airpushEnabled = false;
		Robolectric.buildActivity(wiki_MainMenu.class).setup();
		wikiApplication.airpushEnabled = true;
		Robolectric.buildActivity(wiki_About.class).setup(); // About is not tracked
		assertEquals(0, Airpush.created);
		Robolectric.buildActivity(wiki_MainMenu.class).setup();
		Robolectric.buildActivity(wiki_Popular.class).setup();
		assertEquals(1, Airpush.pushStarts);
		assertEquals(1, Airpush.iconAds);
		// Clearing adShown lets one more screen create Airpush again.
		wikiApplication.adShown = false;
		Robolectric.buildActivity(wiki_Popular.class).setup();
		assertEquals(2, Airpush.created);
	}

	@Test
	public void newsAsksForARatingOnceAndYesOpensTheMarketPage() {
		// The first News screen shows the rating dialog, and Yes opens the app's market page. A
		// second News screen shows no new dialog.
		tab("news", wiki_News.class);
		AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rating.isShowing());
		AboutPopupTest.click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=kik.messenger.guide", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		tab("news", wiki_News.class);
		assertSame(rating, ShadowAlertDialog.getLatestAlertDialog());
	}
}
