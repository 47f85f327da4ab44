/*
 * Tests the app's client side of the server protocol against the server replacement set up by
 * `AppTest`. `startApp` points the app at that server and opens the main menu, then waits until
 * the startup reply is cached. This gives each test the session, time offset, offers and config
 * from that reply. The Popular screen then serves as a command whose reply passes through
 * `HttpResponse`, covering timeouts, refused connections and the notices the server attaches,
 * which show in a dialog.
 */
package kik.messenger.guide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import kik.messenger.guide.activity.wiki_MainMenu;
import kik.messenger.guide.activity.wiki_Popular;
import kik.messenger.guide.async.HttpResponse;

/** Issue 3: the app's side of the wire (HttpResponse, the startup reply, status-9 messages) against the server replacement. */
public class ServerWireTest extends AppTest {
	wiki_MainMenu menu;

	@Before
	public void startApp() {
		// Clearing `popularAdapter` makes each Popular screen fetch again, not reuse an earlier
		// list.
		wikiApplication.serverUrl = server.url();
		wikiApplication.popularAdapter = null;
		menu = Robolectric.buildActivity(wiki_MainMenu.class).setup().get();
		// The startup reply lands asynchronously; a non-null cache means it has been received.
		waitFor(() -> wikiApplication.contentCache != null);
	}

	/** Main menu → Popular, a screen whose command answers through HttpResponse. */
	static wiki_Popular popular() {
		return Robolectric.buildActivity(wiki_Popular.class, openSection("Popular")).setup().get();
	}

	/** The dialog the screen shows once it has this message. */
	static AlertDialog dialogWith(String message) {
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
				&& message.equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startupRoundTripFillsSessionTimeOffsetOffersAndConfig() {
		// the server replacement runs on this machine's clock
		assertTrue(Math.abs(wikiApplication.serverTimeOffset) < 10000);
		// These values come from the server replacement's startup reply.
		assertEquals(137, wikiApplication.storeId);
		assertEquals(299, wikiApplication.priceCents);
		assertTrue(wikiApplication.config.upgradeEnabled && wikiApplication.isBillingEnabled);
		assertEquals(1, wikiApplication.offers.size());
		assertEquals("Enjoying the app? Rate it!", wikiApplication.offers.get(0).message);
		assertEquals("market://details?id=kik.messenger.guide", wikiApplication.offers.get(0).url);

		// a cached reply is not fetched again unless forced; resetting the session keeps its id
		wikiApplication.loadContent(menu, false);
		// No pending request means the cached reply was used and nothing was sent.
		assertTrue(HttpResponse.getPending().isEmpty());
		String session = wikiApplication.sessionId;
		byte[] before = wikiApplication.contentCache;
		wikiApplication.resetSession(menu);
		// The wait compares references, so it ends only when a newly fetched reply replaces the
		// array.
		waitFor(() -> wikiApplication.contentCache != before);
		assertEquals(session, wikiApplication.sessionId);
	}

	@Test
	public void timeoutAndRefusedConnectionGiveFailureStatusAndMessage() throws Exception {
		String noAnswer = menu.getString(DimenIds.statusMessage);
		// A listening socket that never accepts: the connection gets in, but no reply ever comes.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			wikiApplication.serverUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/wiki";
			Activity popular = popular();
			HttpResponse request = HttpResponse.getPending().get(0);
			assertEquals(0, request.getStatus());
			// Status 0 while pending; after 46 simulated seconds the request has timed out, with
			// status 2 and the `statusMessage` text as its error.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
			assertEquals(2, request.getStatus());
			assertEquals(noAnswer, request.getError());
			assertTrue(HttpResponse.getPending().isEmpty());
			assertTrue(visibleTexts(popular.getWindow().getDecorView()).contains(noAnswer));
		}
		// the closed port now refuses: the screen shows the connection's error message
		Activity popular = popular();
		waitFor(() -> visibleTexts(popular.getWindow().getDecorView()).contains("Connection refused"));
	}

	@Test
	public void serverMessageShowsInDialogAndItsLinkButtonOpensTheLink() {
		// A notice with an ACTION_VIEW link: its positive button opens the link from the
		// application context and finishes the screen.
		server.setNotice("A new guide is out", Intent.ACTION_VIEW, "http://example.com/guide");
		Activity popular = popular();
		press(dialogWith("A new guide is out"), DialogInterface.BUTTON_POSITIVE);
		Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://example.com/guide", link.getDataString());
		assertTrue(popular.isFinishing());
	}

	@Test
	public void closedMessageDialogIsBuiltAnewForTheNextMessage() {
		server.setNotice("First", "", "");
		Activity popular = popular();
		AlertDialog first = dialogWith("First");
		// A notice without a link does not show the negative button.
		assertNotEquals(View.VISIBLE, first.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		press(first, DialogInterface.BUTTON_POSITIVE);
		// a message with a link: "No" cancels it without opening the link or leaving the screen
		server.setNotice("Second", Intent.ACTION_VIEW, "http://example.com/second");
		// Refresh sends the command again, so the reply carries the next notice.
		shadowOf(popular).clickMenuItem(ViewIds.refresh);
		press(dialogWith("Second"), DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(popular.isFinishing());
		server.setNotice("Third", "", "");
		shadowOf(popular).clickMenuItem(ViewIds.refresh);
		// The third notice must appear in a showing dialog, so a closed dialog left over from
		// before would not pass.
		dialogWith("Third");
	}
}
