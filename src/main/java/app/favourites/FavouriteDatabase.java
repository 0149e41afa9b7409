/*
 * Manages a single SQLite table, tbl_Favourite, keyed by an integer id and holding a model name
 * and four text flags. saveFavourite replaces a row by deleting any row with the same id and then
 * inserting. The two finders read every column of each matching row into FavouriteItem objects and
 * return them as a list. Each method gets its database handle from getWritableDatabase or
 * getReadableDatabase. Raising the schema version drops the table, so all stored favourites are
 * lost.
 */
package app.favourites;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class FavouriteDatabase extends SQLiteOpenHelper {
    /**
     * Assigned only in onCreate; the other methods work through their own local handles.
     */
    private SQLiteDatabase db;

    public FavouriteDatabase(Context context) {
        // Database "FavouriteDB" at schema version 1; a higher version number makes the helper run
        // onUpgrade on the next open.
        super(context, "FavouriteDB", null, 1);
    }

    /**
     * Create database table with favourite devices
     **/
    @Override
    public void onCreate(SQLiteDatabase db) {
        this.db = db;
        // An INTEGER PRIMARY KEY column aliases the SQLite rowid, so ids must be integers and each
        // id occurs at most once.
        String CREATE_FAVOURITE_TABLE = "CREATE TABLE IF NOT EXISTS tbl_Favourite ( " +
                "id INTEGER PRIMARY KEY, " +
                "modal_name TEXT, " +
                "is_wifi TEXT, " +
                "is_ir TEXT, " +
                "is_wifi_favourite TEXT, " +
                "is_ir_favourite TEXT)";
        db.execSQL(CREATE_FAVOURITE_TABLE);
    }

    public boolean saveFavourite(String id, String modalName, String isWifi, String isIr, String isWifiFavourite, String isIrFavourite) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", id);
        contentValues.put("modal_name", modalName);
        contentValues.put("is_wifi", isWifi);
        contentValues.put("is_ir", isIr);
        contentValues.put("is_wifi_favourite", isWifiFavourite);
        contentValues.put("is_ir_favourite", isIrFavourite);
        // Removing an existing row first avoids a primary-key conflict on insert; for example,
        // saving id "5" twice leaves one row holding the second call's values.
        this.deleteFavourite(id);
        // The insert returns the row id, or -1 when it fails (for example a non-integer id).
        return db.insert("tbl_Favourite", null, contentValues) != -1;
    }

    /**
     * Returns the number of rows removed, which is 0 when no favourite has that id.
     */
    public Integer deleteFavourite(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("tbl_Favourite",
                "id = ?",
                new String[]{id});
    }

    public List findByModalName(String modalName) {

        SQLiteDatabase db = this.getReadableDatabase();
        // Substring match: "sam" matches "Samsung TV" because SQLite LIKE ignores ASCII case, and
        // an empty modalName becomes "%%", which matches every non-null name.
        Cursor cursor = db.rawQuery("SELECT * FROM tbl_Favourite where modal_name like ? ORDER BY  modal_name", new String[]{"%" + modalName + "%"});
        List items = new ArrayList<>();
        // Yields an empty list when no row matches.
        while (cursor.moveToNext()) {
            FavouriteItem item = new FavouriteItem();
            item.modalId = cursor.getString(cursor.getColumnIndex("id"));
            item.modalName = cursor.getString(cursor.getColumnIndex("modal_name"));
            item.isWifi = cursor.getString(cursor.getColumnIndex("is_wifi"));
            item.isIr = cursor.getString(cursor.getColumnIndex("is_ir"));
            item.isWifiFavourite = cursor.getString(cursor.getColumnIndex("is_wifi_favourite"));
            item.isIrFavourite = cursor.getString(cursor.getColumnIndex("is_ir_favourite"));
            String wifiFavourite = cursor.getString(cursor.getColumnIndex("is_wifi_favourite"));
            String irFavourite = cursor.getString(cursor.getColumnIndex("is_ir_favourite"));
            items.add(item);

            // the results of these checks are not used
            if (!wifiFavourite.matches("true")) {
                irFavourite.matches("true");
            }

        }
        // The cursor is closed only after all rows have been copied into items.
        cursor.close();
        return items;

    }

    public List findById(String id) {

        SQLiteDatabase db = this.getReadableDatabase();
        // Since id is the primary key, the returned list holds at most one item.
        Cursor cursor = db.rawQuery("SELECT * FROM tbl_Favourite where id = ? ORDER BY  modal_name", new String[]{String.valueOf(id)});
        List items = new ArrayList<>();
        while (cursor.moveToNext()) {
            FavouriteItem item = new FavouriteItem();
            item.modalId = cursor.getString(cursor.getColumnIndex("id"));
            item.modalName = cursor.getString(cursor.getColumnIndex("modal_name"));
            item.isWifi = cursor.getString(cursor.getColumnIndex("is_wifi"));
            item.isIr = cursor.getString(cursor.getColumnIndex("is_ir"));
            item.isWifiFavourite = cursor.getString(cursor.getColumnIndex("is_wifi_favourite"));
            item.isIrFavourite = cursor.getString(cursor.getColumnIndex("is_ir_favourite"));
            String wifiFavourite = cursor.getString(cursor.getColumnIndex("is_wifi_favourite"));
            String irFavourite = cursor.getString(cursor.getColumnIndex("is_ir_favourite"));
            items.add(item);

            // the results of these checks are not used
            if (!wifiFavourite.matches("true")) {
                irFavourite.matches("true");
            }

        }
        cursor.close();
        return items;

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table and all of its rows, then recreates it empty through onCreate.
        db.execSQL("DROP TABLE IF EXISTS tbl_Favourite");
        onCreate(db);
    }
}
