/*
 * Binds a vertical pager of recommendation cards to the shared static list
 * RecommentFragments.recommendDataList, filling each page view with title, shortened description,
 * author, comment count, keyword and a Volley-loaded thumbnail. Tapping a card opens a detail or
 * atlas screen chosen by its news style. Tapping its more area opens a popup with like,
 * not-interested and dismiss actions. Like toggles a local like record and may post an interest
 * request; not-interested posts the opposite interest, deletes local records, removes the card
 * from the shared list and refreshes the pager. Popups close half a second later through the
 * main-thread handler, and database work runs on ThreadManager's single pool.
 */
package com.solriren.xgonew.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solriren.xgonew.R;
import com.solriren.xgonew.ThreadManager;
import com.solriren.xgonew.app.AtlasActivity;
import com.solriren.xgonew.app.NextPageActivity;
import com.solriren.xgonew.common.VolloyPostRequest;
import com.solriren.xgonew.db.MainChannelDB;
import com.solriren.xgonew.fragment.RecommentFragments;
import com.solriren.xgonew.guide.VerticalPagerAdapter;
import com.solriren.xgonew.model.InterestBackInfo;
import com.solriren.xgonew.model.RecommendInfo;
import com.solriren.xgonew.net.BitmapCache;
import com.solriren.xgonew.utils.PreferenceUtils;
import com.solriren.xgonew.utils.TimeUtils;
import com.solriren.xgonew.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 纵向滑动推荐适配器
 * 
 */
public class RecommendVerticalAdapter extends VerticalPagerAdapter {
	/**
	 * Page views indexed by pager position. instantiateItem and destroyItem add and remove these
	 * same objects, so the list needs at least as many views as getCount reports.
	 */
	private List<View> viewList;

	private LinearLayout recomment_all_ll;
	
	private RequestQueue mVolleyQueue;

	private Context context;
	private LinearLayout recommend_more_ll_click; //更多点击
	/**
	 * 喜欢、更多、不感兴趣布局
	 */
	private LinearLayout commend_card_like_ll;
	/**
	 * Animated in when the popup opens and animated out before it closes. It is looked up again on
	 * each showPopupWindow call.
	 */
	private LinearLayout commend_card_more_ll;
	private LinearLayout commend_card_dismiss_ll;
	private LinearLayout commend_card_xinqu_ll;
	private LinearLayout recommend_item_ll;
	/**
	 * 喜欢图片
	 */
	private ImageView commend_card_like_iv;
	// 喜欢标记
	private boolean flag = false;
	private TextView recomment_tv_pingdao;
	/**
	 * Static, so one popup reference is shared by all adapter instances. The handler dismisses it
	 * and sets it to null, which lets the next tap on the more area open a new one.
	 */
	public static PopupWindow card_more;
	/**
	 * Used as the popup's absolute y position. The x position is a fixed 96 dp converted to
	 * pixels.
	 */
	private int itemheight;
	private TextView recommend_frag_time_tv;
	/**
	 * Supplied by the caller and shown when removing a card in index 1 mode leaves the list empty.
	 */
	private ImageView recommend_nodata_iv;
	/**现在的控件**/
	private TextView recommend_tv_title;
	/**
	 * These view fields, and recommend_more_ll_click and recommend_item_ll, are overwritten by
	 * initView for every page the pager instantiates. Between calls they refer to whichever page
	 * was bound last.
	 */
	private TextView recommend_tv_content;
	private TextView recommend_writer_name;
	private TextView recommend_tv_num;
	private ImageView recommend_iv_pic;
	

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the adapter. runClosePop relies on this to dismiss the popup from its timer thread. Message
	 * 0 is the only case acted on.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (card_more != null) {
					card_more.dismiss();
					card_more = null;
				}
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Sets only the views and context. The Volley queue, header text, empty-state image and item
	 * height keep their default values.
	 */
	public RecommendVerticalAdapter(List<View> viewLists, Context context) {
		this.viewList = viewLists;
		this.context = context;
	}

	/**
	 * Keeps the queue used for thumbnails and interest posts, the header text and empty-state
	 * image that the not-interested action updates, and the item height used to place the popup.
	 */
	public RecommendVerticalAdapter(List<View> viewLists,
			List<RecommendInfo> recommentdataLists, Context context,
			RequestQueue mVolleyQueue, TextView recommend_frag_time_tv,
			int itemheight, ImageView recommend_nodata_iv) {
		this.viewList = viewLists;
		this.context = context;
		this.itemheight = itemheight;
		this.mVolleyQueue = mVolleyQueue;
		this.recommend_frag_time_tv = recommend_frag_time_tv;
		this.recommend_nodata_iv = recommend_nodata_iv;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		// Counts the shared data list when it exists, otherwise the page views, and returns 0 when
		// there are no views. For example, 5 views and a 3-item list give 3.
		return viewList != null ? ((RecommentFragments.recommendDataList != null) ? RecommentFragments.recommendDataList
				.size()
				: viewList.size())
				: 0;
	}

	@Override
	public void destroyItem(ViewGroup viewGroup, int position, Object object) {
		viewGroup.removeView(viewList.get(position));
	}

	/**
	 * POSITION_NONE marks each page as changed. After notifyDataSetChanged in the not-interested
	 * handler, the pager rebuilds its pages and rebinds them from the shortened list.
	 */
	@Override
	public int getItemPosition(Object object) {
		// Every item returns POSITION_NONE, whatever object is passed.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup viewGroup, final int position) {
		// The page is attached before binding. initView then points the shared view fields at this
		// page's views, and the more-area listener below uses them.
		viewGroup.addView(viewList.get(position), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		View view = viewList.get(position);
		initView(view, position);
		recomment_all_ll = (LinearLayout) view.findViewById(R.id.recomment_all_ll);
		
		// Captures position when the page is instantiated but reads the shared list at click time,
		// so it opens whichever card is at that index then. Style 1 opens NextPageActivity and
		// style 2 opens AtlasActivity, both with newsId and newsType extras. Any other style does
		// nothing.
		recomment_all_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != RecommentFragments.recommendDataList) {
					RecommendInfo info = RecommentFragments.recommendDataList
							.get(position);
					if (info.getNewsStyle().equals("1")) {
						Intent nextPagetnt = new Intent(context
								.getApplicationContext(),
								NextPageActivity.class);
						nextPagetnt.putExtra("newsId", info.getNewsId());
						nextPagetnt.putExtra("newsType", info.getNewsStyle());
						context.startActivity(nextPagetnt);
					} else if (info.getNewsStyle().equals("2")) {
						Intent nextPagetnt = new Intent(context
								.getApplicationContext(), AtlasActivity.class);
						nextPagetnt.putExtra("newsId", info.getNewsId());
						nextPagetnt.putExtra("newsType", info.getNewsStyle());
						context.startActivity(nextPagetnt);
					}
				}
			}
		});
		// Opens a popup only when none is tracked or the tracked one is hidden, so a repeated tap
		// does not stack popups.
		recommend_more_ll_click.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (null == card_more || !card_more.isShowing()) {
					showPopupWindow(recommend_more_ll_click, position);
				} 
			}
			
		});
		// The returned view is the same object that isViewFromObject compares by identity.
		return viewList.get(position);
	}
	
	/**
	 * 先在的控件
	 */
	private void initView(View itemView, int position) {
		recommend_tv_title = (TextView) itemView.findViewById(R.id.recommend_tv_title);
		recommend_tv_content = (TextView) itemView.findViewById(R.id.recommend_tv_content);
		recommend_writer_name = (TextView) itemView.findViewById(R.id.recommend_writer_name);
		recommend_tv_num = (TextView) itemView.findViewById(R.id.recommend_tv_num);
		recomment_tv_pingdao = (TextView) itemView.findViewById(R.id.recomment_tv_pingdao);
		recommend_iv_pic = (ImageView) itemView.findViewById(R.id.recommend_iv_pic);
		recommend_more_ll_click = (LinearLayout) itemView.findViewById(R.id.recommend_more_ll_click);
		recommend_item_ll = (LinearLayout) itemView.findViewById(R.id.recommend_item_ll);
		ImageLoader imageLoader = new ImageLoader(mVolleyQueue,
				new BitmapCache());
		// Nothing is bound when the shared list is null or empty, and the page keeps its previous
		// contents.
		if (RecommentFragments.recommendDataList != null
				&& RecommentFragments.recommendDataList.size() != 0) {
			recommend_tv_title.setText(RecommentFragments.recommendDataList
					.get(position).getNewsTitle());
			// A description longer than 80 characters shows its first 80 characters plus "...".
			// For example, a 100-character description shows characters 0 to 79 and the ellipsis.
			// A null or empty description clears the field.
			if(!TextUtils.isEmpty(RecommentFragments.recommendDataList.get(position).getNewsDesc())){ //新闻描述空处理
				if (RecommentFragments.recommendDataList.get(position)
						.getNewsDesc().length() <= 80)
					recommend_tv_content
							.setText(RecommentFragments.recommendDataList
									.get(position).getNewsDesc());
				else
					recommend_tv_content
							.setText(RecommentFragments.recommendDataList
									.get(position).getNewsDesc()
									.subSequence(0, 80)
									+ "...");
			}else{
				recommend_tv_content.setText("");
			}
			recommend_writer_name.setText("BY:"
					+ RecommentFragments.recommendDataList.get(position)
							.getNewsAuthor());
			// A comment count of exactly "0" shows nothing; any other value is shown as given.
			if (RecommentFragments.recommendDataList.get(position)
					.getCommentNum().equals("0")) {
				recommend_tv_num.setText("");
			} else {
				recommend_tv_num.setText(""
						+ RecommentFragments.recommendDataList
								.get(position).getCommentNum());
			}
			// INVISIBLE rather than GONE keeps the keyword row's space, so the card layout does
			// not shift when a card has no keyword.
			if(TextUtils.isEmpty(RecommentFragments.recommendDataList.get(position)
					.getNewsKeyword())){
				recommend_item_ll.setVisibility(View.INVISIBLE);
			}else{
				recommend_item_ll.setVisibility(View.VISIBLE);
				recomment_tv_pingdao.setText(RecommentFragments.recommendDataList
						.get(position).getNewsKeyword());
			}
			// The default picture shows while the thumbnail loads and if loading fails.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(recommend_iv_pic, R.drawable.default_pic_android, R.drawable.default_pic_android);
			imageLoader.get(RecommentFragments.recommendDataList.get(position)
					.getNewsThumbnails(), listener);
		
		}
	}

	/**
	 * 显示发布器
	 * 
	 * @param currentview
	 */
	private void showPopupWindow(View currentview, final int position) {
		// Checks whether this news id is already liked in the local database. The result picks the
		// like icon and sets the starting value of flag.
		MainChannelDB sd = new MainChannelDB(context);
		flag = sd.findHaveById(RecommentFragments.recommendDataList
				.get(position).getNewsId());
		// A focusable popup with a background drawable and outside touch enabled closes on a touch
		// outside it. That path skips the handler, so card_more stays set, but isShowing becomes
		// false and the more-area check still allows a new popup.
		card_more = new PopupWindow(currentview,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		card_more.setBackgroundDrawable(new BitmapDrawable());
		card_more.setOutsideTouchable(true);
		View contentView = View.inflate(context, R.layout.commend_card_more,
				null);
		
		commend_card_like_ll = (LinearLayout) contentView
				.findViewById(R.id.commend_card_like_ll);
		commend_card_more_ll = (LinearLayout) contentView
				.findViewById(R.id.commend_card_more_ll);
		commend_card_dismiss_ll = (LinearLayout) contentView
				.findViewById(R.id.commend_card_dismiss_ll);
		commend_card_xinqu_ll = (LinearLayout) contentView
				.findViewById(R.id.commend_card_xinqu_ll);
		commend_card_like_iv = (ImageView) contentView.findViewById(R.id.commend_card_like_iv);
		if(flag  == true){
			commend_card_like_iv.setBackgroundResource(R.drawable.index_card_more_icon_collection_click);
		}else{
			commend_card_like_iv.setBackgroundResource(R.drawable.index_card_more_icon_collection);
		}
		commend_card_like_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InterestBackInfo like = new InterestBackInfo();
				// Each click flips flag. From false, it posts interest 1, stores the card as liked
				// and shows a toast. From true, it only deletes the local like record and sends no
				// request.
				if (flag == false) {
					flag = !flag;
					String userid = PreferenceUtils
							.getUserInfo(context).get("userid");
					String checkcode = PreferenceUtils
							.getUserInfo(context).get("checkcode");
					commend_card_like_iv.setBackgroundResource(R.drawable.index_card_more_icon_collection_click);
					like.setCheckCode(checkcode);
					like.setUserId(userid);
					like.setInterest("1");
					like.setFrom("2");// 来自推荐2
					like.setKeywordId(RecommentFragments.recommendDataList
							.get(position).getNewsKeywordId());
					like.setNewsId(RecommentFragments.recommendDataList
							.get(position).getNewsId());
					// Sent without waiting: the listeners ignore both the response and any error.
					sendInterest(like, context, true);
					Toast.makeText(context, "喜欢+1", Toast.LENGTH_SHORT).show();
					/** 存进喜欢的DB */
					updataInterestDB(RecommentFragments.recommendDataList
							.get(position).getNewsId(), position);
				} else if (flag == true) {
					flag = !flag;
					commend_card_like_iv.setBackgroundResource(R.drawable.index_card_more_icon_collection);
					/** 删除喜欢的DB */
					deleteInterestDB(RecommentFragments.recommendDataList
							.get(position).getNewsId());
					Toast.makeText(context, "取消喜欢", Toast.LENGTH_SHORT).show();
				}
				// Starts the slide-out animation at once and closes the popup 500 ms later, so the
				// animation has time to play.
				if (null != card_more) {
					commend_card_more_ll.startAnimation(AnimationUtils
							.loadAnimation(context, R.anim.popup_left_out));
					runClosePop();
				}
			}
		});
		commend_card_xinqu_ll.setOnClickListener(new View.OnClickListener() {
			// Created once per popup and refilled with current user and card values on each click.
			private InterestBackInfo cancellike = new InterestBackInfo();
			@Override
			public void onClick(View v) {
				String userid = PreferenceUtils.getUserInfo(context)
						.get("userid");
				String checkcode = PreferenceUtils.getUserInfo(context)
						.get("checkcode");
				cancellike.setCheckCode(checkcode);
				cancellike.setUserId(userid);
				cancellike.setInterest("2");
				cancellike.setFrom("2");// 来自推荐2
				cancellike.setKeywordId(RecommentFragments.recommendDataList
						.get(position).getNewsKeywordId());
				cancellike.setNewsId(RecommentFragments.recommendDataList
						.get(position).getNewsId());
				// Interest 2 is posted before any local change, while position still points at
				// this card.
				sendInterest(cancellike, context, false);
				// 对新闻进行删除操作
				if (RecommentFragments.index == 1) {
					// In index 1 mode, both the like record and the other stored record are
					// deleted and the card is removed. An empty list then reveals the no-data
					// image.
					deleteInterestDB(RecommentFragments.recommendDataList
							.get(position).getNewsId());
					delectInterestDB(RecommentFragments.recommendDataList
							.get(position).getNewsId());
					RecommentFragments.recommendDataList.remove(position);
					if (RecommentFragments.recommendDataList.size() == 0) {
						recommend_nodata_iv.setVisibility(View.VISIBLE);
					}
				} else {
					// Otherwise the header is updated before removal. With only one card, it shows
					// the fixed daily-recommend text. For the last card, it uses the previous
					// card's time. Any other card uses the next card's time. For 4 cards at
					// position 3, the header shows card 2's time, formatted through
					// TimeUtils.compareData and GetUTCTime.
					delectInterestDB(RecommentFragments.recommendDataList
							.get(position).getNewsId());
					if (RecommentFragments.recommendDataList.size() == 1) {
						recommend_frag_time_tv.setText("每日推荐");
					} else {
						if (position == RecommentFragments.recommendDataList
								.size() - 1) {
							recommend_frag_time_tv
									.setText(GetUTCTime(TimeUtils
											.compareData(RecommentFragments.recommendDataList
													.get(position - 1)
													.getNewsTime())));
						} else {
							recommend_frag_time_tv
									.setText(GetUTCTime(TimeUtils
											.compareData(RecommentFragments.recommendDataList
													.get(position + 1)
													.getNewsTime())));
						}
					}
					RecommentFragments.recommendDataList.remove(position);
				}
				// Together with getItemPosition returning POSITION_NONE, this rebuilds the visible
				// pages from the shortened list.
				notifyDataSetChanged();
				if (null != card_more) {
					commend_card_more_ll.startAnimation(AnimationUtils
							.loadAnimation(context, R.anim.popup_left_out));
					runClosePop();
				}
			}
		});

		commend_card_dismiss_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != card_more) {
					commend_card_more_ll.startAnimation(AnimationUtils
							.loadAnimation(context, R.anim.popup_left_out));
					runClosePop();
				}
			}
		});
		card_more.setContentView(contentView);
		commend_card_more_ll.startAnimation(AnimationUtils.loadAnimation(
				context, R.anim.popup_left_in));
		int[] location = new int[2];
		currentview.getLocationOnScreen(location);
		// Placement is absolute: x is 96 dp converted by Util.dip2px and y is itemheight, so the
		// popup appears at the same spot for every card.
		card_more.showAtLocation(currentview, Gravity.NO_GRAVITY,
				Util.dip2px(context, 96), itemheight);
	}

	/**
	 * 延时半秒关闭 pop
	 */
	private void runClosePop() {
		// A plain thread sleeps 500 ms and then sends message 0, so the handler dismisses and
		// clears card_more on its own thread. An interrupt skips the message and leaves the popup
		// open.
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(500);
					handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 更新喜欢数据库去掉喜欢的新闻
	 * 
	 * @param newid
	 */
	private void deleteInterestDB(final String newid) {
		// Runs on ThreadManager's single pool with a database helper created for each task from
		// the adapter's context.
		ThreadManager.getSinglePool().execute(new Runnable() {

			public void run() {
				MainChannelDB mdb = new MainChannelDB(context);
				mdb.deleteOneLikeList(newid);
			}
		});
	}

	/**
	 * 秒级时间戳转为 yyyy-MM-dd 日期
	 */
	private CharSequence GetUTCTime(String dateTime) {
		// Treats the input as seconds and multiplies by 1000 to get milliseconds for Date. The
		// result is formatted in the default time zone, so 86400 gives 1970-01-02 in UTC. A
		// non-numeric string throws NumberFormatException.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String time = df.format(new Date(Long.valueOf(dateTime) * 1000));
		return time;
	}

	/**
	 * 用户喜欢、取消的接口
	 * 
	 * @param interest
	 * @param context
	 * @param flag
	 */
	private void sendInterest(final InterestBackInfo interest,
			Context context, boolean flag) {
		String URL_INTEREST = "http://service.newsapp.example/newsapp/v1/interest/";

		Uri.Builder builder = Uri.parse(URL_INTEREST).buildUpon();
		// The six interest fields are sent under these keys as a JSON object body in a POST built
		// by VolloyPostRequest.
		Map<String, String> params = new HashMap<String, String>();
		params.put("NewsId", interest.getNewsId());
		params.put("KeywordId", interest.getKeywordId());
		params.put("Interest", interest.getInterest());
		params.put("UserId", interest.getUserId());
		params.put("CheckCode", interest.getCheckCode());
		params.put("From", interest.getFrom());
		VolloyPostRequest stringRequest = new VolloyPostRequest(Request.Method.POST,
				builder.toString(), new JSONObject(params),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, TimeUtils.handlerSeft(context));

		// Queued on the adapter's Volley queue and sent asynchronously.
		mVolleyQueue.add(stringRequest);

	}

	/**
	 * 喜欢数据插入数据库
	 */
	private void updataInterestDB(final String newsId, final int position) {
		// The card is taken now, on the main thread, before the list can change.
		final RecommendInfo liked = RecommentFragments.recommendDataList.get(position);
		// addLikeList receives the whole card object, captured above, on the single pool.
		ThreadManager.getSinglePool().execute(new Runnable() {
			public void run() {
				MainChannelDB mdb = new MainChannelDB(context);
				mdb.addLikeList(liked);
			}
		});
	}

	/**
	 * 删除点击过的数据是两份
	 */
	private void delectInterestDB(final String newsId) {
		// Calls deleteOneList, unlike deleteInterestDB, which calls deleteOneLikeList. The
		// not-interested action calls one or both, depending on RecommentFragments.index.
		ThreadManager.getSinglePool().execute(new Runnable() {
			public void run() {
				MainChannelDB mdb = new MainChannelDB(context);
				mdb.deleteOneList(newsId);
			}
		});
	}
}
