/*
 * Shows a vertical pager of identical inflated page views with pull-down refresh and pull-up
 * load-more. Each gesture starts a thread that sleeps two seconds and then posts to MyHandler.
 * MyHandler adds a page to the front or back of the shared list, notifies the adapter, ends the
 * gesture on the layout and moves the pager. The handler keeps the layout from the latest gesture,
 * which the threads set just before sending, so it is never read unset.
 */
package com.solriren.xgonew.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.solriren.xgonew.BaseMainActivity;
import com.solriren.xgonew.R;
import com.solriren.xgonew.adapter.NextPageAdapter;
import com.solriren.xgonew.guide.VerticalViewPager;
import com.solriren.xgonew.view.PullToRefreshLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.LinkedList;

/**
 * 新闻详情
 * @Description:详情页面滚动显示 
 */
@Deprecated
public class NextPageActivity2 extends  BaseMainActivity implements PullToRefreshLayout.OnRefreshListener,VerticalViewPager.OnPageChangeListener{

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch the
	 * list, adapter and pager.
	 */
	private MyHandler handler = new MyHandler();
	/**
	 * The adapter is built on this list directly, so it may only change on the main thread,
	 * followed by notifyDataSetChanged.
	 */
	private LinkedList<View> list = new LinkedList<View>();
	@ViewInject(R.id.next_page)
	private VerticalViewPager next_page;
	private NextPageAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nextpage1);
		ViewUtils.inject(this);
		PullToRefreshLayout refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(this);
		initData(0);
	}
	
	 private void initData(int i) {
		// onCreate passes 0, which matches neither view id, so the default branch appends one
		// page; each call also replaces the adapter.
		switch (i) {
		case R.id.down_refresh:
			list.addFirst(initPageView());
			break;
		case R.id.load_more:
			list.addLast(initPageView());
			break;
		default:
			list.add(initPageView());
			break;
		}
        
        adapter = new NextPageAdapter(this, list);
        next_page.setAdapter(adapter);
        
        adapter.notifyDataSetChanged();
    	
    }
	@SuppressLint("InflateParams")
	private View initPageView(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pageitem, null);
		return view;
	}

	@Override
	public void onClick(View v) {
		
	}


	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 模拟刷新数据
					Thread.sleep(2000);
					handler.setRefreshLayout(pullToRefreshLayout);
					// The refresh path uses what 0; load-more uses what 1.
					handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// 加载更多刷新操作
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {		
					// 模拟刷新数据
					Thread.sleep(2000);
					handler.setRefreshLayout(pullToRefreshLayout);
					handler.sendEmptyMessage(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	
	
	
	@SuppressLint("HandlerLeak")
	final class MyHandler extends Handler {
		private PullToRefreshLayout refreshLayout;

		public PullToRefreshLayout getRefreshLayout() {
			return refreshLayout;
		}

		public void setRefreshLayout(PullToRefreshLayout refreshLayout) {
			this.refreshLayout = refreshLayout;
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 刷新操作完成，新页加在最前面并显示
				list.addFirst(initPageView());
				adapter.notifyDataSetChanged();
				refreshLayout.refreshFinish(0);
				// Jumps to the newly added first page only when the list has more than one page.
				if(list.size()-1>0){
					next_page.setCurrentItem(0);
				}
				break;
			case 1:
				// 加载操作完成
				list.addLast(initPageView());
				adapter.notifyDataSetChanged();
				refreshLayout.loadmoreFinish(0);
				next_page.setCurrentItem(list.size());
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
		
	}

	@Override
	public void onPageSelected(int arg0) {
	
		
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
		
	}



}
