// Replaces the SwipeBackLayout library (me.imid.swipebacklayout.lib), which no registry serves.
package me.imid.swipebacklayout.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's window content. A drag that starts at the left edge moves the content
 * with the finger; let go past a third of the way, the content slides out and the activity
 * finishes, otherwise it slides back. scrollToFinishActivity does the slide-out without a drag.
 */
public class SwipeBackLayout extends FrameLayout {

	public static final int EDGE_LEFT = 1;

	private static final int EDGE_DP = 24;
	private static final long DURATION = 250;

	private Activity mActivity;
	private View mContent;
	private boolean mEnable = true;
	private int mEdgeFlags = EDGE_LEFT;
	private boolean mFinishing;

	private final int mTouchSlop;
	private final int mEdgeSize;
	private float mDownX;
	private float mDownY;
	private boolean mTracking;
	private boolean mDragging;

	public SwipeBackLayout(Context context) {
		super(context);
		if (context instanceof Activity) {
			mActivity = (Activity) context;
		}
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mEdgeSize = (int) (EDGE_DP * getResources().getDisplayMetrics().density);
	}

	/** Takes the decor view's first child into this layout and puts this layout in its place. */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content);
		mContent = content;
		decor.addView(this);
	}

	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	public void setEdgeTrackingEnabled(int edgeFlags) {
		mEdgeFlags = edgeFlags;
	}

	/**
	 * Slides the content out to the right, then finishes the activity; finishes at once when this
	 * layout has no width or animators are off.
	 */
	public void scrollToFinishActivity() {
		if (mFinishing || mActivity == null) {
			return;
		}
		mFinishing = true;
		if (mContent == null || getWidth() == 0 || getHeight() == 0 || !ValueAnimator.areAnimatorsEnabled()) {
			mActivity.finish();
			return;
		}
		animateTo(getWidth(), new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mActivity.finish();
			}
		});
	}

	private void animateTo(float target, Animator.AnimatorListener listener) {
		ValueAnimator animator = ValueAnimator.ofFloat(mContent.getTranslationX(), target);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mContent.setTranslationX((Float) animation.getAnimatedValue());
			}
		});
		if (listener != null) {
			animator.addListener(listener);
		}
		animator.start();
	}

	/** Moves the content right with the drag of ev. */
	private void dragTo(MotionEvent ev) {
		// Only the content moves. Unlike the library, this draws no shadow or scrim behind it.
		mContent.setTranslationX(Math.max(0, ev.getX() - mDownX));
	}

	private boolean startDrag(MotionEvent ev) {
		if (mTracking && !mDragging) {
			float d = ev.getX() - mDownX;
			mDragging = d > mTouchSlop && d > Math.abs(ev.getY() - mDownY);
		}
		return mDragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mEnable || mContent == null || mFinishing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// Only the left edge is tracked. Other library flags, such as EDGE_RIGHT or
			// EDGE_BOTTOM, never start a drag here.
			mTracking = (mEdgeFlags & EDGE_LEFT) != 0 && mDownX < mEdgeSize;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (startDrag(ev)) {
				dragTo(ev);
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mEnable || mContent == null || mFinishing) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return mTracking;
		case MotionEvent.ACTION_MOVE:
			if (startDrag(ev)) {
				dragTo(ev);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
					dragTo(ev);
				}
				// Release speed is ignored, so a quick flick that stops short of a third slides
				// back. The library also finishes the activity on a rightward fling.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && mContent.getTranslationX() > getWidth() / 3f) {
					scrollToFinishActivity();
				} else {
					animateTo(0, null);
				}
			}
			mDragging = false;
			mTracking = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
