/*
 * Dialog button listener that finishes the main menu activity it was built with; unlike the chat
 * listeners, it does not cancel the dialog itself.
 */
package kik.messenger.guide.activity;

import android.content.DialogInterface;

final class MainMenuExitListener implements DialogInterface.OnClickListener
{
    final wiki_MainMenu menu;

    MainMenuExitListener(wiki_MainMenu menu)
    {
        super();
        this.menu = menu;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
        this.menu.finish();
    }
}
