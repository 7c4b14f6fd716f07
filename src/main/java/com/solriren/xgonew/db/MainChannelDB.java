/*
 * Keeps recommendation entries in two SQLite tables reached through the shared DatabaseHelper:
 * "recommend" holds the feed and "recommendlike" holds entries the user liked. Writes turn
 * RecommendInfo objects into ContentValues, and reads rebuild them from cursor rows, taking
 * columns 1 to 10 by position in both tables. Rows in "recommend" carry an Interest value, which
 * is stored as "1" on insert and changed by updateQuatity, and findAllList filters on that value.
 * Every method opens the writable database itself, so callers need no setup beyond construction.
 */
package com.solriren.xgonew.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solriren.xgonew.model.RecommendInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 存储主页的推荐信息
 */
public class MainChannelDB {
	private Context context;
	/**
	 * Helper returned by DatabaseHelper.getInstance; every method opens the database through it.
	 */
	private DatabaseHelper dbh;

	public MainChannelDB(Context context) {
		super();
		this.context = context;
		dbh = DatabaseHelper.getInstance(context);
	}

	// 往推荐信息表中添加数据
	public void addAllList(List<RecommendInfo> lists) {
		SQLiteDatabase sqh = dbh.getWritableDatabase();
		// There is no transaction: if an insert throws, earlier rows stay and later ones are
		// skipped. A row the table rejects makes insert return -1 rather than throw, so the loop
		// goes on.
		try {
			for (RecommendInfo rec : lists) {
				ContentValues cv = new ContentValues();
				cv.put("NewsId", rec.getNewsId());
				cv.put("NewsTitle", rec.getNewsTitle());
				cv.put("NewsTime", rec.getNewsTime());
				cv.put("NewsThumbnails", rec.getNewsThumbnails());
				cv.put("NewsStyle", rec.getNewsStyle());
				cv.put("NewsKeywordId", rec.getNewsKeywordId());
				cv.put("NewsKeyword", rec.getNewsKeyword());
				cv.put("NewsDesc", rec.getNewsDesc());
				cv.put("CommentNum", rec.getCommentNum());
				cv.put("NewsAuthor", rec.getNewsAuthor());
				// Every inserted feed row starts with Interest "1", so findAllList("1") returns it
				// until updateQuatity stores another value.
				cv.put("Interest", "1");
				sqh.insert("recommend", null, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 往喜好列表中添加数据，即喜欢一条信息就添加至此表
	public void addLikeList(RecommendInfo rec) {
		SQLiteDatabase sqh = dbh.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("NewsId", rec.getNewsId());
			cv.put("NewsTitle", rec.getNewsTitle());
			cv.put("NewsTime", rec.getNewsTime());
			cv.put("NewsThumbnails", rec.getNewsThumbnails());
			cv.put("NewsStyle", rec.getNewsStyle());
			cv.put("NewsKeywordId", rec.getNewsKeywordId());
			cv.put("NewsKeyword", rec.getNewsKeyword());
			cv.put("NewsDesc", rec.getNewsDesc());
			cv.put("CommentNum", rec.getCommentNum());
			cv.put("NewsAuthor", rec.getNewsAuthor());
			cv.put("Interest", "1");
			// insert reports a rejected row by returning -1, not by throwing, so such a failure
			// passes without notice; only thrown errors reach the catch.
			sqh.insert("recommendlike", null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets Interest to count on every "recommend" row whose NewsId equals news_id, and changes
	 * nothing, without error, when no row matches. The count is stored as text, so findAllList
	 * must be given the same string to find these rows again.
	 */
	public void updateQuatity(String news_id, String count) {
		SQLiteDatabase sqh = dbh.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("Interest", count);
		sqh.update("recommend", cv, "NewsId=?", new String[] { news_id });
	}

	// 删除推荐表中所有的数据
	public void deleteAllList() {
		SQLiteDatabase db = dbh.getWritableDatabase();
		String sql = "delete from recommend";
		db.execSQL(sql);
	}
	
	// 删除推荐表中所有的喜欢数据
	public void deleteAllLikeList() {
		SQLiteDatabase db = dbh.getWritableDatabase();
		String sql = "delete from recommendlike";
		db.execSQL(sql);
	}

	// 删除推荐表中某一条的数据
	public void deleteOneList(String newsid) {
		SQLiteDatabase db = dbh.getWritableDatabase();
		try {
			String sql = "delete from recommend where NewsId=?";
			// String.valueOf turns a null id into the text "null", so the statement then matches
			// only rows whose NewsId is that text.
			db.execSQL(sql, new Object[] { String.valueOf(newsid) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 删除推荐表中某一条喜欢数据
	public void deleteOneLikeList(String newsid) {
		SQLiteDatabase db = dbh.getWritableDatabase();
		try {
			String sql = "delete from recommendlike where NewsId=?";
			db.execSQL(sql, new Object[] { String.valueOf(newsid) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 查询出推荐表中某一种类型的所有数据
	public List<RecommendInfo> findAllList(String flag) {
		List<RecommendInfo> lists = new ArrayList<RecommendInfo>();
		SQLiteDatabase db = dbh.getWritableDatabase();
		// Interest is compared to flag as a bound string; for example, rows added by addAllList
		// match flag "1".
		Cursor cursor = db.rawQuery("select * from recommend where Interest=?", new String[] { String.valueOf(flag) });
		while(cursor.moveToNext()) {
			RecommendInfo recinfo = new RecommendInfo();
			// Column 0 is skipped and columns 1 to 10 are read by position, so the table's column
			// order must follow this mapping; reordering the columns would put values into the
			// wrong fields.
			recinfo.setNewsId(cursor.getString(1));
			recinfo.setNewsTitle(cursor.getString(2));
			recinfo.setNewsTime(cursor.getString(3));
			recinfo.setNewsThumbnails(cursor.getString(4));
			recinfo.setNewsStyle(cursor.getString(5));
			recinfo.setNewsKeywordId(cursor.getString(6));
			recinfo.setNewsKeyword(cursor.getString(7));
			recinfo.setNewsDesc(cursor.getString(8));
			recinfo.setCommentNum(cursor.getString(9));
			recinfo.setNewsAuthor(cursor.getString(10));
			lists.add(recinfo);
		}
		cursor.close();
		return lists;
	}

	// 根据新闻的id查询对应的新闻
	public RecommendInfo findAllLikeList(String newsid) {
		// Reads the "recommend" table and builds a result from the first matching row only; it
		// returns null when nothing matches.
		RecommendInfo recinfo = null;
		SQLiteDatabase db = dbh.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from recommend where NewsId=?", new String[] { String.valueOf(newsid) });
		if (cursor.moveToFirst()) {
			recinfo = new RecommendInfo();
			recinfo.setNewsId(cursor.getString(1));
			recinfo.setNewsTitle(cursor.getString(2));
			recinfo.setNewsTime(cursor.getString(3));
			recinfo.setNewsThumbnails(cursor.getString(4));
			recinfo.setNewsStyle(cursor.getString(5));
			recinfo.setNewsKeywordId(cursor.getString(6));
			recinfo.setNewsKeyword(cursor.getString(7));
			recinfo.setNewsDesc(cursor.getString(8));
			recinfo.setCommentNum(cursor.getString(9));
			recinfo.setNewsAuthor(cursor.getString(10));
		}
		cursor.close();
		return recinfo;
	}

	// 查询出所有喜好的推荐信息
	public List<RecommendInfo> findAllLikeList() {
		List<RecommendInfo> lists = new ArrayList<RecommendInfo>();
		SQLiteDatabase db = dbh.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from recommendlike", null);
		while(cursor.moveToNext()) {
			RecommendInfo recinfo = new RecommendInfo();
			recinfo.setNewsId(cursor.getString(1));
			recinfo.setNewsTitle(cursor.getString(2));
			recinfo.setNewsTime(cursor.getString(3));
			recinfo.setNewsThumbnails(cursor.getString(4));
			recinfo.setNewsStyle(cursor.getString(5));
			recinfo.setNewsKeywordId(cursor.getString(6));
			recinfo.setNewsKeyword(cursor.getString(7));
			recinfo.setNewsDesc(cursor.getString(8));
			recinfo.setCommentNum(cursor.getString(9));
			recinfo.setNewsAuthor(cursor.getString(10));
			lists.add(recinfo);
		}
		cursor.close();
		// Sorts newest first by NewsTime read as an int. For times "100" and "200",
		// compare(c1="100", c2="200") returns 200 - 100 = 100, so the "200" entry goes first. A
		// null or non-numeric NewsTime makes parseInt throw NumberFormatException out of this
		// method.
		Collections.sort(lists, new Comparator<RecommendInfo>() {
			@Override
			public int compare(RecommendInfo c1, RecommendInfo c2) {
				return Integer.parseInt(c2.getNewsTime()) - Integer.parseInt(c1.getNewsTime());
			}
		});
		return lists;
	}

	// 查询是否存在该新闻id的喜好信息
	public boolean findHaveById(String newsid) {
		SQLiteDatabase db = dbh.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from recommendlike where NewsId=?", new String[] { String.valueOf(newsid) });
		// moveToFirst is true when at least one row matches, so duplicate likes still give true;
		// the cursor is closed before the result is returned.
		boolean have = cursor.moveToFirst();
		cursor.close();
		return have;
	}
}
