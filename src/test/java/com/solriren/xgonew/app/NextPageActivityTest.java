/*
 * Exercises the article detail screen against the test server: loading and caching, the offline
 * cached copy, liking, sharing, opening comments, pulling to neighbouring articles, failed
 * next-article loads, taps before loading, and posting comments. open() starts the screen the way
 * the feed does, then settles until the web view holds HTML. Each pull adds an article view to the
 * container, so page(), lastWebData() and text() read the last child, and assertions follow the
 * newest article. logIn() stores server-issued ids for the comment tests.
 */
package com.solriren.xgonew.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solriren.xgonew.AppTestBase;
import com.solriren.xgonew.R;
import com.solriren.xgonew.db.MainChannelDB;
import com.solriren.xgonew.db.NormalNewDetailDao;
import com.solriren.xgonew.model.NormalNewsModel;
import com.solriren.xgonew.model.RecommendInfo;
import com.solriren.xgonew.net.GetHttpData;
import com.solriren.xgonew.utils.PreferenceUtils;
import com.solriren.xgonew.utils.TimeUtils;

import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NextPageActivityTest extends AppTestBase {
	/**
	 * Title the server returns for article 112; used both to check the header and to seed the feed
	 * row.
	 */
	static final String TITLE_112 = "城市轨道交通新线今日开通试运营";

	/** Binds an account on the server, as LoginActivity does, and stores its UserId and CheckCode. */
	static void logIn() throws Exception {
		// Calls the user endpoint directly with the auth header the app builds, so the stored ids
		// are accepted by later comment requests.
		HttpURLConnection c = (HttpURLConnection) new URL("http://service.newsapp.example/newsapp/v1/user/"
				+ "?BindUserId=42&Type=1&From=4&Name=tester&HeadPic=x").openConnection();
		c.setRequestProperty("Xgo-Authorization", TimeUtils.handlerSeft(context()));
		List<String> ids = new GetHttpData()
				.getLoginBackData(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		// The reply goes through the app's own login parser; element 0 is stored as the user id
		// and element 1 as the check code.
		PreferenceUtils.setUserInfo(context(), ids.get(0), ids.get(1));
	}

	/** waitFor that also lets the clock run, for the page's delayed messages. */
	static void settle(String what, BooleanSupplier cond) {
		waitFor(what, () -> {
			// Each poll moves the main looper's clock 100 ms forward, so delayed handler messages
			// come due; plain waitFor would leave them pending.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return cond.getAsBoolean();
		});
	}

	/** Opened the way the feed opens it. */
	static NextPageActivity open(String newsId) {
		Intent i = new Intent().putExtra("newsId", newsId).putExtra("newsType", "1");
		NextPageActivity a = launch(NextPageActivity.class, i);
		// Returns only once the newest page's web view has content, so callers can read its text
		// views at once.
		settle("article " + newsId, () -> lastWebData(a) != null);
		return a;
	}

	/** The newest article view: a pull adds one and slides the old one out. */
	private static View page(Activity a) {
		ViewGroup container = (ViewGroup) a.findViewById(R.id.rl_container);
		return container.getChildAt(container.getChildCount() - 1);
	}

	private static String lastWebData(Activity a) {
		WebView web = (WebView) page(a).findViewById(R.id.vb_detial_context);
		// Null when the page has no such web view or nothing was loaded yet, so settle keeps
		// polling instead of throwing.
		return web == null || shadowOf(web).getLastLoadDataWithBaseURL() == null ? null
				: shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private static String text(Activity a, int id) {
		View v = page(a).findViewById(id);
		// Looks in the newest page first, and falls back to the whole activity for ids the page
		// does not contain.
		return ((TextView) (v != null ? v : a.findViewById(id))).getText().toString();
	}

	@Test
	public void showsTheArticleFromTheServerAndCachesIt() {
		NextPageActivity a = open("112");
		long now = System.currentTimeMillis() / 1000;
		// Expected date: today's UTC midnight in epoch seconds plus 9000 s, formatted in the
		// default zone; for example, now = 90000 gives 90000 - 3600 + 9000 = 95400 s.
		String day = new SimpleDateFormat("yyyy-MM-dd").format((now - now % 86400 + 9000) * 1000);
		assertEquals(TITLE_112, text(a, R.id.tv_detial_title));
		assertEquals("李明", text(a, R.id.tv_detial_author));
		assertEquals(day, text(a, R.id.tv_detial_time));
		assertEquals("23", text(a, R.id.tv_detial_comm_count));
		assertEquals("23", text(a, R.id.tv_comm));
		assertTrue(lastWebData(a).contains("新线全长二十四公里"));
		NormalNewDetailDao dao = new NormalNewDetailDao(context());
		// The row is written after display, so it is polled rather than asserted at once.
		waitFor("cached detail", () -> dao.findById("112") != null);
	}

	@Test
	public void offlineShowsTheCachedArticle() {
		NormalNewDetailDao dao = new NormalNewDetailDao(context());
		open("110");
		waitFor("cached detail", () -> dao.findById("110") != null);
		// The network is cut only after the first open has cached 110, so the second open can take
		// its title only from the cache.
		offline();
		NextPageActivity a = open("110");
		assertEquals("本周末气温回升 适宜户外出行", text(a, R.id.tv_detial_title));
	}

	@Test
	public void likeTogglesTheLikedRowAndSendsInterest() {
		RecommendInfo card = new RecommendInfo();
		card.setNewsId("112");
		card.setNewsTitle(TITLE_112);
		card.setNewsTime("1");
		card.setNewsStyle("1");
		MainChannelDB db = new MainChannelDB(context());
		// The article is seeded into the feed cache before opening, as if it came from the feed.
		db.addAllList(Collections.singletonList(card));
		NextPageActivity a = open("112");
		a.findViewById(R.id.btn_like).performClick();
		assertEquals("喜欢+1", ShadowToast.getTextOfLatestToast());
		assertTrue(db.findHaveById("112"));
		waitFor("interest sent", () -> server.interests().size() == 1);
		assertEquals("112", server.interests().get(0).get("NewsId"));
		// The second toggle uses the favour button and must remove the same liked row.
		a.findViewById(R.id.btn_detial_favour).performClick();
		assertEquals("取消喜欢", ShadowToast.getTextOfLatestToast());
		assertTrue(!db.findHaveById("112"));
	}

	@Test
	public void shareShowsTheSheetAndCommentsOpenTheCommentPage() {
		NextPageActivity a = open("112");
		a.findViewById(R.id.btn_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.share_ll_sina) != null);
		a.findViewById(R.id.tv_detial_comm_count).performClick();
		Intent next = nextStarted(a);
		assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("112", next.getStringExtra("NewsId"));
	}

	@Test
	public void pullingGoesToTheNextAndPreviousArticleAndStopsAtTheEnds() {
		NextPageActivity a = open("112");
		// 112 has no earlier article, so a downward pull only raises the end toast.
		drag(a.findViewById(R.id.refresh_view), 400);
		settle("the end toast", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		// The article is scrolled far past its end before the upward pull that asks for the next
		// article.
		a.findViewById(R.id.scroll_nextpage).scrollTo(0, 100000);
		drag(a.findViewById(R.id.refresh_view), -400);
		settle("next article", () -> lastWebData(a).contains("冷空气过后"));
		assertEquals("本周末气温回升 适宜户外出行", text(a, R.id.tv_detial_title));
		drag(a.findViewById(R.id.refresh_view), 400);
		settle("previous article", () -> lastWebData(a).contains("新线全长"));
		assertEquals(TITLE_112, text(a, R.id.tv_detial_title));
		// The restored view must have been given exactly one animation, its slide-in.
		assertEquals("slid in", 1, shadowOf(page(a)).getAnimations().size());
	}

	/** A JDK server answering every request with body, for the proxy setting. */
	static HttpServer answering(String body) throws Exception {
		// Port 0 lets the system choose a free loopback port, which is read back through
		// getAddress.
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.createContext("/", ex -> {
			ex.sendResponseHeaders(200, body.length());
			ex.getResponseBody().write(body.getBytes());
			ex.close();
		});
		s.start();
		return s;
	}

	@Test
	public void aFailedOrMalformedNextArticleEndsThePull() throws Exception {
		NextPageActivity a = open("112");
		View refresh = a.findViewById(R.id.refresh_view);
		a.findViewById(R.id.scroll_nextpage).scrollTo(0, 100000);
		// Changing http.proxyPort reroutes the app's next request; port 1 is expected to make it
		// fail, as the network-error toast check shows.
		System.setProperty("http.proxyPort", "1");
		drag(refresh, -400);
		settle("failure shown", () -> "网络连接异常".equals(ShadowToast.getTextOfLatestToast()));
		// A failed load must also scroll the refresh view back to rest.
		assertEquals(0, refresh.getScrollY());
		// Second case: a reply that is valid JSON but has none of the article fields; the pull
		// must still end.
		HttpServer bad = answering("{}");
		System.setProperty("http.proxyPort", String.valueOf(bad.getAddress().getPort()));
		drag(refresh, -400);
		settle("pull ended", () -> refresh.getScrollY() == 0);
		bad.stop(0);
	}

	@Test
	public void tapsBeforeTheArticleLoadedDoNothing() {
		offline();
		// Offline, opened without newsType and without waiting for content; neither the like box
		// nor the comment tap may act.
		NextPageActivity a = launch(NextPageActivity.class, new Intent().putExtra("newsId", "110"));
		a.findViewById(R.id.btn_like).performClick();
		assertFalse(((CheckBox) a.findViewById(R.id.btn_like)).isChecked());
		a.findViewById(R.id.tv_comm).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aCommentOnAnArticleWithNoCountCountsOne() throws Exception {
		NormalNewsModel cached = new NormalNewsModel();
		cached.setNewsId("110");
		cached.setNewsTime("1");
		cached.setCommentNum("");
		cached.setNewsContent("<p>x</p>");
		// The cached copy has an empty comment count, so one comment must make it show 1.
		new NormalNewDetailDao(context()).save(cached);
		// Logged in before opening, so the first commit tap posts instead of going to login.
		logIn();
		NextPageActivity a = open("110");
		((TextView) a.findViewById(R.id.et_comment_nextpage)).setText("好");
		a.findViewById(R.id.btn_commit_common).performClick();
		waitFor("count 1", () -> "1".equals(text(a, R.id.tv_comm)));
	}

	@Test
	public void inlineCommentNeedsLoginThenPostsAndCountsIt() throws Exception {
		NextPageActivity a = open("110");
		a.findViewById(R.id.btn_commit_common).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		logIn();
		((TextView) a.findViewById(R.id.et_comment_nextpage)).setText("开通了，真方便");
		a.findViewById(R.id.btn_commit_common).performClick();
		waitFor("count +1", () -> "1".equals(text(a, R.id.tv_comm)));
		assertEquals("开通了，真方便", server.comments().get(0).get("CommentContent"));
		assertEquals("110", server.comments().get(0).get("NewsId"));
		assertEquals("1", text(a, R.id.tv_detial_comm_count));
		// A fresh open must also show 1, so the count is not only a change on the first screen.
		assertEquals("1", text(open("110"), R.id.tv_detial_comm_count));
	}
}
