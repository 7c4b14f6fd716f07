/*
 * Feeds the GetHttpData parsers with real bodies from the test server, refusals included, and with
 * BROKEN bodies that lack the server's shape. For every refusal and broken body, the list parsers
 * and the login parser must return null. parseTimeResult must leave Common.ENCODE as the last good
 * reply set it.
 */
package com.solriren.xgonew.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solriren.xgonew.AppTestBase;
import com.solriren.xgonew.common.Common;
import com.solriren.xgonew.model.CommentInfos;
import com.solriren.xgonew.model.RecommendDetailInfo;
import com.solriren.xgonew.utils.TimeUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** The parsers on the server's own replies, its refusals and replies that are not its shape. */
public class GetHttpDataTest extends AppTestBase {
	/**
	 * The four broken bodies are: an empty body, an HTML error page, a JSON reply without entity,
	 * and one whose entity data is an empty string instead of an object.
	 */
	private static final String[] BROKEN = { "", "<html>502 Bad Gateway</html>", "{\"code\":200}",
			"{\"code\":200,\"message\":\"success\",\"entity\":{\"data\":\"\"}}" };

	private final GetHttpData data = new GetHttpData();

	/** The body of a GET to the server, also when it refuses. */
	private static String get(String path) throws Exception {
		// The request carries the Xgo-Authorization code built by TimeUtils.handlerSeft.
		HttpURLConnection c = (HttpURLConnection) new URL("http://service.newsapp.example/newsapp/v1/" + path)
				.openConnection();
		c.setRequestProperty("Xgo-Authorization", TimeUtils.handlerSeft(context()));
		// For a non-200 status the body is read from the error stream, so a refusal's JSON reaches
		// the parsers instead of an IOException from getInputStream.
		try (InputStream in = c.getResponseCode() == 200 ? c.getInputStream() : c.getErrorStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void newsList() throws Exception {
		RecommendDetailInfo page1 = data.getRecommendData(get("news/?Page=1"));
		assertEquals(5, page1.getRecommendinfo().size());
		assertEquals("112", page1.getRecommendinfo().get(0).getNewsId());
		// Nextpage is a flag string: "1" while more pages follow, and "0" on the last page, which
		// is page 3 here.
		assertEquals("1", page1.getNextpage());
		assertEquals("0", data.getRecommendData(get("news/?Page=3")).getNextpage());
		// The server refuses page 0, and that refusal parses to null just like a broken body.
		assertNull(data.getRecommendData(get("news/?Page=0")));
		for (String reply : BROKEN) {
			assertNull(reply, data.getRecommendData(reply));
		}
	}

	@Test
	public void comments() throws Exception {
		CommentInfos page3 = data.getCommentData(get("comment/?NewsId=112&Page=3"));
		// The comments of news 112 run to three pages, and the last page holds 3; an unknown news
		// id gives null.
		assertEquals(3, page3.getLists().size());
		assertEquals("0", page3.getNextpage());
		assertEquals("1", data.getCommentData(get("comment/?NewsId=112&Page=1")).getNextpage());
		assertNull(data.getCommentData(get("comment/?NewsId=999&Page=1")));
		for (String reply : BROKEN) {
			assertNull(reply, data.getCommentData(reply));
		}
	}

	@Test
	public void commentAndLoginReplies() throws Exception {
		String posted = "{\"code\":200,\"message\":\"success\",\"entity\":{\"data\":{\"CommentId\":\"7\"}}}";
		// getCommentBackData takes parsed JSON and returns the new CommentId only when the message
		// is "success". Any other message, or a null object, gives null.
		assertEquals("7", data.getCommentBackData(new JSONObject(posted)));
		assertNull(data.getCommentBackData(new JSONObject(posted.replace("success", "unknown user"))));
		assertNull(data.getCommentBackData(null));
		List<String> user = data.getLoginBackData(get("user/?BindUserId=7&Type=2&Name=a"));
		// The login reply yields a list of [UserId, CheckCode] that matches the first user in the
		// server's records; Type 9 is refused and gives null.
		assertEquals(server.users().get(0).get("UserId"), user.get(0));
		assertEquals(server.users().get(0).get("CheckCode"), user.get(1));
		assertNull(data.getLoginBackData(get("user/?BindUserId=7&Type=9")));
		for (String reply : BROKEN) {
			assertNull(reply, data.getLoginBackData(reply));
		}
	}

	@Test
	public void timeBuildsTheCodeFromTheServerTime() throws Exception {
		String reply = get("time/");
		String gmt = new JSONObject(reply).getJSONObject("entity").getJSONObject("data").getString("GMTTimeStamp");
		GetHttpData.parseTimeResult(reply);
		// parseTimeResult stores in Common.ENCODE a Base64 code whose decoded text ends in the
		// server's GMT timestamp. The MIME decoder skips line breaks, which the basic decoder
		// would reject.
		assertTrue(new String(Base64.getMimeDecoder().decode(Common.ENCODE), StandardCharsets.UTF_8).endsWith(gmt));
		String code = Common.ENCODE;
		for (String broken : BROKEN) {
			GetHttpData.parseTimeResult(broken);
		}
		// None of the broken replies may overwrite the code taken from the good one.
		assertEquals(code, Common.ENCODE);
	}
}
