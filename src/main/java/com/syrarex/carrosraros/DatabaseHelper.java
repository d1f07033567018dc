package com.syrarex.carrosraros;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "cardb_cache.db";
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_CREATE =
            "CREATE TABLE cache_content (id integer primary key autoincrement," +
                    "license_plate varchar(8) not null," +
                    "content text not null," +
                    "cache_time DATETIME DEFAULT CURRENT_TIMESTAMP);" +
                    "CREATE UNIQUE INDEX license_plate_index ON cache_content(license_plate)";

    private static final String DATABASE_DROP =
            "DROP INDEX IF EXISTS license_plate_index;" +
                    "DROP TABLE IF EXISTS cache_content;";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The create string holds two statements, the table and its unique plate index.
     */
    public void onCreate(SQLiteDatabase database) {
        execEach(database, DATABASE_CREATE);
    }

    /**
     * An upgrade drops all cached data and rebuilds it. A database made before onCreate built the
     * index has none to drop.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(DatabaseHelper.class.getName(), "Upgrading database from " + oldVersion + " to " + newVersion);
        execEach(db, DATABASE_DROP);
        onCreate(db);
    }

    /**
     * execSQL runs only one statement, so each of the ";"-separated statements is run on its own.
     */
    private static void execEach(SQLiteDatabase database, String statements) {
        for (String statement : statements.split(";")) {
            database.execSQL(statement);
        }
    }
}
