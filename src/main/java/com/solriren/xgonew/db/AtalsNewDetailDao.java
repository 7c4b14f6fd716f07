/*
 * Caches atlas-style news details in the detial_p table. save copies every Atlas field into a
 * ContentValues keyed by column name and inserts one row. findById reads the first row matching a
 * NewsId back into a new Atlas, and deleteAll empties the table. All three go through the
 * DatabaseHelper singleton, and their column names must match Common.DETAIL_NEWSPAGE_P.
 */
package com.solriren.xgonew.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solriren.xgonew.common.Common;
import com.solriren.xgonew.model.Atlas;

public class AtalsNewDetailDao {
	private Context mContext;
	private DatabaseHelper db;
	
	public AtalsNewDetailDao(Context context){
		mContext = context;
		db = DatabaseHelper.getInstance(context);
	}
	
	/**
	 * Inserts without checking for an existing NewsId, so saving the same atlas twice leaves two
	 * rows and findById will return only one of them.
	 */
	public void save(Atlas m){
		SQLiteDatabase sdb = db.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			
			cv.put("NewsId", m.getNewsId());
			cv.put("NewsTitle", m.getNewsTitle());
			cv.put("NewsAuthor", m.getNewsAuthor());
			cv.put("NewsTime", m.getNewsTime());
			cv.put("NewsThumbnails", m.getNewsThumbnails());
			cv.put("NewsKindId", m.getNewsKindId());
			cv.put("NewsStyle", m.getNewsStyle());
			cv.put("CommentNum", m.getCommentNum());
			cv.put("NewsPrevNewsId", m.getNewsPrevNewsId());
			cv.put("NewsPrevNewsTitle", m.getNewsPrevNewsTitle());
			cv.put("NewsNextNewsId", m.getNewsNextNewsId());
			cv.put("NewsNextNewsTitle", m.getNewsNextNewsTitle());
			cv.put("NewsUrl", m.getNewsUrl());
			cv.put("NewsShare140", m.getNewsShare140());
			cv.put("NewsShare100", m.getNewsShare100());
			cv.put("NewsShare30", m.getNewsShare30());
			// The picture list is kept as the text from getNewsPicJson and restored through
			// setNewsPicJson, so its format is whatever Atlas produces.
			cv.put("NewsPicList", m.getNewsPicJson());
			
			// SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so the
			// catch below only rethrows other exceptions, wrapped as unchecked ones.
			sdb.insert(Common.DETAIL_TB_NAME_P, null, cv);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public void deleteAll(){
		SQLiteDatabase sdb = db.getWritableDatabase();
		// Removes rows but keeps the table, unlike DatabaseHelper.dropTable, which drops and
		// recreates all four tables.
		final String sql = "delete from " + Common.DETAIL_TB_NAME_P;
		sdb.execSQL(sql);
	}
	
	/**
	 * Returns null both when no row matches and when any exception occurs, so a caller cannot tell
	 * a miss from a failure.
	 */
	public Atlas findById(String newsid){
		SQLiteDatabase sdb = db.getWritableDatabase();
		try {
			Atlas m = null;
			Cursor cursor = sdb.query(Common.DETAIL_TB_NAME_P,
					null, 
					"NewsId=?",
					new String[]{newsid},
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				m = new Atlas();
				m.setNewsId(cursor.getString(cursor.getColumnIndex("NewsId")));
				m.setNewsTitle(cursor.getString(cursor.getColumnIndex("NewsTitle")));
				m.setNewsAuthor(cursor.getString(cursor.getColumnIndex("NewsAuthor")));
				m.setNewsTime(cursor.getString(cursor.getColumnIndex("NewsTime")));
				m.setNewsThumbnails(cursor.getString(cursor.getColumnIndex("NewsThumbnails")));
				m.setNewsKindId(cursor.getString(cursor.getColumnIndex("NewsKindId")));
				m.setNewsStyle(cursor.getString(cursor.getColumnIndex("NewsStyle")));
				m.setCommentNum(cursor.getString(cursor.getColumnIndex("CommentNum")));
				m.setNewsPrevNewsId(cursor.getString(cursor.getColumnIndex("NewsPrevNewsId")));
				m.setNewsPrevNewsTitle(cursor.getString(cursor.getColumnIndex("NewsPrevNewsTitle")));
				m.setNewsNextNewsId(cursor.getString(cursor.getColumnIndex("NewsNextNewsId")));
				m.setNewsNextNewsTitle(cursor.getString(cursor.getColumnIndex("NewsNextNewsTitle")));
				m.setNewsUrl(cursor.getString(cursor.getColumnIndex("NewsUrl")));
				m.setNewsShare140(cursor.getString(cursor.getColumnIndex("NewsShare140")));
				m.setNewsShare100(cursor.getString(cursor.getColumnIndex("NewsShare100")));
				m.setNewsShare30(cursor.getString(cursor.getColumnIndex("NewsShare30")));
				m.setNewsPicJson(cursor.getString(cursor.getColumnIndex("NewsPicList")));
			}
			// Only the first matching row is read; any further matches are left unread.
			cursor.close();
			return m;
		}catch (Exception e) {
			return null;
		}
	}

}
