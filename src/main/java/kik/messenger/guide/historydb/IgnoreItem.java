/*
 * Looks up and deletes ignore rows by userId through the shared wikiApplication.database, turning
 * a SQLException into a null or false result plus a log line. Unlike History, neither method
 * checks the database for null first, so it must be set and opened before either is called.
 */
package kik.messenger.guide.historydb;

import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import kik.messenger.guide.wikiApplication;

/**
 * handles getting and deleting ignore items from the sqlite db.
 */
public final class IgnoreItem
{
	// get ignore item
	public static String getIgnoreItem(String userId) {
		String ignoreItem = null;

		Cursor itemCursor = null;
		try {
			itemCursor = wikiApplication.database.findIgnore(userId);
			// findIgnore has already moved the cursor to its first row, so moveToFirst only
			// repeats that; an empty result leaves ignoreItem null.
			if (itemCursor.getCount() > 0) {
				if (itemCursor.moveToFirst()) {
					ignoreItem = itemCursor.getString(itemCursor
							.getColumnIndexOrThrow("userId"));
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e("fanapp", "IgnoreItem.GetIgnoreItem() e=" + e);
		}

		if (itemCursor != null) {
			itemCursor.close();
		}
		return ignoreItem;
	}

	// delete ignore item
	public static boolean deleteFromIgnoreItem(String userId) {
		boolean delete_result = false;
		try {
			// deleteIgnore returns true only when at least one row matched userId.
			delete_result = wikiApplication.database.deleteIgnore(userId);
			Log.d("fanapp",
					"IgnoreItem.DeleteFromIgnoreItem() nickId=" + userId
							+ ". delete_result=" + delete_result);
		} catch (SQLException e) {
			Log.e("fanapp",
					"IgnoreItem.DeleteFromIgnoreItem() e=" + e);
		}
		return delete_result;
	}
}
