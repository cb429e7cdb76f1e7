package com.sqlite.core.dao;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Hands out the DAO of an entity class in the database of a helper class.
 */
public class DaoManager {
    private static DaoManager instance;
    private final Context context;

    private DaoManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DaoManager getInstance(Context context) {
        if (instance == null) {
            instance = new DaoManager(context);
        }
        return instance;
    }

    /** the helper class needs a (Context) constructor; the entity's table is named after its class */
    public <T> Dao<T> getDao(Class<? extends SQLiteOpenHelper> helperClass, Class<T> entityClass) {
        try {
            SQLiteOpenHelper helper = helperClass.getConstructor(Context.class).newInstance(context);
            return new Dao<T>(helper, entityClass);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(helperClass.getName(), e);
        }
    }
}
