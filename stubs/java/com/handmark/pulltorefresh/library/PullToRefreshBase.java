// Replaces Android-PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh.library), which no
// registry serves.
package com.handmark.pulltorefresh.library;

import java.util.Arrays;
import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A layout holding the view T its subclass creates, between a header and a footer label. A drag
 * away from the start (down) while the subclass is ready for a pull at its start, or away from
 * the end while ready at its end, shows the pull label; let go past a fixed distance,
 * it shows the refreshing label and calls the listener, until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which ends may be pulled. */
	public enum Mode {
		/**
		 * This stub has only two modes; the library's Mode also has DISABLED, PULL_FROM_END and
		 * MANUAL_REFRESH_ONLY.
		 */
		PULL_FROM_START, BOTH
	}

	public enum Orientation {
		/**
		 * The library's Orientation also has HORIZONTAL.
		 */
		VERTICAL
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int THRESHOLD_DP = 60;

	private final T mRefreshableView;
	private final LoadingLabels mStartLabels;
	private final LoadingLabels mEndLabels;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;

	private final int mTouchSlop;
	private final int mThreshold;
	private float mDownX;
	private float mDownY;
	/** The end being pulled, once a drag has started: mStartLabels or mEndLabels. */
	private LoadingLabels mPulling;
	private float mPullDistance;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (THRESHOLD_DP * getResources().getDisplayMetrics().density);
		setOrientation(VERTICAL);
		mStartLabels = new LoadingLabels(newLabelView(context));
		mEndLabels = new LoadingLabels(newLabelView(context));
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mStartLabels.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mEndLabels.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView newLabelView(Context context) {
		TextView view = new TextView(context);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		view.setTextColor(Color.GRAY);
		view.setVisibility(GONE);
		return view;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public abstract Orientation getPullToRefreshScrollDirection();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** Labels of both ends. */
	public ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	/** Labels of the start end, the end end, or both. */
	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		if (includeStart && includeEnd) {
			return new LabelsProxy(Arrays.asList(mStartLabels, mEndLabels));
		}
		// With both flags false, this stub returns the end labels, where the library returns a
		// proxy over no layout. The library also leaves out ends its mode does not show; this stub
		// never does.
		return new LabelsProxy(Arrays.asList(includeStart ? mStartLabels : mEndLabels));
	}

	/** Ends a refresh: hides the labels; pulls are possible again. */
	public void onRefreshComplete() {
		// Here the labels are only hidden at once. The library scrolls its header or footer back
		// out of view, just as it scrolled them in while pulling; this stub never scrolls and only
		// toggles label visibility.
		mRefreshing = false;
		mStartLabels.hide();
		mEndLabels.hide();
	}

	private boolean canPull() {
		return !mRefreshing && isEnabled();
	}

	private void down(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mPulling = null;
	}

	/** Starts a pull when ev has moved past the touch slop towards an end that may be pulled now. */
	private boolean startPull(MotionEvent ev) {
		if (mPulling == null) {
			float diff = ev.getY() - mDownY;
			if (Math.abs(diff) > mTouchSlop && Math.abs(diff) > Math.abs(ev.getX() - mDownX)) {
				if (diff > 0 && isReadyForPullStart()) {
					mPulling = mStartLabels;
				} else if (diff < 0 && mMode == Mode.BOTH && isReadyForPullEnd()) {
					mPulling = mEndLabels;
				}
			}
		}
		if (mPulling != null) {
			pullTo(ev);
		}
		return mPulling != null;
	}

	private void pullTo(MotionEvent ev) {
		float diff = ev.getY() - mDownY;
		mPullDistance = Math.max(0, mPulling == mStartLabels ? diff : -diff);
		mPulling.show(mPullDistance >= mThreshold ? mPulling.release : mPulling.pull);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canPull()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			return startPull(ev);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPulling = null;
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canPull()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch: keep the gesture to watch for a pull.
			down(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			startPull(ev);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling != null) {
				LoadingLabels pulled = mPulling;
				mPulling = null;
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && mPullDistance >= mThreshold) {
					refresh(pulled == mStartLabels);
				} else {
					pulled.hide();
				}
			}
			return true;
		}
		return false;
	}

	private void refresh(boolean fromStart) {
		mRefreshing = true;
		LoadingLabels labels = fromStart ? mStartLabels : mEndLabels;
		labels.show(labels.refreshing);
		if (mOnRefreshListener2 != null) {
			if (fromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		} else if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	/** The texts of one end and the view showing them. */
	private static class LoadingLabels {
		final TextView view;
		CharSequence pull = "Pull to refresh";
		CharSequence release = "Release to refresh";
		CharSequence refreshing = "Loading...";
		CharSequence lastUpdated;
		private CharSequence shown;

		LoadingLabels(TextView view) {
			this.view = view;
		}

		void show(CharSequence label) {
			shown = label;
			view.setText(lastUpdated == null ? label : label + "\n" + lastUpdated);
			view.setVisibility(VISIBLE);
		}

		void hide() {
			shown = null;
			view.setVisibility(GONE);
		}

		/** Shows label in place of old if old is showing now. */
		void replace(CharSequence old, CharSequence label) {
			if (shown != null && shown == old) {
				show(label);
			}
		}
	}

	private static class LabelsProxy implements ILoadingLayout {
		private final List<LoadingLabels> ends;

		LabelsProxy(List<LoadingLabels> ends) {
			this.ends = ends;
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			for (LoadingLabels end : ends) {
				end.replace(end.pull, pullLabel);
				end.pull = pullLabel;
			}
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			for (LoadingLabels end : ends) {
				end.replace(end.release, releaseLabel);
				end.release = releaseLabel;
			}
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			for (LoadingLabels end : ends) {
				end.replace(end.refreshing, refreshingLabel);
				end.refreshing = refreshingLabel;
			}
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			for (LoadingLabels end : ends) {
				end.lastUpdated = label;
				if (end.shown != null) {
					end.show(end.shown);
				}
			}
		}
	}
}
