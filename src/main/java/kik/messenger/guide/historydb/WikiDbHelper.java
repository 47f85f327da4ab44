package kik.messenger.guide.historydb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Provides a wrapper around the Android SQLite helper to provide this 
 * app with a local database to hold its tables (history and ignore items).
 */
final class WikiDbHelper extends SQLiteOpenHelper
{
    WikiDbHelper(Context context) {
        // Database file name and schema version; raising the version makes existing installs run
        // onUpgrade.
        super(context, "wiki2", null, 1);
    }

    /* (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public final void onCreate(SQLiteDatabase database) {
        // title is the primary key, so each title appears at most once; lastmodified holds epoch
        // milliseconds.
        database.execSQL("CREATE TABLE history (title TEXT PRIMARY KEY, lastmodified BIGINT);");
        database.execSQL("CREATE TABLE ignore (userId TEXT PRIMARY KEY);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        Log.w("WikiMobileDbHelper", "Upgrading database from version " + oldVersion
                + " to "
                + newVersion
                + ", which will destroy all old data");

        // History and ignore rows are discarded rather than migrated.
        database.execSQL("DROP TABLE IF EXISTS history;");
        database.execSQL("DROP TABLE IF EXISTS ignore;");


        onCreate(database);

    }
}
