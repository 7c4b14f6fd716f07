/*
 * Builds the side menu, with a header that shows the signed-in user or a login prompt above a list
 * of menu entries. onCreateView inflates the layout, binds the annotated views with
 * ViewUtils.inject, creates a Volley queue and image loader for the avatar, fills three entries
 * and wires their clicks. The first two entries become selected and ask MainActivity to swap the
 * main content, while later entries start other activities. onResume refreshes the header from
 * PreferenceUtils each time the fragment resumes, including after the login screen opened from the
 * header closes, and onDestroyView stops the queue made for the view.
 */
package com.solriren.xgonew.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.solriren.xgonew.R;
import com.solriren.xgonew.adapter.BehindFunctionAdapter;
import com.solriren.xgonew.app.CustomAnimation;
import com.solriren.xgonew.app.LoginActivity;
import com.solriren.xgonew.app.MainActivity;
import com.solriren.xgonew.app.NewActivity;
import com.solriren.xgonew.app.SetActivity;
import com.solriren.xgonew.model.BehindItem;
import com.solriren.xgonew.net.BitmapCache;
import com.solriren.xgonew.utils.PreferenceUtils;
import com.solriren.xgonew.view.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 侧边菜单：登录信息头部与功能列表
 */
public class BehindFragment extends Fragment {
	
	/**
	 * Root view of the inflated layout; the injected fields below are looked up inside it.
	 */
	private View inflateContainer;
	@ViewInject(R.id.behind_list)
	private ListView behind_list;
	@ViewInject(R.id.behind_ll)
	private LinearLayout behind_ll;
	@ViewInject(R.id.login_civ)
	private CircleImageView login_civ;
	@ViewInject(R.id.login_header_name)
	private TextView login_header_name;
	@ViewInject(R.id.login_header_from)
	private TextView login_header_from;
	@ViewInject(R.id.login_header_login)
	private TextView login_header_login;
	@ViewInject(R.id.login_header_ll)
	private LinearLayout login_header_ll;
	private ImageLoader mImageLoader;
	/**
	 * The adapter receives this same list instance, so changing an item's selected flag and then
	 * calling notifyDataSetChanged redraws the highlight.
	 */
	private List<BehindItem> lists;
	private BehindFunctionAdapter adapeter;
	RequestQueue mQueue;
	Fragment newContent = null;

	public BehindFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		inflateContainer = inflater.inflate(R.layout.behind_frag, container, false);
		// Injection must run before any ViewInject field is used; initLayout and onResume depend
		// on it.
		ViewUtils.inject(this, inflateContainer);
		// A new queue is made each time the view is created and is stopped in onDestroyView, so
		// each view instance has its own queue.
		mQueue = Volley.newRequestQueue(getActivity());
		mImageLoader = new ImageLoader(mQueue, new BitmapCache());
		lists = new ArrayList<BehindItem>();
		initData(lists);
		initLayout();
		adapeter = new BehindFunctionAdapter(getActivity(),lists);
		behind_list.setAdapter(adapeter);
		behind_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				// Selected marks the highlighted menu entry. Each branch sets one of the three items
				// true and the others false.
				if(position==0){//每日推荐
					lists.get(0).setSelected(true);
					lists.get(1).setSelected(false);
					lists.get(2).setSelected(false);
					adapeter.notifyDataSetChanged();
					// switchFragment passes this same index on to MainActivity.switchContent.
					switchFragment(0);
				}else if(position==1){//我的喜欢
					lists.get(0).setSelected(false);
					lists.get(1).setSelected(true);
					lists.get(2).setSelected(false);
					adapeter.notifyDataSetChanged();
					switchFragment(1);
				}else if(position==2){//设置
					lists.get(0).setSelected(false);
					lists.get(1).setSelected(false);
					lists.get(2).setSelected(true);
					// Settings opens as a separate activity with a slide animation, and the main
					// content stays as it is.
					Intent siwitch = new Intent(getActivity(), SetActivity.class);
					BehindFragment.this.startActivity(siwitch);
					BehindFragment.this.getActivity().overridePendingTransition(R.anim.right_in,R.anim.right_out);
				}else if(position==3){
					// initData adds no entry at position 3, so this branch runs only if the list
					// grows to a fourth item.
					Intent siwitch = new Intent(getActivity(), NewActivity.class);
					BehindFragment.this.startActivity(siwitch);
					BehindFragment.this.getActivity().overridePendingTransition(R.anim.right_in,R.anim.right_out);
				}
			}
		});
		return inflateContainer;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the queue's dispatchers once the view is gone; if the view is recreated,
		// onCreateView makes a new queue.
		mQueue.stop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initLayout(){
		behind_ll.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The header click opens login only while the local login flag is false; once it
				// is set, clicks do nothing. The result for request code 1 goes to
				// onActivityResult, which only delegates, and the header is refreshed when
				// onResume runs.
				if(!PreferenceUtils.getLocalLogin(getActivity())){//跳转到登陆界面
					Intent loginIntent = new Intent(getActivity(),LoginActivity.class);
					BehindFragment.this.startActivityForResult(loginIntent,1);
					getActivity().overridePendingTransition(R.anim.in_form_botton, R.anim.push_to_nothing);
				}
			}
		});
	}
	
	private void switchFragment(int idx) {
		// Returns early when the fragment is no longer attached to an activity.
		if (getActivity() == null)return;
		// The content switch happens only when the activity implements CustomAnimation, and the
		// activity is then cast to MainActivity.
		if(getActivity() instanceof CustomAnimation){
			MainActivity fca = (MainActivity) getActivity();
			fca.switchContent(idx);
		}

	}

	private void initData(List<BehindItem> lists) {
		BehindItem item1 = new BehindItem();
		item1.setName("每日推荐");
		// The first entry starts selected, so it is highlighted before any click.
		item1.setSelected(true);
		item1.setIconid(R.drawable.btn_sidebar_days);
		lists.add(item1);
		
		BehindItem item2 = new BehindItem();
		item2.setName("我的喜欢");
		item2.setSelected(false);
		item2.setIconid(R.drawable.btn_sidebar_recommend);
		lists.add(item2);
		
		BehindItem item3 = new BehindItem();
		item3.setName("设置");
		item3.setSelected(false);
		item3.setIconid(R.drawable.btn_sidebar_discover);
		lists.add(item3);
	}
	
	@Override
	public void onResume() {
		// There are three cases. If getLogin is false, the login prompt and default head are
		// shown. If getLogin is true but the local flag is false, the header is filled from the
		// stored profile and the flag is then set. If both are true, the header is filled again
		// only when nikename, headurl and from are all present; otherwise the prompt is shown.
		if(PreferenceUtils.getLogin(getActivity())){//已经登陆,显示登陆后的控件显示
			Map<String, String> map = PreferenceUtils.getThreeLocalLogin(getActivity());
			if(!PreferenceUtils.getLocalLogin(getActivity())){//第一次登陆
				login_header_name.setText(map.get("nikename"));
				// The same drawable is shown while the avatar loads and also if loading fails.
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(login_civ,R.drawable.hugh, R.drawable.hugh);
				mImageLoader.get(map.get("headurl"), listener);
				// A "from" value of "1" or "2" picks one of two source labels; any other value
				// leaves the label text unchanged.
				if(map.get("from").equals("1")){
					login_header_from.setText("微博XGO 网友");
				}else if(map.get("from").equals("2")){
					login_header_from.setText("腾讯XGO 网友");
				}
				login_header_login.setVisibility(View.GONE);
				login_header_ll.setVisibility(View.VISIBLE);
				// Setting the local flag sends later resumes to the else branch below, which
				// checks the stored values for null before using them.
				PreferenceUtils.setLocalLoginData(getActivity(), true);
			}else{
				if(map.get("nikename")!=null && map.get("headurl")!=null && map.get("from")!=null){
					login_header_name.setText(map.get("nikename"));
					ImageLoader.ImageListener listener = ImageLoader.getImageListener(login_civ,R.drawable.hugh, R.drawable.hugh);
					mImageLoader.get(map.get("headurl"), listener);
					if(map.get("from").equals("1")){
						login_header_from.setText("微博XGO 网友");
					}else if(map.get("from").equals("2")){
						login_header_from.setText("腾讯XGO 网友");
					}
					login_header_login.setVisibility(View.GONE);
					login_header_ll.setVisibility(View.VISIBLE);
				}else{
					login_header_login.setVisibility(View.VISIBLE);
					login_civ.setImageResource(R.drawable.per_login_head);
					login_header_ll.setVisibility(View.GONE);
				}
			}
		}else{
			login_header_login.setVisibility(View.VISIBLE);
			login_civ.setImageResource(R.drawable.per_login_head);
			login_header_ll.setVisibility(View.GONE);
		}
		super.onResume();
	}
}
