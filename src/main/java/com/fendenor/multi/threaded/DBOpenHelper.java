/*
 * Opens the animation database and, when it is first created, builds its single table, which holds
 * each animation's server id, name, play time and size.
 */
package com.fendenor.multi.threaded;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "animation.db";

	private static final int VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is a local autoincrement key, while server_id keeps the server's own id and carries
		// no unique constraint.
		db.execSQL("CREATE TABLE animation(id integer primary key autoincrement, server_id integer, name VARCHAR(100), duration integer, size integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
