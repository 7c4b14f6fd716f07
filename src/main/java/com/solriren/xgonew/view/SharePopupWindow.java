/*
 * Shows a focusable share panel the full width of the screen over a translucent dark background.
 * The four share targets use the click listener the caller passes in, which this class does not
 * close itself. The close button plays an exit animation, and a Timer posts message 0 to handler
 * after 500 ms. handler then calls dismiss() on the thread it was created on.
 */
package com.solriren.xgonew.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.solriren.xgonew.R;

import java.util.Timer;
import java.util.TimerTask;

public class SharePopupWindow extends PopupWindow {
	private View mMenuView;
	private LinearLayout share_ll_sina;
	private LinearLayout share_ll_friend;
	private LinearLayout share_ll_weixin;
	private LinearLayout share_ll_qz;
	private LinearLayout share_content_ll;
	private Button share_bt;

	/**
	 * The inflated share panel's entry animation is started in the constructor, before the window
	 * is shown.
	 */
	public SharePopupWindow(final Context context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.detail_share, null);
		share_ll_sina = (LinearLayout) mMenuView
				.findViewById(R.id.share_ll_sina);
		share_ll_friend = (LinearLayout) mMenuView
				.findViewById(R.id.share_ll_friend);
		share_ll_weixin = (LinearLayout) mMenuView
				.findViewById(R.id.share_ll_weixin);
		share_ll_qz = (LinearLayout) mMenuView.findViewById(R.id.share_ll_qz);
		share_content_ll = (LinearLayout)mMenuView.findViewById(R.id.share_content_ll);
		share_bt = (Button)mMenuView.findViewById(R.id.share_bt);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.share_content_in);
		share_content_ll.startAnimation(animation);
		share_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick( View v ) {
				// Close plays share_content_out and dismisses 500 ms later, once it has run. The
				// Timer thread cannot touch views, so it posts message 0 to the handler instead,
				// and then ends.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						handler.sendEmptyMessage(0);
						timer.cancel();
					}
				}, 500);
				
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.share_content_out);
				share_content_ll.startAnimation(animation);
			}
		});

		// 设置按钮监听
		share_ll_sina.setOnClickListener(itemsOnClick);
		share_ll_friend.setOnClickListener( itemsOnClick );
		share_ll_weixin.setOnClickListener( itemsOnClick );
		share_ll_qz.setOnClickListener( itemsOnClick );
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.mystyle);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	/**
	 * This field is initialized before the constructor body runs, so it exists before the close
	 * button can fire. Because it is created with the no-argument Handler constructor, the window
	 * must be built on a thread that has a Looper. Message 0 dismisses the window, and any other
	 * message is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage( Message msg ) {
			switch (msg.what) {
			case 0:
				dismiss();
				break;

			default:
				break;
			}
		};
	};
}
