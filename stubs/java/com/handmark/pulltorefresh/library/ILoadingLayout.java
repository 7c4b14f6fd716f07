// Replaces Android-PullToRefresh's ILoadingLayout (com.handmark.pulltorefresh.library), which no
// registry serves.
package com.handmark.pulltorefresh.library;

/**
 * The texts a PullToRefreshBase shows at an end while it is pulled, past its threshold, and
 * while refreshing; the last-updated text is shown under them.
 */
public interface ILoadingLayout {

	void setPullLabel(CharSequence pullLabel);

	void setReleaseLabel(CharSequence releaseLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setLastUpdatedLabel(CharSequence label);
}
