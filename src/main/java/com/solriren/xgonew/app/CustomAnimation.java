package com.solriren.xgonew.app;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.solriren.xgonew.BaseActivity;
import com.solriren.xgonew.R;
import com.solriren.xgonew.fragment.BehindFragment;
import com.solriren.xgonew.fragment.RecommentFragments;

/**
 * 主界面：侧边菜单BehindFragment，内容RecommentFragments，菜单打开时用transformer变换菜单
 */
public abstract class CustomAnimation extends BaseActivity {

	private int mTitleRes;
	private SlidingMenu.CanvasTransformer mTransformer;
	private RecommentFragments mContent;

	public CustomAnimation(int titleRes, SlidingMenu.CanvasTransformer transformer) {
		mTitleRes = titleRes;
		mTransformer = transformer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);
		FrameLayout menuFrame = new FrameLayout(this);
		menuFrame.setId(R.id.menu_frame);
		FrameLayout contentFrame = new FrameLayout(this);
		contentFrame.setId(R.id.content_frame);
		SlidingMenu sm = getSlidingMenu();
		sm.setMenu(menuFrame);
		sm.setContent(contentFrame);
		sm.setBehindCanvasTransformer(mTransformer);
		mContent = new RecommentFragments(0);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new BehindFragment())
				.replace(R.id.content_frame, mContent)
				.commit();
	}

	/**
	 * 切换频道（0每日推荐，1我的喜欢）并显示内容
	 */
	public void switchContent(int index) {
		mContent.setChannelData(index);
		getSlidingMenu().showContent(true);
	}
}
