// Small stand-in for the com.meltetec ORM, written for this project over android.database.sqlite; not the real library.
package com.meltetec.internal.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meltetec.annotation.Database;

/**
 * Opens the file named by the database class's @Database and, on first creation, makes one table
 * per model class. Saves and queries use the same SQLiteDatabase, so they join an open transaction.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private final DatabaseConfig config;

    public DatabaseHelper(Context context, DatabaseConfig config) {
        super(context, config.databaseClass.getAnnotation(Database.class).name(), null,
                config.databaseClass.getAnnotation(Database.class).version());
        this.config = config;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> modelClass : config.modelClasses) {
            db.execSQL(new TableInfo<>(modelClass).createSql());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void beginTransaction() {
        getWritableDatabase().beginTransaction();
    }

    /** Commits when setTransactionSuccessful() was called on the database, else rolls back. */
    public void endTransaction() {
        getWritableDatabase().endTransaction();
    }
}
