/*
 * Owns the app's SQLite database, named by Common.XGONAME at schema Common.VERSION. getInstance
 * lazily builds one shared helper, and onCreate creates the four tables from Common's statements.
 * Both onUpgrade and dropTable drop all four tables and rerun onCreate, so a version bump or a
 * dropTable call erases every cached row.
 */
package com.solriren.xgonew.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solriren.xgonew.common.Common;

/**Description:数据表创建和操作
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper{
	
	private static DatabaseHelper dbHelper = null;
	
	public DatabaseHelper(Context context) {
		super(context, Common.XGONAME, null, Common.VERSION);
	}
	
	/**
	 * The first caller's Context builds the helper; later calls return that same instance whatever
	 * Context they pass.
	 */
	public static DatabaseHelper getInstance(Context context){
		if(dbHelper == null){
			dbHelper = new DatabaseHelper(context);
		}
		return dbHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(Common.XGONAME_MAIN_INFO_CREATE);
		db.execSQL(Common.XGONAME_MAIN_INFO_LIKE_CREATE);
		db.execSQL(Common.DETAIL_NEWSPAGE_N);
		db.execSQL(Common.DETAIL_NEWSPAGE_P);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(Common.XGONAME_MAIN_INFO_DROP);
		db.execSQL(Common.XGONAME_MAIN_INFO_LIKE_DROP);
		db.execSQL(Common.DEL_NEWSPAGE_N);
		db.execSQL(Common.DEL_NEWSPAGE_P);
		onCreate(db);
	}
	
	public void dropTable(){
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.execSQL(Common.XGONAME_MAIN_INFO_DROP);
		db.execSQL(Common.XGONAME_MAIN_INFO_LIKE_DROP);
		db.execSQL(Common.DEL_NEWSPAGE_N);
		db.execSQL(Common.DEL_NEWSPAGE_P);
		onCreate(db);
	}
}
