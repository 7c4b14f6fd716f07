/*
 * Covers the about screen and the feedback form against the NewsServer. On the about screen: the
 * website link, copying the WeChat account to the clipboard, and back. On the form: blank text is
 * refused on the spot, a sent report is thanked and clears both fields, and a refused or offline
 * send keeps the text. feedback() launches a fresh FeedbackActivity, fills content and contact,
 * and presses send; text() reads a field back.
 */
package com.solriren.xgonew.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.solriren.xgonew.AppTestBase;
import com.solriren.xgonew.R;
import com.solriren.xgonew.utils.PreferenceUtils;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AboutAndFeedbackTest extends AppTestBase {

	@Test
	public void aboutOpensTheWebsiteCopiesTheWeChatAccountAndGoesBack() {
		AboutUsActivity about = launch(AboutUsActivity.class, new Intent());
		about.findViewById(R.id.rl_bottom01_about).performClick();
		Intent web = nextStarted(about);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.news.example", web.getDataString());
		about.findViewById(R.id.rl_bottom02_about).performClick();
		ClipboardManager clip = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("demo_wechat_account", clip.getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		about.findViewById(R.id.btn_about_back).performClick();
		// The looper is run 300 ms forward so that anything the back button posted with a delay
		// has run before isFinishing is checked.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(about.isFinishing());
	}

	private static FeedbackActivity feedback(String text, String link) {
		FeedbackActivity f = launch(FeedbackActivity.class, new Intent());
		((EditText) f.findViewById(R.id.et_context_feedback)).setText(text);
		((EditText) f.findViewById(R.id.et_email_feedback)).setText(link);
		f.findViewById(R.id.btn_commit_feedback).performClick();
		return f;
	}

	private static String text(FeedbackActivity f, int id) {
		return ((EditText) f.findViewById(id)).getText().toString();
	}

	@Test
	public void feedbackIsSentThankedAndCleared() {
		// Two spaces count as no text: the send stops at a prompt.
		feedback("  ", "me@mail.example");
		assertEquals("请输入意见", ShadowToast.getTextOfLatestToast());
		FeedbackActivity f = feedback("图集加载太慢", "me@mail.example");
		waitFor("thanks", () -> "谢谢您的建议".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(f, R.id.et_context_feedback));
		assertEquals("", text(f, R.id.et_email_feedback));
		List<Map<String, String>> sent = server.feedbacks();
		// The server's latest record holds the two fields as BugContent and UserLink.
		assertEquals("图集加载太慢", sent.get(sent.size() - 1).get("BugContent"));
		assertEquals("me@mail.example", sent.get(sent.size() - 1).get("UserLink"));
	}

	@Test
	public void feedbackRefusedOrOfflineKeepsTheText() {
		// A clock offset far off the server's time makes the auth header stale, so the server refuses.
		PreferenceUtils.setDifferenceTime(context(), -100000);
		// Counted first, to show that the refused send added nothing.
		int before = server.feedbacks().size();
		FeedbackActivity f = feedback("图集加载太慢", "");
		waitFor("failure toast", () -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("图集加载太慢", text(f, R.id.et_context_feedback));
		assertEquals(before, server.feedbacks().size());

		// With no active network the send fails at once with a toast, so no wait is needed.
		offline();
		f = feedback("图集加载太慢", "");
		assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast());
		// Wifi turned on while the screen is open: the next send goes out (and is refused as above).
		server.useAsProxy();
		// The broadcast tells the open screen that the connection changed, and idling delivers it.
		context().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		shadowOf(getMainLooper()).idle();
		f.findViewById(R.id.btn_commit_feedback).performClick();
		waitFor("failure toast", () -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
