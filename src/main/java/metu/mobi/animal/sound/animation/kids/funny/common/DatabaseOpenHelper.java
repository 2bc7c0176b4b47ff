package metu.mobi.animal.sound.animation.kids.funny.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the memory game's high scores in an SQLite table, one row per finished game with its
 * level (1 easy, 2 medium, 3 hard). open() and close() wrap the calls; insertScore opens and
 * closes the database itself.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "HighScores.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "scores";
    /** The columns in the order the high score pages read them by index. */
    private static final String[] COLUMNS = {"_id", "score", "time", "level", "tries"};

    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE scores (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "score INTEGER, time TEXT, level INTEGER, tries INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /**
     * Opens the database for writing; the other calls use this same connection until close().
     */
    public void open() {
        getWritableDatabase();
    }

    public void insertScore(int score, String time, int level, int tries) {
        ContentValues values = new ContentValues();
        values.put("score", score);
        values.put("time", time);
        values.put("level", level);
        values.put("tries", tries);
        getWritableDatabase().insert(TABLE, null, values);
        close();
    }

    /**
     * One level's rows, best score first. The caller closes the cursor.
     */
    public Cursor getAllScores(int level) {
        return getWritableDatabase().query(TABLE, COLUMNS, "level = ?",
                new String[]{String.valueOf(level)}, null, null, "score DESC");
    }

    public void deleteScores(int level) {
        getWritableDatabase().delete(TABLE, "level = ?", new String[]{String.valueOf(level)});
    }
}
