package in.co.dalrorex.tracerobd.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import in.co.dalrorex.tracerobd.volley.TracerResponseParser;

import java.util.HashMap;

/**
 * Reads the login details that sign-in stored in the app's database. Sign-in keeps the server's
 * login answer as it came, one row in TABLE_LOGIN; nothing in this code writes it.
 */
public class TracerDatabaseOperations {
    public static final String DATABASE_NAME = "tracer.db";
    public static final String TABLE_LOGIN = "login_details";
    public static final String COLUMN_RESPONSE = "response";

    public static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_LOGIN + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_RESPONSE + " TEXT NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * The map that TracerResponseParser.parseLoginResponse makes of the newest stored login answer
     * (token, username, ...); empty when nobody has signed in or the answer was not a success.
     */
    public HashMap<String, String> getResponse(Context context) {
        HashMap<String, String> loginDetails = null;
        DatabaseHelper helper = new DatabaseHelper(context);
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE_LOGIN, new String[]{COLUMN_RESPONSE},
                null, null, null, null, "_id DESC", "1")) {
            if (cursor.moveToFirst()) {
                loginDetails = new TracerResponseParser().parseLoginResponse(cursor.getString(0));
            }
        } finally {
            helper.close();
        }
        return loginDetails == null ? new HashMap<String, String>() : loginDetails;
    }
}
