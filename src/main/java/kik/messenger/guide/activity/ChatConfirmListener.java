/*
 * Dialog button listener that gives its stored action to the shared navigator's login-gated runner
 * for the stored activity, then cancels the dialog.
 */
package kik.messenger.guide.activity;

import android.app.Activity;
import android.content.DialogInterface;

import kik.messenger.guide.wikiApplication;

final class ChatConfirmListener implements DialogInterface.OnClickListener
{
    final wiki_Chat chat;
    Activity activity;
    Runnable onConfirm;

    public ChatConfirmListener(wiki_Chat chat, Activity activity, Runnable onConfirm)
    {
        this.chat = chat;
        this.activity = activity;
        this.onConfirm = onConfirm;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // The navigator decides whether onConfirm runs now or after login; the dialog is cancelled
        // either way.
        wikiApplication.navigator.runWhenLoggedIn(activity, onConfirm);

        dialog.cancel();
    }
}
