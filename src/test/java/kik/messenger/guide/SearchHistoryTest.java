/*
 * Tests search and history: the main menu opens a text entry for a result, the entry suggests
 * titles and returns the trimmed text, and the menu opens the tabs for it. Other tests cover the
 * suggestion adapter on its own when a search fails, and the history screen, which lists newest
 * first and opens, deletes or clears entries after asking. The remaining test calls `History`
 * directly to check quote encoding, duplicates and the cap on kept titles. `viewed` spaces the
 * time stamps, so newest-first order holds.
 */
package kik.messenger.guide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import kik.messenger.guide.activity.*;
import kik.messenger.guide.articlelist.SuggestionAdapter;
import kik.messenger.guide.historydb.History;

/** Issue 5: search from the main menu, the history screen and the rules beneath them. */
public class SearchHistoryTest extends AppTest {
	@Before
	public void reset() {
		// Each test starts with empty history, since counts and order are asserted exactly.
		History.deleteAllHistory();
	}

	static void viewed(String... titles) {
		// Titles are marked in order, so the last title given is the newest.
		for (String t : titles) {
			History.markTitleViewed(t);
			// the history stamps rows with the wall clock: let it move on
			for (long now = System.currentTimeMillis(); System.currentTimeMillis() == now; ) Thread.onSpinWait();
		}
	}

	static String started(Activity a) {
		// Gives the class of the next started activity and takes it off the queue, so each call
		// sees a new start.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void searchSuggestsAndOpensTheTrimmedEntry() {
		wiki_MainMenu menu = Robolectric.buildActivity(wiki_MainMenu.class).setup().get();
		ReadingTest.click(menu, "Search");
		ShadowActivity.IntentForResult req = shadowOf(menu).getNextStartedActivityForResult();
		// The menu asks with request code 0, and the same intent carries the result back below.
		assertEquals(0, req.requestCode);
		wiki_SimpleTextEntry entry = Robolectric.buildActivity(wiki_SimpleTextEntry.class, req.intent).setup().get();
		assertEquals("Search", entry.getTitle().toString());
		AutoCompleteTextView field = entry.findViewById(ViewIds.entry_field);
		field.setText("Eif");
		ListAdapter suggestions = field.getAdapter();
		// Suggestions arrive asynchronously, so the test waits until the adapter has at least one.
		waitFor(() -> suggestions.getCount() > 0);
		assertEquals("Eiffel Tower", suggestions.getItem(0));

		// A blank entry does not finish the screen; the field gets an animation.
		field.setText("  ");
		ReadingTest.click(entry, "OK");
		assertFalse(entry.isFinishing());
		assertNotNull(field.getAnimation());
		field.setText(" Eiffel Tower ");
		ReadingTest.click(entry, "OK");
		assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
		Intent data = shadowOf(entry).getResultIntent();
		// The surrounding spaces are trimmed before the text is returned in the `Entry` extra.
		assertEquals("Eiffel Tower", data.getStringExtra("Entry"));
		// Handing the result to the menu sets the global query and starts the article tabs.
		shadowOf(menu).receiveResult(req.intent, Activity.RESULT_OK, data);
		assertEquals(wiki_ArticleTabs.class.getName(), started(menu));
		assertEquals("Eiffel Tower", wikiApplication.getGlobalQuery());

		wiki_SimpleTextEntry other = Robolectric.buildActivity(wiki_SimpleTextEntry.class, req.intent).setup().get();
		ReadingTest.click(other, "Cancel");
		assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
	}

	static void filter(SuggestionAdapter a, String text) {
		boolean[] done = {false};
		// Filtering finishes off the test thread; the listener sets the flag that `waitFor` polls.
		a.getFilter().filter(text, n -> done[0] = true);
		waitFor(() -> done[0]);
	}

	@Test
	public void suggestionsStayWhenTheSearchFails() {
		SuggestionAdapter a = new SuggestionAdapter(RuntimeEnvironment.getApplication(), LayoutIds.suggestion_item);
		filter(a, "Big");
		String port = System.getProperty("https.proxyPort");
		// Proxy port 1 makes the HTTPS suggestion request fail; the old value is put back in
		// `finally`.
		System.setProperty("https.proxyPort", "1");
		try {
			filter(a, "Eif");
		} finally {
			System.setProperty("https.proxyPort", port);
		}
		// The failed "Eif" search leaves the earlier "Big" results in place.
		assertEquals(1, a.getCount());
		assertEquals("Big Ben", a.getItem(0));
	}

	@Test
	public void historyListsNewestFirstOpensDeletesAndClearsAfterAsking() {
		viewed("Big Ben", "Mount Fuji");
		wiki_MainMenu menu = Robolectric.buildActivity(wiki_MainMenu.class).setup().get();
		ReadingTest.click(menu, "History");
		wiki_History history = Robolectric.buildActivity(wiki_History.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		ListView list = history.getListView();
		// Each row also shows a Delete button, whose text is stripped so only titles are compared.
		assertEquals("Mount Fuji\nBig Ben\n", visibleTexts(list).replace("Delete\n", ""));

		list.getChildAt(1).findViewById(ViewIds.title).performClick();
		assertEquals(wiki_ArticleTabs.class.getName(), started(history));
		assertEquals("Big Ben", wikiApplication.getGlobalQuery());
		// Row 1 is Big Ben: its title opens it and its row button deletes it, leaving one row.
		list.getChildAt(1).findViewById(ViewIds.rowButton).performClick();
		assertEquals(1, list.getCount());

		shadowOf(history).clickMenuItem(ViewIds.MENU_CLEAR);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Clear only asks at first; the list keeps its row until the positive button is pressed.
		assertEquals(1, list.getCount());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getCount() == 0);
		// Once history is empty, `getAllHistory` gives null, not an empty vector.
		assertNull(History.getAllHistory());
		assertEquals("No articles\nHistory\n", visibleTexts(history.getWindow().getDecorView()));
	}

	@Test
	public void historyEncodesQuotesAndKeepsTheNewestHundred() {
		// Viewing the same title twice keeps one row, and the apostrophe is stored as `{quote}`
		// but read back as written.
		viewed("O'Hare", "O'Hare");
		assertEquals(1, wikiApplication.database.findHistory("O{quote}Hare").getCount());
		assertEquals("[O'Hare]", History.getAllHistory().toString());
		assertTrue(History.deleteFromHistory("O'Hare"));

		// 105 titles, T0 to T104: the newest 100 are kept, from T104 down to T5, and T0 to T4 are
		// dropped from the table too.
		for (int i = 0; i < 105; i++) viewed("T" + i);
		Vector<String> all = History.getAllHistory();
		assertEquals(100, all.size());
		assertEquals("T104", all.get(0));
		assertEquals("T5", all.get(99));
		assertEquals(100, wikiApplication.database.queryHistory().getCount());
	}
}
