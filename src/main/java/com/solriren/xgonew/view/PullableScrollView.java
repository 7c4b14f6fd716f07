/*
 * A ScrollView that tells a pull container when it may be pulled: down only at scroll offset 0, up
 * once scrolled to the bottom of its first child or when it has no child. It also forwards every
 * scroll change to one optional listener.
 */
package com.solriren.xgonew.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可下拉、上拉的ScrollView：滚到顶部可下拉，滚到底部可上拉
 */
public class PullableScrollView extends ScrollView implements Pullable {

	public interface OnScrollChangeListener {
		void onScrollChanged(PullableScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	private OnScrollChangeListener mScrollChangeListener;

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollChangeListener(OnScrollChangeListener listener) {
		mScrollChangeListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (mScrollChangeListener != null) {
			mScrollChangeListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	@Override
	public boolean canPullDown() {
		return getScrollY() == 0;
	}

	@Override
	public boolean canPullUp() {
		// The bottom is reached when scrollY is at least the child's height minus the view's own
		// height. For example, a 1500 px child in a 600 px view can be pulled up from 900 on, and
		// a child shorter than the view gives a negative bound, so the pull is always allowed.
		return getChildCount() == 0
				|| getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
	}
}
