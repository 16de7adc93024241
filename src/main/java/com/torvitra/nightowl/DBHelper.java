/*
 * Keeps a local SQLite watchlist with one row per saved title, holding its image and type.
 * addDataModel inserts an item unless checkDuplicateDataModel finds a row with the same title.
 * removeData deletes a row by its id. getSummaryDataModel reads every row back into WatchlistItem
 * objects in the column order id, title, image, type. Any change of schema version drops the table
 * and recreates it, so the stored rows are lost.
 */
package com.torvitra.nightowl;

import app.browse.WatchlistItem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    //Database name function
    private static String DB_NAME = "mylist.db";

    //Database table name function
    private static String DB_TABLE = "myListTable";

    //Database version number function
    private static int DB_VERSION = 1;

    //database id column name
    private static String COL_ID = "id";

    //database title column name
    private static String COL_TITLE = "title";

    //database image column name
    private static String COL_IMAGE = "image";

    //database type column name
    private static String COL_TYPE = "type";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY, so SQLite assigns it when addDataModel leaves it out.
        // getSummaryDataModel reads columns by the position declared here.
        String createDBTable = "CREATE TABLE " + DB_TABLE +"(" + COL_ID + " INTEGER PRIMARY KEY," + COL_TITLE
                +" TEXT," + COL_IMAGE + " TEXT,"
                + COL_TYPE + " TEXT "
                +")";

        db.execSQL(createDBTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String dropQuery = "DROP TABLE IF EXISTS " + DB_TABLE;
        db.execSQL(dropQuery);

        // Recreating the table from onCreate after the drop means an upgrade empties the watchlist
        // rather than carrying rows over.
        onCreate(db);
    }

    //ADD BOOKMARKED DATA TO DATABASE MODEL
    public boolean addDataModel(WatchlistItem myListModel) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_TITLE, myListModel.getTitle());
        contentValues.put(COL_IMAGE, myListModel.getImage());
        contentValues.put(COL_TYPE, myListModel.getType());

        // Duplicates are judged by title alone, so a second entry with the same title but another
        // type is refused and the method returns false.
        if (!checkDuplicateDataModel(contentValues)) {
            db.insert(DB_TABLE, null, contentValues);
            db.close();
            return true;
        }
        else {
            db.close();
            return false;
        }

    }

    public boolean removeData(int id) {
        SQLiteDatabase db = getWritableDatabase();
        // The method returns true in every case, whether or not a row had this id.
        db.execSQL("DELETE FROM " + DB_TABLE + " WHERE " + COL_ID + "= '" + id + "'");
        db.close();
        return true;
    }

    private boolean checkDuplicateDataModel(ContentValues contentValues){
        SQLiteDatabase db = this.getReadableDatabase();
        // A missing title makes contentValues.get return null, and String.valueOf turns that into
        // the text "null" for the query argument.
        Cursor cursor = db.query(DB_TABLE, null, COL_TITLE + " = ?", new String[]{String.valueOf(contentValues.get(COL_TITLE))}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        if (cursor != null) cursor.close();
        return false;
    }

    //GET BOOKMARKED DATA FROM DATABASE MODEL
    public List<WatchlistItem> getSummaryDataModel() {
        List<WatchlistItem> myListSummaryModelList = new ArrayList<>();

        String sql = "SELECT * FROM " + DB_TABLE;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, null);

        // moveToFirst is false on an empty table, so an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                WatchlistItem myListSummaryModel = new WatchlistItem();
                // Indexes 0 to 3 follow the CREATE TABLE column order. The id text is parsed back
                // to an int so removeData can use it later.
                myListSummaryModel.setId(Integer.parseInt(cursor.getString(0)));
                myListSummaryModel.setTitle(String.valueOf(cursor.getString(1)));
                myListSummaryModel.setImage(String.valueOf(cursor.getString(2)));
                myListSummaryModel.setType(String.valueOf(cursor.getString(3)));
                myListSummaryModelList.add(myListSummaryModel);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return myListSummaryModelList;
    }

}
