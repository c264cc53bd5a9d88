/*
 * Stores favourite channels in a local SQLite table named "favoritos" and reads them back as
 * Channel objects. Each public method opens the database through the nested helper, runs one
 * insert, query or delete, and closes it again, so no connection is kept between calls. The
 * database field only points at the connection of the call in progress. The helper creates the
 * table the first time the file is opened. getAll and getIds close their cursor in a finally block
 * before they close the database.
 */
package com.app.lotsapp.LotsTV_plus.favorites;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.lotsapp.LotsTV_plus.Channel;

import java.util.ArrayList;

public class FavoritesDao {
    /**
     * Connection for the current call. openReadableDatabase or openWritableDatabase sets it, and
     * closeDatabase closes it at the end of each public method.
     */
    private SQLiteDatabase database;
    private FavoritesDbHelper helper;

    public FavoritesDao(Context context) {
        helper = new FavoritesDbHelper(context);
    }

    /**
     * Maps a channel to the table's columns. _id holds the channel id, and the schema declares it
     * UNIQUE, so inserting a channel that is already saved is rejected instead of creating a
     * duplicate row.
     */
    private ContentValues toContentValues(Channel channel) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("nombre", channel.getName());
        contentValues.put("_id", channel.getId());
        contentValues.put("genero", channel.getGenre());
        contentValues.put("imagen", channel.getImage());
        contentValues.put("link", channel.getLink());
        return contentValues;
    }

    private void openReadableDatabase() {
        database = helper.getReadableDatabase();
    }

    private void openWritableDatabase() {
        database = helper.getWritableDatabase();
    }

    private void closeDatabase() {
        if (database != null) database.close();
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 when the row is rejected, for
     * example when the channel's id is already a favourite.
     */
    public long insert(Channel channel) {
        // Insertar favorito
        long inserted = 0;
        openWritableDatabase();
        inserted = database.insert("favoritos", null, toContentValues(channel));
        closeDatabase();
        return inserted;
    }

    public ArrayList getAll() {
        // Obtener favoritos
        ArrayList<Channel> channels = new ArrayList<>();
        openReadableDatabase();
        // The column order fixes the cursor indexes read below: 0 is id, 1 name, 2 image, 3 genre
        // and 4 link.
        String [] columnas = {"_id", "nombre", "imagen", "genero", "link"};

        // No selection, grouping or ordering is given, so every saved row comes back in the order
        // SQLite returns it.
        Cursor cursor = database.query("favoritos", columnas, null, null,null,null,null);

        try{

            while (cursor.moveToNext()) {
                Channel channel = new Channel();
                channel.setId(cursor.getString(0));
                channel.setName(cursor.getString(1));
                channel.setImage(cursor.getString(2));
                channel.setGenre(cursor.getString(3));
                channel.setLink(cursor.getString(4));

                channels.add(channel);
            }
        }finally {

            cursor.close();
        }
        closeDatabase();

        return channels;
    }

    public void delete(String id) {
        // Borrar favorito
        openWritableDatabase();
        // Removes the row whose _id matches. An id that is not saved deletes nothing and raises no
        // error.
        database.delete("favoritos", "_id= ?", new String[]{String.valueOf(id)});
        closeDatabase();
    }

    /**
     * Returns every saved _id as a string, one per row, without building Channel objects. Each id
     * is also printed to standard output.
     */
    public ArrayList<String> getIds() {
        // Obtener los ids de favoritos
        ArrayList<String> ids = new ArrayList<>();
        openReadableDatabase();
        String [] columnas = {"_id"};

        Cursor cursor = database.query("favoritos", columnas, null, null,null,null,null);

        try{

            while (cursor.moveToNext()) {
                String  id = cursor.getString(0);

                ids.add(id);
            }
        }finally {

            cursor.close();
        }

        closeDatabase();

        for (int i = 0; i < ids.size(); i++) {
            System.out.println("Favorito: " + ids.get(i));
        }
        return ids;
    }

    private static class FavoritesDbHelper extends SQLiteOpenHelper {

        public FavoritesDbHelper(Context context) {
            // Uses the database file favoritos.db at schema version 3. The stored version decides
            // whether onCreate or onUpgrade runs when the file is opened.
            super(context, "favoritos.db", null, 3);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // pk is the autoincrement key, and _id carries the channel id as a UNIQUE value. Every
            // column is NOT NULL, so a channel with a missing name, genre, link or image is
            // rejected on insert.
            String sql = "CREATE TABLE " + " favoritos" + "(" +
                    "pk INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "_id INTEGER NOT NULL UNIQUE," +
                    "nombre TEXT NOT NULL," +
                    "genero TEXT NOT NULL," +
                    "link TEXT NOT NULL," +
                    "imagen TEXT NOT NULL"
                    + ");";

            db.execSQL(sql);
        }

        /**
         * Runs when an existing file has a version lower than 3. Its body is empty, so the
         * existing table is kept as it is.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
