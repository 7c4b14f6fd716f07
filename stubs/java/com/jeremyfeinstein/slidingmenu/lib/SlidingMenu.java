// Replaces the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no registry serves.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A menu view lying behind a content view. Opening slides the content right by the menu's width
 * (80% of this layout's width), showing the menu; the open state changes at once, the slide is
 * animated. A drag from the left edge opens the menu; a touch on the content beside an open menu
 * closes it.
 */
public class SlidingMenu extends FrameLayout {

	/** Changes the menu's canvas while it is drawn; percentOpen goes from 0 (closed) to 1 (open). */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	/**
	 * The menu width is fixed at 0.8 of this layout's width; the library sets it through
	 * setBehindOffset or setBehindWidth.
	 */
	private static final float MENU_FRACTION = 0.8f;
	private static final int EDGE_DP = 24;
	/**
	 * Every slide takes a fixed 250 ms, whereas the library derives a slide's duration from its
	 * distance and the fling velocity.
	 */
	private static final long DURATION = 250;

	private View mMenu;
	private View mContent;
	private CanvasTransformer mTransformer;
	private boolean mOpen;
	private ValueAnimator mAnimator;

	private final int mTouchSlop;
	private final int mEdgeSize;
	private float mDownX;
	private float mDownY;
	private boolean mTracking;
	private boolean mDragging;
	private boolean mCloseOnUp;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mEdgeSize = (int) (EDGE_DP * getResources().getDisplayMetrics().density);
	}

	public void setMenu(View menu) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = menu;
		addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOffset(mContent != null ? mContent.getTranslationX() : 0);
	}

	public void setContent(View content) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOffset(mOpen ? getMenuWidth() : 0);
	}

	public void setBehindCanvasTransformer(CanvasTransformer t) {
		mTransformer = t;
		invalidate();
	}

	public void toggle(boolean animate) {
		if (mOpen) {
			showContent(animate);
		} else {
			showMenu(animate);
		}
	}

	public void showMenu(boolean animate) {
		mOpen = true;
		slideTo(getMenuWidth(), animate);
	}

	public void showContent(boolean animate) {
		mOpen = false;
		slideTo(0, animate);
	}

	public boolean isMenuShowing() {
		return mOpen;
	}

	private int getMenuWidth() {
		return (int) (getWidth() * MENU_FRACTION);
	}

	private void slideTo(float target, boolean animate) {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		float from = mContent != null ? mContent.getTranslationX() : 0;
		if (!animate || mContent == null || from == target) {
			setOffset(target);
			return;
		}
		mAnimator = ValueAnimator.ofFloat(from, target);
		mAnimator.setDuration(DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	/** Moves the content to x; the menu is drawn only while open or partly uncovered. */
	private void setOffset(float x) {
		if (mContent != null) {
			mContent.setTranslationX(x);
		}
		if (mMenu != null) {
			mMenu.setVisibility(mOpen || x > 0 ? VISIBLE : INVISIBLE);
		}
		invalidate();
	}

	private float getPercentOpen() {
		int width = getMenuWidth();
		if (width <= 0 || mContent == null) {
			return mOpen ? 1 : 0;
		}
		return Math.max(0, Math.min(1, mContent.getTranslationX() / width));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mMenu != null) {
			mMenu.measure(
					MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() * MENU_FRACTION), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mAnimator == null || !mAnimator.isRunning()) {
			setOffset(mOpen ? getMenuWidth() : 0);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child != mMenu || mTransformer == null) {
			return super.drawChild(canvas, child, drawingTime);
		}
		int saveCount = canvas.save();
		mTransformer.transformCanvas(canvas, getPercentOpen());
		boolean result = super.drawChild(canvas, child, drawingTime);
		canvas.restoreToCount(saveCount);
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			mTracking = !mOpen && mMenu != null && mContent != null && mDownX < mEdgeSize;
			mCloseOnUp = mOpen && mContent != null && mDownX >= mContent.getTranslationX();
			return mCloseOnUp;
		case MotionEvent.ACTION_MOVE:
			if (startDrag(ev)) {
				dragTo(ev);
				return true;
			}
			return false;
		}
		return false;
	}

	private void dragTo(MotionEvent ev) {
		setOffset(Math.max(0, Math.min(ev.getX() - mDownX, getMenuWidth())));
	}

	private boolean startDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		if (mTracking && !mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
			mDragging = true;
			if (mAnimator != null) {
				mAnimator.cancel();
				mAnimator = null;
			}
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return mTracking || mCloseOnUp;
		case MotionEvent.ACTION_MOVE:
			if (startDrag(ev)) {
				dragTo(ev);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				dragTo(ev);
				// A released drag opens the menu when it is past a third of the menu width and
				// closes it otherwise; the library also weighs the fling velocity when it settles.
				if (mContent.getTranslationX() > getMenuWidth() / 3) {
					showMenu(true);
				} else {
					showContent(true);
				}
			} else if (mCloseOnUp) {
				showContent(true);
			}
			mTracking = mDragging = mCloseOnUp = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				slideTo(mOpen ? getMenuWidth() : 0, true);
			}
			mTracking = mDragging = mCloseOnUp = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
