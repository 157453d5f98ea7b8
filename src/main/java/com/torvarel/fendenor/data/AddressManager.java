/*
 * Reads and writes server address rows in the addresses table through DBOpenHelper. Each row holds
 * a name, an app address and a pay address. Every method opens the database into the shared db
 * field, overwriting it, and closes the database before returning along each path that gets a
 * cursor or inserts.
 */
package com.torvarel.fendenor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressManager {

	private SQLiteDatabase db;

	private DBOpenHelper helper;

	public AddressManager(Context mContext) {
		helper = new DBOpenHelper(mContext);
	}

	/**
	 * return address.id
	 * 
	 * @param name
	 * @param apkClientUrl
	 * @param payClientUrl
	 * @return
	 */
	public int saveAddress(String name, String apkClientUrl, String payClientUrl) {
		// Stays -1 when no database is available or the insert fails, because insert reports
		// failure as -1, which result > 0 rejects. A first insert returning row id 1 gives 1.
		int id = -1;
		db = helper.getWritableDatabase();
		if (db != null) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("name", name);
			contentValues.put("app_address", apkClientUrl);
			// A null pay address falls back to the app address, because pay_address is declared
			// NOT NULL.
			if (payClientUrl != null) {
				contentValues.put("pay_address", payClientUrl);
			} else {
				contentValues.put("pay_address", apkClientUrl);
			}
			long result = db.insert(SqlString.TABLE_ADDRESS, null,
					contentValues);
			db.close();
			if (result > 0) {
				id = (int) result;
			}
		}
		return id;
	}

	/**
	 * get all addresses from database
	 * 
	 * @return
	 */
	public List<Map<String, String>> getAddresses() {
		// Each row becomes a map keyed by name, app_address and pay_address; an empty table gives
		// an empty list.
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		db = helper.getWritableDatabase();
		Cursor cursor = db
				.rawQuery("SELECT * FROM " + SqlString.TABLE_ADDRESS, null);
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Map<String, String> obj = new HashMap<String, String>();
				obj.put("name", cursor.getString(cursor.getColumnIndex("name")));
				obj.put("app_address",
						cursor.getString(cursor.getColumnIndex("app_address")));
				obj.put("pay_address",
						cursor.getString(cursor.getColumnIndex("pay_address")));
				data.add(obj);
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
			return data;
		}
		return data;
	}

	/**
	 * Returns true when the table holds at least one row. The cursor is empty exactly when
	 * moveToFirst leaves it after the last row.
	 */
	public boolean isExist() {
		boolean flag = false;
		db = helper.getWritableDatabase();
		Cursor cursor = db
				.rawQuery("SELECT * FROM " + SqlString.TABLE_ADDRESS, null);
		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.isAfterLast()) {
				cursor.close();
				db.close();
			} else {
				cursor.close();
				db.close();
				flag = true;
			}
		} else {
			db.close();
		}
		return flag;
	}
}
