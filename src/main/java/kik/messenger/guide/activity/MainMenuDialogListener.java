/*
 * Dismisses a main-menu dialog. It first clears the menu's dialogShown flag, then calls the menu's
 * onResume directly so its resume logic runs again.
 */
package kik.messenger.guide.activity;

import android.content.DialogInterface;

final class MainMenuDialogListener implements DialogInterface.OnClickListener {

    MainMenuDialogListener(wiki_MainMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        menu.dialogShown = false;
        dialog.cancel();
        menu.onResume();
    }

    final wiki_MainMenu menu;
}
