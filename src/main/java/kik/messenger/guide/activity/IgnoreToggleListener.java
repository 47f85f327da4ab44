package kik.messenger.guide.activity;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import kik.messenger.guide.StringIds;
import kik.messenger.guide.historydb.IgnoreItem;
import kik.messenger.guide.wikiApplication;

final class IgnoreToggleListener implements android.content.DialogInterface.OnClickListener {

    IgnoreToggleListener(wiki_Chat_ProfilePopup wiki_Chat_profilepopup) {
        popup = wiki_Chat_profilepopup;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // The button's current label picks the direction: the ignore label adds or refreshes the
        // user, and any other label removes them.
        if (popup.actionButton.getText().toString().equals(popup.getString(StringIds.block_user))) {
            String s = popup.userNameView.getText().toString();
            Cursor cursor = null;
            try {
                cursor = wikiApplication.database.findIgnore(s);
                // An existing row is updated rather than inserted, so this path keeps one row per
                // user.
                if (cursor.getCount() > 0) {
                    boolean j = wikiApplication.database.updateIgnore(s);
                    Log.d("fanapp", (new StringBuilder("IgnoreList.MarkIgnore() userId=")).append(s).append(". update_result=").append(j).toString());
                } else {
                    long l = wikiApplication.database.insertIgnore(s);
                    Log.d("fanapp", (new StringBuilder("IgnoreList.MarkIgnore() userId=")).append(s).append(". insert_result=").append(l).toString());
                }
            } catch (SQLException sqlexception) {
                // Database errors are only logged, and the label still flips to unignore below.
                Log.e("fanapp", (new StringBuilder("IgnoreList.MarkIgnore() e=")).append(sqlexception).toString());
            }
            // The cursor stays null if findIgnore threw, so only a returned cursor is closed.
            if (cursor != null) {
                cursor.close();
            }
            popup.actionButton.setText(StringIds.unblock_user);
        } else {
            IgnoreItem.deleteFromIgnoreItem(popup.userNameView.getText().toString());
            popup.actionButton.setText(StringIds.block_user);
        }
        dialoginterface.cancel();
        wiki_Chat_ProfilePopup.finishWithResult(popup);
    }

    final wiki_Chat_ProfilePopup popup;
}
