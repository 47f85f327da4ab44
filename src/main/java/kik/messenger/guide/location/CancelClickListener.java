/*
 * Handles the locating dialog's cancel button by returning LocationFinder to idle mode -98,
 * forgetting the dialog and closing it.
 */
package kik.messenger.guide.location;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        LocationFinder.mode = -98;
        LocationFinder.progressDialog = null;
        dialog.cancel();
    }
}
