/*
 * Drives AtlasActivity against the NewsServer's atlas 111 and its neighbours. Covered: count, page
 * number and captions; like, share and comments; pulling to the next or previous atlas; a saved
 * atlas with no pictures; a failed pull; and taps before anything loaded. open() launches with
 * newsId and newsType 2 and waits until the picture count is filled, which marks the atlas as
 * loaded.
 */
package com.solriren.xgonew.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solriren.xgonew.AppTestBase;
import com.solriren.xgonew.R;
import com.solriren.xgonew.db.AtalsNewDetailDao;
import com.solriren.xgonew.db.MainChannelDB;
import com.solriren.xgonew.model.Atlas;
import com.solriren.xgonew.model.RecommendInfo;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AtlasActivityTest extends AppTestBase {

	private static AtlasActivity open(String newsId) {
		AtlasActivity a = launch(AtlasActivity.class,
				new Intent().putExtra("newsId", newsId).putExtra("newsType", "2"));
		waitFor("atlas " + newsId, () -> text(a, R.id.tv_altas_count).length() > 0);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsCountPageNumberAndDescriptions() {
		AtlasActivity a = open("111");
		// Atlas 111 has three pictures, starts on picture 1 and has 2 comments.
		assertEquals("3", text(a, R.id.tv_altas_count));
		assertEquals("1", text(a, R.id.tv_altas_no));
		assertEquals("图集：初冬湿地候鸟云集", text(a, R.id.tv_title_rl));
		assertEquals("清晨的湖面上，白鹭成群起飞。", text(a, R.id.tv_img_desc_rl));
		assertEquals("2", text(a, R.id.tv_altas_common));
		((ViewPager) a.findViewById(R.id.vp_altas)).setCurrentItem(1);
		// Paging the ViewPager updates both the page number and the caption.
		waitFor("page 2", () -> "2".equals(text(a, R.id.tv_altas_no)));
		assertEquals("灰鹤在浅滩觅食。", text(a, R.id.tv_img_desc_rl));
	}

	@Test
	public void likeShareAndComments() {
		// A feed row for 111 is saved first, since the like is checked through
		// MainChannelDB.findHaveById.
		RecommendInfo card = new RecommendInfo();
		card.setNewsId("111");
		card.setNewsTime("1");
		card.setNewsStyle("2");
		MainChannelDB db = new MainChannelDB(context());
		db.addAllList(Collections.singletonList(card));
		AtlasActivity a = open("111");
		a.findViewById(R.id.cb_altas_like).performClick();
		assertEquals("喜欢+1", ShadowToast.getTextOfLatestToast());
		assertTrue(db.findHaveById("111"));
		// Only the like reaches the server, so one report is expected.
		waitFor("interest sent", () -> server.interests().size() == 1);
		a.findViewById(R.id.cb_altas_like).performClick();
		assertEquals("取消喜欢", ShadowToast.getTextOfLatestToast());
		assertTrue(!db.findHaveById("111"));
		a.findViewById(R.id.btn_atlas_share).performClick();
		// The share dialog is the latest dialog, and its share_ll_qz row must be visible.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.share_ll_qz).isShown());
		a.findViewById(R.id.tv_altas_common).performClick();
		Intent next = nextStarted(a);
		assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("111", next.getStringExtra("NewsId"));
	}

	@Test
	public void pullingGoesToTheNextAndPreviousAtlasAndStopsAtTheEnds() {
		AtlasActivity a = open("111");
		// 111 has no atlas before it, so pulling down at the top only shows the end toast.
		drag(a.findViewById(R.id.refresh_view_altas), 400);
		waitFor("the end toast", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		// scrollTo is clamped at the bottom, which lets the content be pulled up.
		a.findViewById(R.id.scroll_altas).scrollTo(0, 100000);
		drag(a.findViewById(R.id.refresh_view_altas), -400);
		waitFor("next atlas", () -> "图集：老街改造后焕然一新".equals(text(a, R.id.tv_title_rl)));
		assertEquals("2", text(a, R.id.tv_altas_count));
		drag(a.findViewById(R.id.refresh_view_altas), 400);
		waitFor("previous atlas", () -> "3".equals(text(a, R.id.tv_altas_count)));
	}

	@Test
	public void aCachedAtlasWithoutPicturesShowsItsTitle() {
		// Only id and title are set, so the screen shows a count of 0 and the title in
		// tv_altas_title.
		Atlas cached = new Atlas();
		cached.setNewsId("111");
		cached.setNewsTitle("图集");
		new AtalsNewDetailDao(context()).save(cached);
		AtlasActivity a = open("111");
		assertEquals("0", text(a, R.id.tv_altas_count));
		assertEquals("图集", text(a, R.id.tv_altas_title));
	}

	@Test
	public void aFailedNextAtlasEndsThePull() {
		AtlasActivity a = open("111");
		View refresh = a.findViewById(R.id.refresh_view_altas);
		a.findViewById(R.id.scroll_altas).scrollTo(0, 100000);
		// Only the port changes: the device stays online, so the request itself fails.
		System.setProperty("http.proxyPort", "1");
		drag(refresh, -400);
		waitFor("failure shown", () -> "网络连接异常".equals(ShadowToast.getTextOfLatestToast()));
		// Once the failure ends the pull, the refresh container is back at scroll offset 0.
		assertEquals(0, refresh.getScrollY());
	}

	@Test
	public void tapsBeforeTheAtlasLoadedDoNothing() {
		offline();
		// Launched with no newsType while offline, nothing loads, so the like stays unchecked and
		// the comments button starts nothing.
		AtlasActivity a = launch(AtlasActivity.class, new Intent().putExtra("newsId", "111"));
		a.findViewById(R.id.cb_altas_like).performClick();
		assertFalse(((CheckBox) a.findViewById(R.id.cb_altas_like)).isChecked());
		a.findViewById(R.id.btn_altas_common).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
