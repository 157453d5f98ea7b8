/*
 * Opens the address database and, when it is first created, runs SqlString.CREATE_TABLE_ADDRESS
 * and then SqlString.DEFAULT_ADDRESS.
 */
package com.torvarel.fendenor.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "address.db";

	private static final int VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SqlString.CREATE_TABLE_ADDRESS);
		// Because it sits in onCreate, this statement takes effect only when the database file is
		// first made, not on later opens.
		db.execSQL(SqlString.DEFAULT_ADDRESS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
