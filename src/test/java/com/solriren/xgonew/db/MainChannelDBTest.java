/*
 * Tests MainChannelDB's feed cache and liked table directly, plus DatabaseHelper's upgrade and
 * drop. Each test starts from emptied tables. Rows are built so that every field can be checked
 * after a read. A row in one table is not found through the other table's queries.
 */
package com.solriren.xgonew.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.solriren.xgonew.model.RecommendInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainChannelDBTest {
	private MainChannelDB db;

	@Before
	public void emptyTables() {
		db = new MainChannelDB(RuntimeEnvironment.getApplication());
		db.deleteAllList();
		db.deleteAllLikeList();
	}

	/**
	 * Every field gets a value derived from id, so a read-back can be compared field by field.
	 */
	private static RecommendInfo item(String id, String time) {
		RecommendInfo r = new RecommendInfo();
		r.setNewsId(id);
		r.setNewsTitle("title " + id);
		r.setNewsTime(time);
		r.setNewsThumbnails("http://img.example/" + id + ".png");
		r.setNewsStyle("2");
		r.setNewsKeywordId("k" + id);
		r.setNewsKeyword("kw " + id);
		r.setNewsDesc("desc " + id);
		r.setCommentNum("7");
		r.setNewsAuthor("author " + id);
		return r;
	}

	private static List<String> ids(List<RecommendInfo> list) {
		List<String> ids = new ArrayList<String>();
		for (RecommendInfo r : list) {
			ids.add(r.getNewsId());
		}
		return ids;
	}

	@Test
	public void likeUnlikeAndLikesNewestFirst() {
		db.addLikeList(item("2", "1700000200"));
		db.addLikeList(item("3", "1700000300"));
		db.addLikeList(item("1", "1700000100"));
		assertTrue(db.findHaveById("2"));
		assertFalse(db.findHaveById("4"));
		// Inserted as 2, 3, 1 but read back as 3, 2, 1, so liked rows come newest time first, not
		// in insertion order.
		assertEquals(Arrays.asList("3", "2", "1"), ids(db.findAllLikeList()));

		db.deleteOneLikeList("2");
		assertFalse(db.findHaveById("2"));
		assertEquals(Arrays.asList("3", "1"), ids(db.findAllLikeList()));
		// Liked rows do not appear in the feed cache.
		assertEquals(0, db.findAllList("1").size());
	}

	@Test
	public void cacheIsReplacedReadBackAndTrimmed() {
		db.addAllList(Arrays.asList(item("1", "100"), item("2", "200")));
		db.deleteAllList();
		db.addAllList(Arrays.asList(item("5", "500"), item("6", "600"), item("7", "700")));
		List<RecommendInfo> cached = db.findAllList("1");
		// Feed rows come back as 5, 6, 7 (times 500, 600, 700), and the deleteAllList before them
		// left no trace of 1 or 2.
		assertEquals(Arrays.asList("5", "6", "7"), ids(cached));
		RecommendInfo r = cached.get(1);
		assertEquals(Arrays.asList("6", "title 6", "600", "http://img.example/6.png", "2", "k6", "kw 6", "desc 6", "7",
				"author 6"), Arrays.asList(r.getNewsId(), r.getNewsTitle(), r.getNewsTime(), r.getNewsThumbnails(),
						r.getNewsStyle(), r.getNewsKeywordId(), r.getNewsKeyword(), r.getNewsDesc(), r.getCommentNum(),
						r.getNewsAuthor()));
		// The one-argument findAllLikeList reads a single feed cache row by id, not a liked row.
		assertEquals("title 7", db.findAllLikeList("7").getNewsTitle());
		assertFalse(db.findHaveById("6"));

		db.deleteOneList("6");
		// After deleteOneList, the by-id lookup returns null.
		assertNull(db.findAllLikeList("6"));
		assertEquals(Arrays.asList("5", "7"), ids(db.findAllList("1")));
	}

	@Test
	public void upgradeAndDropTableEmptyEveryTable() {
		DatabaseHelper helper = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
		// Both the 1-to-2 upgrade and dropTable run against refilled tables, and each must leave
		// all four tables present and empty.
		for (Runnable reset : new Runnable[] { () -> helper.onUpgrade(helper.getWritableDatabase(), 1, 2),
				helper::dropTable }) {
			db.addAllList(Arrays.asList(item("1", "100")));
			db.addLikeList(item("2", "200"));
			SQLiteDatabase sdb = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("NewsId", "3");
			// The detail tables get a bare row holding only NewsId, which is enough to be counted.
			sdb.insert("detial_n", null, cv);
			sdb.insert("detial_p", null, cv);
			reset.run();
			for (String table : new String[] { "recommend", "recommendlike", "detial_n", "detial_p" }) {
				assertEquals(table, 0, DatabaseUtils.queryNumEntries(helper.getWritableDatabase(), table));
			}
		}
	}
}
