/*
 * Opens the local SQLite file dytdata.db, which holds a single cache table that maps an interface
 * name to its JSON text.
 */
package com.dorbevan.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "dytdata.db";
	private static final int VERSION = 1;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// name:缓存的接口标识(每个只留最新的一行)，data:接口返回的json
		db.execSQL("create table dytdata(id integer primary key autoincrement, name varchar(100) unique on conflict replace, data text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs only when VERSION rises above the stored version. Dropping the table discards every
		// cached row before onCreate builds it again.
		db.execSQL("drop table if exists dytdata");
		onCreate(db);
	}
}
