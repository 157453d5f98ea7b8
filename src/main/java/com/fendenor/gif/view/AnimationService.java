/*
 * Writes animation records to the SQLite table animation through DBOpenHelper. saveAnimation
 * inserts the id, name, duration and size inside a transaction, commits only if execSQL does not
 * throw, and then closes the database.
 */
package com.fendenor.gif.view;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fendenor.multi.threaded.DBOpenHelper;

public class AnimationService {
	private DBOpenHelper openHelper;
	public AnimationService(Context context){
		this.openHelper = new DBOpenHelper(context);
	}
	
	/**
	 * save animation info to sqlite
	 * @param anim
	 */
	public void saveAnimation(Animation anim){
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL("insert into animation(server_id, name, duration,size) values(?,?,?,?)",
					new Object[]{anim.getId(),anim.getName(),anim.getDuration(),anim.getSize()});
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}
}
