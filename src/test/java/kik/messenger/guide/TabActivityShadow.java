/*
 * Robolectric uses this class as TabActivity's shadow through @Implements, so getTabHost goes to
 * the framework's own code instead of ShadowActivityGroup's.
 */
package kik.messenger.guide;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** Robolectric's TabActivity shadow hands out a TabHost outside the window; this lets TabActivity build its own (tab_content). */
@Implements(TabActivity.class)
public class TabActivityShadow extends ShadowActivityGroup {
	@RealObject TabActivity real;

	@Implementation
	protected TabHost getTabHost() {
		// @Direct calls TabActivity's real getTabHost past this shadow; calling real.getTabHost()
		// here would come back into this method and recurse.
		return reflector(Real.class, real).getTabHost();
	}

	@ForType(TabActivity.class)
	interface Real {
		@Direct
		TabHost getTabHost();
	}
}
