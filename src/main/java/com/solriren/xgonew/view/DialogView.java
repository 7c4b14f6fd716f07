/*
 * Builds a share dialog anchored to the bottom of the screen with four targets: Weibo, WeChat
 * chat, WeChat timeline and Qzone. When a target is tapped, the dialog sends that share request
 * and closes. The constructor stores the content, inflates the layout and wires every target to
 * itemsOnClick. That listener picks its arguments from mode, calls the matching share path and
 * then dismisses the dialog. The Weibo path runs shareSinaClient, which creates and registers
 * mWeiboShareAPI, before sendMessage and sendMultiMessage read that field, so those helpers depend
 * on it running first. The WeChat and Qzone paths create a fresh SDK object on each call.
 */
package com.solriren.xgonew.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solriren.xgonew.R;
import com.solriren.xgonew.ThreadManager;
import com.solriren.xgonew.common.Common;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class DialogView {
	/**
	 * One dialog per DialogView, built in the constructor and reused by every show() and hide()
	 * call.
	 */
	private Dialog dialog;
	private LinearLayout share_ll_sina;
	private LinearLayout share_ll_friend;
	private LinearLayout share_ll_weixin;
	private LinearLayout share_ll_qz;
	private Activity mActivity;

	/**
	 * Stays null until the first Weibo share, and shareSinaClient replaces it on every call;
	 * sendMessage, sendMultiMessage and sendSingleMessage dereference it.
	 */
	private IWeiboShareAPI mWeiboShareAPI = null;
	/**
	 * "1" shares this item's title, summary1 and targeturl; any other value shares the app
	 * description with an empty title and a fixed fallback URL. It must be non-null, because every
	 * click calls mode.equals.
	 */
	private String mode;
	private String title, summary1, summary2, summary3, targeturl;
	public DialogView(Activity activity,String title,	String summary1, 	String summary2,
			String summary3, String targeturl,String mode) {
		this.title = title;
		this.summary1 = summary1;
		this.summary2 = summary2;
		this.summary3 = summary3;
		this.targeturl = targeturl;
		this.mode = mode;
		this.mActivity=activity;
		// The dialog is created with the mask_dialog style, and its content spans the full display
		// width.
		dialog = new Dialog(activity, R.style.mask_dialog);
		LinearLayout popView = (LinearLayout) LayoutInflater.from(activity)
				.inflate(R.layout.detail_share, null);
		Button closeBt = (Button) popView.findViewById(R.id.share_bt);

		share_ll_sina = (LinearLayout) popView.findViewById(R.id.share_ll_sina);
		share_ll_friend = (LinearLayout) popView
				.findViewById(R.id.share_ll_friend);
		share_ll_weixin = (LinearLayout) popView
				.findViewById(R.id.share_ll_weixin);
		share_ll_qz = (LinearLayout) popView.findViewById(R.id.share_ll_qz);
		share_ll_sina.setOnClickListener(itemsOnClick);
		share_ll_friend.setOnClickListener(itemsOnClick);
		share_ll_weixin.setOnClickListener(itemsOnClick);
		share_ll_qz.setOnClickListener(itemsOnClick);
		closeBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hide();
			}
		});
		dialog.setContentView(popView, new LinearLayout.LayoutParams(activity
				.getWindowManager().getDefaultDisplay().getWidth(),
				LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.setFeatureDrawableAlpha(0, 0);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.getAttributes();
		// Anchors the window to the bottom edge, so the share panel rises from below using the
		// mystyle window animation.
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.mystyle);
	}

	public void show() {
		dialog.show();
	}

	public void hide() {
		dialog.dismiss();
	}
	

	/**
	 * This field initializer runs before the constructor body, so the listener is already non-null
	 * when the constructor attaches it to the four targets.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share_ll_sina:// 新浪微博
				if (mode.equals("1")) {
					shareSinaClient(title, summary1, "http://" + targeturl, mode);
				} else {
					shareSinaClient("", mActivity.getString(R.string.desappcontent), "http://www.baidu.com",
							mode);
				}
				break;
			case R.id.share_ll_friend:
				if (mode.equals("1")) {
					// true selects the WeChat chat scene for share_ll_friend, while
					// share_ll_weixin below passes false for the timeline.
					shareWeiXin(true, title, summary1, "http://" + targeturl, mode);
				} else {
					shareWeiXin(true, "", mActivity.getString(R.string.desappcontent),
							"http://www.baidu.com", mode);
				}

				break;
			case R.id.share_ll_weixin:
				if (mode.equals("1")) {
					shareWeiXin(false, title, summary1, "http://" + targeturl, mode);
				} else {
					shareWeiXin(false, "", mActivity.getString(R.string.desappcontent),
							"http://www.baidu.com", mode);
				}

				break;
			case R.id.share_ll_qz:// qq空间
				if (mode.equals("1")) {
					sharetoqqzoom(title, summary1, "http://" + targeturl);
				} else {
					sharetoqqzoom("", mActivity.getString(R.string.desappcontent),
							"http://www.baidu.com");
				}
				break;

			default:
				break;
			}
			// The dialog closes after any click on a wired view, including ids that fall to the
			// default case.
			hide();
		}
	};

	/**
	 * 分享微信
	 * 
	 * @param flag
	 *            true为微信好友，false为朋友圈
	 */
	private void shareWeiXin(boolean flag, String title, String content,
			String url, String mode) {
		// A new IWXAPI is created and registered on every share, so no WeChat state is kept
		// between clicks.
		IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID",true);
		api.registerApp("YOUR_WECHAT_APP_ID");

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction tag is "webpage" followed by the current millisecond count, for example
		// "webpage12345" at 12345 ms.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		if (flag) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		api.sendReq(req);
	}

	private String buildTransaction(final String type) {
		// A null type yields just the millisecond count, so two calls made in the same millisecond
		// return the same string.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	private void shareSinaClient(String title, String description, String url, String mode) {

		// Creating and registering the Weibo API here is what makes mWeiboShareAPI usable by
		// sendMessage below.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mActivity,"YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		// Only modes "1" and "2" send anything, and any other mode leaves this method without
		// sharing.
		if (mode.equals("1")) {
			sendMessage(title, description, url);
		} else if (mode.equals("2")) {
		        sendMessage(title, description, url);
		}
	}
	/**
	 * 检测是否安装了支持分享的微博客户端，未安装时给出提示
	 */
	private void sendMessage(String title, String description, String url) {
		// When the installed Weibo app does not support the share API, the user sees a short toast
		// and no request is sent.
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			if (supportApi >= 10351) {
				sendMultiMessage(title, description, url);
			} else {
				sendMultiMessage(title, description, url);
			}
		} else {
			Toast.makeText(mActivity, "未安装客户端", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 * 当{@link IWeiboShareAPI#getWeiboAppSupportAPI()}
	 * >= 10351时，支持同时分享多条消息，同时可以分享文本、图片以及其它媒体资源（网页、音乐、视频、声音中的一种）。
	 */
	private void sendMultiMessage(String title, String description, String url) {

		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// A non-empty title is wrapped in 【】 in front of the description; for example, title
		// "News" and description "Read" become "【News】Read", while an empty title leaves just
		// "Read".
		if (TextUtils.isEmpty(title)) {
			weiboMessage.textObject = getTextObj(description);
		} else {
			weiboMessage.textObject = getTextObj("【" + title + "】" + description);
		}
		// The same title, description and URL also travel as a webpage card alongside the text.
		weiboMessage.mediaObject = getWebpageObj(title, description, url);

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(mActivity, request);
	}

	/**
	 * 第三方应用发送单条请求消息到微博，唤起微博分享界面。
	 */
	private void sendSingleMessage(String title, String description, String url) {

		// 1. 初始化微博的分享消息
		WeiboMessage weiboMessage = new WeiboMessage();
		// Unlike sendMultiMessage, this request carries only the webpage card and no text object.
		weiboMessage.mediaObject = getWebpageObj(title, description, url);

		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(mActivity, request);
	}

	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj(String title) {
		TextObject textObject = new TextObject();
		textObject.text = title;
		return textObject;
	}
	/**
	 * 创建多媒体（网页）消息对象。
	 * 
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject getWebpageObj(String title, String description, String url) {
		WebpageObject mediaObject = new WebpageObject();
		// Each card gets a freshly generated GUID as its identify value.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;
		mediaObject.description = description;

		// 设置缩略图
		InputStream is = mActivity.getResources().openRawResource(R.drawable.ic_launcher);
		BitmapDrawable bmpDraw = new BitmapDrawable(is);
		Bitmap bmp = bmpDraw.getBitmap();
		try {
			// The stream is closed once the bitmap has been read, and a failure to close is only
			// printed, so the card is still returned.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mediaObject.setThumbImage(bmp);
		mediaObject.actionUrl = url;
		mediaObject.defaultText = "xgonew";
		return mediaObject;
	}

	private void shareSina(String title, String summary, String targeturl) {
		StatusesAPI statuses = new StatusesAPI(mActivity, "YOUR_WEIBO_APP_KEY",
				Common.MTOKEN);
		// The posts are made only when Common.MTOKEN holds a non-empty token string. One call
		// posts the summary as a plain status, and the other posts it with an image URL; both pass
		// "0.0" for the location.
		if (!TextUtils.isEmpty(Common.MTOKEN.getToken())) {
			statuses.update(summary, "0.0", "0.0",
					new SinaWBUpdateListener());
			statuses.uploadUrlText(summary,
					"http://img.media.example/pics/1682/800/600/1681407.jpg",
					null, "0.0", "0.0", new SinaWBUpdateListener());
		}
	}

	/**
	 * Prints each response or exception to standard output and has no other effect.
	 */
	class SinaWBUpdateListener implements RequestListener {

		@Override
		public void onComplete(String arg0) {
			System.out.println(arg0);
		}

		@Override
		public void onWeiboException(WeiboException arg0) {
			System.out.println(arg0);
		}

	}
	private void sharetoqqzoom(String title, String summary,String targeturl) {
		Tencent mTencent;
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);
		final Bundle params = new Bundle();
		// The share type 1 is stored under "req_type" in the Qzone parameter bundle.
		int shareType = 1;
		params.putInt("req_type", shareType);
		// With an empty title, the summary is moved into "title" and no "summary" key is set.
		if (TextUtils.isEmpty(title)) {
			params.putString("title", summary);
		} else {
			params.putString("title", title);
			params.putString("summary", summary);
		}
		params.putString("targetUrl", targeturl);
		// An empty image list is still put in the bundle under "imageUrl".
		ArrayList<String> imageUrls = new ArrayList<String>();
		params.putStringArrayList("imageUrl", imageUrls);

		doShareToQzone(params, mTencent);
	}
	private void doShareToQzone(final Bundle params, final Tencent mTencent) {
        // The shareToQzone call is submitted as a Runnable to ThreadManager.getLongPool(), not
        // made directly on the calling thread.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // All three callbacks are empty, so success, error and cancel results are ignored.
                mTencent.shareToQzone(mActivity, params, new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                    }

                    @Override
                    public void onError(UiError e) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
	}
}
