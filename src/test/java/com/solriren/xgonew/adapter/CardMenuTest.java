/*
 * Tests the more menu on each card of the main feed against the NewsServer. Like and unlike toggle
 * a stored like row, and the like reports interest 1. Dismiss closes without change, while
 * not-interested reports interest 2, drops the cached row and removes the card. Tapping a card
 * opens the article or the atlas screen by its type. feed() waits for page 1 in both the static
 * list and the database cache, card() finds a pager child by title, and menu() relies on the
 * static popup being null once closed.
 */
package com.solriren.xgonew.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solriren.xgonew.AppTestBase;
import com.solriren.xgonew.R;
import com.solriren.xgonew.app.AtlasActivity;
import com.solriren.xgonew.app.MainActivity;
import com.solriren.xgonew.app.NextPageActivity;
import com.solriren.xgonew.db.MainChannelDB;
import com.solriren.xgonew.fragment.RecommentFragments;
import com.solriren.xgonew.view.PullToRefreshViewPager;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CardMenuTest extends AppTestBase {

	/** The database helper is a static that outlives a test: no likes left from others. */
	@Before
	public void noLikes() {
		new MainChannelDB(context()).deleteAllLikeList();
	}

	/** MainActivity with page 1 of the feed shown and cached. */
	static MainActivity feed() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for five cards in both the static list and channel "1" of the database, since the
		// tests read from either.
		waitFor("the feed and its cache", () -> RecommentFragments.recommendDataList != null
				&& RecommentFragments.recommendDataList.size() == 5
				&& new MainChannelDB(main).findAllList("1").size() == 5);
		return main;
	}

	/** The card view in the pager showing this title, or null. */
	static View card(MainActivity main, String title) {
		// Only pages the pager has laid out are its children, so a card far from the current item
		// gives null.
		ViewGroup pager = ((PullToRefreshViewPager) main.findViewById(R.id.recommend_view_pager))
				.getRefreshableView();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View c = pager.getChildAt(i);
			if (title.equals(((TextView) c.findViewById(R.id.recommend_tv_title)).getText().toString())) {
				return c;
			}
		}
		return null;
	}

	/** Opens the card's menu and clicks one of its rows; waits for the popup to close. */
	static void menu(MainActivity main, String title, int row) {
		card(main, title).findViewById(R.id.recommend_more_ll_click).performClick();
		// card_more is the adapter's static popup. It is set and showing after the click, and it
		// becomes null once the popup closes, which the wait below depends on.
		assertTrue(RecommendVerticalAdapter.card_more.isShowing());
		RecommendVerticalAdapter.card_more.getContentView().findViewById(row).performClick();
		waitFor("the menu to close", () -> RecommendVerticalAdapter.card_more == null);
	}

	static Map<String, String> lastInterest() {
		List<Map<String, String>> all = server.interests();
		// The server's interest log grows with each report, so its last entry is the latest one;
		// it is null before any report.
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	@Test
	public void likeUnlikeNotInterestedAndClose() {
		MainActivity main = feed();
		MainChannelDB db = new MainChannelDB(main);
		String t112 = RecommentFragments.recommendDataList.get(0).getNewsTitle();

		// Card 0 is news 112.
		menu(main, t112, R.id.commend_card_like_ll);
		assertEquals("喜欢+1", ShadowToast.getTextOfLatestToast());
		waitFor("the liked row", () -> db.findHaveById("112"));
		waitFor("the like on the server", () -> lastInterest() != null);
		assertEquals("112", lastInterest().get("NewsId"));
		assertEquals("1", lastInterest().get("Interest"));

		// A second like on the same card undoes it: the toast changes and the stored row is
		// deleted.
		menu(main, t112, R.id.commend_card_like_ll);
		assertEquals("取消喜欢", ShadowToast.getTextOfLatestToast());
		waitFor("the liked row gone", () -> !db.findHaveById("112"));

		// Dismiss only closes the menu, so all five cards stay.
		menu(main, t112, R.id.commend_card_dismiss_ll);
		assertEquals(5, RecommentFragments.recommendDataList.size());

		menu(main, t112, R.id.commend_card_xinqu_ll);
		// Interest 2 marks not-interested, against 1 for a like. The unlike sent nothing, so the
		// log ends with exactly two entries.
		waitFor("not interested on the server", () -> "2".equals(lastInterest().get("Interest")));
		assertEquals("112", lastInterest().get("NewsId"));
		waitFor("the cached row gone", () -> db.findAllLikeList("112") == null);
		assertEquals(4, RecommentFragments.recommendDataList.size());
		// With 112 removed, 111 moves to the front.
		assertEquals("111", RecommentFragments.recommendDataList.get(0).getNewsId());
		assertNull(card(main, t112));
		assertEquals(2, server.interests().size());
	}

	@Test
	public void cardsOpenArticleOrAtlasByStyle() {
		MainActivity main = feed();
		// Card 0 (news 112, type 1) opens NextPageActivity, and card 1 (news 111, type 2) opens
		// AtlasActivity. Both intents carry newsId and newsType.
		card(main, RecommentFragments.recommendDataList.get(0).getNewsTitle())
				.findViewById(R.id.recomment_all_ll).performClick();
		Intent article = nextStarted(main);
		assertEquals(NextPageActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("112", article.getStringExtra("newsId"));
		assertEquals("1", article.getStringExtra("newsType"));

		card(main, RecommentFragments.recommendDataList.get(1).getNewsTitle())
				.findViewById(R.id.recomment_all_ll).performClick();
		Intent atlas = nextStarted(main);
		assertEquals(AtlasActivity.class.getName(), atlas.getComponent().getClassName());
		assertEquals("111", atlas.getStringExtra("newsId"));
		assertEquals("2", atlas.getStringExtra("newsType"));
	}
}
