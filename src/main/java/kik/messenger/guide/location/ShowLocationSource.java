/*
 * Debug toast showing LocationFinder.lastSource, the source tag of the latest result, read when
 * run rather than when posted.
 */
package kik.messenger.guide.location;

import android.widget.Toast;

final class ShowLocationSource implements Runnable
{
	final ActivityLocationHandler outer;

	ShowLocationSource(ActivityLocationHandler outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
	    Toast.makeText(this.outer.activity, LocationFinder.lastSource,
	            Toast.LENGTH_SHORT).show();
	}
}
