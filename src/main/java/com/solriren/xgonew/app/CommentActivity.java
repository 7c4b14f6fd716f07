/*
 * Lists a news item's comments in a pull-to-refresh list and lets a logged-in user post new ones.
 * Pages come from Volley GET requests and are collected in the static commentinfo, which the
 * adapter receives at creation. currpage and nextflag record the last loaded page and whether the
 * server reported another. Pull-down reloads page 1, pull-up asks for the next page, and a failed
 * fetch first requests the server time, then retries page 1. Posting sends a JSON POST guarded by
 * sendflag and, on success, reloads page 1 through updata; missing stored credentials open
 * LoginActivity instead.
 */
package com.solriren.xgonew.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.solriren.xgonew.R;
import com.solriren.xgonew.adapter.CommentAdapter;
import com.solriren.xgonew.common.Common;
import com.solriren.xgonew.common.VolloyPostRequest;
import com.solriren.xgonew.common.VolloyRequest;
import com.solriren.xgonew.model.CommentBackInfo;
import com.solriren.xgonew.model.CommentInfos;
import com.solriren.xgonew.net.GetHttpData;
import com.solriren.xgonew.utils.PreferenceUtils;
import com.solriren.xgonew.utils.TimeUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommentActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.comment_lv)
	private PullToRefreshListView comment_lv; // 下拉的ListView
	@ViewInject(R.id.commend_send_bt)
	private Button commend_send_bt; // 发送按钮
	@ViewInject(R.id.comment_back)
	private ImageView comment_back; // 返回
	@ViewInject(R.id.comment_back_ll)
	private LinearLayout comment_back_ll;
	// 从新闻页面传过来的参数
	private String newsId;
	/**
	 * Recreated empty in onCreate, replaced outright whenever page 1 loads, and appended to for
	 * later pages.
	 */
	public static CommentInfos commentinfo; // 评论实体类
	private String kindId;
	/**
	 * Last page whose response was accepted, kept as text; pull-up parses it and adds one, e.g.
	 * "2" leads to a request for page 3, and currpage becomes "3" only once that response is
	 * accepted.
	 */
	private String currpage = "1";
	/**
	 * True when the last accepted response had nextpage "1"; while false, pull-up shows a toast
	 * instead of fetching.
	 */
	private boolean nextflag = false;
	private GetHttpData commentdata;
	private CommentAdapter adapter;
	private ListView refreshableView;
	@ViewInject(R.id.comment_iv_ll)
	private LinearLayout comment_iv_ll;
	@ViewInject(R.id.comment_et)
	private EditText comment_et;

	// 创建一个Volley对象
	private RequestQueue mVolleyQueue;
	/**
	 * True while no comment POST is pending; cleared before sending and inverted back in either
	 * Volley callback, so taps during a send are ignored.
	 */
	private boolean sendflag = true ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Common.PULLTOREFRESHFLAG = false;
		setContentView(R.layout.activity_comment);
		ViewUtils.inject(this);
		mVolleyQueue = Volley.newRequestQueue(this);
		// 创建一个空的评论实体类
		commentinfo = new CommentInfos();
		// 获取传过来的参数
		Intent intent = this.getIntent();
		newsId = intent.getStringExtra("NewsId");
		kindId = intent.getStringExtra("KindId");
		// The response callback uses adapter, which initLayout creates on the next line.
		init("1");
		initLayout();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		// 获取用户名
		String userid = PreferenceUtils.getUserInfo(
				getApplicationContext()).get("userid");
		// 获取用户加密码
		String checkcode = PreferenceUtils.getUserInfo(
				getApplicationContext()).get("checkcode");
		// With both focus flags off, a tap does not open the keyboard and reaches the field's
		// click listener, which calls isLoginEdit; returning from login runs onResume again and
		// makes the field editable once credentials are stored.
		if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(checkcode)) {
			comment_et.setFocusable(false);
			comment_et.setFocusableInTouchMode(false);
		} else {
			comment_et.setFocusable(true);
			comment_et.setFocusableInTouchMode(true);
		}
	}

	/**
	 * Requests one page, e.g. page "2" gives
	 * ...comment/?NewsId=<id>&KindId=<kind>&Page=2&NoReply=1; the page argument decides below
	 * whether the list is replaced or extended.
	 */
	private void init(final String page) {
		String url = "?NewsId=" + newsId + "&KindId=" + kindId + "&Page="
				+ page + "&NoReply=1";
		Uri.Builder builder = Uri
				.parse("http://service.news.example/newsapp/v1/comment/" + url)
				.buildUpon();
		VolloyRequest stringRequest = new VolloyRequest(Request.Method.GET,
				builder.toString(), new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						commentdata = new GetHttpData();
						// Page 1 replaces commentinfo outright, even with a null parse result,
						// which the nextflag checks below allow for.
						if ("1".equals(page)) {
							commentinfo = commentdata
									.getCommentData(arg0);
						} else if (commentdata.getCommentData(arg0) == null) {
							// 服务器拒绝了这一页：列表和页码不变
							comment_lv.onRefreshComplete();
							return;
						} else {
							// Later pages are parsed again and their entries appended at the end,
							// with nextpage taken from that same page.
							commentinfo.getLists().addAll(
									commentinfo.getLists().size(),
									commentdata.getCommentData(arg0)
											.getLists());
							commentinfo.setNextpage(commentdata
									.getCommentData(arg0).getNextpage());
						}
						// Set only after a page is accepted, so a rejected pull-up asks for the
						// same page next time.
						currpage = page;
						adapter.notifyDataSetChanged();
						// A nextpage other than "1" or "0" leaves nextflag as it was.
						if (commentinfo != null
								&& commentinfo.getNextpage().equals("1")) {
							nextflag = true;
						} else if(commentinfo != null
								&& commentinfo.getNextpage().equals("0")) {
							nextflag = false;
						}
						// 通知刷新结束
						comment_lv.onRefreshComplete();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On any failure the server time is fetched with a 5000 ms xUtils timeout
						// and passed to GetHttpData.parseTimeResult, then page 1 is requested
						// again; a failed time request gets no retry. The spinner ends right away,
						// not after the retry.
						System.out.println(arg0);
						HttpUtils httpUtils = new HttpUtils(5000);
						httpUtils.send(HttpRequest.HttpMethod.GET,
								getString(R.string.url_time),
								new RequestCallBack<String>() {
									@Override
									public void onFailure(HttpException arg0,
											String arg1) {

									}

									@Override
									public void onSuccess(
											ResponseInfo<String> result) {
										if (result != null) {
											GetHttpData
													.parseTimeResult(result.result);
											init("1");
										}
									}
								});
						// 通知刷新结束
						comment_lv.onRefreshComplete();
					}
				}, TimeUtils.handlerSeft(this));
		mVolleyQueue.add(stringRequest);
	}

	private void initLayout() {
		// BOTH allows pulling from either end; in getLoadingLayoutProxy the first flag selects the
		// top pull-down layout and the second the bottom pull-up one, so each gets its own labels.
		comment_lv.setMode(PullToRefreshBase.Mode.BOTH);
		comment_lv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
		comment_lv.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.loading));
		comment_lv.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.release_to_load));
		comment_lv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		comment_lv.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				getString(R.string.loading));
		comment_lv.getLoadingLayoutProxy(true, false).setReleaseLabel(
				getString(R.string.release_to_load));
		comment_et.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 判断是否登录
				isLoginEdit();

			}
		});
		comment_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						// 下拉刷新
						init("1");

					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {

						// With no further page, GetDataTask ends the spinner, so onRefreshComplete
						// runs in a later main-thread callback rather than inside this listener.
						if (nextflag) {
							init(String.valueOf(Integer.parseInt(currpage) + 1));
						} else {
							Toast.makeText(getApplicationContext(), "没有更多了", Toast.LENGTH_SHORT).show();

							new GetDataTask().execute();
						}
					}
				});
		comment_back.setOnClickListener(this); // 设置返回监听
		commend_send_bt.setOnClickListener(this); // 发送按钮的监听
		comment_back_ll.setOnClickListener(this);
		// 创建adapter添加数据
		adapter = new CommentAdapter(getApplicationContext(), commentinfo,
				mVolleyQueue);
		refreshableView = comment_lv.getRefreshableView();
		refreshableView.setAdapter(adapter);
		comment_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty text greys the send button, uses the plain input background and shows
				// comment_iv_ll; any text turns the button blue, uses the highlighted background
				// and hides comment_iv_ll.
				if (TextUtils.isEmpty(s)) {
					commend_send_bt.setTextColor(Color.parseColor("#b9b9b9"));
					comment_back_ll
							.setBackgroundResource(R.drawable.pinglun_bottom_bg_input);
					comment_iv_ll.setVisibility(View.VISIBLE);
				} else {
					commend_send_bt.setTextColor(Color.parseColor("#0099cc"));
					comment_back_ll
							.setBackgroundResource(R.drawable.pinglun_bottom_bg_input_on);
					comment_iv_ll.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Acts only when userid or checkcode is missing, opening LoginActivity with request code 1;
	 * with both present it does nothing.
	 */
	public void isLoginEdit() {
		// 获取用户名
		String userid = PreferenceUtils.getUserInfo(
				getApplicationContext()).get("userid");
		// 获取用户加密码
		String checkcode = PreferenceUtils.getUserInfo(
				getApplicationContext()).get("checkcode");
		if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(checkcode)) {
			Toast.makeText(getApplicationContext(), "没登陆", Toast.LENGTH_SHORT)
					.show();
			// 弹出登陆框
			Intent intent = new Intent(this, LoginActivity.class);
			this.startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.in_form_botton,
					R.anim.push_to_nothing);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.comment_back:
			finish();
			overridePendingTransition(R.anim.push_to_nothing,
					R.anim.out_form_botton);
			break;
		// 点击输入框，判断登陆
		case R.id.comment_back_ll:
			isLoginEdit();
			break;
		// 发送评论，未登录时弹出登陆框
		case R.id.commend_send_bt:
			// Empty text shows a hint dialog, missing credentials open LoginActivity, and
			// otherwise a comment is posted if no send is pending.
			if (!TextUtils.isEmpty(comment_et.getText().toString())) {
				// 得到用户名
				String userid = PreferenceUtils.getUserInfo(
						getApplicationContext()).get("userid");
				// 得到用户的口令 checkcode
				String checkcode = PreferenceUtils.getUserInfo(
						getApplicationContext()).get("checkcode");
				if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(checkcode)) {
					// 弹出登陆框
					Intent intent = new Intent(this, LoginActivity.class);
					this.startActivityForResult(intent, 1);
					overridePendingTransition(R.anim.in_form_botton,
							R.anim.push_to_nothing);
				} else {
					if(sendflag){
						// Cleared before the request so a second tap cannot queue another POST;
						// both sendComment callbacks restore it and the button's focusability.
						sendflag=!sendflag ;
						commend_send_bt.setFocusable(false);
						// 创建待提交的评论
						CommentBackInfo info = new CommentBackInfo();
						info.setCheckCode(checkcode);
						info.setCommentContent(comment_et.getText().toString());
						info.setFrom("4");
						info.setKindId(kindId);
						info.setNewsId(newsId);
						info.setUserId(userid);
						sendComment(info);
					}
				}
			} else {
				Dialog dialog = new Dialog(this, R.style.mask_dialog);
				View intview = View.inflate(getApplicationContext(),
						R.layout.edit_empty_hint, null);
				dialog.setContentView(intview);
				dialog.show();
			}
			break;
		default:
			break;
		}
	}

	// 点击屏幕时收起键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Reached only for touches no child view consumed; if a view holds focus the keyboard is
		// hidden and the result of that call is returned, otherwise default handling applies.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus == null) {
			return super.onTouchEvent(event);
		}
		return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from both login launches; the result is only logged, and the
		// field's editability is restored in onResume.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// 登录成功之后

			System.out.println("登录成功！");

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// 提交评论
	private void sendComment(CommentBackInfo info) {
		Uri.Builder builder = Uri.parse(
				"http://service.news.example/newsapp/v1/comment/").buildUpon();
		// The six fields are sent as one JSON object body built from this map.
		Map<String, String> params = new HashMap<String, String>();
		params.put("NewsId", info.getNewsId());
		params.put("KindId", info.getKindId());
		params.put("CommentContent", info.getCommentContent());
		params.put("UserId", info.getUserId());
		params.put("CheckCode", info.getCheckCode());
		params.put("From", info.getFrom());
		VolloyPostRequest stringRequest = new VolloyPostRequest(Request.Method.POST,
				builder.toString(), new JSONObject(params),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						GetHttpData test = new GetHttpData();
						// The parsed reply is not used; the request succeeding is enough to clear
						// the input and reload the list.
						test.getCommentBackData(arg0);
						comment_et.setText("");
						Toast.makeText(CommentActivity.this, "提交成功",
								Toast.LENGTH_SHORT).show();
						// 评论成功后，更新数据
						updata(CommentActivity.this);
						// Inverting restores true because sendComment is only called right after
						// sendflag was cleared.
						sendflag=!sendflag;
						commend_send_bt.setFocusable(true);
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				        imm.hideSoftInputFromWindow(comment_et.getWindowToken(), 0); 
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// The text stays in the field, so send can be tapped again now that
						// sendflag is back to true.
						sendflag=!sendflag;
						commend_send_bt.setFocusable(true);
						Toast.makeText(CommentActivity.this, "未提交成功", Toast.LENGTH_SHORT)
								.show();
					}
				}, TimeUtils.handlerSeft(this));
		mVolleyQueue.add(stringRequest);
	}

	/**
	 * Reloads page 1 after a post; e.g. with pages 1 to 3 loaded, currpage returns to "1" and the
	 * next pull-up asks for page 2.
	 */
	private void updata(final Context context) {
		String url = "?NewsId=" + newsId + "&KindId=" + kindId
				+ "&Page=1&NoReply=1";
		Uri.Builder builder = Uri
				.parse("http://service.news.example/newsapp/v1/comment/" + url)
				.buildUpon();
		VolloyRequest stringRequest = new VolloyRequest(Request.Method.GET,
				builder.toString(), new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						commentdata = new GetHttpData();
						commentinfo = commentdata
								.getCommentData(arg0);
						// 列表回到第一页，页码和是否有下一页也随之更新
						currpage = "1";
						// Unlike init, any nextpage other than "1", or a null result, clears
						// nextflag.
						nextflag = commentinfo != null
								&& "1".equals(commentinfo.getNextpage());
						adapter.notifyDataSetChanged();
						System.out.println(commentinfo);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						System.out.print(arg0);
					}
				}, TimeUtils.handlerSeft(context));
		mVolleyQueue.add(stringRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue created in onCreate so it dispatches no further requests.
		mVolleyQueue.stop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Follows the finish done by super, so the closing animation matches the one used by
		// comment_back.
		overridePendingTransition(R.anim.push_to_nothing,
				R.anim.out_form_botton);
	}

	// 结束上拉刷新的任务
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		// 在后台执行

		@Override
		protected Void doInBackground(Void... params) {
			// Sleeping 0 ms does no real waiting; the task only makes onPostExecute run on the
			// main thread after the pull-up listener has returned.
			try {
				Thread.sleep(0);
			} catch (InterruptedException e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// 通知刷新结束
			comment_lv.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
