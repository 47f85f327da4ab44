package kik.messenger.guide.activity;

import android.content.DialogInterface;

final class MainMenuDialogListener implements android.content.DialogInterface.OnClickListener {

    MainMenuDialogListener(wiki_MainMenu wiki_MainMenu) {
        menu = wiki_MainMenu;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Cleared before onResume runs again, so that pass sees no dialog open.
        menu.dialogShown = false;
        dialoginterface.cancel();
        menu.onResume();
    }

    final wiki_MainMenu menu;
}
