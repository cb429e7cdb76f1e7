package com.sqlite.core.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

/**
 * The rows of one entity class: each row holds an entity as JSON.
 */
public class Dao<T> {
    private final SQLiteOpenHelper helper;
    private final String table;

    Dao(SQLiteOpenHelper helper, String table) {
        this.helper = helper;
        this.table = table;
    }

    public void delete(T entity) {
        helper.getWritableDatabase().delete(table, "json = ?", new String[]{new Gson().toJson(entity)});
    }
}
