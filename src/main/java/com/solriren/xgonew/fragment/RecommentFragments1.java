/*
 * Builds a pull-to-refresh list screen: initViews inflates the layout, binds the annotated views,
 * creates the adapter and wires the button and refresh listeners. A pull at either end stamps a
 * date-time label and starts a GetDataTask, which waits four seconds and then, on the UI thread,
 * redraws the list and ends the refresh. The static itemheight is shared by every instance:
 * initData sets it from the display height, the first layout pass subtracts the header height, and
 * the adapter gets whatever value it holds when initViews runs.
 */
package com.solriren.xgonew.fragment;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;

import com.solriren.xgonew.BaseActivity;
import com.solriren.xgonew.R;
import com.solriren.xgonew.adapter.RecommendMainAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @Description: 推荐界面
 */
public class RecommentFragments1 extends ContentBaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Static, so the last write from any instance wins; initData assigns it and the first
     * global-layout callback lowers it once.
     */
    public static int itemheight;
    private RecommendMainAdapter mAdapter;

    @ViewInject(R.id.recommend_list_view)
    private PullToRefreshListView recommend_list_view;
    @ViewInject(R.id.recomment_frag_bt)
    public Button recomment_frag_bt;
    @ViewInject(R.id.recommend_frag_rl)
    public RelativeLayout recommend_frag_rl;
    private int index = 0;
    /**
     * 界面上显示用的容器
     */
    private View inflateContainer;

    /**
     * The framework re-creates a fragment through its public no-arg constructor, which keeps index 0.
     */
    public RecommentFragments1(){
    }

    public RecommentFragments1(int i){
        this.index = i;
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the view is returned to the caller, which attaches it.
        inflateContainer = inflater.inflate(R.layout.recommend_frag, container, false);
        // Must run before any @ViewInject field is touched; until it runs those fields are null
        // and the next line would throw.
        ViewUtils.inject(this, inflateContainer);
        final ViewTreeObserver viewTreeObserver = recommend_frag_rl.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Unregisters itself first because global layout fires on every layout pass;
                // otherwise the header height would be subtracted again each time (1645 becomes
                // 1549, then 1453 with a 96-pixel header).
                recommend_frag_rl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // 减去顶部栏的高度
                itemheight = itemheight - recommend_frag_rl.getHeight();
            }
        });
        // The int is passed by value, so the adapter keeps the number current at this moment, and
        // the later subtraction in the listener does not reach it.
        mAdapter = new RecommendMainAdapter(getActivity(), itemheight);
        // BOTH enables pulling down at the top and pulling up at the bottom, and both call the
        // single listener set below.
        recommend_list_view.setMode(PullToRefreshBase.Mode.BOTH);
        // The (false, true) proxy addresses the bottom loading layout; the (true, false) calls
        // after these address the top one.
        recommend_list_view.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
        recommend_list_view.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        recommend_list_view.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        recommend_list_view.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        recommend_list_view.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.loading));
        recommend_list_view.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.release_to_load));
        recommend_list_view.setAdapter(mAdapter);
        recomment_frag_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Inside a BaseActivity the button animates the sliding menu open or closed; in
                // any other host it closes the activity.
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).getSlidingMenu().toggle(true);
                } else {
                    getActivity().finish();
                }
            }
        });
        recommend_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 刷新
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A new task each time, because an AsyncTask instance can be executed only once; a
                // second execute throws IllegalStateException.
                new GetDataTask().execute();
            }
        });
        recommend_list_view.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        return inflateContainer;
    }

    /**
     * 获取状态栏的高度
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            // Reads the status_bar_height field of the platform's hidden dimen class by
            // reflection, parses it as a resource id and converts that to pixels. Any failure is
            // caught, and the method then returns 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Waits in the background and returns an empty string; onPostExecute runs on the UI thread, so
     * the adapter and list may be touched there.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // 仅等待一段时间，不加载数据
            try {
                // An interrupt ends the wait early and is ignored, and onPostExecute still
                // follows.
                Thread.sleep(4000);
            } catch (InterruptedException e) {
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            mAdapter.notifyDataSetChanged();
            // Hides the loading indicator; until this is called the list stays in its refreshing
            // state and shows no new pull.
            recommend_list_view.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    @Override
    protected void initActions(View view) {

    }

    @Override
    protected void initData() {
        WindowManager wm = getActivity().getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        Rect frame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        // With a 1920-pixel display and a 75-pixel status bar this gives 1920 - 75 - 200 = 1645;
        // if getStatusBarHeight fails and returns 0 it gives 1720.
        itemheight = height - getStatusBarHeight() - 200;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        
    }

}
