package com.solriren.xgonew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solriren.xgonew.guide.VerticalPagerAdapter;

import java.util.LinkedList;

/**
 * 详情页纵向翻页适配器，页面就是传入的View列表
 */
public class NextPageAdapter extends VerticalPagerAdapter {

	private LinkedList<View> list;

	public NextPageAdapter(Context context, LinkedList<View> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = list.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 列表前面可能插入了新页，按对象而不是按位置移除
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// 页面在列表中的位置会随插入改变，全部重建
		return POSITION_NONE;
	}
}
