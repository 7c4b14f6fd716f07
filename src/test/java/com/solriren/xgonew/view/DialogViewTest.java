/*
 * Opens the share sheet from an article and from the settings screen, and checks what each row
 * hands to the Weibo, WeChat and QQ SDK classes, which record their last request in static fields.
 * An article shares its title, a summary starting with the title, and its web link. The settings
 * screen shares the app description from R.string.desappcontent instead. The Weibo row needs the
 * client installed, and the two WeChat rows differ only in their scene.
 */
package com.solriren.xgonew.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.solriren.xgonew.AppTestBase;
import com.solriren.xgonew.R;
import com.solriren.xgonew.app.NextPageActivity;
import com.solriren.xgonew.app.SetActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DialogViewTest extends AppTestBase {
	/**
	 * The title of news 112 as the test server serves it.
	 */
	private static final String TITLE = "城市轨道交通新线今日开通试运营";

	@Before
	public void resetStandIns() {
		// The recorded requests are static, so each test starts with none recorded and with Weibo
		// reported as not installed.
		WeiboShareSDK.weiboAppInstalled = false;
		WeiboShareSDK.lastRequest = null;
		WXAPIFactory.lastReq = null;
		Tencent.lastShare = null;
	}

	/** Opens the sheet with the screen's share control, taps a row, and checks the sheet closed. */
	private static void choose(Activity screen, int shareId, int rowId) {
		// The share control is clicked again until the newest dialog shows and holds the row,
		// since the sheet may not be up after the first click. The one-element array lets the
		// lambda hand that dialog out.
		Dialog[] sheet = new Dialog[1];
		waitFor("share sheet", () -> {
			screen.findViewById(shareId).performClick();
			shadowOf(getMainLooper()).idle();
			sheet[0] = ShadowDialog.getLatestDialog();
			return sheet[0] != null && sheet[0].isShowing() && sheet[0].findViewById(rowId) != null;
		});
		sheet[0].findViewById(rowId).performClick();
		assertFalse(sheet[0].isShowing());
	}

	private static SendMessageToWX.Req weChat(Activity screen, int shareId, int rowId) {
		// The field is cleared first, so the request returned is the one this tap sent and not an
		// earlier row's.
		WXAPIFactory.lastReq = null;
		choose(screen, shareId, rowId);
		return WXAPIFactory.lastReq;
	}

	private static Bundle qzone(Activity screen, int shareId) {
		choose(screen, shareId, R.id.share_ll_qz);
		// The QZone share reaches Tencent.lastShare only some time after the tap, so the test
		// waits for it.
		waitFor("qzone share", () -> Tencent.lastShare != null);
		return Tencent.lastShare;
	}

	@Test
	public void articleSharesItsTitleSummaryAndLink() {
		Intent intent = new Intent().putExtra("newsId", "112").putExtra("newsType", "1");
		NextPageActivity page = launch(NextPageActivity.class, intent);
		int share = R.id.btn_share;
		String link = "http://www.news.example/news/112.html";

		choose(page, share, R.id.share_ll_sina);
		// Without the Weibo client, the row toasts "未安装客户端" (client not installed) and sends no
		// request.
		assertEquals("未安装客户端", ShadowToast.getTextOfLatestToast());
		assertNull(WeiboShareSDK.lastRequest);
		WeiboShareSDK.weiboAppInstalled = true;
		choose(page, share, R.id.share_ll_sina);
		SendMultiMessageToWeiboRequest weibo = (SendMultiMessageToWeiboRequest) WeiboShareSDK.lastRequest;
		// The Weibo text starts with the title in 【】 followed by the title again, and the link
		// travels in the media object.
		assertTrue(weibo.multiMessage.textObject.text.startsWith("【" + TITLE + "】" + TITLE));
		assertEquals(link, weibo.multiMessage.mediaObject.actionUrl);

		SendMessageToWX.Req friends = weChat(page, share, R.id.share_ll_friend);
		// share_ll_friend sends to a chat (WXSceneSession), while share_ll_weixin sends to the
		// timeline.
		assertEquals(SendMessageToWX.Req.WXSceneSession, friends.scene);
		assertEquals(TITLE, friends.message.title);
		assertEquals(link, ((WXWebpageObject) friends.message.mediaObject).webpageUrl);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, weChat(page, share, R.id.share_ll_weixin).scene);

		Bundle qz = qzone(page, share);
		assertEquals(TITLE, qz.getString("title"));
		// QZone receives the title, summary and link under separate Bundle keys.
		assertTrue(qz.getString("summary").startsWith(TITLE));
		assertEquals(link, qz.getString("targetUrl"));
	}

	@Test
	public void appSharesItsDescription() {
		SetActivity set = launch(SetActivity.class, new Intent());
		int share = R.id.rl_praise_settings;
		String about = set.getString(R.string.desappcontent);

		WeiboShareSDK.weiboAppInstalled = true;
		choose(set, share, R.id.share_ll_sina);
		// From settings, the Weibo text is the app description alone.
		assertEquals(about, ((SendMultiMessageToWeiboRequest) WeiboShareSDK.lastRequest).multiMessage.textObject.text);

		SendMessageToWX.Req friends = weChat(set, share, R.id.share_ll_friend);
		assertEquals(SendMessageToWX.Req.WXSceneSession, friends.scene);
		assertEquals(about, friends.message.description);
		// The app share links a fixed web page instead of a news page.
		assertEquals("http://www.baidu.com", ((WXWebpageObject) friends.message.mediaObject).webpageUrl);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, weChat(set, share, R.id.share_ll_weixin).scene);

		Bundle qz = qzone(set, share);
		assertEquals(about, qz.getString("title"));
		// Without an article, the QZone share uses the description as its title and has no
		// summary.
		assertNull(qz.getString("summary"));
	}
}
