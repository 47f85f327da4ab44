/*
 * Tests the Near Me screen against Robolectric's location manager, driving it only through the
 * dialogs it shows and the providers and fixes each test switches on. `reset` runs before every
 * test and clears the shared static state: the last position, the cached adapter,
 * `LocationFinder`'s mode and dialog, and the country. This lets each test start as if nothing had
 * been located yet. `answer` checks the newest dialog's message, clicks a button and drains the
 * main looper, so chains of `answer` calls follow the app's dialog sequence step by step. The last
 * test covers only the adapter's km/miles line, without locating anything.
 */
package kik.messenger.guide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import kik.messenger.guide.activity.wiki_ArticleTabs;
import kik.messenger.guide.activity.wiki_NearMe;
import kik.messenger.guide.articlelist.ArticleMiniListAdapter;
import kik.messenger.guide.config.AnalyticsConfig;
import kik.messenger.guide.location.LocationFinder;
import kik.messenger.guide.location.LocationRequester;
import kik.messenger.guide.location.LocationResultHandler;
import kik.messenger.guide.model.SortableItem;

/** Issue 7: near me, on Robolectric's location manager with the providers and fixes each test gives. */
public class NearMeTest extends AppTest {
	/**
	 * Shadow of the application's location manager, fetched again before each test so provider and
	 * fix settings stay within one test.
	 */
	ShadowLocationManager locations;

	@Before
	public void reset() {
		wikiApplication.lastLatLon = null;
		wikiApplication.nearMeAdapter = null;
		// -98 is the value `locatingIgnoresASecondRequestWhileOneRuns` expects once a request has
		// ended, so every test starts with no request running.
		LocationFinder.mode = -98;
		LocationFinder.progressDialog = null;
		// With country FR, distances read in km, as the list regex expects; `restoreCountry` puts
		// the device default back for later test classes.
		AnalyticsConfig.countryCode = "FR";
		locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
	}

	@After
	public void restoreCountry() {
		AnalyticsConfig.countryCode = Locale.getDefault().getCountry();
	}

	/**
	 * Turns the GPS and network providers on or off together, because each test needs a known
	 * pair.
	 */
	void providers(boolean gps, boolean network) {
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
	}

	/**
	 * The time stamp matters only to `afterTimeout`, where the newer of two last-known fixes must
	 * win.
	 */
	static Location fix(String provider, double lat, double lon, long time) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(time);
		return l;
	}

	// The latest dialog, checked by its message; its button `which` is clicked.
	static void answer(String message, int which) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The message doubles as the failure text, so a wrong or hidden dialog reports which one
		// was expected.
		assertTrue(message, d.isShowing() && message.equals(shadowOf(d).getMessage().toString()));
		d.getButton(which).performClick();
		// Clicks post work to the main looper, and idling runs it so the next dialog exists before
		// the next `answer`.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static wiki_NearMe openNearMe() {
		// The screen first asks before locating; saying yes replaces the question with the
		// progress dialog checked below.
		wiki_NearMe nearMe = Robolectric.buildActivity(wiki_NearMe.class, openSection("Near Me")).setup().get();
		answer("Find articles near your current location?", DialogInterface.BUTTON_POSITIVE);
		assertEquals("Finding your location…", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		return nearMe;
	}

	@Test
	public void withNoProviderCancelOffersRetryThenAGpsFixListsNearestArticles() {
		providers(false, false);
		wiki_NearMe nearMe = openNearMe();
		// no provider on: the locating dialog stays up until Cancel, which ends in Retry/Cancel
		answer("Finding your location…", DialogInterface.BUTTON_NEGATIVE);
		// The positive button of the failure dialog is Retry, which brings back the opening
		// question, answered after GPS is switched on.
		answer("Your location could not be found.", DialogInterface.BUTTON_POSITIVE);
		providers(true, false);
		answer("Find articles near your current location?", DialogInterface.BUTTON_POSITIVE);
		// A GPS fix near the Eiffel Tower; the list fills asynchronously, so the test waits for
		// all 6 rows.
		locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 48.8584, 2.3245, System.currentTimeMillis()));
		waitFor(() -> nearMe.getListView().getCount() == 6);
		String t = visibleTexts(nearMe.getWindow().getDecorView());
		// Rows are nearest first: the Eiffel Tower at 2.2 km, then Big Ben at some 3xx.x km, which
		// is why only its leading digit is fixed.
		assertTrue(t, t.matches("(?s).*6 articles\nEiffel Tower\n.*\n2\\.2 km away\nBig Ben\n.*\n3\\d\\d\\.\\d km away\n.*"));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Tapping the first row sets the global query to that title and starts the article tabs.
		shadowOf(nearMe.getListView()).performItemClick(0);
		assertEquals(wiki_ArticleTabs.class.getName(), shadowOf(nearMe).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Eiffel Tower", wikiApplication.getGlobalQuery());
	}

	@Test
	public void noFixByTheTimeoutShowsTheFailure() {
		providers(false, true);
		wiki_NearMe nearMe = openNearMe();
		// network only: the 5 s timeout finds no last known location
		waitFor(() -> ShadowToast.showedToast("Your location could not be found."));
		// Retry returns to the question; No then closes every dialog, keeps the screen open and
		// leaves no position stored.
		answer("Your location could not be found.", DialogInterface.BUTTON_POSITIVE);
		answer("Find articles near your current location?", DialogInterface.BUTTON_NEGATIVE);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(nearMe.isFinishing());
		assertNull(wikiApplication.lastLatLon);
	}

	@Test
	public void locatingIgnoresASecondRequestWhileOneRuns() {
		providers(false, true);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		LocationFinder.startLocating(host, 1, true);
		AlertDialog first = LocationFinder.progressDialog;
		// A second start while the first runs is ignored: the same progress dialog stays in
		// `progressDialog`.
		LocationFinder.startLocating(host, 1, true);
		assertSame(first, LocationFinder.progressDialog);
		answer("Finding your location…", DialogInterface.BUTTON_NEGATIVE);
		// Cancelling the progress dialog ends the request and puts the mode back to -98.
		assertEquals(-98, LocationFinder.mode);
		assertFalse(first.isShowing());
		// with no provider on and no dialog to cancel, nothing is left running
		providers(false, false);
		LocationFinder.startLocating(host, 1, false);
		// With both providers off and no dialog, the mode stays -98, so nothing waits for a fix.
		assertEquals(-98, LocationFinder.mode);
		providers(false, true);
		LocationFinder.startLocating(host, 1, true);
		// After the cancel a fresh request builds a new dialog, showing that the old one is not
		// reused.
		assertNotSame(first, LocationFinder.progressDialog);
	}

	@Test
	public void timeoutTakesTheNewestLastKnownFix() throws Exception {
		providers(true, true);
		// GPS at 2000 beats network at 1000; reversed, network wins; with equal times of 1000
		// network wins too, so ties go to network.
		assertEquals(LocationManager.GPS_PROVIDER, afterTimeout(2000, 1000));
		assertEquals(LocationManager.NETWORK_PROVIDER, afterTimeout(1000, 2000));
		assertEquals(LocationManager.NETWORK_PROVIDER, afterTimeout(1000, 1000));
	}

	// Runs the request's RequestTimeoutTask at once (its timer cancelled) and gives the provider of the fix it reports.
	String afterTimeout(long gpsTime, long networkTime) throws Exception {
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 1, 1, gpsTime));
		locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 2, 2, networkTime));
		String[] got = new String[1];
		// A fresh requester per call; its handler only records the provider of the fix it is
		// given.
		LocationRequester requester = new LocationRequester();
		requester.request(RuntimeEnvironment.getApplication(), new LocationResultHandler() {
			@Override
			public void gotLocation(Location location, String source) {
				got[0] = location.getProvider();
			}
		});
		// The private timer is cancelled so its scheduled timeout can't fire later and call the
		// handler a second time.
		Field timer = LocationRequester.class.getDeclaredField("timer");
		timer.setAccessible(true);
		((Timer) timer.get(requester)).cancel();
		Constructor<?> task = Class.forName("kik.messenger.guide.location.RequestTimeoutTask").getDeclaredConstructor(LocationRequester.class);
		task.setAccessible(true);
		((Runnable) task.newInstance(requester)).run();
		return got[0];
	}

	@Test
	public void distanceLineInKmOrMilesByCountry() {
		ArticleMiniListAdapter adapter = new ArticleMiniListAdapter(Robolectric.buildActivity(ListActivity.class).setup().get(), 2);
		SortableItem item = new SortableItem();
		// The item's value is its distance: 10 shows as "10.0 km away", and with US it becomes 10
		// × 0.621 ≈ 6.2 miles.
		item.value = 10;
		adapter.articles.add(item);
		assertEquals("10.0 km away", distance(adapter));
		AnalyticsConfig.countryCode = "US";
		assertEquals("6.2 miles away", distance(adapter));
	}

	static String distance(ArticleMiniListAdapter adapter) {
		// Builds row 0 with no recycled view and reads the distance line, which the row keeps in
		// the view with id `ViewIds.date`.
		return ((TextView) adapter.getView(0, null, null).findViewById(ViewIds.date)).getText().toString();
	}
}
