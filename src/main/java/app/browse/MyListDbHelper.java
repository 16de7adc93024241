/*
 * Keeps the watchlist in the SQLite table myListTable inside mylist.db, with an integer id, title,
 * image and type per row. addIfAbsent inserts a WatchlistItem only when no row has the same title,
 * and getAll reads every row back as WatchlistItem objects. WatchlistRemoveListener deletes rows
 * by id through this helper's writable database.
 */
package app.browse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class MyListDbHelper extends SQLiteOpenHelper {
    /**
     * Returns true when a row was inserted and false when the title was already there. The title
     * alone decides, so a movie and a series with the same title cannot both be saved.
     */
    public boolean addIfAbsent(WatchlistItem watchlistItem) {
        SQLiteDatabase writableDatabase = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("title", watchlistItem.getTitle());
        contentValues.put("image", watchlistItem.getImage());
        contentValues.put("type", watchlistItem.getType());

        SQLiteDatabase readableDatabase = getReadableDatabase();
        // String.valueOf turns a null title into the text "null", which is then matched literally.
        String[] selectionArgs = {String.valueOf(contentValues.get("title"))};
        Cursor query = readableDatabase.query("myListTable", null, "title = ?", selectionArgs,
                null, null, null);
        boolean exists = false;
        if (query != null && query.getCount() > 0) {
            exists = true;
            query.close();
        }
        if (query != null && !exists) query.close();      // an unsaved title's cursor closes too
        if (!exists) {
            writableDatabase.insert("myListTable", null, contentValues);
            writableDatabase.close();
            return true;
        }
        writableDatabase.close();
        return false;
    }

    public MyListDbHelper(Context context) {
        // Schema version 2: opening a database created at version 1 runs onUpgrade.
        super(context, "mylist.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE myListTable(id INTEGER PRIMARY KEY,title TEXT,image " +
                "TEXT,type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table and recreates it empty, so every saved watchlist row is lost
        // on a version change.
        db.execSQL("DROP TABLE IF EXISTS myListTable");
        onCreate(db);
    }

    public List<WatchlistItem> getAll() {
        ArrayList arrayList = new ArrayList<>();
        Cursor rawQuery = getReadableDatabase().rawQuery("SELECT * FROM myListTable", null);
        if (rawQuery.moveToFirst()) {
            do {
                WatchlistItem watchlistItem = new WatchlistItem();
                // Columns are read by index in CREATE TABLE order: 0 id, 1 title, 2 image, 3 type.
                watchlistItem.setId(Integer.parseInt(rawQuery.getString(0)));
                watchlistItem.setTitle(String.valueOf(rawQuery.getString(1)));
                watchlistItem.setImage(String.valueOf(rawQuery.getString(2)));
                watchlistItem.setType(String.valueOf(rawQuery.getString(3)));
                arrayList.add(watchlistItem);
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        return arrayList;
    }
}
