/*
 * Long toast posted by ActivityLocationHandler in mode 1 when the request returned no location,
 * with its text from DimenIds.
 */
package kik.messenger.guide.location;

import android.widget.Toast;

import kik.messenger.guide.DimenIds;

final class ShowLocationFailure implements Runnable
{
	final ActivityLocationHandler outer;

	ShowLocationFailure(ActivityLocationHandler outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
	    Toast.makeText(this.outer.activity, DimenIds.locationFailedMessage,
	            Toast.LENGTH_LONG).show();
	}
}
