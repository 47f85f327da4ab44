/*
 * Robolectric tests for the About screen, reached from the main menu, and for the popup alert
 * activity, started directly with its extras. Static tracker events and ad counters are reset
 * before each test, so counts start at zero. One helper finds a button by its exact text anywhere
 * in a view tree. Another clicks a dialog button and idles the main looper so posted work runs
 * before the assertions.
 */
package kik.messenger.guide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.chartboost.sdk.ChartBoost;
import com.revmob.RevMob;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import kik.messenger.guide.activity.wiki_About;
import kik.messenger.guide.activity.wiki_MainMenu;
import kik.messenger.guide.activity.wiki_PopupAlert;

/** About (version and app name) and the popup alert's branches. */
public class AboutPopupTest extends AppTest {
	@Before
	public void reset() {
		// Tracked events and the ad SDK counters are static and outlive a test, so they are
		// cleared here.
		wikiApplication.tracker.events.clear();
		wikiApplication.revMob = null;
		RevMob.popupsShown = 0;
		ChartBoost.interstitialsShown = 0;
	}

	/** Clicks the button with this text and builds the activity it starts. */
	static <T extends Activity> T open(Activity from, String text, Class<T> screen) {
		assertTrue(text, click(from.getWindow().getDecorView(), text));
		// Robolectric only records the started intent, so the screen is built from that intent
		// here.
		return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	static boolean click(View v, String text) {
		// Depth-first search that stops at the first button whose whole text matches. It returns
		// the click's result, or false when nothing matches.
		if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return v.performClick();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) if (click(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	@Test
	public void aboutShowsVersionWithTwoMinorDigitsAndAppName() {
		wiki_About about = open(Robolectric.buildActivity(wiki_MainMenu.class).setup().get(), "About", wiki_About.class);
		assertEquals("About", about.getTitle());
		assertTrue(((TextView) about.findViewById(ViewIds.aboutText)).getText().toString().startsWith("Topic Guide, version 1.00\n"));
	}

	// Nothing in the app starts wiki_PopupAlert (a push/alert service would); the tests start it with its extras.
	static Intent alert(String text) {
		// The id 7 reappears as the last part of the tracked events. extraString1 and extraString2
		// carry the ids that the ad branches pass to the SDKs.
		return new Intent().putExtra("id", 7)
				.putExtra("dialogText", text).putExtra("dialogYes", "Go").putExtra("dialogNo", "Later")
				.putExtra("url", "http://example.com/deal").putExtra("extraString1", "app1").putExtra("extraString2", "sig1");
	}

	static AlertDialog click(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		// Idling runs the work the click posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void popupYesOpensTheUrlInItsOwnTaskAndClosesOnReturn() {
		wiki_PopupAlert popup = Robolectric.buildActivity(wiki_PopupAlert.class, alert("A deal for you")).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("A deal for you", shadowOf(dialog).getMessage().toString());
		assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		click(AlertDialog.BUTTON_POSITIVE);
		// Events are kept as strings joined by |, ending with the alert's id.
		assertTrue(wikiApplication.tracker.events.contains("App|NotificationTrayAlertService PopupAlert Yes|A deal for you|7"));
		Intent browser = shadowOf(popup).getNextStartedActivityForResult().intent;
		assertEquals("http://example.com/deal", browser.getDataString());
		int ownTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS;
		// Only these four flags are masked out and compared, so the intent may carry other flags
		// too.
		assertEquals(ownTask, browser.getFlags() & ownTask);
		assertFalse(popup.isFinishing());
		// The popup stays open while the browser runs and finishes once its result, here
		// RESULT_CANCELED, comes back.
		shadowOf(popup).receiveResult(browser, Activity.RESULT_CANCELED, null);
		assertTrue(popup.isFinishing());
	}

	@Test
	public void popupNoClosesAndAdTextsShowTheirAdsAlsoOnANewIntent() {
		// The text "RevMob" shows a RevMob popup with the app id from extraString1 instead of a
		// dialog.
		ActivityController<wiki_PopupAlert> revmob = Robolectric.buildActivity(wiki_PopupAlert.class, alert("RevMob")).setup();
		assertEquals(1, RevMob.popupsShown);
		assertEquals("app1", RevMob.appId);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// newIntent on the same activity checks that a new intent takes the same branches as a
		// fresh start.
		revmob.newIntent(alert("chartboost"));
		assertEquals(1, ChartBoost.interstitialsShown);
		assertEquals("app1", ChartBoost.appId);
		assertEquals("sig1", ChartBoost.appSignature);
		// Any other text shows the yes/no dialog, and its negative button closes both the dialog
		// and the activity.
		revmob.newIntent(alert("Rate us?"));
		AlertDialog dialog = click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertTrue(revmob.get().isFinishing());
		assertTrue(wikiApplication.tracker.events.contains("App|NotificationTrayAlertService PopupAlert No|Rate us?|7"));
	}
}
