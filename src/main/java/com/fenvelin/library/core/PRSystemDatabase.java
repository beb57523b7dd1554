package com.fenvelin.library.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The library's own store of system values, one text value per numeric id.
 */
public class PRSystemDatabase extends SQLiteOpenHelper {
	private static PRSystemDatabase instance;

	private PRSystemDatabase(Context context) {
		super(context, "pr_system.db", null, 1);
	}

	public static void createInstance(Context context) {
		instance = new PRSystemDatabase(context);
	}

	public static PRSystemDatabase getInstance() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE system (id INTEGER PRIMARY KEY, value TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The stored value for id, or "" when there is none. */
	public String selectSystem(long id) {
		try (Cursor c = getReadableDatabase().rawQuery("SELECT value FROM system WHERE id = ?", new String[]{String.valueOf(id)})) {
			return c.moveToFirst() && !c.isNull(0) ? c.getString(0) : "";
		}
	}
}
