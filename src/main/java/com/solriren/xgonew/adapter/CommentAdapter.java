/*
 * ListView adapter for comment rows. The row count and the row data come from the static
 * CommentActivity.commentinfo, not from the commentinfo passed to the constructor. Each row shows
 * the comment text, the nickname, a date formatted from a timestamp in seconds, and an avatar
 * fetched through Volley's ImageLoader after URL-decoding. ViewHorder caches the row's child views
 * in the view tag so recycled rows skip findViewById.
 */
package com.solriren.xgonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solriren.xgonew.R;
import com.solriren.xgonew.app.CommentActivity;
import com.solriren.xgonew.model.CommentInfos;
import com.solriren.xgonew.net.BitmapCache;
import com.solriren.xgonew.view.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommentAdapter extends BaseAdapter {
	/**
	 * Stored here, but getCount and getView read CommentActivity.commentinfo instead.
	 */
	private CommentInfos commentinfo; 
	private Context context;
	private RequestQueue mVolleyQueue;
	public CommentAdapter(Context context,CommentInfos commentinfo,RequestQueue mVolleyQueue) {
		super();
		this.context = context;
		this.commentinfo = commentinfo;
		this.mVolleyQueue=mVolleyQueue;
	}

	@Override
	public int getCount() {
		// Zero when the static info, its list, or the list contents are missing.
		return CommentActivity.commentinfo!=null && 
				CommentActivity.commentinfo.getLists()!=null &&
				CommentActivity.commentinfo.getLists().size()>0?CommentActivity.commentinfo.getLists().size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the comment object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
    
    public final class ViewHorder{
    	private CircleImageView comment_iv;
    	private TextView comment_content,comment_name,comment_time;
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHorder horder;
		// Rows are inflated only when the ListView has no recycled view to offer. Otherwise the
		// holder comes back from the tag.
		if(convertView==null){
			horder = new ViewHorder();
			convertView = View.inflate(context, R.layout.comment_item, null);
			horder.comment_iv=(CircleImageView) convertView.findViewById(R.id.comment_iv);
			horder.comment_content=(TextView) convertView.findViewById(R.id.comment_content);
			horder.comment_name=(TextView) convertView.findViewById(R.id.comment_name);
			horder.comment_time=(TextView) convertView.findViewById(R.id.comment_time);
			convertView.setTag(horder);
		}else{
			horder = (ViewHorder) convertView.getTag();
		}
		 // A new Volley ImageLoader with its own BitmapCache is built on each bind, using the
		 // shared request queue.
		 ImageLoader imageLoader = new ImageLoader(mVolleyQueue, new BitmapCache());
		horder.comment_content.setText(CommentActivity.commentinfo.getLists().get(position).getCommentContent()); 
		horder.comment_name.setText(CommentActivity.commentinfo.getLists().get(position).getNickName()); 
		horder.comment_time.setText(GetUTCTime(CommentActivity.commentinfo.getLists().get(position).getCommentTime())); 
		 // The same head drawable shows while the avatar loads and after a failure.
		 ImageLoader.ImageListener listener = ImageLoader.getImageListener(horder.comment_iv,
					R.drawable.index_pinglun_list_head_f, R.drawable.index_pinglun_list_head_f); // 设置图片加载成功前和失败后显示的图片
			// Both branches decode the avatar string as UTF-8 and request it in the same way; for
			// example, "%2F" becomes "/".
			if(CommentActivity.commentinfo.getLists().get(position).getUserAvatar().contains("http://")){
				 String imagehead;
				try {
					imagehead = URLDecoder.decode(CommentActivity.commentinfo.getLists().get(position).getUserAvatar(), "utf-8");
					imageLoader.get(imagehead, listener);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} 
			}else{
			   String imagehead;
				try {
					imagehead = URLDecoder.decode(CommentActivity.commentinfo.getLists().get(position).getUserAvatar(), "utf-8");
				        imageLoader.get(imagehead, listener);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				}
				return convertView;
	}
  	  private CharSequence GetUTCTime(String time){
	 		 // Uses the device's default time zone. In UTC, "86400" gives 86,400,000 ms and
	 		 // "1970-01-02". A non-numeric string throws NumberFormatException.
	 		 SimpleDateFormat dateFormat =  new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
	 		 String date =dateFormat.format(new Date(Long.valueOf(time)*1000));
	 		return date;  
	 	  }
}
