/*
 * Closes the carrier purchase dialog when the user declines; it keeps the manager without calling
 * it.
 */
package kik.messenger.guide.billing;

import android.content.DialogInterface;

final class CancelPurchaseListener implements DialogInterface.OnClickListener {
	final BillingManager manager;

	CancelPurchaseListener(BillingManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
