/*
 * Closes the downgrade confirmation dialog when the user declines; the manager reference is stored
 * but not used.
 */
package kik.messenger.guide.billing;

import android.content.DialogInterface;

final class CancelDowngradeListener implements DialogInterface.OnClickListener {
	final BillingManager manager;

	CancelDowngradeListener(BillingManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
