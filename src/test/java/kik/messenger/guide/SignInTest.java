/*
 * Drives the app's sign-in path through ActivityNavigator and UserRequestListener against the
 * fmhyzklh session class, whose static test user is chosen through signInForTest before each
 * scenario. reset clears that user so every test starts signed out, and signIn picks a user with
 * all four profile fields. The tests check what sign-in leaves behind: the token and expiry in the
 * "facebook-session" preferences, the chat settings the server keeps for the session, the chat
 * user id and persona flag on wikiApplication, and the toasts shown after posting and logout.
 */
package kik.messenger.guide;

import static kik.messenger.guide.ChatTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;

import com.aqmffwoy.yjcucaoh.fmhyzklh;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kik.messenger.guide.activity.*;
import kik.messenger.guide.async.HttpResponse;
import kik.messenger.guide.facebook.ActivityNavigator;
import kik.messenger.guide.facebook.UserRequestListener;

/** Issue 10: the sign-in persona (ActivityNavigator over the sign-in SDK stand-in). */
public class SignInTest extends AppTest {
	@Before
	public void reset() {
		// A null token makes fmhyzklh's next login cancel, so a test that never calls signIn or
		// signInForTest runs with nobody signed in; the user is static, so without this reset it
		// would carry over from the previous test.
		fmhyzklh.signInForTest(null, 0, null, null, null, null);
	}

	/**
	 * Picks a user with id, name, username and picture all set, for the tests that need a session
	 * before the app acts.
	 */
	static void signIn() {
		fmhyzklh.signInForTest("tok", 4102444800000L, "1001", "Ann Smith", "ann.smith", "http://pic/ann");
	}

	/**
	 * The preferences file where the navigator keeps access_token and expires_in;
	 * sessionKeysAreStoredAndCleared expects it to be empty both before sign-in and after logout.
	 */
	static SharedPreferences session(Activity a) {
		return a.getSharedPreferences("facebook-session", 0);
	}

	@Test
	public void chatFacebookButtonSignsInAndSavesTheSettingsOfAUserWithNoPicture() {
		// The picture is null, so putOpt leaves it out of the profile JSON, and the saved chat
		// picture is then expected to be the empty string.
		fmhyzklh.signInForTest("tok", 4102444800000L, "1002", "Bo Lee", "bo.lee", null);
		wiki_Chat chat = openChat().get();
		// Post raises a dialog whose positive button is expected to sign in and save the chat
		// settings; waiting for HttpResponse's pending list to empty lets that save finish before
		// the checks.
		click(chat, "Post");
		answer(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> HttpResponse.getPending().isEmpty());
		assertEquals("tok", session(chat).getString("access_token", null));
		// On this route the saved chat name and the chat user id are both the user id (1002), not
		// the username.
		assertEquals("1002", server.chatSettings().get(wikiApplication.sessionId).name());
		assertEquals("", server.chatSettings().get(wikiApplication.sessionId).picture());
		assertEquals("1002", wikiApplication.chatUserId);
		assertTrue(wikiApplication.useFacebookPersona);
	}

	@Test
	public void personaInPreferencesSignsInFirst() {
		signIn();
		wiki_Chat chat = openChat().get();
		click(chat, "Post");
		// The neutral button opens wiki_Chat_Preferences for a result instead; Robolectric does
		// not launch started activities, so the test builds it from the captured intent.
		answer(AlertDialog.BUTTON_NEUTRAL);
		ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
		wiki_Chat_Preferences prefs = Robolectric.buildActivity(wiki_Chat_Preferences.class, asked.intent).setup().get();
		prefs.getPreferenceScreen().onItemClick(null, null, 1, 0); // the persona box, on
		// Turning the persona on is expected to disable the chat_user_id field; Continue then
		// signs in and saves.
		assertFalse(prefs.findPreference("chat_user_id").isEnabled());
		click(prefs, "Continue");
		// Idling runs the work posted to the main looper before waitFor polls for the preferences
		// activity to finish.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(prefs::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(prefs).getResultCode());
		// On the persona route the server keeps the username as the display name and the chat user
		// id becomes the username, unlike the Post route above, where it is the id.
		assertEquals("ann.smith", server.chatSettings().get(wikiApplication.sessionId).displayName());
		assertEquals("ann.smith", wikiApplication.chatUserId);
	}

	@Test
	public void articleActionButtonPostsToTheFeed() {
		signIn();
		wiki_MainMenu menu = Robolectric.buildActivity(wiki_MainMenu.class).setup().get();
		waitFor(() -> wikiApplication.contentCache != null);
		click(menu, wikiApplication.topic);
		// Each screen is built from the intent the previous one started: the menu's result intent
		// for the tabs, then the content intent of the tab tagged "article" for the body.
		wiki_ArticleTabs tabs = Robolectric.buildActivity(wiki_ArticleTabs.class,
				shadowOf(menu).getNextStartedActivityForResult().intent).setup().get();
		Activity article = Robolectric.buildActivity(wiki_ArticleBody.class,
				shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("article")).getContentAsIntent()).setup().get();
		// With a user signed in, clicking the action button and idling the looper is expected to
		// end in the posted-status toast.
		article.findViewById(ViewIds.articleActionButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Your status was posted.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void userDetailsAreReadFieldByField() {
		Activity activity = Robolectric.buildActivity(wiki_About.class).setup().get();
		ActivityNavigator navigator = new ActivityNavigator(activity);
		UserRequestListener listener = new UserRequestListener(navigator);
		// The listener copies the response into the navigator key by key: the second JSON lacks
		// username and picture, and the assertion shows those keep the first response's values
		// while id and name are replaced.
		listener.yjcucaoh("{\"id\":\"1\",\"name\":\"A B\",\"username\":\"ab\",\"picture\":\"p\"}");
		listener.yjcucaoh("{\"id\":\"2\",\"name\":\"C D\"}");
		assertEquals("2 C D ab p", navigator.getUserId() + " " + navigator.getName() + " " + navigator.getUserName() + " " + navigator.getPictureUrl());
		// Text that is not JSON leaves the navigator as it was and only shows the
		// "jsonObject==null" toast.
		listener.yjcucaoh("not json");
		assertEquals("jsonObject==null", ShadowToast.getTextOfLatestToast());
		assertEquals("2", navigator.getUserId());
	}

	@Test
	public void sessionKeysAreStoredAndCleared() {
		Activity activity = Robolectric.buildActivity(wiki_About.class).setup().get();
		ActivityNavigator navigator = new ActivityNavigator(activity);
		boolean[] ran = {false};
		// With no user set, runWhenLoggedIn is expected not to run the action, to leave no dialog
		// showing and to write no session keys.
		navigator.runWhenLoggedIn(activity, () -> ran[0] = true);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(navigator.getSession());
		assertFalse(ran[0]);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(session(activity).getAll().isEmpty());

		signIn();
		// After signIn the same call runs the action and stores the expiry as a long, although
		// fmhyzklh hands expires_in over as a string in its Bundle.
		navigator.runWhenLoggedIn(activity, () -> ran[0] = true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ran[0]);
		assertEquals("tok", session(activity).getString("access_token", null));
		assertEquals(4102444800000L, session(activity).getLong("expires_in", 0));
		assertEquals("Ann Smith", navigator.getName());

		// Logout is expected to empty the whole preferences file, drop the session and toast the
		// logout message.
		navigator.logout();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(session(activity).getAll().isEmpty());
		assertNull(navigator.getSession());
		assertEquals("Logged out of Facebook.", ShadowToast.getTextOfLatestToast());
	}
}
