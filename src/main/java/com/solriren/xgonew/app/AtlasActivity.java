/*
 * Shows one news photo gallery and lets the user page through its images and step to the previous
 * or next gallery. A gallery is looked up first in the local detail cache and otherwise fetched
 * with a signed HTTP GET, parsed into an Atlas, cached on a background thread, and handed to
 * MyHandler as a Message. MyHandler swaps the animated page inside rl_container and calls
 * setPagerData, which fills the ViewPager, the counters and the pull labels. setPagerData also
 * stores the neighbour ids in newsUp and newsDown, which the pull callbacks read. diaAtlas keeps
 * the last gallery shown so the share, like and comment buttons act on it; a like is stored in
 * MainChannelDB and also posted to the server through the Volley queue.
 */
package com.solriren.xgonew.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.solriren.xgonew.adapter.ImageAdapter;
import com.solriren.xgonew.common.VolloyPostRequest;
import com.solriren.xgonew.db.AtalsNewDetailDao;
import com.solriren.xgonew.db.MainChannelDB;
import com.solriren.xgonew.model.Atlas;
import com.solriren.xgonew.model.ImageInfo;
import com.solriren.xgonew.model.InterestBackInfo;
import com.solriren.xgonew.model.RecommendInfo;
import com.solriren.xgonew.utils.Base64;
import com.solriren.xgonew.utils.LogUtils;
import com.solriren.xgonew.utils.MD5;
import com.solriren.xgonew.utils.PreferenceUtils;
import com.solriren.xgonew.utils.TimeUtils;
import com.solriren.xgonew.view.DialogView;
import com.solriren.xgonew.view.PullToRefreshLayout;
import com.solriren.xgonew.view.PullableScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtlasActivity extends BaseMainActivity implements
		PullToRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnTouchListener,
		ViewPager.OnPageChangeListener, ImageAdapter.OnImageShowingLisener {

	private static final String TAG = AtlasActivity.class.getSimpleName();
	
	@ViewInject(R.id.rl_atlas_bottom) private RelativeLayout rl_Bottom;
	@ViewInject(R.id.rl_atlas_bottom) private RelativeLayout rl_bottom;
	@ViewInject(R.id.refresh_view_altas) private PullToRefreshLayout refresh;
	@ViewInject(R.id.rl_atlas_top) private RelativeLayout rl_top;
	@ViewInject(R.id.rl_container_altas) private RelativeLayout rl_container;
	@ViewInject(R.id.tv_title_rl) private TextView tv_title_rl;
	@ViewInject(R.id.tv_img_desc_rl) private TextView tv_imgDesc_rl;
	@ViewInject(R.id.rl_img_desc) private RelativeLayout rl_desc;
	@ViewInject(R.id.btn_atlas_back) private Button btn_back;
	@ViewInject(R.id.btn_atlas_share) private Button btn_share;
	@ViewInject(R.id.cb_altas_like) private CheckBox cb_like;
	@ViewInject(R.id.btn_altas_common) private Button btn_comm;
	@ViewInject(R.id.tv_altas_count) private TextView tv_count;
	@ViewInject(R.id.tv_altas_title) private TextView tv_title;
	@ViewInject(R.id.tv_altas_no) private TextView tv_no;
	@ViewInject(R.id.tv_altas_common) private TextView tv_common;
	@ViewInject(R.id.scroll_altas) private PullableScrollView scroll;

	private MainChannelDB maindb;
	private String newsDown;
	private String newsUp;
	/**
	 * Screen height in pixels; the pager is sized to this minus the status bar height, and it is
	 * re-read when the configuration changes.
	 */
	private int hight;
	private AtalsNewDetailDao newDetailDao;
	private RequestQueue mVolleyQueue;
	private Atlas diaAtlas;
	private LayoutInflater mInflater;
	private ImageAdapter adapter;
	/**
	 * Liked state of the current gallery as last read from MainChannelDB; the like handler uses it
	 * to put the checkbox back while no gallery is loaded yet.
	 */
	private boolean flag;
	private VelocityTracker mVelocityTracker;
	private float xDown;
	private float xMove;
	/**
	 * Minimum rightward travel, in raw pixels, for a move to count as a swipe that closes the
	 * screen.
	 */
	private static final int XDISTANCE_MIN = 150;
	/**
	 * Minimum horizontal speed, in pixels per second as scaled by getScrollVelocity, for the swipe
	 * to close the screen.
	 */
	private static final int XSPEED_MIN = 200;
	private WindowManager manager;
	/**
	 * Built while the activity is constructed, so it posts to the main thread; every UI update for
	 * a loaded gallery goes through it, including updates that start on worker threads.
	 */
	private MyHandler handler = new MyHandler();
	/**
	 * Always the ViewPager of the most recently added page, because initIncludeView reassigns it
	 * each time a page is inflated.
	 */
	private ViewPager pager;
	private DisplayImageOptions options;
	private String newsId;
	private String newsType;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_atlas);
		ViewUtils.inject(this);
		newsId = getIntent().getStringExtra("newsId");
		newsType = getIntent().getStringExtra("newsType");
		mInflater = LayoutInflater.from(this);
		manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		hight = manager.getDefaultDisplay().getHeight();
		mVolleyQueue = Volley.newRequestQueue(this);
		newDetailDao = new AtalsNewDetailDao(this);
		maindb = new MainChannelDB(this);
		// The like checkbox starts from the stored state for the incoming id, before any gallery
		// data has arrived.
		flag = maindb.findHaveById(newsId);
		init(flag);
		// addView must come after the DAO and the database are built, because it calls initData
		// right away.
		addView();
	}

	

	/**
	 * Registers the pull listener and builds one image option set that every later ImageAdapter
	 * shares: a placeholder while loading, for an empty URI and on failure, disk caching, exact
	 * scaling, RGB_565 bitmaps and a 300 ms fade-in.
	 */
	private void init(boolean flag) {
		refresh.setOnRefreshListener(this);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_pic_android)
				.showImageForEmptyUri(R.drawable.default_pic_android)
				.showImageOnFail(R.drawable.default_pic_android)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
		if (flag) {
			cb_like.setChecked(true);
		} else {
			cb_like.setChecked(false);
		}

	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 获取状态栏高度
	 * 
	 * @param context
	 * @return
	 */
	public int getStatusBarHeight(Context context) {
		// Reads the internal dimen resource id by reflection and turns it into pixels; any failure
		// along the way is caught and the method returns 0, so the pager then takes the full
		// display height.
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, statusBarHeight = 0;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}


	/**
	 * 发送网络请求获取图集详情
	 * 
	 * @param newsType
	 * @param newsId
	 */
	public void httpRequset(String newsId,String newsType,final int initType) {
		// 图集详情
		HttpUtils httpUtils = new HttpUtils(5000);
		RequestParams params = new RequestParams();
		// Each request gets a fresh auth header, because handlerSeft builds it from the current
		// clock.
		params.addHeader("Xgo-Authorization", handlerSeft());
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://service.newsapp.example/"
						+ getString(R.string.news_detail) + newsId
						+ "/?NewsStyle=" + newsType, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (arg0 != null) {
							// initType comes back in the handler Message's what field, so the
							// handler knows whether this is the first load or a step up or down.
							parseAtlasData(arg0.result, initType);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A network failure ends both pull indicators with state 1, since the
						// caller could have come from either direction.
						refresh.refreshFinish(1);
						refresh.loadmoreFinish(1);
						Toast.makeText(AtlasActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
					}
				});
	}



	/**
	 * 解析图集详情并填充
	 * 
	 * @param result
	 * @param initType
	 */
	protected void parseAtlasData(String result, final int initType) {
		try {
			// Parsing stops silently unless message equals "success" and the entity and data
			// strings are non-empty; "entity" and "data" are read as strings and parsed again as
			// objects.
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
									
									final Atlas  atlas = new Atlas();
									// getString throws JSONException for any missing key, so a
									// reply without one of these fields goes to the catch block
									// and no gallery is shown.
									atlas.setCommentNum(jsonData.getString("CommentNum"));
									atlas.setNewsAuthor(jsonData.getString("NewsAuthor"));
									atlas.setNewsId(jsonData.getString("NewsId"));
									atlas.setNewsKindId(jsonData.getString("NewsKindId"));
									atlas.setNewsNextNewsId(jsonData.getString("NewsNextNewsId"));
									atlas.setNewsNextNewsTitle(jsonData.getString("NewsNextNewsTitle"));
									atlas.setNewsPrevNewsId(jsonData.getString("NewsPrevNewsId"));
									atlas.setNewsPrevNewsTitle(jsonData.getString("NewsPrevNewsTitle"));
									atlas.setNewsShare30(jsonData.getString("NewsShare30"));
									atlas.setNewsShare100(jsonData.getString("NewsShare100"));
									atlas.setNewsShare140(jsonData.getString("NewsShare140"));
									atlas.setNewsStyle(jsonData.getString("NewsStyle"));
									atlas.setNewsThumbnails(jsonData.getString("NewsThumbnails"));
									atlas.setNewsTime(jsonData.getString("NewsTime"));
									atlas.setNewsTitle(jsonData.getString("NewsTitle"));
									atlas.setNewsUrl(jsonData.getString("NewsUrl"));
									String NewsPicList = jsonData.getString("NewsPicList");
									// The raw picture JSON is kept next to the parsed list because
									// the cache stores the JSON, and initData rebuilds the list
									// from it.
									atlas.setNewsPicJson(NewsPicList);
									atlas.setNewsPicList(parsePicJson(NewsPicList));
									
									 // The cache write runs on its own thread so the database work
									 // does not hold up the UI update sent just below.
									 new Thread(new Runnable() {
										
										@Override
										public void run() {
											newDetailDao.save(atlas);
											
										}
									}).start();
									sendHandlerMessage(initType, atlas);

								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse error also ends both pull indicators with state 1.
			refresh.refreshFinish(1);
			refresh.loadmoreFinish(1);
		}

	}
	
	
	/**
	 * Turns a JSON array of picture objects into ImageInfo items, taking PicBrief as the
	 * description and PicSrc as the URL. An empty or null string gives an empty list, and an
	 * element missing either key throws JSONException. For example, an array of two objects gives
	 * a two-item list in the same order.
	 */
	public List<ImageInfo> parsePicJson(String NewsPicList) throws JSONException {
		List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
		if (!TextUtils.isEmpty(NewsPicList)) {
			JSONArray array = new JSONArray(NewsPicList);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonImg = array.getJSONObject(i);
				ImageInfo imageInfo = new ImageInfo();
				imageInfo.setDesc(jsonImg.getString("PicBrief"));
				imageInfo.setUrl(jsonImg.getString("PicSrc"));
				imageInfos.add(imageInfo);
			}
			return imageInfos;
		}else {
			return imageInfos;
		}
	}
	/**
	 * 解析图集列表发送handler
	 * 
	 * @param initType
	 * @param atlas
	 */
	public void sendHandlerMessage(int initType, Atlas atlas) {
		// The Atlas travels in the Bundle as a Serializable, and the handler reads it back under
		// the "atlas" key.
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable("atlas", atlas);
		message.setData(bundle);
		message.what = initType;
		handler.sendMessage(message);
	}

	/**
	 * 刚进入activity ,填充默认页面
	 */
	private void addView() {
		// The first page goes in without a slide animation, and the R.id.init message only fills
		// it; it never adds or removes pages.
		View view = mInflater.inflate(R.layout.altas_pager, null);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_altas);
		rl_container.addView(ll);
		// initData can queue the handler message before initIncludeView runs, but the message is
		// handled later on the main looper, so pager is already set when setPagerData uses it.
		initData(newsId, R.id.init);
		initIncludeView(ll);

	}
	
	/**
	 * Uses the cache first. On a cache miss it fetches only when the base class's isConnection is
	 * true, otherwise it shows a toast and nothing changes. On a hit it rebuilds the picture list
	 * from the stored JSON and dispatches the result under the given type, exactly like a network
	 * result.
	 */
	public void initData(String newsid,int type) {
		Atlas atlas = null;
		atlas =  newDetailDao.findById(newsid);
		if (atlas == null) {
			if (isConnection) {
				httpRequset(newsid,newsType,type);
			}else {
				Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
			}
		}else {
			// Starts from an empty list so that a missing or unparseable picture JSON still leaves
			// setPagerData a list it can size.
			atlas.setNewsPicList(new ArrayList<ImageInfo>());
			if (!TextUtils.isEmpty(atlas.getNewsPicJson())) {
				try {
					String newsPicJson = atlas.getNewsPicJson();
					atlas.setNewsPicList(parsePicJson(newsPicJson));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			sendHandlerMessage(type, atlas);
		}
	}

	/**
	 * 添加比当前显示的图集内容多的内容在当前显示页面上方
	 */
	@SuppressLint("InflateParams")
	private void addUpInView() {
		// Used for load_more, the next gallery: the new page slides up into the container after
		// the old one.
		View view = mInflater.inflate(R.layout.altas_pager, null);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_altas);
		ll.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_up_in));
		rl_container.addView(ll);
		initIncludeView(ll);
	}

	/**
	 * 添加比当前显示的图集内容多的内容在当前显示页面下方
	 */
	@SuppressLint("InflateParams")
	private void addDownInView() {
		// Used for down_refresh, the previous gallery: the new page slides down in.
		View view = mInflater.inflate(R.layout.altas_pager, null);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_altas);
		ll.setAnimation(AnimationUtils
				.loadAnimation(this, R.anim.slide_down_in));
		rl_container.addView(ll);
		initIncludeView(ll);
	}

	/**
	 * 初始化 添加到activity中的LinearLayout
	 */
	private void initIncludeView(View v) {
		pager = (ViewPager) v.findViewById(R.id.vp_altas);
		// The pager height is the display height minus the status bar; for example 1920 minus 75
		// gives a 1845 pixel pager.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				hight - getStatusBarHeight(AtlasActivity.this));
		pager.setLayoutParams(layoutParams);
		pager.setOnPageChangeListener(this);
		// The bars are forced visible only when neither is shown, so a new page always starts with
		// its controls on screen.
		if (rl_top.isShown() || rl_bottom.isShown()) {
			
		}else {
			rl_top.setVisibility(View.VISIBLE);
			rl_bottom.setVisibility(View.VISIBLE);
			
		}
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onConfigurationChanged(android.content.res.Configuration
	 * )
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtils.v(TAG, "onConfigurationChanged");

		// Both orientations take the same path: re-read the display height and resize the current
		// pager to it.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			hight = manager.getDefaultDisplay().getHeight();
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, hight
							- getStatusBarHeight(AtlasActivity.this));
			pager.setLayoutParams(layoutParams);
		} else {
			hight = manager.getDefaultDisplay().getHeight();
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, hight
							- getStatusBarHeight(AtlasActivity.this));
			pager.setLayoutParams(layoutParams);
		}

	}

	/**
	 * 解析图集列表填充数据方法
	 * 
	 * @param atlas 要显示的图集
	 * */
	private void setPagerData(Atlas atlas) {

		// The prev and next ids saved here are what onRefresh and onLoadMore read to decide
		// whether there is anywhere to go.
		newsUp = atlas.getNewsPrevNewsId();
		newsDown = atlas.getNewsNextNewsId();
		String commentNum = atlas.getCommentNum();
		// An empty or "0" comment count shows the plain comment button, and any other count
		// replaces it with a text view showing the number.
		if (TextUtils.isEmpty(commentNum) || "0".equals(commentNum)) {
			btn_comm.setVisibility(View.VISIBLE);
			tv_common.setVisibility(View.GONE);
			cb_like.setChecked(maindb.findHaveById(atlas.getNewsId()));
		} else {
			btn_comm.setVisibility(View.GONE);
			tv_common.setVisibility(View.VISIBLE);
			tv_common.setText(commentNum);
			boolean havaFlag = maindb.findHaveById(atlas.getNewsId());
			if (havaFlag) {
				cb_like.setChecked(true);
			} else {
				cb_like.setChecked(false);
			}

		}
		// The total image count is shown in bold italics through Html; the current index resets to
		// "1" because a new adapter starts at page 0.
		tv_count.setText(Html
				.fromHtml("<font style=\"font-weight:bold;font-style:italic;\">"
						+ atlas.getNewsPicList().size() + "</font>"));
		tv_no.setText("1");
		// Only the first image's description decides the layout: with one, the title moves into
		// the description panel together with that text; without one, the plain title view is
		// used.
		String imgDesc = atlas.getNewsPicList().isEmpty() ? null
				: atlas.getNewsPicList().get(0).getDesc();
		if (TextUtils.isEmpty(imgDesc)) {
			tv_title.setText(atlas.getNewsTitle());
		} else {
			tv_title.setVisibility(View.GONE);
			rl_desc.setVisibility(View.VISIBLE);
			String newsTitle = atlas.getNewsTitle();
			if (TextUtils.isEmpty(newsTitle)) {
				tv_title_rl.setVisibility(View.GONE);
			} else {
				tv_title_rl.setText(atlas.getNewsTitle());
			}
			tv_imgDesc_rl.setText(imgDesc);
		}
		String newTitleUp = atlas.getNewsPrevNewsTitle();
		String newTitleDown = atlas.getNewsNextNewsTitle();
		// The pull labels name the neighbouring gallery's title, or say there is nothing more when
		// that title is empty.
		if (!TextUtils.isEmpty(newTitleUp)) {
			refresh.setRefresh("上一篇 ：" + atlas.getNewsPrevNewsTitle());
		} else {
			refresh.setRefresh("没有新内容");
		}
		if (!TextUtils.isEmpty(newTitleDown)) {
			refresh.setLoad("下一篇 ：" + atlas.getNewsNextNewsTitle());
		} else {
			refresh.setLoad("没有内容了");
		}
		newsUp = atlas.getNewsPrevNewsId();
		newsDown = atlas.getNewsNextNewsId();
		// A new adapter replaces the old one on the current pager, and this activity is its
		// image-showing listener so that taps on images toggle the bars.
		adapter = new ImageAdapter(this, atlas.getNewsPicList(), options);
		adapter.setOnImageShowingLisener(this);
		pager.setAdapter(adapter);
	}

	/**
	 * Applies gallery results and "no more" signals on the main thread; the message's what field
	 * picks the case.
	 */
	final class MyHandler extends Handler {
		private PullToRefreshLayout refreshLayout;

		
		public PullToRefreshLayout getRefreshLayout() {
			return refreshLayout;
		}
		public void setRefreshLayout(PullToRefreshLayout refreshLayout) {
			this.refreshLayout = refreshLayout;
		}
		@Override
		public void handleMessage(Message msg) {
			Atlas atlas = null;
			switch (msg.what) {
			// Next gallery: the load indicator ends with state 0, the oldest page slides up and
			// out if there is one, a new page slides in, then it is filled.
			case R.id.load_more:
				refresh.loadmoreFinish(0);
				if (rl_container.getChildCount() == 0) {
					addUpInView();
				} else {
					removeUpOutView();
					addUpInView();
				}
				atlas = (Atlas)msg.getData().getSerializable("atlas");
				if (atlas != null) {
					setPagerData(atlas);
				}
				break;
			// Previous gallery: the same steps as load_more, using the downward animations.
			case R.id.down_refresh:
				refresh.refreshFinish(0);
				if (rl_container.getChildCount() == 0) {
					addDownInView();
				} else {
					removeDownOutView();
					addDownInView();
				}
				atlas = (Atlas)msg.getData().getSerializable("atlas");
				if (atlas != null) {
					setPagerData(atlas);
				}
				break;
			case R.id.init:
				atlas = (Atlas)msg.getData().getSerializable("atlas");
				if (atlas != null) {
					setPagerData(atlas);
				} 
				break;
			// Reached by R.id.default_s, sent when there is no neighbour id: both indicators end
			// with state 0 and a toast says there is no more.
			default:
				refresh.refreshFinish(0);
				refresh.loadmoreFinish(0);
				Toast.makeText(AtlasActivity.this, "没有更多了", Toast.LENGTH_LONG).show();
				break;
			}

			// 没有新图集时保留当前显示的图集
			if (atlas != null) {
				// diaAtlas changes only when a gallery arrives, so the buttons keep acting on the
				// gallery still on screen.
				diaAtlas = atlas;
			}
		}
	}

	/**
	 * 按钮点击事件监听器
	 */
	@OnClick({ R.id.cb_altas_like, R.id.btn_altas_common,
			R.id.tv_altas_common, R.id.btn_atlas_back, R.id.btn_atlas_share })
	public void onClick(View v) {
		// Click handlers are wired through the OnClick annotation on the ids listed above and are
		// registered by ViewUtils.inject in onCreate.
		switch (v.getId()) {
		case R.id.btn_atlas_back:
			scrollToFinishActivity();
			break;
		case R.id.btn_atlas_share:
			if (diaAtlas != null) {
				// Nothing happens until a gallery has loaded; the dialog gets the title, the three
				// share texts, the URL and "1".
				new DialogView(AtlasActivity.this, diaAtlas.getNewsTitle(),
						diaAtlas.getNewsShare30(), diaAtlas.getNewsShare100(),
						diaAtlas.getNewsShare140(), diaAtlas.getNewsUrl(), "1")
						.show();
			}
			break;
		case R.id.cb_altas_like:
			// 图集还没加载出来时不处理，勾选框复原
			if (diaAtlas == null) {
				// The checkbox has already toggled itself on the click, so it is put back to the
				// last known state.
				cb_like.setChecked(flag);
				break;
			}
			// The database, not the checkbox, decides the state: a stored like is removed,
			// otherwise one is added.
			flag = maindb.findHaveById(diaAtlas.getNewsId());
			if (flag) {
				cb_like.setChecked(false);
				maindb.deleteOneLikeList(diaAtlas.getNewsId());
				Toast.makeText(this, "取消喜欢", Toast.LENGTH_SHORT).show();
			} else {
				cb_like.setChecked(true);
				RecommendInfo recomendInfo = new RecommendInfo();
				// The record added to the like list comes from findAllLikeList for this id, so the
				// placeholder built on the line above is replaced.
				recomendInfo = maindb.findAllLikeList(diaAtlas.getNewsId());
				maindb.addLikeList(recomendInfo);

				InterestBackInfo interinfo = new InterestBackInfo();
				// The interest report sends the user id and check code saved in preferences, with
				// Interest "1" and From "2", along with the gallery's kind id and news id.
				Map<String, String> userInfo = PreferenceUtils
						.getUserInfo(this);
				String userid = userInfo.get("userid");
				String checkcode = userInfo.get("checkcode");
				interinfo.setCheckCode(checkcode);
				interinfo.setUserId(userid);
				interinfo.setInterest("1");
				interinfo.setFrom("2");
				interinfo.setKeywordId(diaAtlas.getNewsKindId());
				interinfo.setNewsId(diaAtlas.getNewsId());
				sendInterest(interinfo, this, true);
				Toast.makeText(this, "喜欢+1", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_altas_common:
		case R.id.tv_altas_common:
			if (diaAtlas == null) {
				break;
			}
			Intent intent = new Intent(this, CommentActivity.class);
			intent.putExtra("NewsId", diaAtlas.getNewsId());
			intent.putExtra("KindId", diaAtlas.getNewsKindId());
			startActivity(intent);
			overridePendingTransition(R.anim.in_form_botton,
					R.anim.push_to_nothing);
			break;
		default:
			break;
		}
	}

	private void removeDownOutView() {
		// Child 0 is always the oldest page, because new pages are added at the end of
		// rl_container.
		final LinearLayout layout = (LinearLayout) rl_container.getChildAt(0);
		Animation loadAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_down_out);
		loadAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removal is posted rather than done inside onAnimationEnd, so the view leaves the
				// container only after the animation callback has returned.
				new Handler().post(new Runnable() {
					
					@Override
					public void run() {
						rl_container.removeView(layout);
					}
				});
			}
		});
		// The old and new pages share the container until this animation ends, and only then is
		// the old one removed.
		layout.startAnimation(loadAnimation);
	}

	private void removeUpOutView() {
		// Same as removeDownOutView, except the page leaves with the upward slide.
		final LinearLayout layout = (LinearLayout) rl_container.getChildAt(0);
		Animation loadAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_up_out);
		loadAnimation.setAnimationListener(new Animation.AnimationListener() {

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
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// Starting a pull hides the bars, but only when both are showing.
		if (rl_top.isShown() && rl_bottom.isShown()) {
			rl_top.setVisibility(View.GONE);
			rl_bottom.setVisibility(View.GONE);
		}
		// An empty or "0" previous id means there is no earlier gallery; the short sleep on a
		// worker thread delays the "no more" message so the pull indicator has something to
		// finish.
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
			// Going up asks for the previous id but sends down_refresh, which pairs with the
			// downward slide animations.
			initData(newsUp,R.id.down_refresh);
		}

	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		if (rl_top.isShown() && rl_bottom.isShown()) {
			rl_top.setVisibility(View.GONE);
			rl_bottom.setVisibility(View.GONE);
		}
		// Mirrors onRefresh for the next gallery: an empty or "0" newsDown gives the "no more"
		// message, otherwise load_more runs.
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
			initData(newsDown,R.id.load_more);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View.OnTouchListener#onTouch(android.view.View,
	 * android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event is fed to the tracker before the switch so the speed reflects the whole
		// gesture.
		createVelocityTracker(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDown = event.getRawX();
			break;
		case MotionEvent.ACTION_MOVE:
			xMove = event.getRawX();
			// Only a rightward drag counts, since distanceX must be positive; for example a down
			// at x=100 and a move to x=300 gives 200, over 150, and at 500 px/s the activity
			// finishes.
			int distanceX = (int) (xMove - xDown);
			int xSpeed = getScrollVelocity();
			if (distanceX > XDISTANCE_MIN && xSpeed > XSPEED_MIN) {
				finish();
			}
			break;
		case MotionEvent.ACTION_UP:
			recycleVelocityTracker();
			break;
		}
		// Returning true consumes every event, so the down is always seen and the move and up that
		// follow are delivered here.
		return true;
	}

	/**
	 * The tracker is obtained lazily and released on ACTION_UP, so each gesture starts with a
	 * fresh one.
	 */
	private void createVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	/**
	 * 释放VelocityTracker
	 */
	private void recycleVelocityTracker() {
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}

	/**
	 * 获取X方向的滑动速度（绝对值）
	 * 
	 * @return
	 */
	private int getScrollVelocity() {
		// Units of 1000 make getXVelocity return pixels per second; the absolute value drops the
		// sign, and the direction check is left to distanceX.
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getXVelocity();
		return Math.abs(velocity);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		scrollToFinishActivity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Volley dispatchers, so interest posts that are still queued are not sent after
		// the screen closes.
		mVolleyQueue.stop();
	}
	
	/**
	 * 构造请求头信息
	 * 
	 * @return
	 */
	private String handlerSeft() {
		// The header value is built from the adjusted timestamp and the key through enCode.
		return enCode(getDefference(), "YOUR_SECRET_KEY");
	}
	
	/**
	 * 获取与服务器的时间差值并减去8个小时
	 * 
	 * @return
	 */
	private String getDefference() {
		// 获取系统当前时间 
		long clentTime = (System.currentTimeMillis() - 28800000L) / 1000;
		// 相加处理结果
		long finalTime = clentTime
				+ PreferenceUtils.getDifferenceTime(this);
		return finalTime + "";
	}

	/**
	 * 对时间和密钥进行MD5运算并拼接，再对最终结果进行base64编码
	 * 
	 * @param timeStamp
	 * @param key
	 * @return
	 */
	private String enCode(String timeStamp, String key) {
		// 对时间和密钥进行MD5运算并拼接
		String code1 = MD5.md5(MD5.md5(key + timeStamp)
				+ timeStamp.substring(2, timeStamp.length()));
		// 再对最终结果进行base64编码
		String code = Base64.encode((code1 + timeStamp).getBytes());
		return code;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
		
	}



	@Override
	public void onPageSelected(final int pagerCount) {
		// Posting delays the update until after the page change callback returns; the counter is
		// 1-based, so position 2 shows "3".
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				tv_no.setText(pagerCount+1+"");
				// The description follows the current page only when the description panel is
				// showing.
				if (rl_desc.isShown()) {
					tv_imgDesc_rl.setText(adapter.getItem(pagerCount).getDesc());
				}
			}
		});
	}



	@Override
	public void mImageShowing(int position,ImageView img) {
		// Each shown image gets a tap listener that hides both bars when both are showing and
		// otherwise shows both, so a state where only one bar is visible becomes both visible.
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (rl_top.isShown() && rl_bottom.isShown()) {
					rl_top.setVisibility(View.GONE);
					rl_bottom.setVisibility(View.GONE);
				}else {
					rl_top.setVisibility(View.VISIBLE);
					rl_bottom.setVisibility(View.VISIBLE);
				}
			}
		});
		
	}
	/**
	 * 喜欢、 感兴趣感谢，不感兴趣等网络请求
	 * @param interinfo
	 * @param context
	 * @param hasNetworkFlag
	 */
	private void sendInterest(InterestBackInfo interinfo,final Context context,final boolean hasNetworkFlag) {
		// Posts the interest fields as a JSON body, with an auth value built by TimeUtils, on the
		// activity's Volley queue; both reply callbacks are empty, so the result is not checked.
		Uri uri = Uri.parse("http://service.newsapp.example/newsapp/v1/interest/");
		Uri.Builder builder = uri.buildUpon();
		Map<String, String> params = new HashMap<String, String>();
		params.put("NewsId", interinfo.getNewsId());
		params.put("KeywordId", interinfo.getKeywordId());
		params.put("Interest", interinfo.getInterest());
		params.put("UserId", interinfo.getUserId());
		params.put("CheckCode", interinfo.getCheckCode());
		params.put("From", interinfo.getFrom());
		VolloyPostRequest stringRequest = new VolloyPostRequest(Request.Method.POST, builder.toString(),new JSONObject(params),
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, TimeUtils.handlerSeft(context));
		mVolleyQueue.add(stringRequest);
	}

	


	
	

}
