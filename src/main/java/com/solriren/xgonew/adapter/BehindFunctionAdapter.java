package com.solriren.xgonew.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solriren.xgonew.R;
import com.solriren.xgonew.model.BehindItem;

import java.util.List;

/**
 * 侧边菜单功能列表适配器：图标和名称，selected为true的一行高亮
 */
public class BehindFunctionAdapter extends BaseAdapter {
	private Context context;
	private List<BehindItem> lists;

	public BehindFunctionAdapter(Context context, List<BehindItem> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public final class ViewHorder {
		private ImageView behind_item_iv;
		private TextView behind_item_tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHorder horder;
		if (convertView == null) {
			horder = new ViewHorder();
			convertView = View.inflate(context, R.layout.behind_item, null);
			horder.behind_item_iv = (ImageView) convertView.findViewById(R.id.behind_item_iv);
			horder.behind_item_tv = (TextView) convertView.findViewById(R.id.behind_item_tv);
			convertView.setTag(horder);
		} else {
			horder = (ViewHorder) convertView.getTag();
		}
		BehindItem item = lists.get(position);
		horder.behind_item_iv.setImageResource(item.getIconid());
		horder.behind_item_tv.setText(item.getName());
		// 选中的一行加一层半透明白色背景
		convertView.setBackgroundColor(item.isSelected() ? 0x33FFFFFF : Color.TRANSPARENT);
		return convertView;
	}
}
