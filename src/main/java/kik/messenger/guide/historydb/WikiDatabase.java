package kik.messenger.guide.historydb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Handles database read and writes, and modifies contents as necessary, for
 * sqlite storage of the history and ignore item tables.
 */
public final class WikiDatabase {
    private final Context context;
    private WikiDbHelper helper;
    private SQLiteDatabase database;

    public WikiDatabase(Context context) {
        this.context = context;
    }

    // note: titles are stored WITHOUT quotes

    /**
     * Calling function must first call open() to get a handle on the database
     * if this method is used
     */
    public final Cursor queryHistory() {
        // Newest first; History.getAllHistory relies on this order to keep the 100 most recent
        // titles and delete the rest.
        return this.database.query("history", new String[]{"title"}, null,
                null, null, null, "lastmodified DESC");
    }

    /**
     * True only if a row with this exact stored title existed. The title is rewritten unchanged,
     * so only lastmodified moves.
     */
    public final boolean touchHistory(String title) {
        ContentValues args = new ContentValues();
        args.put("title", title);
        args.put("lastmodified", System.currentTimeMillis());
        return database
                .update("history", args, "title=?", new String[]{title}) > 0;
    }

    public final boolean updateIgnore(String userId) {
        ContentValues args = new ContentValues();
        args.put("userId", userId);
        return database.update("ignore", args, "userId=?", new String[]{userId}) > 0;
    }

    /**
     * Leaves the cursor on its first row, or past the end when nothing matches; the caller must
     * close it.
     */
    public final Cursor findIgnore(String userId) {
        Cursor cursor = this.database.query(true, "ignore",
                new String[]{"userId"}, "userId=?", new String[]{userId},
                null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Returns the new row id, or -1 on failure, e.g. when the userId already exists as primary
     * key.
     */
    public final long insertIgnore(String userId) {
        ContentValues args = new ContentValues();
        args.put("userId", userId);
        return database.insert("ignore", null, args);
    }

    public final boolean deleteIgnore(String userId) {
        return database.delete("ignore", "userId=?", new String[]{userId}) > 0;
    }

    /**
     * Delete item from history table
     *
     * @param title The title to delete
     * @return If delete was successful
     */
    public final boolean deleteHistory(String title) {
        return this.database
                .delete("history", "title=?", new String[]{title}) > 0;
    }

    /**
     * Does not check for an existing row; a duplicate title violates the primary key and yields
     * -1.
     */
    public final long insertHistory(String title) {
        ContentValues createValues = new ContentValues();
        createValues.put("title", title);
        createValues.put("lastmodified", System.currentTimeMillis());
        return this.database.insert("history", null, createValues);
    }

    /**
     * Opens connection to database via our local SQLiteOpenHelper wrapper.
     * <p/>
     * Note that if we have an error opening or creating our db this will
     * throw an exception, which is not handled here.
     *
     * @return this instance
     */
    public final WikiDatabase open() {
        // Every other method uses database, so this must have run first.
        this.helper = new WikiDbHelper(this.context);
        this.database = this.helper.getWritableDatabase();
        return this;
    }

    public final Cursor findHistory(String title) {
        Cursor cursor = this.database.query(true, "history",
                new String[]{"title"}, "title=?", new String[]{title},
                null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Deletes all items from the history table.
     *
     * @return If any rows were deleted
     */
    public final boolean deleteAllHistory() {
        return this.database.delete("history", null, null) > 0;
    }

}
