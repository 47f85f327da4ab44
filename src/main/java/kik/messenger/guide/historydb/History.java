package kik.messenger.guide.historydb;

import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import java.util.Vector;

import kik.messenger.guide.wikiApplication;

/**
 * Static wrapper over wikiApplication.database. Each method returns its default when that is null
 * and logs SQLExceptions instead of throwing.
 */
public final class History {

	// delete title from history
	public static boolean deleteFromHistory(String title) {
		boolean delete_result = false;
		if (wikiApplication.database != null)
		{
	        // Titles are stored with apostrophes replaced by {quote}, so the plain title must be
	        // encoded the same way to match. Example: O'Hare becomes O{quote}Hare.
	        title = title.replace("'", "{quote}");
	        try {
	    		delete_result = wikiApplication.database.deleteHistory(title);
			} catch (SQLException e) {
				Log.e("fanapp", "History.DeleteFromHistory() e=" + e);
			}
		}
		return delete_result;
	}

	// get the most recently viewed entries from history
	public static Vector<String> getAllHistory() {
		Vector<String> history = null;

		if (wikiApplication.database != null) {
			Cursor titleCursor = null;
			try {
				// All retrieved query results are ordered by last modified
				// desc
				titleCursor = wikiApplication.database.queryHistory();
				// if we have results, then process them
				if (titleCursor.getCount() > 0) {
					int counter = 0;
					while (titleCursor.moveToNext()) {
						if (history == null) {
							history = new Vector<String>();
						}
						// \Q...\E makes the braces literal in the regex; this undoes the encoding
						// applied on write.
						String title = titleCursor.getString(titleCursor
								.getColumnIndexOrThrow("title")).replaceAll(
								"\\Q{quote}\\E", "'");
						// enforces a maximum number of history items
						if (counter < 100) {
							history.add(title);
						} else {
							deleteFromHistory(title);
						}
						counter++;
					}
				}
			} catch (SQLException e) {
				Log.e("fanapp", "History.GetAllHistory() e=" + e);
			}

			// Closing the cursor here because we've already made a deep copy of
			// the search history...
			if (titleCursor != null)
				titleCursor.close();
		}
		// Null, not an empty vector, when the database is missing or the table is empty.
		return history;
	}

	// delete all entries from history
	public static boolean deleteAllHistory() {
		boolean delete_result = false;
		if (wikiApplication.database != null) {
			try {
				// delete_result = true indicates rows were deleted
				delete_result = wikiApplication.database.deleteAllHistory();
				Log.d("fanapp",
						"History.DeleteAllHistory(). delete_result="
								+ delete_result);
			} catch (SQLException e) {
				Log.e("fanapp", "History.DeleteAllHistory() e=" + e);
			}
		}
		return delete_result;
	}

	// marks a title as being viewed by user
	public static void markTitleViewed(String title) {
		if (wikiApplication.database != null) {

			Cursor titleCursor = null;
			String fixedTitle = title.replace("'", "{quote}");
			try {
				titleCursor = wikiApplication.database
						.findHistory(fixedTitle);

				// Updates the timestamp when present, otherwise inserts, so each title keeps a
				// single row.
				if (titleCursor.getCount() > 0) {
					wikiApplication.database.touchHistory(fixedTitle);
				} else {
					wikiApplication.database.insertHistory(fixedTitle);
				}

			} catch (SQLException e) {
				Log.e("fanapp", "History.MarkTitleViewed() e=" + e);
			}

			if (titleCursor != null) {
				titleCursor.close();
			}
		}
	}
}
