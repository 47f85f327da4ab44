/*
 * Dialog button listener for the chat preferences screen that only cancels the dialog; the
 * preferences reference is stored but never read in this class.
 */
package kik.messenger.guide.activity;

import android.content.DialogInterface;

final class PreferencesCancelListener implements DialogInterface.OnClickListener
{

    final wiki_Chat_Preferences preferences;

    PreferencesCancelListener(wiki_Chat_Preferences preferences)
    {
        super();
        this.preferences = preferences;
    }

    @Override public final void onClick(DialogInterface dialog, int whichButton)
    {
        dialog.cancel();
    }
}
