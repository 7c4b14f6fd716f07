/*
 * Tests CommentActivity's list against the NewsServer, where news 112 has 23 comments served 10
 * per page and news 110 has none. open() waits for page 1's row count. pull() moves the list to
 * its end or start and waits through NextPageActivityTest.settle until rows are laid out and
 * comment_lv's first and third children are gone, so no earlier pull is still running; then it
 * drags. Sending needs text and a login, and afterwards page 1 reloads.
 */
package com.solriren.xgonew.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solriren.xgonew.AppTestBase;
import com.solriren.xgonew.R;
import com.solriren.xgonew.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CommentActivityTest extends AppTestBase {

	private static CommentActivity open(String newsId, int rows) {
		CommentActivity a = launch(CommentActivity.class,
				new Intent().putExtra("NewsId", newsId).putExtra("KindId", "1"));
		waitFor("page 1", () -> list(a).getCount() == rows);
		return a;
	}

	private static ListView list(CommentActivity a) {
		return (ListView) a.findViewById(android.R.id.list);
	}

	private static String firstRow(CommentActivity a) {
		return ((TextView) list(a).getChildAt(0).findViewById(R.id.comment_content)).getText().toString();
	}

	private static void pull(CommentActivity a, boolean up) {
		list(a).setSelection(up ? list(a).getCount() - 1 : 0);
		ViewGroup lv = (ViewGroup) a.findViewById(R.id.comment_lv);
		NextPageActivityTest.settle("list laid out, the last pull ended", () -> list(a).getChildCount() > 0
				&& lv.getChildAt(0).getVisibility() == View.GONE && lv.getChildAt(2).getVisibility() == View.GONE);
		drag(lv, up ? -400 : 400);
	}

	@Test
	public void pullUpAppendsPagesAndPullDownReloadsPageOne() throws Exception {
		CommentActivity a = open("112", 10);
		assertEquals("终于等到开通了！（23）", firstRow(a));
		pull(a, true);
		waitFor("page 2", () -> list(a).getCount() == 20);
		pull(a, true);
		// The third page holds the last 3 of 23 comments.
		waitFor("page 3", () -> list(a).getCount() == 23);
		pull(a, true);
		// Past row 23 the pull only toasts.
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
		pull(a, false);
		// Pulling down replaces the list with page 1 instead of appending, and paging restarts at
		// 2.
		waitFor("page 1 again, not appended", () -> list(a).getCount() == 10);
		pull(a, true);
		waitFor("page 2", () -> list(a).getCount() == 20);
		pull(a, true);
		waitFor("page 3", () -> list(a).getCount() == 23);
		NextPageActivityTest.logIn();
		((TextView) a.findViewById(R.id.comment_et)).setText("好");
		a.findViewById(R.id.commend_send_bt).performClick();
		list(a).setSelection(0);
		// After sending, the list shows page 1 again with the new comment on top, and the next
		// pull up asks for page 2 once more.
		NextPageActivityTest.settle("page 1 with the comment",
				() -> list(a).getCount() == 10 && list(a).getChildCount() > 0 && "好".equals(firstRow(a)));
		pull(a, true);
		waitFor("page 2 after sending", () -> list(a).getCount() == 20);
	}

	@Test
	public void aRefusedLaterPageLeavesTheListAndPageNumber() {
		CommentActivity a = open("112", 10);
		int refused = server.refusedCount();
		// A clock far off the server's: its authorization is refused.
		PreferenceUtils.setDifferenceTime(a, 100000);
		pull(a, true);
		// Reset before the second pull, which must succeed. The refused pull left the list at 10
		// rows and the page number unchanged, so this pull still loads page 2, and the server
		// counts exactly one refusal.
		PreferenceUtils.setDifferenceTime(a, 0);
		pull(a, true);
		waitFor("page 2", () -> list(a).getCount() == 20);
		assertEquals(refused + 1, server.refusedCount());
	}

	@Test
	public void sendingNeedsTextAndLogin() {
		CommentActivity a = open("112", 10);
		a.findViewById(R.id.commend_send_bt).performClick();
		// Sending with empty text shows a hint dialog and sends nothing.
		Dialog hint = ShadowDialog.getLatestDialog();
		assertTrue(hint.isShowing());
		((TextView) a.findViewById(R.id.comment_et)).setText("好");
		a.findViewById(R.id.commend_send_bt).performClick();
		// With text but no login, the send opens LoginActivity and the server gets no comment.
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertTrue(server.comments().isEmpty());
	}

	@Test
	public void loggedInCommentIsPostedAndTheListReloadsWithIt() throws Exception {
		NextPageActivityTest.logIn();
		// News 110 has no comments, so page 1 has 0 rows.
		CommentActivity a = open("110", 0);
		((TextView) a.findViewById(R.id.comment_et)).setText("二期什么时候开工？");
		a.findViewById(R.id.commend_send_bt).performClick();
		NextPageActivityTest.settle("list reloaded",
				() -> list(a).getChildCount() > 0 && "二期什么时候开工？".equals(firstRow(a)));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("110", server.comments().get(0).get("NewsId"));
		assertEquals("", ((TextView) a.findViewById(R.id.comment_et)).getText().toString());
	}
}
