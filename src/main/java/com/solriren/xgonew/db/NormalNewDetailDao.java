/*
 * Caches full news details in the SQLite table "detial_n" through the shared DatabaseHelper. save
 * writes one NormalNewsModel as a row, findById rebuilds a model from the first row with a
 * matching NewsId, updateCommentCount rewrites the stored comment count, and deleteAll empties the
 * table.
 */
package com.solriren.xgonew.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solriren.xgonew.model.NormalNewsModel;

/**
 * 普通新闻详情表，保存新闻实体及查询新闻实体
 */
public class NormalNewDetailDao {
	private DatabaseHelper db;
	private Context mContext;

	public NormalNewDetailDao(Context context) {
		mContext = context;
		db = DatabaseHelper.getInstance(context);
	}

	/**
	 * Updates CommentNum on every row with this NewsId; String.valueOf turns a null argument into
	 * the text "null", which is then bound as the value.
	 */
	public void updateCommentCount(String id, String commentNum) {
		SQLiteDatabase sqh = db.getWritableDatabase();
		String sql = "UPDATE detial_n SET CommentNum=? WHERE NewsId=?;";
		sqh.execSQL(sql, new Object[] { String.valueOf(commentNum), String.valueOf(id) });
	}

	public void save(NormalNewsModel model) {
		try {
			SQLiteDatabase sqh = db.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("NewsId", model.getNewsId());
			cv.put("NewsTitle", model.getNewsTitle());
			cv.put("NewsAuthor", model.getNewsAuthor());
			cv.put("NewsTime", model.getNewsTime());
			cv.put("NewsThumbnails", model.getNewsThumbnails());
			cv.put("NewsKindId", model.getNewsKindId());
			cv.put("NewsStyle", model.getNewsStyle());
			cv.put("CommentNum", model.getCommentNum());
			cv.put("NewsPrevNewsId", model.getNewsPrevNewsId());
			cv.put("NewsPrevNewsTitle", model.getNewsPrevNewsTitle());
			cv.put("NewsNextNewsId", model.getNewsNextNewsId());
			cv.put("NewsNextNewsTitle", model.getNewsNextNewsTitle());
			cv.put("NewsUrl", model.getNewsUrl());
			cv.put("NewsShare140", model.getNewsShare140());
			cv.put("NewsShare100", model.getNewsShare100());
			cv.put("NewsShare30", model.getNewsShare30());
			cv.put("NewsContent", model.getNewsContent());
			// insert reports a rejected row by returning -1 instead of throwing, so that failure
			// passes without notice; only thrown errors reach the catch.
			sqh.insert("detial_n", null, cv);
		} catch (Exception e) {
			// Any thrown error is rethrown unchecked, so a storage failure ends in a crash unless
			// a caller catches RuntimeException.
			throw new RuntimeException(e);
		}
	}

	// 清空新闻表
	public void deleteAll() {
		SQLiteDatabase sqh = db.getWritableDatabase();
		String sql = "delete from detial_n";
		sqh.execSQL(sql);
	}

	// 根据ID查询新闻
	public NormalNewsModel findById(String id) {
		NormalNewsModel result = null;

		SQLiteDatabase sqh = db.getWritableDatabase();
		// Passing null for the columns selects every column; id is bound as an argument, not
		// spliced into the SQL text.
		Cursor cusor = sqh.query("detial_n", null, "NewsId=?",
				new String[] { id }, null, null, null);

		// If the query yields no row, result stays null and the cursor is still closed.
		if (cusor != null) {
			if (cusor.moveToFirst()) {
				result = new NormalNewsModel();
				// Columns are looked up by name, so the table's column order does not matter here;
				// a missing column makes getColumnIndex return -1 and the read fail.
				result.setNewsId(cusor.getString(cusor.getColumnIndex("NewsId")));
				result.setNewsTitle(cusor.getString(cusor.getColumnIndex("NewsTitle")));
				result.setNewsAuthor(cusor.getString(cusor.getColumnIndex("NewsAuthor")));
				result.setNewsTime(cusor.getString(cusor.getColumnIndex("NewsTime")));
				result.setNewsThumbnails(cusor.getString(cusor.getColumnIndex("NewsThumbnails")));
				result.setNewsKindId(cusor.getString(cusor.getColumnIndex("NewsKindId")));
				result.setNewsStyle(cusor.getString(cusor.getColumnIndex("NewsStyle")));
				result.setCommentNum(cusor.getString(cusor.getColumnIndex("CommentNum")));
				result.setNewsPrevNewsId(cusor.getString(cusor.getColumnIndex("NewsPrevNewsId")));
				result.setNewsPrevNewsTitle(cusor.getString(cusor.getColumnIndex("NewsPrevNewsTitle")));
				result.setNewsNextNewsId(cusor.getString(cusor.getColumnIndex("NewsNextNewsId")));
				result.setNewsNextNewsTitle(cusor.getString(cusor.getColumnIndex("NewsNextNewsTitle")));
				result.setNewsUrl(cusor.getString(cusor.getColumnIndex("NewsUrl")));
				result.setNewsShare140(cusor.getString(cusor.getColumnIndex("NewsShare140")));
				result.setNewsShare100(cusor.getString(cusor.getColumnIndex("NewsShare100")));
				result.setNewsShare30(cusor.getString(cusor.getColumnIndex("NewsShare30")));
				result.setNewsContent(cusor.getString(cusor.getColumnIndex("NewsContent")));
			}
			cusor.close();
		}
		return result;
	}
}
