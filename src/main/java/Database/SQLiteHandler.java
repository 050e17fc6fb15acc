/*
 * Keeps the logged-in user's uid and user type in a local SQLite table that is created on first
 * open and rebuilt empty when the schema version rises. getUserDetails reads the row back as a
 * map, and callers then take the uid from that map.
 */
package Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/** The app's local store of the logged-in user, one row in the user table. */
public class SQLiteHandler extends SQLiteOpenHelper {

    public SQLiteHandler(Context context) {
        super(context, "user.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user (uid TEXT, user_type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table together with its stored row, then recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS user");
        onCreate(db);
    }

    // The logged-in user's row; empty when nobody is logged in
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT uid, user_type FROM user", null);
        // Only the first row the query returns is read; with no row the map stays empty, so
        // get("uid") on it gives null.
        if (cursor.moveToFirst()) {
            user.put("uid", cursor.getString(0));
            user.put("user_type", cursor.getString(1));
        }
        cursor.close();
        return user;
    }
}
