/*
 * A pull-to-refresh wrapper around a vertical ViewPager that refreshes in both directions. Pulling
 * from the start is allowed on page 0. Pulling from the end is allowed on the page whose index
 * matches the last entry of RecommentFragments.recommendDataList. Both checks require an adapter
 * to be set.
 */
package com.solriren.xgonew.view;

import android.content.Context;
import android.util.AttributeSet;

import com.solriren.xgonew.R;
import com.solriren.xgonew.fragment.RecommentFragments;
import com.solriren.xgonew.guide.VerticalPagerAdapter;
import com.solriren.xgonew.guide.VerticalViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshViewPager extends PullToRefreshBase<VerticalViewPager> {

    public PullToRefreshViewPager(Context context) {
        super(context);
    }

    public PullToRefreshViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected VerticalViewPager createRefreshableView(Context context, AttributeSet attrs) {
        VerticalViewPager viewpager;
        viewpager = new VerticalViewPager(context, attrs);
        // The inner pager always receives the id R.id.viewpager, so it can be found by that id.
        viewpager.setId(R.id.viewpager);
        return viewpager;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        VerticalViewPager refreshableView = getRefreshableView();
        VerticalPagerAdapter adapter = refreshableView.getAdapter();
        // For example, a list of 5 items makes page 4 ready. An empty list gives -1, so no page
        // matches, and a null list compares against page 0.
        return adapter != null
                && refreshableView.getCurrentItem() == (RecommentFragments.recommendDataList != null ? RecommentFragments.recommendDataList.size() - 1
                        : 0);
    }
    @Override
    protected boolean isReadyForPullStart() {
        VerticalViewPager refreshableView = getRefreshableView();
        VerticalPagerAdapter adapter = refreshableView.getAdapter();
        return adapter != null && refreshableView.getCurrentItem() == 0;
    }
}
