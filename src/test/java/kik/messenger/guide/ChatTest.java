/*
 * Exercises the topic chat, the chat preferences screen, the profile popup and the ignore table
 * against the shared test server. seedMessages posts settings and one message each for Bob and
 * Carl$ straight to the server over HTTP, once per class, so every chat opens already holding
 * them. Screens are reached the way the app does: openChat clicks Chat on the main menu and builds
 * the chat from the intent it started, and profile builds the popup from the intent a row click
 * started. Dialog handlers run on the main looper, so answer and texts idle it before anything is
 * read. reset signs out through fmhyzklh.signInForTest before each test.
 */
package kik.messenger.guide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aqmffwoy.yjcucaoh.fmhyzklh;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import kik.messenger.guide.activity.*;
import kik.messenger.guide.async.HttpResponse;
import kik.messenger.guide.historydb.IgnoreItem;

/** Issue 8: the topic's chat, the chat preferences, the profile popup and its block list. */
public class ChatTest extends AppTest {

	@BeforeClass
	public static void seedMessages() throws Exception {
		// The topic is URL-encoded so every post lands in this topic's chat.
		String top = "&top=" + java.net.URLEncoder.encode(wikiApplication.topic, "UTF-8");
		post("Command=Wiki2_SaveChatSettings&sid=bob&uid=Bob&pmsg=Bonjour&upic=" + server.url().replace("/wiki", "/images/avatar1.png") + top);
		post("Command=Wiki2_PostChatMessage&sid=bob&msg=Hello+from+Bob" + top);
		// %24 decodes to $, so this user's name is Carl$.
		post("Command=Wiki2_SaveChatSettings&sid=carl&uid=Carl%24" + top);
		post("Command=Wiki2_PostChatMessage&sid=carl&msg=Carl+here" + top);
	}

	static void post(String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url()).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes("UTF-8"));
		// Reading the whole response waits until the server has handled the post before the next
		// one is sent.
		c.getInputStream().readAllBytes();
	}

	@Before
	public void reset() {
		fmhyzklh.signInForTest(null, 0, null, null, null, null);
	}

	static <T extends View> T find(View root, Class<T> type, String text) {
		// Depth-first search for the first view of the type whose text equals text, or any view of
		// that type when text is null. The TextView cast means text must only be given for text
		// views.
		if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text))) return type.cast(root);
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type, text);
			if (found != null) return found;
		}
		return null;
	}

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	static void click(Activity a, String label) {
		find(root(a), Button.class, label).performClick();
	}

	static SharedPreferences.Editor edit(Activity a) {
		return PreferenceManager.getDefaultSharedPreferences(a).edit();
	}

	/** Main menu → Chat, once the topic's messages arrived. */
	static ActivityController<wiki_Chat> openChat() {
		wiki_MainMenu menu = Robolectric.buildActivity(wiki_MainMenu.class).setup().get();
		waitFor(() -> wikiApplication.contentCache != null);
		click(menu, "Chat");
		// Waits for pending requests so the topic's messages are already in the list when the chat
		// is returned.
		ActivityController<wiki_Chat> chat = Robolectric.buildActivity(wiki_Chat.class, shadowOf(menu).getNextStartedActivityForResult().intent).setup();
		waitFor(() -> HttpResponse.getPending().isEmpty());
		return chat;
	}

	/** Clicks the latest dialog's button; its handler runs on the main looper. */
	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static String texts(Activity a) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return visibleTexts(root(a));
	}

	/** Taps the chat's row and opens the profile popup it starts. */
	static wiki_Chat_ProfilePopup profile(wiki_Chat chat, int row) {
		find(root(chat), ListView.class, null).performItemClick(null, row, 0);
		return Robolectric.buildActivity(wiki_Chat_ProfilePopup.class, shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
	}

	@Test
	public void chatLeavesOutBlockedUsersTextAndBlocksAndUnblocksFromTheProfile() {
		// Carl$ is blocked before the chat opens: his name still shows, but his message text is
		// left out.
		wikiApplication.database.insertIgnore("Carl$");
		ActivityController<wiki_Chat> controller = openChat();
		wiki_Chat chat = controller.get();
		assertTrue(texts(chat), texts(chat).contains("Bob\nHello from Bob\nCarl$\n") && !texts(chat).contains("Carl here"));

		wiki_Chat_ProfilePopup popup = profile(chat, 0);
		assertTrue(texts(popup).contains("Bob\n\"Bonjour\"\nBlock user\n"));
		assertEquals(Typeface.DEFAULT_BOLD, find(root(popup), TextView.class, "Bob").getTypeface());
		// The avatar loads asynchronously; once done, layer 0 holds the 32-pixel-wide picture.
		waitFor(() -> HttpResponse.getPending().isEmpty());
		LayerDrawable picture = (LayerDrawable) find(root(popup), ImageView.class, null).getDrawable();
		assertEquals(32, ((BitmapDrawable) picture.getDrawable(0)).getBitmap().getWidth());
		click(popup, "Block user");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Block Bob?"));
		// Confirming stores Bob in the ignore table and closes the popup. After a pause and
		// resume, Bob's message text is hidden too.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(popup.isFinishing());
		assertEquals("Bob", IgnoreItem.getIgnoreItem("Bob"));

		controller.pause().resume();
		waitFor(() -> HttpResponse.getPending().isEmpty());
		assertTrue(texts(chat).contains("Bob\nCarl$\n") && !texts(chat).contains("Carl here"));
		// a blocked author's row still opens the popup, which unblocks
		popup = profile(chat, 1);
		click(popup, "Unblock user");
		assertEquals("Unblock Carl$?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(AlertDialog.BUTTON_POSITIVE);
		controller.pause().resume();
		waitFor(() -> HttpResponse.getPending().isEmpty());
		assertTrue(texts(chat).contains("Bob\nCarl$\nCarl here\n"));
	}

	@Test
	public void chatAsksForANameThenPosts() {
		wiki_Chat chat = openChat().get();
		String sid = wikiApplication.sessionId;
		// Posting without a name shows a dialog. Its neutral button starts the preferences for
		// result with request code 2.
		click(chat, "Post");
		answer(AlertDialog.BUTTON_NEUTRAL);
		ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(2, asked.requestCode);

		wiki_Chat_Preferences prefs = Robolectric.buildActivity(wiki_Chat_Preferences.class, asked.intent).setup().get();
		assertTrue(prefs.findPreference("chat_user_id").isEnabled());
		// Continue saves the name on the server under the current session id and returns
		// RESULT_OK.
		edit(prefs).putString("chat_user_id", "Tester").commit();
		click(prefs, "Continue");
		waitFor(prefs::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(prefs).getResultCode());
		assertEquals("Tester", server.chatSettings().get(sid).name());

		// Handing the result back to the chat sets chatUserId and keeps the same session id, so
		// the next post shows under Tester.
		shadowOf(chat).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(prefs).getResultIntent());
		waitFor(() -> HttpResponse.getPending().isEmpty());
		assertEquals("Tester", wikiApplication.chatUserId);
		assertEquals(sid, wikiApplication.sessionId);
		find(root(chat), EditText.class, null).setText("Salut");
		click(chat, "Post");
		waitFor(() -> texts(chat).contains("Tester\nSalut"));

		// a new run: the statics start empty and the session id comes from the app's preferences
		startAnew();
		// With statics cleared and sessionId null, onCreate reads the session id back from
		// preferences. Posting still shows Tester, the name the server holds for that session.
		wikiApplication.sessionId = null;
		((wikiApplication) chat.getApplication()).onCreate();
		wiki_Chat again = openChat().get();
		find(root(again), EditText.class, null).setText("Encore");
		click(again, "Post");
		waitFor(() -> texts(again).contains("Tester\nEncore"));
	}

	@Test
	public void preferencesCheckTheNameAndMessage() {
		wiki_Chat_Preferences prefs = Robolectric.buildActivity(wiki_Chat_Preferences.class).setup().get();
		assertFalse(prefs.findPreference("chat_user_id").isEnabled());
		// Position 1 of the preference screen is the persona box. Turning it off enables the name
		// field.
		prefs.getPreferenceScreen().onItemClick(null, null, 1, 0); // the persona box, off
		assertTrue(prefs.findPreference("chat_user_id").isEnabled());
		// Each case gives a name, a profile message and the alert expected. Continue must show
		// that alert and leave the screen open.
		String[][] cases = {{"a\nb", "", "Your chat name cannot contain a line break."},
				{"abcdefghijklmnopqrstu", "", "Your chat name can have at most 20 characters."},
				{"Ann", "1\n2\n3\n4", "Your profile message can have at most 3 lines."},
				{"bob", "", "The chat name bob is already taken. Please choose another."}};
		for (String[] c : cases) {
			edit(prefs).putString("chat_user_id", c[0]).putString("chat_prof_msg", c[1]).commit();
			click(prefs, "Continue");
			waitFor(() -> HttpResponse.getPending().isEmpty());
			assertEquals(c[2], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertFalse(prefs.isFinishing());
		}
		// Limits at their edge pass: exactly 20 characters, and three lines followed by two
		// trailing line breaks.
		edit(prefs).putString("chat_user_id", "abcdefghijklmnopqrst").putString("chat_prof_msg", "1\n2\n3\n\n").commit();
		click(prefs, "Continue");
		waitFor(prefs::isFinishing);
		assertEquals("abcdefghijklmnopqrst", wikiApplication.chatUserId);

		// With no name stored, Continue finishes at once and chatUserId stays null.
		edit(prefs).remove("chat_user_id").commit();
		prefs = Robolectric.buildActivity(wiki_Chat_Preferences.class).setup().get();
		click(prefs, "Continue");
		assertTrue(prefs.isFinishing());
		assertNull(wikiApplication.chatUserId);
	}

	@Test
	public void ignoreTableInsertsUpdatesAndDeletes() {
		// insertIgnore returns a positive id, then -1 for the same name. updateIgnore is true only
		// for a stored name. Lookups match case exactly, so "ann" finds nothing, and a second
		// delete reports false.
		assertTrue(wikiApplication.database.insertIgnore("Ann") > 0);
		assertEquals(-1, wikiApplication.database.insertIgnore("Ann"));
		assertTrue(wikiApplication.database.updateIgnore("Ann"));
		assertFalse(wikiApplication.database.updateIgnore("Zed"));
		assertEquals("Ann", IgnoreItem.getIgnoreItem("Ann"));
		assertNull(IgnoreItem.getIgnoreItem("ann"));
		assertTrue(IgnoreItem.deleteFromIgnoreItem("Ann"));
		assertFalse(IgnoreItem.deleteFromIgnoreItem("Ann"));
		assertNull(IgnoreItem.getIgnoreItem("Ann"));
	}
}
