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
 * Wraps an activity's window content. A drag that starts at a tracked edge moves the content
 * with the finger; let go past a third of the way, the content slides out and the activity
 * finishes, otherwise it slides back. scrollToFinishActivity does the slide-out without a drag.
 */
public class SwipeBackLayout extends FrameLayout {

	public static final int EDGE_LEFT = 1;
	public static final int EDGE_RIGHT = 2;
	public static final int EDGE_BOTTOM = 8;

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
	private int mTrackingEdge;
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
		slideOut(EDGE_LEFT);
	}

	private void slideOut(int edge) {
		if (mFinishing || mActivity == null) {
			return;
		}
		mFinishing = true;
		if (mContent == null || getWidth() == 0 || getHeight() == 0 || !ValueAnimator.areAnimatorsEnabled()) {
			mActivity.finish();
			return;
		}
		animateTo(edge, edge == EDGE_BOTTOM ? getHeight() : getWidth(), new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mActivity.finish();
			}
		});
	}

	/** Moves the content the distance d away from edge: right for the left edge, left for the right edge, up for the bottom. */
	private void setDistance(int edge, float d) {
		mContent.setTranslationX(edge == EDGE_LEFT ? d : edge == EDGE_RIGHT ? -d : 0);
		mContent.setTranslationY(edge == EDGE_BOTTOM ? -d : 0);
	}

	private float getDistance(int edge) {
		return edge == EDGE_LEFT ? mContent.getTranslationX()
				: edge == EDGE_RIGHT ? -mContent.getTranslationX() : -mContent.getTranslationY();
	}

	private void animateTo(final int edge, float target, Animator.AnimatorListener listener) {
		ValueAnimator animator = ValueAnimator.ofFloat(getDistance(edge), target);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setDistance(edge, (Float) animation.getAnimatedValue());
			}
		});
		if (listener != null) {
			animator.addListener(listener);
		}
		animator.start();
	}

	/** The drag distance of ev away from the tracked edge. */
	private float dragDistance(MotionEvent ev) {
		return mTrackingEdge == EDGE_LEFT ? ev.getX() - mDownX
				: mTrackingEdge == EDGE_RIGHT ? mDownX - ev.getX() : mDownY - ev.getY();
	}

	private boolean startDrag(MotionEvent ev) {
		if (mTrackingEdge != 0 && !mDragging) {
			float d = dragDistance(ev);
			float across = mTrackingEdge == EDGE_BOTTOM ? Math.abs(ev.getX() - mDownX) : Math.abs(ev.getY() - mDownY);
			mDragging = d > mTouchSlop && d > across;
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
			mTrackingEdge = 0;
			if ((mEdgeFlags & EDGE_LEFT) != 0 && mDownX < mEdgeSize) {
				mTrackingEdge = EDGE_LEFT;
			} else if ((mEdgeFlags & EDGE_RIGHT) != 0 && getWidth() > 0 && mDownX > getWidth() - mEdgeSize) {
				mTrackingEdge = EDGE_RIGHT;
			} else if ((mEdgeFlags & EDGE_BOTTOM) != 0 && getHeight() > 0 && mDownY > getHeight() - mEdgeSize) {
				mTrackingEdge = EDGE_BOTTOM;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (startDrag(ev)) {
				setDistance(mTrackingEdge, Math.max(0, dragDistance(ev)));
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
			return mTrackingEdge != 0;
		case MotionEvent.ACTION_MOVE:
			if (startDrag(ev)) {
				setDistance(mTrackingEdge, Math.max(0, dragDistance(ev)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
					setDistance(mTrackingEdge, Math.max(0, dragDistance(ev)));
				}
				int size = mTrackingEdge == EDGE_BOTTOM ? getHeight() : getWidth();
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && getDistance(mTrackingEdge) > size / 3f) {
					slideOut(mTrackingEdge);
				} else {
					animateTo(mTrackingEdge, 0, null);
				}
			}
			mDragging = false;
			mTrackingEdge = 0;
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
