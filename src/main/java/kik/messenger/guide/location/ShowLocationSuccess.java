/*
 * Short toast posted in mode 1 after a fix when the near-me activity has focus or a progress
 * dialog is up, just after the list refresh.
 */
package kik.messenger.guide.location;

import android.widget.Toast;

import kik.messenger.guide.DimenIds;

final class ShowLocationSuccess implements Runnable
{
	final ActivityLocationHandler outer;

	ShowLocationSuccess(ActivityLocationHandler outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
	    Toast.makeText(this.outer.activity, DimenIds.locationFoundMessage,
	            Toast.LENGTH_SHORT).show();
	}
}
