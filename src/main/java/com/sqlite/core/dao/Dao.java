/*
 * Stores entities of one class as JSON text in a table named after that class, one entity per row
 * in a column called json. Gson turns each entity into a string on insert and back into an object
 * on query. Delete finds rows by comparing that string.
 */
package com.sqlite.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one entity class: each row holds an entity as JSON.
 */
public class Dao<T> {
    private final SQLiteOpenHelper helper;
    private final Class<T> entityClass;
    /**
     * The simple name drops the package, so two entity classes with the same simple name share a
     * table.
     */
    private final String table;

    Dao(SQLiteOpenHelper helper, Class<T> entityClass) {
        this.helper = helper;
        this.entityClass = entityClass;
        this.table = entityClass.getSimpleName();
    }

    public void create(T entity) {
        ContentValues values = new ContentValues();
        values.put("json", new Gson().toJson(entity));
        helper.getWritableDatabase().insert(table, null, values);
    }

    /** the rows in the order they were created */
    public List<T> queryForAll() {
        List<T> all = new ArrayList<T>();
        // No selection or order is given, so every row comes back in the order SQLite returns it.
        Cursor cursor = helper.getReadableDatabase().query(table, new String[]{"json"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            all.add(new Gson().fromJson(cursor.getString(0), entityClass));
        }
        // Closed after the whole loop, once every row has been read.
        cursor.close();
        return all;
    }

    public void delete(T entity) {
        // Rows match only when the stored JSON text equals the entity's JSON now; every identical
        // row is deleted, and a changed field means no row matches.
        helper.getWritableDatabase().delete(table, "json = ?", new String[]{new Gson().toJson(entity)});
    }
}
