/*
 * Posted to the UI thread when a request ends without a location and showToasts is set; shows a
 * short debug toast.
 */
package kik.messenger.guide.location;

import android.widget.Toast;

final class NoLocationToast implements Runnable
{
	final ActivityLocationHandler outer;

	NoLocationToast(ActivityLocationHandler outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
	    Toast.makeText(this.outer.activity, "LocationResultHandler.gotLocation(): No location returned", Toast.LENGTH_SHORT).show();
	}
}
