/*
 * List adapter with a fixed four cards. Each card's height is set to itemHeight when first
 * inflated, and its "more" button opens a focusable popup with like, not-interested and dismiss
 * actions. card_more, flag and the popup's child views are adapter-wide fields shared by all
 * cards. So only one popup is tracked at a time, and the like state is the same for every card.
 * card_more is null exactly while no popup is open.
 */
package com.solriren.xgonew.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solriren.xgonew.R;

public  class RecommendMainAdapter extends BaseAdapter {
	        private Context context;
	        private PopupWindow card_more;
	    	private ImageView commend_card_like_iv;
	    	private LinearLayout  commend_card_like_ll,
	    	commend_card_dismiss_ll, commend_card_xinqu_ll;
	        /**
	         * In pixels, since it is written straight into the LayoutParams height.
	         */
	        private int itemHeight;
	        /**
	         * Like state shared by all cards, kept across popups, and flipped on each press of the
	         * like item.
	         */
	        private boolean flag=false;

	public RecommendMainAdapter(Context context,int itemHeight) {
		super();
		this.context = context;
		this.itemHeight=itemHeight;
	}

	@Override
	public int getCount() {

		// Always four cards, whatever the data.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
    
    public final class ViewHorder{
    	private Button  recommend_card_more;
    	private RelativeLayout recommend_ll;
    	
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHorder horder;
		if(convertView==null){
			horder = new ViewHorder();
			convertView = View.inflate(context, R.layout.recommend_item, null);
			horder.recommend_card_more=(Button) convertView.findViewById(R.id.recommend_card_more);
			horder.recommend_ll=(RelativeLayout) convertView.findViewById(R.id.recommend_ll);
            // The cast requires recommend_ll's parent to be a LinearLayout. Because the height is
            // set only at inflation, recycled rows keep it.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) horder.recommend_ll.getLayoutParams();
            linearParams.height = itemHeight;
            linearParams.gravity = Gravity.CENTER_VERTICAL;
            horder.recommend_ll.setLayoutParams(linearParams);
			convertView.setTag(horder);
		}else{
			horder = (ViewHorder) convertView.getTag();
		}
		 
		// The listener is attached again on each bind and captures this row's holder, so the popup
		// anchors to the button that was pressed.
		horder.recommend_card_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new popup opens only while card_more is null. Any dismiss of the popup resets
				// it to null.
				if(card_more==null){
				  showPopupWindow(horder.recommend_card_more);
				}
			}
		});

				return convertView;
	}

	
	/**
	 * Builds the popup, wires its three items and shows it near the anchor. The anchor passed to
	 * the constructor is replaced as content by setContentView below.
	 */
	private void showPopupWindow(final View view) {
		card_more = new PopupWindow(view, 
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The back key and an outside touch dismiss the focusable popup too.
		card_more.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				card_more = null;
			}
		});
		View inflate = View.inflate(context, R.layout.commend_card_more, null);
		commend_card_like_ll=(LinearLayout) inflate.findViewById(R.id.commend_card_like_ll);
		commend_card_dismiss_ll=(LinearLayout) inflate.findViewById(R.id.commend_card_dismiss_ll);
		commend_card_xinqu_ll=(LinearLayout) inflate.findViewById(R.id.commend_card_xinqu_ll);
		commend_card_like_iv=(ImageView) inflate.findViewById(R.id.commend_card_like_iv);
		   commend_card_like_ll.setOnClickListener(new View.OnClickListener() {
			
			/*
			 * 点赞监听事件
			 * */
			@Override
			public void onClick(View v) {
				if(!flag){
					   // Toggles flag and swaps the like icon between its clicked and normal
					   // drawables. The else branch does the reverse.
					   flag=flag?false:true;
					  commend_card_like_iv.setBackgroundResource(R.drawable.index_card_more_icon_collection_click);
					}else{
					    flag=flag?false:true;
						commend_card_like_iv.setBackgroundResource(R.drawable.index_card_more_icon_collection);
					}
			}
		});
		 /*
		  * 不感兴趣监听事件
		  * */
		  commend_card_xinqu_ll.setOnClickListener(new View.OnClickListener() {
			   
			   @Override
			   public void onClick(View arg0) {
				   Toast.makeText(context, "不感兴趣", Toast.LENGTH_SHORT).show();
			   }
		  });
	   
		   commend_card_dismiss_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// dismiss also runs the dismiss listener, which clears card_more, so a later press
				// of "more" opens a new popup.
				if(card_more!=null){
				            card_more.dismiss();
				            card_more=null;
				}
			}
		});
		
		card_more.setContentView(inflate);
		   card_more.setAnimationStyle(R.style.PopupAnimation);
		   
		   int[] location = new int[2];
		   view.getLocationOnScreen(location);
		   // The popup's top edge goes half the anchor's height above it. For example, a button at
		   // y = 600 with height 80 gives 560, at a fixed x of 170 px.
		   int mHeight=location[1]-view.getHeight()/2; 
		   
		   card_more.showAtLocation(view
				  , Gravity.NO_GRAVITY, 170, mHeight);
	   
	}
	
}
