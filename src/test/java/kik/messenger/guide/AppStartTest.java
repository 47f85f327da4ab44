/*
 * End-to-end start test. It resolves the launcher activity from the manifest, checks the
 * Application class, starts the main menu and waits until the stub server's startup reply has been
 * parsed, then looks for every section label. Native graphics mode also lets it draw the root view
 * into a PNG under target. That step is optional: any failure there is printed, not failed.
 */
package kik.messenger.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.View;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import kik.messenger.guide.activity.wiki_MainMenu;

/** The app's start: the launcher from the manifest, the Application, the main menu and its sections. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTest {
	@Test
	public void launcherShowsMainMenuWithItsSections() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// Only the first resolved launcher activity is checked.
		assertEquals(wiki_MainMenu.class.getName(), launchers.get(0).activityInfo.name);
		assertTrue(RuntimeEnvironment.getApplication() instanceof wikiApplication);

		wiki_MainMenu menu = Robolectric.buildActivity(wiki_MainMenu.class).setup().get();
		// contentCache is set only after a successful startup parse, so this waits for the full
		// round trip to the stub server.
		waitFor(() -> wikiApplication.contentCache != null);
		View root = menu.getWindow().getDecorView();
		String texts = visibleTexts(root);
		System.out.println("Title: " + menu.getTitle() + "\n" + texts);
		// Each label only has to appear as a substring of the visible texts; order and extra texts
		// don't matter.
		for (String section : new String[] {"Search", "Popular", "Trending", "Live Feed", "Near Me", "History", "Chat", "About"}) {
			assertTrue(section + " in\n" + texts, texts.contains(section));
		}
		try {
			// Uses the decor view's laid-out size; a zero size makes createBitmap throw, which the
			// catch below turns into a printed note.
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new android.graphics.Canvas(shot));
			try (FileOutputStream out = new FileOutputStream("target/main-menu.png")) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: target/main-menu.png");
		} catch (Throwable noGraphics) {
			System.out.println("No screenshot: " + noGraphics);
		}
	}
}
