/*
 * Shows one news article at a time inside a pull-to-refresh scroll container: pulling down moves
 * to the previous article and pulling up moves to the next. Each article gets a freshly inflated
 * detail page in rl_container. Its model comes from the NormalNewDetailDao cache, or else from an
 * authorised GET whose JSON is parsed, cached on a background thread and posted to MyHandler. The
 * handler runs on the UI thread: it swaps pages with slide animations, fills the newest page
 * through setData and records the shown article in dialogmodel, which the like, share and comment
 * actions all require. newsUp and newsDown hold the neighbour ids of the latest model and decide
 * what the next pull fetches, while comments and interest feedback go out through the activity's
 * own Volley queue.
 */
package com.solriren.xgonew.app;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.solriren.xgonew.BaseMainActivity;
import com.solriren.xgonew.R;
import com.solriren.xgonew.common.VolloyPostRequest;
import com.solriren.xgonew.db.MainChannelDB;
import com.solriren.xgonew.db.NormalNewDetailDao;
import com.solriren.xgonew.model.CommentBackInfo;
import com.solriren.xgonew.model.InterestBackInfo;
import com.solriren.xgonew.model.NormalNewsModel;
import com.solriren.xgonew.model.RecommendInfo;
import com.solriren.xgonew.net.GetHttpData;
import com.solriren.xgonew.utils.Base64;
import com.solriren.xgonew.utils.LogUtils;
import com.solriren.xgonew.utils.MD5;
import com.solriren.xgonew.utils.PreferenceUtils;
import com.solriren.xgonew.utils.SystemUtils;
import com.solriren.xgonew.utils.TimeUtils;
import com.solriren.xgonew.view.CustomProgressDialog;
import com.solriren.xgonew.view.DialogView;
import com.solriren.xgonew.view.PullToRefreshLayout;
import com.solriren.xgonew.view.PullToRefreshLayout.OnRefreshListener;
import com.solriren.xgonew.view.PullableScrollView;
import com.solriren.xgonew.view.PullableScrollView.OnScrollChangeListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick, onTouch and animation-end implementation serves both the fixed toolbar and every
 * inflated page, because each page repeats the same view ids.
 */
public class NextPageActivity extends BaseMainActivity implements
		OnRefreshListener, OnScrollChangeListener, OnClickListener,
		OnTouchListener, AnimationListener {

	private static final String TAG = NextPageActivity.class.getSimpleName();

	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout refresh;

	@ViewInject(R.id.scroll_nextpage)
	private PullableScrollView scroll;

	/**
	 * Used only in onCreate to read the display height.
	 */
	private WindowManager manager;

	private WebView mWebView;

	@ViewInject(R.id.btn_back)
	private Button btn_back;

	private Button btn_common;

	@ViewInject(R.id.btn_comm)
	private Button btn_comm;

	@ViewInject(R.id.btn_like)
	private CheckBox btn_like;

	@ViewInject(R.id.btn_share)
	private Button btn_share;

	private Button btn_share_rl;

	@ViewInject(R.id.btn_back_rl)
	private RelativeLayout rlBack;

	@ViewInject(R.id.tv_comment_nextpage)
	private TextView tv_bottom_common;

	@ViewInject(R.id.et_comment_nextpage)
	private EditText et_common;

	@ViewInject(R.id.btn_commit_common)
	private Button btn_commitCommon;

	@ViewInject(R.id.tv_comm)
	private TextView tv_common;

	@ViewInject(R.id.fll_common_below)
	private LinearLayout fll_below;

	@ViewInject(R.id.rl_all)
	private RelativeLayout rl_all;

	/**
	 * Bottom comment bar of the most recently inflated page; reassigned by every initIncludeView
	 * call.
	 */
	private LinearLayout ll_below;

	@ViewInject(R.id.rl_container)
	private RelativeLayout rl_container;

	private RequestQueue mVolleyQueue;

	private LayoutInflater inflater;

	private RelativeLayout rl_defulut;

	/**
	 * Display height in pixels; minus the status bar height it becomes the height of each page's
	 * placeholder.
	 */
	private int hight;

	/**
	 * Operation row of the newest page; its on-screen y position drives the toolbar toggle in
	 * onScrollChanged.
	 */
	private RelativeLayout rl;

	private CheckBox btn_like_rl;

	private ImageView imageView;

	private TextView tv_title;

	private TextView tv_time;

	private TextView tv_author;

	private TextView tv_common2;

	private EditText et_content;

	private Button btn_commitCommon2;

	private CustomProgressDialog progressDialog = null; // 自定义Dialog

	/**
	 * Whether the article is in the like list; read for newsId in onCreate, re-read on each like
	 * click and used to preset the like box of every newly inflated page.
	 */
	private boolean flag;

	/**
	 * Set by the WebViewClient when a page starts and finishes loading; their difference is only
	 * logged.
	 */
	private long startcurrentTimeMillis;
	private long finishcurrentTimeMillis;

	/**
	 * Model of the article currently on screen, assigned only by MyHandler; it stays null until
	 * the first article arrives, and the share, like and comment actions do nothing while it is
	 * null.
	 */
	private NormalNewsModel dialogmodel;

	private DisplayImageOptions options;

	/**
	 * Receives one message per article transition: msg.what is R.id.init, R.id.down_refresh or
	 * R.id.load_more, and any other id means "no neighbour"; the model travels in the data bundle
	 * under "model".
	 */
	final class MyHandler extends Handler {

		/**
		 * Stored by onRefresh and onLoadMore before they send the "no neighbour" message;
		 * handleMessage finishes the indicators through the activity's refresh field instead.
		 */
		private PullToRefreshLayout refreshLayout;

		public PullToRefreshLayout getRefreshLayout() {
			return refreshLayout;
		}

		public void setRefreshLayout(PullToRefreshLayout refreshLayout) {
			this.refreshLayout = refreshLayout;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			NormalNewsModel model = null;
			switch (msg.what) {
			case R.id.down_refresh:
				// Trace for a pull-down with one page shown: the old child slides down out and is
				// removed after its animation, the new page slides in and is re-bound, then
				// setData fills that new page.
				refresh.refreshFinish(0);
				if (rl_container.getChildCount() == 0) {
					addDownInView();
				} else {
					// The removal must be started before addDownInView, because it takes child 0
					// and would otherwise pick up the wrong page once the new one is added.
					removeDownOutView();
					addDownInView();
				}
				model = (NormalNewsModel) msg.getData()
						.getSerializable("model");
				// setData writes into the view fields that addDownInView just rebound, so it
				// always fills the page that is sliding in.
				setData(model);
				break;
			case R.id.load_more:
				refresh.loadmoreFinish(0);
				if (rl_container.getChildCount() == 0) {
					addUpInView();
				} else {
					removeUpOutView();
					addUpInView();
				}
				model = (NormalNewsModel) msg.getData()
						.getSerializable("model");
				setData(model);
				break;
			// The page was already added by addView in onCreate, so only its data is filled.
			case R.id.init:
				model = (NormalNewsModel) msg.getData()
						.getSerializable("model");
				setData(model);
				break;

			default:
				// Reached with R.id.default_s when a pull finds no neighbour id; both indicators
				// are finished, because the handler does not know which pull started it.
				refresh.refreshFinish(0);
				refresh.loadmoreFinish(0);
				Toast.makeText(NextPageActivity.this, "没有更多了", Toast.LENGTH_LONG)
						.show();
				break;
			}
			// keep the article still on screen when nothing new was loaded
			if (model != null) {
				dialogmodel = model;
			}
		}
	}

	/**
	 * Created during activity construction, so it is bound to the main looper; the worker threads
	 * in onRefresh and onLoadMore post to it safely.
	 */
	private MyHandler handler = new MyHandler();

	private String newsId;
	/**
	 * Previous and next article ids taken from the latest model; an empty string or "0" means
	 * there is none.
	 */
	private String newsUp;
	private String newsDown;

	private NormalNewDetailDao dao;

	/**
	 * Comment count of the shown article as text; empty or "0" is shown as no comments, and a
	 * successful comment submission increments it.
	 */
	private String common;

	private String newsType;

	private MainChannelDB maindb;

	/**
	 * On the start-pull broadcast it hides the fixed comment bar and shows the current page's
	 * inline bar instead; it is registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver startLoad = new BroadcastReceiver() {
		String action = "com.solriren.startpullDown";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (action.equals(intent.getAction())) {
				LogUtils.v(TAG, "开始上拉刷新");

				fll_below.setVisibility(View.GONE);
				ll_below.setVisibility(View.VISIBLE);
			}
		}
	};
	/**
	 * True while no comment submission is in flight; isLogin clears it and both Volley callbacks
	 * of sendComment set it back.
	 */
	private boolean sendflag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nextpage);
		// Injection must come first, because every @ViewInject field is null until this call.
		ViewUtils.inject(this);

		manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Deprecated getter, but it returns the default display height in pixels.
		hight = manager.getDefaultDisplay().getHeight();

		mVolleyQueue = Volley.newRequestQueue(this);
		dao = new NormalNewDetailDao(this);

		newsId = getIntent().getStringExtra("newsId");
		LogUtils.v(TAG, newsId);
		newsType = getIntent().getStringExtra("newsType");

		inflater = LayoutInflater.from(this);
		maindb = new MainChannelDB(this);
		regBroad();
		// Read before addView because initIncludeView uses flag to preset the page's like box.
		flag = maindb.findHaveById(newsId);
		// Inflating the first page may already queue the cached article, but MyHandler handles it
		// only after onCreate returns, once init has wired the listeners.
		addView();
		init(flag);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void init(boolean flag) {

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_pic_android)
				.showImageForEmptyUri(R.drawable.default_pic_android)
				.showImageOnFail(R.drawable.default_pic_android)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.build(); // 构建完成

		refresh.setOnRefreshListener(this);
		scroll.setScrollChangeListener(this);
		btn_back.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_like.setOnClickListener(this);
		rlBack.setOnClickListener(this);
		btn_comm.setOnClickListener(this);
		fll_below.setOnClickListener(this);
		btn_commitCommon.setOnClickListener(this);
		if (flag) {
			btn_like.setChecked(true);
		} else {
			btn_like.setChecked(false);
		}
		tv_common.setOnClickListener(this);
	}

	/**
	 * Fetches one article with a 3000 ms timeout. The path is built from a resource string, the
	 * id, the style and SystemUtils.screenSize, and the auth header comes from handlerSeft.
	 * refreshType is passed on unchanged, so the handler knows which transition to play once
	 * parsing succeeds.
	 */
	public void httpRequset(final String newsId, String newsType,
			final int refreshType) {

		HttpUtils httpUtils = new HttpUtils(3000);
		RequestParams params = new RequestParams();
		params.addHeader("Xgo-Authorization", handlerSeft());
		httpUtils.send(
				HttpRequest.HttpMethod.GET,
				"http://service.newsapp.example/" + getString(R.string.news_detail)
						+ newsId + "/?NewsStyle=" + newsType + "&Size="
						+ SystemUtils.screenSize(this), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A network failure finishes both indicators with result code 1, because
						// this callback does not know which pull started the request.
						refresh.refreshFinish(1);
						refresh.loadmoreFinish(1);
						Toast.makeText(NextPageActivity.this, "网络连接异常",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.result != null) {

							parseNewsDetailData(responseInfo.result,
									refreshType);
						}

					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		mWebView.pauseTimers();// 该方法会全局暂停 WebView 的 layout、 parsing 和 JavaScript 定时器

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {

		super.onResume();

		mWebView.resumeTimers();// 恢复全局的 layout、 parsing 和 JavaScript 定时器
		// Without a stored user id and check code, the fixed comment field cannot take focus, so a
		// tap only reaches its click listener, which sends the user to login.
		String userid = PreferenceUtils.getUserInfo(
				getApplicationContext()).get("userid");
		String checkcode = PreferenceUtils
				.getUserInfo(getApplicationContext()).get("checkcode");
		if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(checkcode)) {
			et_common.setFocusable(false);
			et_common.setFocusableInTouchMode(false);
		} else {
			et_common.setFocusable(true);
			et_common.setFocusableInTouchMode(true);
		}

		MobclickAgent.onResume(this);

	}

	/**
	 * Looks up the platform's internal status_bar_height dimension id by reflection and resolves
	 * it to pixels; if any step throws it returns 0, and the placeholder then takes the full
	 * display height.
	 */
	public int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * Expects message equal to "success" and an entity string holding a JSON object whose data
	 * string holds the article fields. Every field is read with getString, so one missing key
	 * throws JSONException: nothing is sent and both indicators finish with code 1. Any other
	 * message returns without sending anything.
	 */
	protected void parseNewsDetailData(String result, final int refreshType) {

		LogUtils.v(TAG, result);
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject != null) {
				String msg = jsonObject.getString("message");
				if (!TextUtils.isEmpty(msg) && "success".equals(msg)) {
					String entity = jsonObject.getString("entity");
					if (!TextUtils.isEmpty(entity)) {
						JSONObject jsonEntity = new JSONObject(entity);
						if (jsonEntity != null) {
							String data = jsonEntity.getString("data");
							if (!TextUtils.isEmpty(data)) {
								JSONObject jsonData = new JSONObject(data);
								if (jsonData != null) {
									final NormalNewsModel model = new NormalNewsModel();
									model.setNewsId(jsonData
											.getString("NewsId"));
									model.setNewsTitle(jsonData
											.getString("NewsTitle"));
									model.setNewsAuthor(jsonData
											.getString("NewsAuthor"));
									model.setNewsTime(jsonData
											.getString("NewsTime"));
									model.setNewsThumbnails(jsonData
											.getString("NewsThumbnails"));
									model.setNewsKindId(jsonData
											.getString("NewsKindId"));
									model.setNewsStyle(jsonData
											.getString("NewsStyle"));
									model.setCommentNum(jsonData
											.getString("CommentNum"));
									model.setNewsPrevNewsId(jsonData
											.getString("NewsPrevNewsId"));
									// The neighbour ids are stored here as soon as parsing
									// succeeds, and setData sets them again from the model.
									if (!TextUtils.isEmpty(jsonData
											.getString("NewsPrevNewsId"))) {
										newsUp = jsonData
												.getString("NewsPrevNewsId");
									} else {
										newsUp = "";
									}
									model.setNewsPrevNewsTitle(jsonData
											.getString("NewsPrevNewsTitle"));
									model.setNewsNextNewsId(jsonData
											.getString("NewsNextNewsId"));
									if (!TextUtils.isEmpty(jsonData
											.getString("NewsNextNewsId"))) {
										newsDown = jsonData
												.getString("NewsNextNewsId");
									} else {
										newsDown = "";
									}
									model.setNewsNextNewsTitle(jsonData
											.getString("NewsNextNewsTitle"));
									model.setNewsUrl(jsonData
											.getString("NewsUrl"));
									model.setNewsShare140(jsonData
											.getString("NewsShare140"));
									model.setNewsShare100(jsonData
											.getString("NewsShare100"));
									model.setNewsShare30(jsonData
											.getString("NewsShare30"));
									model.setNewsContent(jsonData
											.getString("NewsContent"));

									// The cache write runs on its own thread; the handler message
									// below does not wait for it, so a quick second pull to the
									// same id may miss the cache and fetch again.
									new Thread(new Runnable() {

										@Override
										public void run() {
											dao.save(model);
										}
									}).start();

									sendHandlerMessage(refreshType, model);
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			refresh.refreshFinish(1);
			refresh.loadmoreFinish(1);
		}

	}

	/**
	 * Wraps the model in a Bundle under "model", the key MyHandler reads, and uses the refresh
	 * type id as msg.what.
	 */
	private void sendHandlerMessage(int refreshType, NormalNewsModel model) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable("model", model);
		message.setData(bundle);
		message.what = refreshType;
		handler.sendMessage(message);
	}

	@SuppressLint("InflateParams")
	private void addView() {
		FrameLayout layout = (FrameLayout) inflater.inflate(
				R.layout.normal_detail, null).findViewById(R.id.ll_new_detail);
		rl_container.addView(layout);
		initIncludeView(layout, R.id.init);
	}

	@SuppressLint("InflateParams")
	private void addUpInView() {
		FrameLayout layout = (FrameLayout) inflater.inflate(
				R.layout.normal_detail, null).findViewById(R.id.ll_new_detail);
		Animation loadAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_up_in);
		loadAnimation.setAnimationListener(this);
		layout.setAnimation(loadAnimation);
		rl_container.addView(layout);
		initIncludeView(layout, R.id.load_more);
	}

	/**
	 * Mirror of addUpInView for pull-down (previous article), using slide_down_in and
	 * R.id.down_refresh.
	 */
	private void addDownInView() {
		FrameLayout layout = (FrameLayout) inflater.inflate(
				R.layout.normal_detail, null).findViewById(R.id.ll_new_detail);
		Animation loadAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_down_in);
		loadAnimation.setAnimationListener(this);
		layout.setAnimation(loadAnimation);
		rl_container.addView(layout);
		initIncludeView(layout, R.id.down_refresh);

	}

	@SuppressWarnings("deprecation")
	private void initIncludeView(View v, int refreshType) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				hight - getStatusBarHeight(NextPageActivity.this));

		rl_defulut = (RelativeLayout) v.findViewById(R.id.fdefult_bg_rl);
		rl_defulut.setLayoutParams(layoutParams);
		rl_defulut.setOnClickListener(this);
		Button btn_commit_content = (Button) v
				.findViewById(R.id.btn_commit_common_sv);
		btn_commit_content.setOnClickListener(this);
		btn_commitCommon2 = btn_commit_content;
		et_content = (EditText) v.findViewById(R.id.et_common_context_sv);
		// This listener goes on the fixed field, not on the page; each page inflation replaces it
		// rather than stacking another one.
		et_common.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isLoginEdit();
			}
		});
		ll_below = (LinearLayout) v.findViewById(R.id.ll_common_below);
		ll_below.setOnClickListener(this);
		// If the fixed comment bar is hidden, it is shown again 400 ms later through a handler on
		// the UI thread.
		if (!fll_below.isShown()) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					fll_below.setVisibility(View.VISIBLE);

				}
			}.sendEmptyMessageDelayed(0, 400);
		}

		imageView = (ImageView) v.findViewById(R.id.img_title);
		tv_title = (TextView) v.findViewById(R.id.tv_detial_title);
		tv_author = (TextView) v.findViewById(R.id.tv_detial_author);
		tv_time = (TextView) v.findViewById(R.id.tv_detial_time);
		// This local variable hides the tv_common field; it refers to the same view id that
		// tv_common2 is bound to below.
		TextView tv_common = (TextView) v.findViewById(R.id.tv_detial_comm_count);
		TextView tv_like = (TextView) v.findViewById(R.id.tv_like_rl_inner);
		TextView tv_share = (TextView) v.findViewById(R.id.tv_detail_share);
		tv_common.setOnClickListener(this);
		tv_like.setOnClickListener(this);
		tv_share.setOnClickListener(this);

		rl = (RelativeLayout) v.findViewById(R.id.rl_operation);
		btn_like_rl = (CheckBox) v.findViewById(R.id.btn_detial_favour);
		btn_common = (Button) v.findViewById(R.id.tv_detial_comm);
		tv_common2 = (TextView) v.findViewById(R.id.tv_detial_comm_count);

		btn_share_rl = (Button) v.findViewById(R.id.btn_detail_share);

		mWebView = (WebView) v.findViewById(R.id.vb_detial_context);
		// JavaScript is enabled for the article HTML that setData loads.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(client);
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Log.i("555", "网页加载进度:" + newProgress);
				super.onProgressChanged(view, newProgress);
			}

			public void onReceivedTitle(WebView view, String title) {
				System.out.println("网页标题:" + title);
				super.onReceivedTitle(view, title);
			};
		});
		mWebView.setWebViewClient(client);
		// Consuming every event here means the WebView never handles touches itself; scrolling is
		// left to the surrounding PullableScrollView.
		mWebView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// This is only an initial state: setData later re-checks the like list for the article
		// that is actually loaded.
		if (flag) {
			btn_like_rl.setChecked(true);
		} else {
			btn_like_rl.setChecked(false);
		}
		btn_like_rl.setOnClickListener(this);
		btn_common.setOnClickListener(this);
		btn_share_rl.setOnClickListener(this);
		v.setOnTouchListener(this);
		// Only the first page loads here, from cache first and from the network when connected;
		// pages for pulls are inflated after their model has already arrived.
		switch (refreshType) {
		case R.id.init:
			NormalNewsModel model = dao.findById(newsId);
			if (model == null) {
				if (isConnection) {
					httpRequset(newsId, newsType, refreshType);
				} else {
					Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
				}
			} else {
				sendHandlerMessage(refreshType, model);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the newest page: thumbnail, title, author and date, the comment counter, the neighbour
	 * ids, both like boxes checked against the like list, and the header and footer labels built
	 * from the neighbour titles. The HTML body goes into the WebView 400 ms after the call, and
	 * only then is the placeholder hidden.
	 */
	private void setData(final NormalNewsModel model) {
		ImageLoader.getInstance()
				.displayImage(model.getNewsThumbnails(), imageView, options);

		tv_title.setText(model.getNewsTitle());
		tv_author.setText(model.getNewsAuthor());
		tv_time.setText(formatTime(model.getNewsTime()));

		common = model.getCommentNum();
		// Empty or "0" keeps the label text; any other count goes to both the fixed and the page
		// counters and hides the fixed comment button.
		if (TextUtils.isEmpty(common) || "0".equals(common)) {
			tv_common2.setText("评论");
		} else {
			tv_common.setText(common);
			btn_comm.setVisibility(View.GONE);
			tv_common2.setText(common);
		}

		if (!TextUtils.isEmpty(model.getNewsPrevNewsId())) {
			newsUp = model.getNewsPrevNewsId();
		} else {
			newsUp = "";
		}
		if (!TextUtils.isEmpty(model.getNewsNextNewsId())) {
			newsDown = model.getNewsNextNewsId();
		} else {
			newsDown = "";
		}

		if (maindb.findHaveById(model.getNewsId())) {
			btn_like.setChecked(true);
			btn_like_rl.setChecked(true);
		} else {
			btn_like.setChecked(false);
			btn_like_rl.setChecked(false);
		}

		String titleUp = model.getNewsPrevNewsTitle();
		String titleDown = model.getNewsNextNewsTitle();
		// An empty neighbour title changes only the label; whether a pull fetches anything is
		// decided by the neighbour id in onRefresh and onLoadMore.
		if (TextUtils.isEmpty(titleUp)) {
			refresh.setRefresh("没有新内容");
		} else {
			refresh.setRefresh("上一篇 : " + titleUp);
		}
		if (TextUtils.isEmpty(titleDown)) {
			refresh.setLoad("没有内容了");
		} else {
			refresh.setLoad("下一篇 : " + titleDown);
		}

		new Handler() {

			@Override
			public void handleMessage(Message msg) {
				mWebView.setVisibility(View.VISIBLE);
				mWebView.loadDataWithBaseURL(null, model.getNewsContent(),
						"text/html", "utf-8", null);

				rl_defulut.setVisibility(View.GONE);
			}
		}.sendEmptyMessageDelayed(0, 400);

	}

	/**
	 * Treats the value as whole seconds: "1500" becomes 1,500,000 ms and is formatted as
	 * yyyy-MM-dd in the default time zone. A null or non-numeric value makes Long.parseLong throw.
	 */
	@SuppressLint("SimpleDateFormat")
	private String formatTime(String time) {
		long t = Long.parseLong(time) * 1000;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		String format = dateFormat.format(t);
		return format;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.btn_back_rl:
			scrollToFinishActivity();
			break;
		case R.id.btn_share:
		case R.id.tv_detail_share:
		case R.id.btn_detail_share:
			// Sharing uses dialogmodel, so it always shares the article last delivered to the
			// handler.
			if (dialogmodel != null) {
				new DialogView(NextPageActivity.this,
						dialogmodel.getNewsTitle(),
						dialogmodel.getNewsShare30(),
						dialogmodel.getNewsShare100(),
						dialogmodel.getNewsShare140(),
						dialogmodel.getNewsUrl(), "1").show();
			}
			break;

		case R.id.btn_like:
		case R.id.btn_detial_favour:
		case R.id.tv_like_rl_inner:
			// 文章还没加载出来时不处理，勾选框复原
			if (dialogmodel == null) {
				btn_like.setChecked(flag);
				btn_like_rl.setChecked(flag);
				break;
			}
			// The like state is re-read for the shown article, not for newsId, because pulls may
			// have swapped articles since onCreate; the result also updates flag for pages
			// inflated later.
			flag = maindb.findHaveById(dialogmodel.getNewsId());
			if (flag) {
				btn_like.setChecked(false);
				btn_like_rl.setChecked(false);
				maindb.deleteOneLikeList(dialogmodel.getNewsId());
				Toast.makeText(this, "取消喜欢", Toast.LENGTH_SHORT).show();
			} else {
				btn_like.setChecked(true);
				btn_like_rl.setChecked(true);
				RecommendInfo model = new RecommendInfo();
				RecommendInfo info = maindb
						.findAllLikeList(dialogmodel.getNewsId());
				// The like entry is the record that findAllLikeList returns for the shown id, and
				// interest feedback with Interest "1" and From "2" is sent only when liking, not
				// when unliking.
				maindb.addLikeList(info);

				InterestBackInfo interinfo = new InterestBackInfo();
				String userid = PreferenceUtils.getUserInfo(this).get(
						"userid");
				String checkcode = PreferenceUtils
						.getUserInfo(this).get("checkcode");
				interinfo.setCheckCode(checkcode);
				interinfo.setUserId(userid);
				interinfo.setInterest("1");
				interinfo.setFrom("2");
				interinfo.setKeywordId(dialogmodel.getNewsKindId());
				interinfo.setNewsId(dialogmodel.getNewsId());
				sendInterest(interinfo, this, true);
				Toast.makeText(this, "喜欢+1", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.tv_comm:
		case R.id.btn_comm:
		case R.id.tv_detial_comm:
		case R.id.tv_detial_comm_count:
		case R.id.ll_common_below:
			// Opens CommentActivity for the shown article with its news and kind ids, using the
			// bottom-in transition.
			if (dialogmodel == null) {
				break;
			}
			Intent intent = new Intent(NextPageActivity.this,
					CommentActivity.class);
			intent.putExtra("NewsId", dialogmodel.getNewsId());
			intent.putExtra("KindId", dialogmodel.getNewsKindId());
			startActivity(intent);
			overridePendingTransition(R.anim.in_form_botton,
					R.anim.push_to_nothing);
			break;
		case R.id.fll_common_below:
			isLoginEdit();
			break;
		case R.id.btn_commit_common:
			// The fixed bar submits its own text, while btn_commit_common_sv below submits the
			// text of the current page's inline field.
			String string = getString(et_common);
			isLogin(string, btn_commitCommon);
			break;
		case R.id.btn_commit_common_sv:
			String innerContent = getString(et_content);
			isLogin(innerContent, btn_commitCommon2);
			break;
		default:
			break;
		}
	}

	/**
	 * 点击输入框判断是否登录*/
	public void isLoginEdit() {
		String userid = PreferenceUtils.getUserInfo(
				getApplicationContext()).get("userid");
		String checkcode = PreferenceUtils
				.getUserInfo(getApplicationContext()).get("checkcode");
		if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(checkcode)) {
			Toast.makeText(getApplicationContext(), "没登陆", Toast.LENGTH_SHORT)
					.show();
			Intent intent = new Intent(NextPageActivity.this,
					LoginActivity.class);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.in_form_botton,
					R.anim.push_to_nothing);
		}
	}

	/**
	 * 调用评论方法*/
	public void isLogin(String string, Button btn_commitCommon) {
		String userid = PreferenceUtils.getUserInfo(
				getApplicationContext()).get("userid");
		String checkcode = PreferenceUtils
				.getUserInfo(getApplicationContext()).get("checkcode");
		if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(checkcode)) {
			Toast.makeText(getApplicationContext(), "没登陆", Toast.LENGTH_SHORT)
					.show();
			Intent intent = new Intent(NextPageActivity.this,
					LoginActivity.class);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.in_form_botton,
					R.anim.push_to_nothing);
		} else {
			if (sendflag && dialogmodel != null) {
				// The guard above ensures sendflag is true here, so this always clears it; the
				// button also stays unfocusable until a callback restores it.
				sendflag = sendflag ? false : true;
				btn_commitCommon.setFocusable(false);
				sendcomment(string, userid, checkcode, btn_commitCommon);
			}

		}
	}

	/**
	 * 发送评论*/
	private void sendcomment(String string, String userid, String checkcode,
			Button btn_commitCommon) {
		CommentBackInfo info = new CommentBackInfo();
		info.setCheckCode(checkcode);
		info.setUserId(userid);
		info.setFrom("4");
		info.setCommentContent(string);
		info.setKindId(dialogmodel.getNewsKindId());
		info.setNewsId(dialogmodel.getNewsId());
		sendComment(info, btn_commitCommon);
	}

	/**
	 * POSTs the fields as a JSON body through VolloyPostRequest, with the auth value from
	 * TimeUtils.handlerSeft as the last argument. On success it clears the fixed field, adds one
	 * to the count, stores the new count in the cache, updates both counters, re-enables sending
	 * and hides the keyboard.
	 */
	private void sendComment(CommentBackInfo info, final Button btn_commitCommon) {
		Uri.Builder builder = Uri.parse(
				"http://service.newsapp.example/newsapp/v1/comment/")
				.buildUpon();
		Map<String, String> param = new HashMap<String, String>();
		param.put("NewsId", info.getNewsId());
		param.put("KindId", info.getKindId());
		param.put("CommentContent", info.getCommentContent());
		param.put("UserId", info.getUserId());
		param.put("CheckCode", info.getCheckCode());
		param.put("From", info.getFrom());
		VolloyPostRequest stringRequest = new VolloyPostRequest(Request.Method.POST,
				builder.toString(), new JSONObject(param),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						GetHttpData data = new GetHttpData();
						String commentBackData = data
								.getCommentBackData(response);
						et_common.setText("");
						Toast.makeText(NextPageActivity.this, "提交成功",
								Toast.LENGTH_SHORT).show();
						// common must be empty or numeric: "3" becomes "4", empty becomes "1", and
						// any other text makes parseInt throw.
						common = String.valueOf((TextUtils.isEmpty(common) ? 0
								: Integer.parseInt(common)) + 1);
						dao.updateCommentCount(dialogmodel.getNewsId(), common);
						tv_common2.setText(common);
						tv_common.setText(common);

						InputMethodManager imm = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
						// isLogin set sendflag to false before this request, so the toggle in
						// either callback restores it to true.
						sendflag = sendflag ? false : true;
						btn_commitCommon.setFocusable(true);
						imm.hideSoftInputFromWindow(
								et_common.getWindowToken(), 0);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						sendflag = sendflag ? false : true;
						btn_commitCommon.setFocusable(true);
						Toast.makeText(NextPageActivity.this, "提交失败",
								Toast.LENGTH_SHORT).show();
					}
				}, TimeUtils.handlerSeft(this));
		mVolleyQueue.add(stringRequest);
	}

	/**
	 * Form-encoded POST with a 5000 ms timeout that uses newsId and newsType from the launching
	 * intent, not the shown article; the response body is only logged.
	 */
	private void commit(String string) {
		String userid = PreferenceUtils.getUserInfo(
				getApplicationContext()).get("userid");
		String checkcode = PreferenceUtils
				.getUserInfo(getApplicationContext()).get("checkcode");
		HttpUtils httpUtils = new HttpUtils(5000); // 超时时间
		RequestParams params = new RequestParams();
		params.addHeader("Xgo-Authorization", handlerSeft());
		params.addBodyParameter("NewsId", newsId);
		params.addBodyParameter("KindId", newsType);
		params.addBodyParameter("CommentContent", string);
		params.addBodyParameter("UserId", userid);
		params.addBodyParameter("CheckCode", checkcode);
		params.addBodyParameter("From", "4");
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://service.newsapp.example/" + getString(R.string.commit_common), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.result != null) {
							LogUtils.v(TAG, responseInfo.result);
						}

					}
				});
	}

	/**
	 * 发送兴趣反馈接口
	 * 
	 * @param info
	 * @param context
	 */
	private void sendInterest(InterestBackInfo info, Context context,
			boolean flag) {
		Uri.Builder builder = Uri.parse(
				"http://service.newsapp.example/newsapp/v1/interest/").buildUpon();
		Map<String, String> param = new HashMap<String, String>();
		param.put("NewsId", info.getNewsId());
		param.put("KeywordId", info.getKeywordId());
		param.put("Interest", info.getInterest());
		param.put("UserId", info.getUserId());
		param.put("CheckCode", info.getCheckCode());
		param.put("From", info.getFrom());
		VolloyPostRequest stringRequest = new VolloyPostRequest(Request.Method.POST,
				builder.toString(), new JSONObject(param),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, TimeUtils.handlerSeft(this));
		mVolleyQueue.add(stringRequest);
	}

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		btn_comm.setVisibility(View.GONE);
		tv_common.setVisibility(View.GONE);
		btn_like.setVisibility(View.GONE);
		btn_share.setVisibility(View.GONE);
		// With no previous id, a worker thread waits 100 ms and then posts R.id.default_s, so the
		// indicator finishes from the handler rather than inside this callback.
		if (TextUtils.isEmpty(newsUp) || "0".equals(newsUp)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(100);
						handler.setRefreshLayout(pullToRefreshLayout);
						handler.sendEmptyMessage(R.id.default_s);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
				}
			}).start();
		} else {
			NormalNewsModel model = dao.findById(newsUp);
			if (model == null) {
				if (isConnection) {
					httpRequset(newsUp, newsType, R.id.down_refresh);
				} else {
					Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
				}
			} else {
				sendHandlerMessage(R.id.down_refresh, model);
			}
		}
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		btn_comm.setVisibility(View.GONE);
		tv_common.setVisibility(View.GONE);
		btn_like.setVisibility(View.GONE);
		btn_share.setVisibility(View.GONE);
		if (TextUtils.isEmpty(newsDown) || "0".equals(newsDown)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(100);
						handler.setRefreshLayout(pullToRefreshLayout);
						handler.sendEmptyMessage(R.id.default_s);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			NormalNewsModel model = dao.findById(newsDown);
			if (model == null) {
				if (isConnection) {
					httpRequset(newsDown, newsType, R.id.load_more);
				} else {
					Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
				}
			} else {
				sendHandlerMessage(R.id.load_more, model);
			}
		}
	}

	private static final int XDISTANCE_MIN = 150; // x轴方向的距离离
	private static final int XSPEED_MIN = 200; // x轴方向的速率

	private float xDown;
	private float xMove;
	/**
	 * Obtained lazily in onTouch and fed every event from the page roots.
	 */
	private VelocityTracker mVelocityTracker;

	/**
	 * Switches between the page's operation row and the fixed toolbar buttons by the row's screen
	 * y against 120 px: a row at y 300 stays visible with the toolbar hidden, and at y 100 the row
	 * fades out while share, like and comment animate in. Each change runs only when the
	 * visibility differs, so animations do not restart on every scroll event.
	 */
	@Override
	public void onScrollChanged(PullableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		if (rl != null) {
			int[] i = new int[2];
			rl.getLocationOnScreen(i);
			LogUtils.v(TAG, i[1] + "");
			if (i[1] <= 120) {

				if (!btn_share.isShown()) {
					btn_share.clearAnimation(); // 清除动画
					btn_share.setAnimation(AnimationUtils.loadAnimation(this,
							R.anim.btn_share_show));
					btn_share.setVisibility(View.VISIBLE);
				}

				if (!btn_like.isShown()) {
					btn_like.clearAnimation(); // 清除动画
					btn_like.setAnimation(AnimationUtils.loadAnimation(this,
							R.anim.btn_like_show));
					btn_like.setVisibility(View.VISIBLE);
				}
				// A count of "0" uses the plain comment button; any other value, including null,
				// uses the counter text view.
				if (!"0".equals(common)) {
					if (!tv_common.isShown()) {
						tv_common.clearAnimation(); // 清除动画
						tv_common.setAnimation(AnimationUtils.loadAnimation(
								this, R.anim.btn_comm_show));
						tv_common.setVisibility(View.VISIBLE);
					}
				} else {
					if (!btn_comm.isShown()) {
						btn_comm.clearAnimation(); // 清除动画
						btn_comm.setAnimation(AnimationUtils.loadAnimation(
								this, R.anim.btn_comm_show));
						btn_comm.setVisibility(View.VISIBLE);
					}
				}
				if (rl.isShown()) {
					rl.clearAnimation(); // 清除动画
					rl.setAnimation(AnimationUtils.loadAnimation(this,
							R.anim.rl_hidden));
					rl.setVisibility(View.INVISIBLE);
				}
			} else {
				if (btn_share.isShown()) {
					btn_share.clearAnimation(); // 清除动画
					btn_share.setAnimation(AnimationUtils.loadAnimation(this,
							R.anim.btn_share_hidden));
					btn_share.setVisibility(View.GONE);
				}

				if (btn_like.isShown()) {
					btn_like.clearAnimation(); // 清除动画
					btn_like.setAnimation(AnimationUtils.loadAnimation(this,
							R.anim.btn_like_hidden));
					btn_like.setVisibility(View.GONE);
				}
				if (!"0".equals(common)) {
					if (tv_common.isShown()) {
						tv_common.clearAnimation(); // 清除动画
						tv_common.setAnimation(AnimationUtils.loadAnimation(
								this, R.anim.btn_comm_hidden));
						tv_common.setVisibility(View.GONE);
					}
				} else {
					if (btn_comm.isShown()) {
						btn_comm.clearAnimation(); // 清除动画
						btn_comm.setAnimation(AnimationUtils.loadAnimation(
								this, R.anim.btn_comm_hidden));
						btn_comm.setVisibility(View.GONE);
					}
				}

				if (!rl.isShown()) {
					rl.clearAnimation(); // 清除动画
					rl.setAnimation(AnimationUtils
							.loadAnimation(this, R.anim.rl_show));
					rl.setVisibility(View.VISIBLE);
				}
			}
		}
		// Maximum normal scroll is child height minus viewport height: with a 3000 px child and an
		// 1800 px viewport that is 1200, so a scrollY of 1250 (overscrolled by a pull) hides the
		// fixed comment bar.
		if (scroll.getScrollY() > (scroll.getChildAt(0).getHeight() - scroll
				.getMeasuredHeight())) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					fll_below.setVisibility(View.GONE);
				}
			}.sendEmptyMessageDelayed(0, 1);
		} else {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					fll_below.setVisibility(View.VISIBLE);
				}
			}.sendEmptyMessageDelayed(0, 1);
		}

	}

	/**
	 * 删除出屏一个View
	 */
	private void removeDownOutView() {
		final FrameLayout layout = (FrameLayout) rl_container.getChildAt(0);
		Animation loadAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_down_out);
		loadAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removal is deferred with post so that it runs after the animation-end dispatch
				// rather than during it.
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						rl_container.removeView(layout);
					}
				});
			}
		});
		layout.startAnimation(loadAnimation);
	}

	private void removeUpOutView() {
		final FrameLayout layout = (FrameLayout) rl_container.getChildAt(0);
		Animation loadAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_up_out);
		loadAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						rl_container.removeView(layout);
					}
				});
			}
		});
		layout.startAnimation(loadAnimation);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		createVelocityTracker(event);
		return true;
	}

	/**
	 * 创建VelocityTracker
	 * 
	 * @param event
	 */
	private void createVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	/**
	 * 回收VelocityTracker
	 */
	private void recycleVelocityTracker() {
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}

	/**
	 * 获取手指在content界面滑动的速度
	 * 
	 * @return
	 */
	private int getScrollVelocity() {
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getXVelocity();
		return Math.abs(velocity);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		scrollToFinishActivity();
	}

	/**
	 * Value of the Xgo-Authorization header, built from the adjusted timestamp by enCode.
	 */
	private String handlerSeft() {
		return enCode(getDefference(), "YOUR_AUTH_KEY");
	}

	/**
	 * Shifts the current time by a fixed millisecond offset, converts it to seconds and adds the
	 * stored difference: 1,000,028,800,000 ms gives 1,000,000,000, and a stored difference of 5
	 * yields "1000000005".
	 */
	private String getDefference() {
		long clentTime = (System.currentTimeMillis() - 28800000) / 1000;
		long finalTime = clentTime + PreferenceUtils.getDifferenceTime(this);
		return String.valueOf(finalTime);
	}

	/**
	 * Hashes the key plus the time, hashes that digest plus the time without its first two
	 * characters, then Base64-encodes the second digest followed by the time. For "1000000005" the
	 * suffix is "00000005"; a time shorter than two characters makes substring throw.
	 */
	private String enCode(String finalTime, String key) {
		String md5 = MD5.md5(MD5.md5(key + finalTime)
				+ finalTime.substring(2, finalTime.length()));
		String encode = Base64.encode((md5 + finalTime).getBytes());
		return encode;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Undoes the registration made in onCreate and stops the Volley queue's dispatchers.
		unRegBroad();
		mVolleyQueue.stop();
	}

	/**
	 * 注冊
	 */
	private void regBroad() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.solriren.startpullDown");
		registerReceiver(startLoad, filter);
	}

	/**
	 * 注销
	 */
	private void unRegBroad() {
		unregisterReceiver(startLoad);
	}

	private void showComment() {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		ll_below.setVisibility(View.VISIBLE);
		scroll.scrollTo(0, 0);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * The dialog is created once and reused; its message is set only when it is created.
	 */
	private void startProgressDialog(String notice) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(notice);
		}
		progressDialog.show();
	}

	/**
	 * Dropping the reference means the next startProgressDialog call creates a new dialog.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Shows the progress dialog and records the time when article HTML starts loading, then logs
	 * the elapsed time and dismisses the dialog when it finishes.
	 */
	private WebViewClient client = new WebViewClient() {

		@Override
		public void onLoadResource(WebView view, String url) {
			Log.i("444", url + ":加载中...");
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			finishcurrentTimeMillis = System.currentTimeMillis();
			Log.i("555", "时间差：" + String.valueOf((finishcurrentTimeMillis - startcurrentTimeMillis)));
			stopProgressDialog();
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			startcurrentTimeMillis = System.currentTimeMillis();// 页面开始加载计时

			startProgressDialog("");
			Log.i("444", "开始加载");
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		// Returning true keeps any navigation started from the article content out of the WebView.
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return true;
		}

	};

}
