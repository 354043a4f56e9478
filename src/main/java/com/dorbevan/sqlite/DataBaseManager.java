/*
 * Stores and looks up string data by name in the dytdata table. Each call gets a database from
 * DataBaseHelper and closes it before returning.
 */
package com.dorbevan.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DataBaseManager {
	private DataBaseHelper baseHelper;
	//构造方法
	public DataBaseManager(Context context) {
		baseHelper = new DataBaseHelper(context);
	}

	public void adddeise(String name,String data){
		SQLiteDatabase db = baseHelper.getWritableDatabase();
		db.beginTransaction();  //开始事务
		try {
			// Null is passed for the first column, and name and data are bound as parameters.
			db.execSQL("insert into dytdata values(null,?,?)", new Object[]{name,data});
			db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
		}finally {
			db.endTransaction();        //处理完成
		}
		db.close();  //释放SQLiteDatabase的锁
	}
	
	/**
	 * Returns the data column of the first row whose name matches, or null when none does; with
	 * duplicate names, only the first row read is returned.
	 */
	public String querydeisedate(String deise){
		SQLiteDatabase db = baseHelper.getReadableDatabase();// 数据库处于可读模式
		// 调用rawQuery(String sql,String[] selectionArgs) rawquery()主要用于select语句查询,可带且只可带selectionArgs参数
		Cursor c = db.rawQuery("select * from dytdata where name=?",
				new String[] {deise});
		String data = null;
		try {
			if (c != null && c.getCount() > 0) {
				if (c.moveToNext()){
					data = c.getString(c.getColumnIndex("data"));
					return data;
				}
			}
			return data;
		} finally {
			if (c != null) {
				c.close();
			}
			db.close();  //释放数据库
		}
	}
}
