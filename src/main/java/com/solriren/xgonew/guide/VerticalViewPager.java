package com.solriren.xgonew.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.solriren.xgonew.view.Pullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 纵向翻页的ViewPager：只保留当前页和上下相邻页，各页上下排列，拖动或setCurrentItem翻页。
 * 第一页可下拉、最后一页可上拉（PullToRefreshLayout据此判断）。
 */
public class VerticalViewPager extends ViewGroup implements Pullable {

	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SETTLING = 2;

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private static class ItemInfo {
		Object object;
		int position;
	}

	private VerticalPagerAdapter mAdapter;
	private final List<ItemInfo> mItems = new ArrayList<ItemInfo>();
	private int mCurItem;
	/** 上次建页时适配器的页数，页数变了就当作数据改变 */
	private int mExpectedCount;
	private OnPageChangeListener mOnPageChangeListener;
	private int mScrollState = SCROLL_STATE_IDLE;

	private final int mTouchSlop;
	private final int mMinimumVelocity;
	private float mDownX;
	private float mDownY;
	private float mLastY;
	private boolean mIsBeingDragged;
	private VelocityTracker mVelocityTracker;
	private ValueAnimator mScrollAnimator;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataSetChanged();
		}
	};

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	public void setAdapter(VerticalPagerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
			for (ItemInfo ii : mItems) {
				mAdapter.destroyItem(this, ii.position, ii.object);
			}
			mItems.clear();
		}
		cancelScroll();
		mAdapter = adapter;
		mCurItem = 0;
		mExpectedCount = 0;
		scrollTo(0, 0);
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
			populate();
		}
		requestLayout();
	}

	public VerticalPagerAdapter getAdapter() {
		return mAdapter;
	}

	public int getCurrentItem() {
		return mCurItem;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	/**
	 * 直接跳到item页（超出范围时取最近的一页），页码改变时回调onPageSelected
	 */
	public void setCurrentItem(int item) {
		if (mAdapter == null) {
			return;
		}
		if (mAdapter.getCount() != mExpectedCount) {
			dataSetChanged();
		}
		if (mExpectedCount == 0) {
			return;
		}
		item = Math.max(0, Math.min(item, mExpectedCount - 1));
		cancelScroll();
		boolean changed = item != mCurItem;
		mCurItem = item;
		populate();
		scrollTo(0, item * getHeight());
		if (changed && mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageSelected(item);
		}
	}

	/**
	 * 数据改变：getItemPosition为POSITION_UNCHANGED的页保留，其余销毁重建；当前页超出时退到最后一页
	 */
	private void dataSetChanged() {
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getCount();
		mExpectedCount = count;
		Iterator<ItemInfo> it = mItems.iterator();
		while (it.hasNext()) {
			ItemInfo ii = it.next();
			int newPos = mAdapter.getItemPosition(ii.object);
			if (newPos == VerticalPagerAdapter.POSITION_UNCHANGED) {
				newPos = ii.position;
			}
			if (newPos == VerticalPagerAdapter.POSITION_NONE || newPos >= count) {
				mAdapter.destroyItem(this, ii.position, ii.object);
				it.remove();
			} else {
				ii.position = newPos;
			}
		}
		mCurItem = Math.max(0, Math.min(mCurItem, count - 1));
		cancelScroll();
		populate();
		scrollTo(0, mCurItem * getHeight());
		requestLayout();
	}

	/**
	 * 保证当前页和上下相邻页已创建，其余页销毁
	 */
	private void populate() {
		if (mAdapter == null) {
			return;
		}
		if (mAdapter.getCount() != mExpectedCount) {
			dataSetChanged();
			return;
		}
		int first = Math.max(0, mCurItem - 1);
		int last = Math.min(mExpectedCount - 1, mCurItem + 1);
		Iterator<ItemInfo> it = mItems.iterator();
		while (it.hasNext()) {
			ItemInfo ii = it.next();
			if (ii.position < first || ii.position > last) {
				mAdapter.destroyItem(this, ii.position, ii.object);
				it.remove();
			}
		}
		for (int position = first; position <= last; position++) {
			if (infoForPosition(position) == null) {
				ItemInfo ii = new ItemInfo();
				ii.position = position;
				ii.object = mAdapter.instantiateItem(this, position);
				mItems.add(ii);
			}
		}
	}

	private ItemInfo infoForPosition(int position) {
		for (ItemInfo ii : mItems) {
			if (ii.position == position) {
				return ii;
			}
		}
		return null;
	}

	private ItemInfo infoForChild(View child) {
		for (ItemInfo ii : mItems) {
			if (mAdapter.isViewFromObject(child, ii.object)) {
				return ii;
			}
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ItemInfo ii = mAdapter == null ? null : infoForChild(child);
			if (ii != null) {
				int top = ii.position * height;
				child.layout(0, top, width, top + height);
			}
		}
		if (mScrollAnimator == null && !mIsBeingDragged) {
			scrollTo(0, mCurItem * height);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = mLastY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = Math.abs(ev.getY() - mDownY);
			if (dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX)) {
				startDrag(ev.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null || mExpectedCount == 0) {
			return false;
		}
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			cancelScroll();
			mDownX = ev.getX();
			mDownY = mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				startDrag(ev.getY());
			}
			if (mIsBeingDragged) {
				int maxY = (mExpectedCount - 1) * getHeight();
				int y = getScrollY() + (int) (mLastY - ev.getY());
				mLastY = ev.getY();
				y = Math.max(0, Math.min(y, maxY));
				scrollTo(0, y);
				dispatchScrolled(y);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mVelocityTracker.computeCurrentVelocity(1000);
				settle(mVelocityTracker.getYVelocity());
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				settle(0);
			}
			endDrag();
			break;
		}
		return true;
	}

	private void startDrag(float y) {
		mIsBeingDragged = true;
		mLastY = y;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		setScrollState(SCROLL_STATE_DRAGGING);
	}

	private void endDrag() {
		mIsBeingDragged = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	/**
	 * 松手：快速滑动翻到相邻页，否则回到离得最近的一页
	 */
	private void settle(float velocityY) {
		int height = getHeight();
		if (height <= 0) {
			setScrollState(SCROLL_STATE_IDLE);
			return;
		}
		int base = getScrollY() / height;
		int target;
		if (velocityY < -mMinimumVelocity) {
			target = base + 1;
		} else if (velocityY > mMinimumVelocity) {
			target = base;
		} else {
			target = Math.round(getScrollY() / (float) height);
		}
		target = Math.max(0, Math.min(target, mExpectedCount - 1));
		boolean changed = target != mCurItem;
		mCurItem = target;
		populate();
		if (changed && mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageSelected(target);
		}
		smoothScrollTo(target * height);
	}

	private void smoothScrollTo(int y) {
		cancelScroll();
		if (getScrollY() == y) {
			setScrollState(SCROLL_STATE_IDLE);
			return;
		}
		setScrollState(SCROLL_STATE_SETTLING);
		mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
		mScrollAnimator.setDuration(250);
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				scrollTo(0, value);
				dispatchScrolled(value);
			}
		});
		mScrollAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (mScrollAnimator == animation) {
					mScrollAnimator = null;
					setScrollState(SCROLL_STATE_IDLE);
				}
			}
		});
		mScrollAnimator.start();
	}

	private void cancelScroll() {
		if (mScrollAnimator != null) {
			ValueAnimator animator = mScrollAnimator;
			mScrollAnimator = null;
			animator.cancel();
			setScrollState(SCROLL_STATE_IDLE);
		}
	}

	private void dispatchScrolled(int y) {
		int height = getHeight();
		if (mOnPageChangeListener != null && height > 0) {
			int position = y / height;
			int offsetPixels = y - position * height;
			mOnPageChangeListener.onPageScrolled(position, offsetPixels / (float) height, offsetPixels);
		}
	}

	private void setScrollState(int state) {
		if (mScrollState != state) {
			mScrollState = state;
			if (mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	}

	@Override
	public boolean canPullDown() {
		return mCurItem == 0;
	}

	@Override
	public boolean canPullUp() {
		return mAdapter == null || mCurItem >= mAdapter.getCount() - 1;
	}
}
