/*
 * Shows news cards in a vertical, pull-to-refresh pager for two channels. Index 0 pages through
 * news fetched with Volley, and index 1 lists liked items read from the local database. initViews
 * builds the pager and its listeners and, for channel 0, starts initNetData("1"); pulling down
 * reloads page 1 and pulling up requests nextpage. Each response is parsed, merged into the static
 * recommendDataList, written back to the database cache, and used to set the header date and a
 * weekday background colour through animBackground. When a request fails, a second request probes
 * the connection, and with no active network getFromdb refills the list from the cache;
 * setChannelData switches channels and returns to the first card.
 */
package com.solriren.xgonew.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.solriren.xgonew.BaseActivity;
import com.solriren.xgonew.R;
import com.solriren.xgonew.ThreadManager;
import com.solriren.xgonew.adapter.RecommendVerticalAdapter;
import com.solriren.xgonew.animator.AnimatorUtils;
import com.solriren.xgonew.animator.HexUtils;
import com.solriren.xgonew.common.Common;
import com.solriren.xgonew.common.VolloyRequest;
import com.solriren.xgonew.db.MainChannelDB;
import com.solriren.xgonew.guide.VerticalViewPager;
import com.solriren.xgonew.model.RecommendDetailInfo;
import com.solriren.xgonew.model.RecommendInfo;
import com.solriren.xgonew.net.GetHttpData;
import com.solriren.xgonew.utils.TimeUtils;
import com.solriren.xgonew.utils.Util;
import com.solriren.xgonew.view.CustomProgressDialog;
import com.solriren.xgonew.view.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 推荐新闻Fragment
 */
public class RecommentFragments extends ContentBaseFragment implements PullToRefreshBase.OnRefreshListener2<VerticalViewPager> {
	@ViewInject(R.id.recommend_view_pager)
	public PullToRefreshViewPager recommend_view_pager;
	private VerticalViewPager refreshableView;
	/**
	 * The last page whose data was applied; nextpage is derived from it, so it only moves when a
	 * page actually changes the list.
	 */
	private String Currpage = "1";
	@ViewInject(R.id.recommend_frag_rl)
	public RelativeLayout recommend_frag_rl;
	private List<View> viewList;
	/**
	 * Static, so the list is shared by every instance of this fragment; it is replaced on page 1,
	 * a database load or a channel switch, and appended to for later pages.
	 */
	public static List<RecommendInfo> recommendDataList;
	/**
	 * 0 is the live channel and 1 the liked items; both the constructor and setChannelData write
	 * this static field.
	 */
	public static int index;
	private View inflateContainer;
	@ViewInject(R.id.recommend_frag_time_tv)
	public TextView recommend_frag_time_tv;
	private RecommendVerticalAdapter recommendVerticalAdapter;
	private RequestQueue mVolleyQueue;
	/**
	 * Page number string to request on pull-up; TextUtils.isEmpty treats both null and "" as no
	 * further page.
	 */
	private String nextpage;
	private String isHasNextPage = "";// 存储json是否有下一页
	// The channel whose cards are loaded; none until initViews loads channel 0.
	private int perindex = -1;
	@ViewInject(R.id.recommend_all_ll)
	public LinearLayout recommend_all_ll;
	/**
	 * Colour the last background animation ended on, used as the start colour of the next one.
	 */
	private int percolor;
	private CustomProgressDialog progressDialog = null;
	/**
	 * True only until the first animBackground call seeds percolor.
	 */
	private boolean colorflag = true;
	int currentColor;
	@ViewInject(R.id.recommend_nodata_iv)
	public ImageView recommend_nodata_iv;
	private int perposition;
	public static int itemheight;
	@ViewInject(R.id.recomment_frag_bt)
	public ImageView recomment_frag_bt;

	@Override
	protected void initActions(View view) {

	}
	public RecommentFragments(){
		
	}
	/**
	 * Writes the static index, so constructing one instance changes the channel seen by every
	 * instance.
	 */
	public RecommentFragments(int index){
		this.index = index;
	}
	/**
	 * Builds the dialog once and reuses it until stopProgressDialog clears it; the notice is
	 * applied only when a new dialog is made.
	 */
	private void startProgressDialog(String notice) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage(notice);
		}

		progressDialog.show();
	}

	/**
	 * Nulling the field makes the next start build a fresh dialog; does nothing when no dialog
	 * exists.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	@Override
	protected void initData() {
		
		WindowManager wm = getActivity().getWindowManager();
		int height = wm.getDefaultDisplay().getHeight();
		// Only the 80 dp offset is scaled by 0.9, because the multiplication binds before the
		// subtraction; on a 1920 px display where dip2px returns 240 the result is 1920 - 216 =
		// 1704.
		itemheight= (int) (height-Util.dip2px(getActivity(),80)*.9);
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container) {
		Common.PULLTOREFRESHFLAG=true;
		inflateContainer = inflater.inflate(R.layout.recommend_frag, container, false);
		ViewUtils.inject(this, inflateContainer);
		viewList = new ArrayList<View>();
		// Inflates 100 card views up front and hands the whole list to the adapter.
		for (int i = 0; i < 100; i++) {
			View cardview = View.inflate(getActivity(), R.layout.recommend_item, null);
			viewList.add(cardview);
		}
		recommend_nodata_iv.setVisibility(View.INVISIBLE);
		//SlidingMenu默认布局的点击事件
		recomment_frag_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Outside a BaseActivity the button closes the host activity instead of toggling
				// the sliding menu.
				if(getActivity() instanceof BaseActivity){
					((BaseActivity) getActivity()).getSlidingMenu().toggle(true);
				}else{
					getActivity().finish();
				}
				
			}
		});
		//下拉刷新上拉加载
		recommend_view_pager.setMode(PullToRefreshBase.Mode.BOTH);
		// The (false, true) proxy sets the footer labels shown on pull-up, and the (true, false)
		// proxy below sets the header labels shown on pull-down.
		recommend_view_pager.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		recommend_view_pager.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
		recommend_view_pager.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
		recommend_view_pager.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");// 刚下拉时，显示的提示 
		recommend_view_pager.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.loading));// 刷新时
		recommend_view_pager.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.release_to_load));// 下来达到一定距离时，显示的提示
		//当滑动或着上拉下拉区域到头后,执行该事件
		recommend_view_pager.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<VerticalViewPager>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<VerticalViewPager> refreshView) {
				//index=0表示是实时频道
				if(index==0){
					initNetData("1");
				}else{
					// Channels other than 0 have nothing to fetch, so the refresh ends at once and
					// the pull indicator is released.
					recommend_view_pager.onRefreshComplete();
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up fetches only when nextpage holds a page number; the response or error
				// handler then ends the refresh.
				if (!TextUtils.isEmpty(nextpage)) {
					if(index==0){
						// 如果下一页有数据就开始请求数据
						initNetData(nextpage);
					}else{
						recommend_view_pager.onRefreshComplete();
					}
				}  else {
					// isHasNextPage is "0" only after a response reported no more pages; before
					// any response it is "" and no toast appears.
					if (TextUtils.equals(isHasNextPage, "0")) {
						// "没有内容了"
						Toast.makeText(getActivity(), "没有内容了", Toast.LENGTH_SHORT).show();
					}
					recommend_view_pager.onRefreshComplete();
				}
			}
		});
		refreshableView = recommend_view_pager.getRefreshableView();
		refreshableView.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
			//当页面滑动的时候，获取现在所显示的页面时间，返回可比较的时间
			@Override
			public void onPageSelected(int position) {
				// The header date comes from the current item, while the weekday colour below uses
				// the selected position.
				String newtimeformat = (String) GetUTCTime(recommendDataList.get(refreshableView.getCurrentItem())
						.getNewsTime());
				if(index==1){
					recommend_frag_time_tv.setText("我的喜欢");
				}else{
					recommend_frag_time_tv.setText(TimeUtils.compareData(newtimeformat));
				}
				String weekStr = TimeUtils.getWeekStr(recommendDataList.get(position).getNewsTime());
				setDayColor(weekStr);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {	
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// A queue is made for each new view and stopped again in onDestroyView.
		mVolleyQueue = Volley.newRequestQueue(getActivity());
		//index==0代表是实时页面
		if(index==0){
			// perindex is set before loading, so a later setChannelData(0) does not load the same
			// channel twice.
			perindex=0;
			animBackground("#E63B3B");
			((BaseActivity) getActivity()).getSlidingMenu().setBackgroundResource(R.color.back_red);
			initNetData("1");
		}else{
			// 红色 （#e63b3b） 1
			animBackground("#E63B3B");
			((BaseActivity) getActivity()).getSlidingMenu().setBackgroundResource(R.color.back_red);
		}
		//自定义的ViewPager下拉刷新控件的setAdapter
		recommendVerticalAdapter = new RecommendVerticalAdapter(viewList,recommendDataList,
				getActivity(),mVolleyQueue,recommend_frag_time_tv,itemheight,recommend_nodata_iv);
		refreshableView.setAdapter(recommendVerticalAdapter);
		return inflateContainer;
	}
	//改变背景颜色 
	private void setDayColor(String weekStr) {
		// Matches the weekday names from TimeUtils.getWeekStr; any other string leaves both
		// backgrounds as they are. Each day sets the animated content colour and the sliding menu
		// background together.
		if (weekStr.equals("星期一")) {
			// 红色 （#e63b3b） 1
			animBackground("#E63B3B");
			((BaseActivity) getActivity()).getSlidingMenu().setBackgroundResource(R.color.monday);
		} else if (weekStr.equals("星期二")) {
			// 蓝色（#00b3cd）2
			animBackground("#00b3cd");
			((BaseActivity) getActivity()).getSlidingMenu().setBackgroundResource(R.color.tuesday);
		} else if (weekStr.equals("星期三")) {
			// 绿色（#00cc89）3
			animBackground("#00cc89");
			((BaseActivity) getActivity()).getSlidingMenu().setBackgroundResource(R.color.wedensday);
		} else if (weekStr.equals("星期四")) {
			// 土色（#009a95） 4
			animBackground("#009a95");
			((BaseActivity) getActivity()).getSlidingMenu().setBackgroundResource(R.color.thursday);
		} else if (weekStr.equals("星期五")) {
			// 黄色（#e5b600）5
			animBackground("#e5b600");
			((BaseActivity) getActivity()).getSlidingMenu().setBackgroundResource(R.color.friday);
		} else if (weekStr.equals("星期六")) {
			// 橙色（#de6e02）6
			animBackground("#de6e02");
			((BaseActivity) getActivity()).getSlidingMenu().setBackgroundResource(R.color.saturday);
		} else if (weekStr.equals("星期日")) {
			// 紫色（#8027be） 7
			animBackground("#8027be");
			((BaseActivity) getActivity()).getSlidingMenu().setBackgroundResource(R.color.sunday);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the queue's dispatchers when the view goes away; initViews creates a new queue for
		// the next view.
		mVolleyQueue.stop();
	}

	/**
	 * Treats newsTime as Unix seconds, multiplies by 1000 for milliseconds and formats the
	 * calendar day in GMT+08:00, so times after 16:00 UTC fall on the next day. Non-numeric input
	 * makes Long.parseLong throw NumberFormatException.
	 */
	private CharSequence GetUTCTime(String newsTime) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		String date = dateFormat.format(new Date(Long.parseLong(newsTime) * 1000));
		return date;
	}
	private void initNetData(final String page) {
		final GetHttpData getdate = new GetHttpData();
		String url = "?Page=" + page;// 组拼请求URL地址
		Uri.Builder builder = Uri.parse(
				"http://service.newsapp.example/newsapp/v1/news/" + url).buildUpon();
		// 使用StringRequset请求网络
		VolloyRequest stringRequest = new VolloyRequest(Request.Method.GET, builder.toString(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The refresh indicator and dialog are cleared before the page check, so
						// even a discarded response ends the loading state.
						recommend_view_pager.onRefreshComplete();
						stopProgressDialog();
						// A response is applied when it is page 1 or the next page expected.
						if ("1".equals(page) || page.equals(nextpage)) {
							RecommendDetailInfo recommendData = null;
							// A null parse result leaves the list, Common.NEWSID and paging state
							// untouched.
							recommendData = getdate.getRecommendData(response);
							if (recommendData != null) {
								//判断是否有更新的数据
								Common.NEWSID=recommendData.getRecommendinfo().isEmpty() ? ""
										: recommendData.getRecommendinfo().get(0).getNewsId();
								// Page 1 replaces the list when either id is empty or the first news
								// id differs from the last one seen. If the ids match, the current
								// list and isHasNextPage are kept.
								if (!"1".equals(page)) {
									// Page N is appended after the cards already shown.
									recommendDataList
											.addAll(recommendDataList.size(), recommendData.getRecommendinfo());
									// isHasNextPage and Currpage only advance when a page is
									// actually appended.
									isHasNextPage = recommendData.getNextpage();
									Currpage = page;
									// 通知Adapter更新数据
									recommendVerticalAdapter.notifyDataSetChanged();
								} else if (Common.PERNEWSID.equals("") || Common.NEWSID.equals("") || !Common.NEWSID.equals(Common.PERNEWSID)) {
									recommendDataList = getdate.getRecommendData(response).getRecommendinfo();
									isHasNextPage = getdate.getRecommendData(response).getNextpage();
									Common.PERNEWSID=Common.NEWSID;
									Currpage = page;
									recommendVerticalAdapter.notifyDataSetChanged();
								}
								// The header only updates when the current pager position lies
								// inside the list, which keeps get() from running past a shorter
								// list.
								if (recommendDataList.size() != 0 ) {
									if (recommendDataList.size() > refreshableView.getCurrentItem()) {
										// 设置顶部显示时间
										if(index==1){
											recommend_frag_time_tv.setText("我的喜欢");
										}else{
										String newtimeformat = (String) GetUTCTime(recommendDataList
												.get(refreshableView.getCurrentItem()).getNewsTime());
										recommend_frag_time_tv.setText(TimeUtils.compareData(newtimeformat));
										}
									}
								}
								// "1" from the server means another page exists; a page 1 that
								// left the list as it was leaves nextpage too.
								if (Currpage.equals(page)) {
									// Example: after page "2" is appended and the server reports
									// nextpage "1", nextpage becomes "3"; any other value empties
									// it and stops pull-up paging.
									if (TextUtils.equals(getdate.getRecommendData(response).getNextpage(), "1")) {
										// 如果有下一页数据
										nextpage = String.valueOf(Integer.parseInt(Currpage)+ 1); // page加1
									} else {
										nextpage = ""; // 更新下一页为""
									}
								}
								//缓存数据，删除本地数据并重新写入
								ThreadManager.getSinglePool().execute(new Runnable() {
									@Override
									public void run() {
										MainChannelDB db = new MainChannelDB(getActivity());
										db.deleteAllList();
										db.addAllList(recommendDataList);
									}
								});
								if (recommendDataList.size() != 0 ) {
									// The background follows the weekday of the card at the
									// current position, not of the first card.
									String weekStr = TimeUtils.getWeekStr(recommendDataList.get(
											refreshableView.getCurrentItem())
											.getNewsTime());
									setDayColor(weekStr);
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						//请求时间接口，失败且无网络时读取本地缓存
						HttpUtils httpUtils = new HttpUtils(5000);
						// On a Volley error a second GET to the time URL with a 5000 ms timeout
						// probes the connection; either outcome ends the refresh and dismisses the
						// dialog.
						httpUtils.send(HttpRequest.HttpMethod.GET, getString(R.string.url_time),
								new RequestCallBack<String>() {
									@Override
									public void onFailure(HttpException exception, String msg) {
										// Cached data replaces the list only when this probe fails
										// and no active network exists; a failure while a network
										// is present leaves the list as it was.
										if(!isNetworkConnected(getActivity())){
											getFromdb();
										}
										recommend_view_pager.onRefreshComplete();
										stopProgressDialog();
									}

									@Override
									public void onSuccess(ResponseInfo<String> result) {
										recommend_view_pager.onRefreshComplete();
										stopProgressDialog();
									}
								});
					}
				}, TimeUtils.handlerSeft(getActivity()));
		mVolleyQueue.add(stringRequest);
		startProgressDialog("正在加载...");

	}
	//若无法联网，则从数据库中获取数据
	private void getFromdb() {
		// Replaces the list with the cached rows and refreshes the adapter before the header date
		// and colour are set from the current card.
		recommendDataList = new MainChannelDB(getActivity()).findAllList("1");
		recommendVerticalAdapter.notifyDataSetChanged();
		recommend_view_pager.onRefreshComplete();
		if (recommendDataList.size() != 0 ) {
			String newtimeformat = (String) GetUTCTime(recommendDataList.get(
					refreshableView.getCurrentItem())
					.getNewsTime());
			recommend_frag_time_tv.setText(TimeUtils
					.compareData(newtimeformat));
			String weekStr = TimeUtils.getWeekStr(recommendDataList.get(
					refreshableView.getCurrentItem())
					.getNewsTime());
			setDayColor(weekStr);
		}
	}
	/** 判断网络是否可用 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	//颜色变化
	private void animBackground(String colorval) {
		// The first call seeds the start colour with red, so the first animation runs from red to
		// colorval.
		if (colorflag) {
			// 第一次为红色
			percolor = HexUtils.getHexColor("#E63B3B");
			colorflag = !colorflag;
		}
		currentColor = HexUtils.getHexColor(colorval);
		// Example: a first call with "#00b3cd" animates from red to that blue over 450 ms, and the
		// next call starts from the blue.
		AnimatorUtils.showBackgroundColorAnimation(recommend_all_ll, percolor,
				currentColor, 450);
		percolor = currentColor;
	}

	/**
	 * Reads the status bar height through reflection on an internal resource class; any failure
	 * prints the stack trace and returns 0.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			int x = Integer.parseInt(c.getField("status_bar_height").get(o)
					.toString());
			result = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	//切换频道：0为实时，1为我的喜欢，并回到第一页
	public void setChannelData(final int position) {
		index=position;
		// A channel is reloaded only when it differs from perindex, so choosing the current
		// channel again just returns to the first card.
		if(position==0 && perindex!=position){
			perindex=position;
			// Channel 0 shows cached items at once and then requests page 1, whose response may
			// replace them.
			recommendDataList = new MainChannelDB(getActivity()).findAllList("1");
			recommendVerticalAdapter.notifyDataSetChanged();
			initNetData("1");
			recommend_nodata_iv.setVisibility(View.INVISIBLE);
		}else if(position==1 && perindex!=position){
			perindex=position;
			MainChannelDB db = new MainChannelDB(getActivity());
			// Channel 1 lists liked items from the database with no network request.
			final List<RecommendInfo> findAllList = db.findAllLikeList();
			recommendDataList =findAllList;
			recommendVerticalAdapter.notifyDataSetChanged();
			recommend_frag_time_tv.setText("我的喜欢");
		}
		// Runs for every position, including an unchanged or unknown one.
		refreshableView.setCurrentItem(0);
		recommend_nodata_iv.setVisibility(View.INVISIBLE);
		if (recommendDataList.size() != 0 ) {
			String newtimeformat = (String) GetUTCTime(recommendDataList.get(refreshableView.getCurrentItem()).getNewsTime());
			if(position==0){
				recommend_frag_time_tv.setText(TimeUtils.compareData(newtimeformat));
			}else{
				recommend_frag_time_tv.setText("我的喜欢");
			}
			String weekStr = TimeUtils.getWeekStr(recommendDataList.get(refreshableView.getCurrentItem()).getNewsTime());
			setDayColor(weekStr);
		}else if(position==1){
			Toast.makeText(getActivity(), "暂无喜欢内容", Toast.LENGTH_SHORT).show();
			recommend_nodata_iv.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * These class-level callbacks are not the listener initViews attaches to the pager; that one
	 * is an anonymous OnRefreshListener2.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<VerticalViewPager> refreshView) {
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<VerticalViewPager> refreshView) {
		recommendVerticalAdapter.notifyDataSetChanged();
	}
}
