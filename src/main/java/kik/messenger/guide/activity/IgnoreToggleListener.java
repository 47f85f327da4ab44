/*
 * Dialog button handler that toggles whether the user shown in a profile popup is ignored. The
 * text on the popup's action button picks the direction. If it reads the block label, the user
 * name is written to the ignore table and the label switches to unblock. Any other label deletes
 * the ignore entry and switches the label back to block. Both paths then cancel the dialog and
 * finish the popup with a result.
 */
package kik.messenger.guide.activity;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import kik.messenger.guide.StringIds;
import kik.messenger.guide.historydb.IgnoreItem;
import kik.messenger.guide.wikiApplication;

final class IgnoreToggleListener implements DialogInterface.OnClickListener {

    IgnoreToggleListener(wiki_Chat_ProfilePopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (popup.actionButton.getText().toString().equals(popup.getString(StringIds.block_user))) {
            String userName = popup.userNameView.getText().toString();
            Cursor cursor = null;
            try {
                cursor = wikiApplication.database.findIgnore(userName);
                // A cursor with rows means the name is already stored, so that row is updated and
                // no duplicate is inserted.
                if (cursor.getCount() > 0) {
                    boolean updated = wikiApplication.database.updateIgnore(userName);
                    Log.d("fanapp", "IgnoreList.MarkIgnore() userId=" + userName + ". update_result=" + updated);
                } else {
                    long rowId = wikiApplication.database.insertIgnore(userName);
                    Log.d("fanapp", "IgnoreList.MarkIgnore() userId=" + userName + ". insert_result=" + rowId);
                }
            } catch (SQLException e) {
                // A database failure is only logged, and the label below still changes to unblock.
                Log.e("fanapp", "IgnoreList.MarkIgnore() e=" + e);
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
        dialog.cancel();
        wiki_Chat_ProfilePopup.finishWithResult(popup);
    }

    final wiki_Chat_ProfilePopup popup;
}
