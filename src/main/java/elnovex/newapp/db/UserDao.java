/*
 * Opens im.db at schema version 1 through an anonymous SQLiteOpenHelper, which creates the users
 * table with username as primary key on first use. saveContactList wipes and refills that table
 * inside one transaction.
 */
package elnovex.newapp.db;

import elnovex.newapp.domain.NewUser;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * Keeps the IM contacts in the table users of the database im.db.
 */
public class UserDao {
    public static final String TABLE_NAME = "users";
    public static final String COLUMN_NAME_ID = "username";
    public static final String COLUMN_NAME_NICK = "nick";
    public static final String COLUMN_NAME_HEADER = "header";

    private final SQLiteOpenHelper dbHelper;

    public UserDao(Context context) {
        // The application context keeps the helper from holding on to an Activity.
        dbHelper = new SQLiteOpenHelper(context.getApplicationContext(), "im.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
                        + COLUMN_NAME_NICK + " TEXT, " + COLUMN_NAME_HEADER + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Replaces the stored contacts with these. */
    public void saveContactList(List<NewUser> contactList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete and the inserts share one transaction. Any failure, such as a duplicate
            // username hitting the primary key or a null list, rolls back to the old rows.
            db.delete(TABLE_NAME, null, null);
            for (NewUser user : contactList) {
                // Values bind in the table's column order: username, nick, header.
                db.execSQL("INSERT INTO " + TABLE_NAME + " VALUES (?, ?, ?)",
                        new Object[] {user.getUsername(), user.getNick(), user.getHeader()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }
}
