/*
 * Base class for the Robolectric tests, registering the TabActivity shadow. It starts one stub
 * server per test class, before any application exists, so onCreate already reads the stub's url.
 * Before each test it clears static state that earlier tests leave behind. Helpers poll while
 * idling the main looper, open a main-menu section, and gather visible texts.
 */
package kik.messenger.guide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import stubserver.StubServer;

/** Shared set-up: the server replacement on a loopback port, the app pointed at it, and it as the JVM's http and https proxy. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabActivityShadow.class)
// the JVM's own TLS serves https (Conscrypt's provider can't set up the JVM's TLS named groups)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 takes any free port; the real ports are read back from the server below.
		server = StubServer.start(0);
		// Must be set before the application's onCreate reads guide.server, hence @BeforeClass.
		System.setProperty("guide.server", server.url());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		// https goes to the stub's separate tunnel port, while plain http uses its main port.
		System.setProperty("https.proxyPort", String.valueOf(server.tunnelPort()));
		// Every later HttpsURLConnection uses sockets from the stub server's TLS context, so https
		// through the tunnel is answered by the stub.
		javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(server.tls().getSocketFactory());
	}

	// Requests an earlier test left unanswered stay in the static pending list (their looper is gone): drop them.
	// Each test starts the app anew: the startup content is fetched again, and nobody is signed in.
	@Before
	public void startAnew() {
		kik.messenger.guide.async.HttpResponse.getPending().clear();
		wikiApplication.contentCache = null;
		wikiApplication.startupHandled = false;
		wikiApplication.navigator = null;
		wikiApplication.chatUserId = null;
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (the app's requests answer on background threads). */
	protected static void waitFor(BooleanSupplier condition) {
		// Polls every 20 ms for up to 15 seconds. The condition is checked after each idle, so
		// main-thread callbacks of finished requests have already run.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the launcher (main menu), clicks the section button showing this text and returns the intent it started. */
	protected static Intent openSection(String label) {
		Activity menu = Robolectric.buildActivity(kik.messenger.guide.activity.wiki_MainMenu.class).setup().get();
		ArrayList<View> found = new ArrayList<>();
		// Matches views whose text contains the label, ignoring case; if the label matches more
		// than one view, the first in tree order is clicked.
		menu.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	/** The texts of the visible text views under root, one line each. */
	protected static String visibleTexts(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A view that is not visible hides its whole subtree, so its children are not visited.
		if (view.getVisibility() != View.VISIBLE) return;
		// Empty text views are skipped, so layout gaps add no blank lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
		}
	}
}
