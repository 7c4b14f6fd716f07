package com.solriren.xgonew.guide;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 纵向ViewPager的适配器
 */
public abstract class VerticalPagerAdapter {

	/** 页面位置不变 */
	public static final int POSITION_UNCHANGED = -1;
	/** 页面已不存在，需要重新创建 */
	public static final int POSITION_NONE = -2;

	private final DataSetObservable mObservable = new DataSetObservable();

	public abstract int getCount();

	/**
	 * 把position页的View加入container，返回代表这一页的对象
	 */
	public abstract Object instantiateItem(ViewGroup container, int position);

	/**
	 * 把object代表的页从container移除
	 */
	public abstract void destroyItem(ViewGroup container, int position, Object object);

	public abstract boolean isViewFromObject(View view, Object object);

	/**
	 * 数据改变后，POSITION_UNCHANGED的页原样保留，其它的页销毁后重新创建
	 */
	public int getItemPosition(Object object) {
		return POSITION_UNCHANGED;
	}

	public void notifyDataSetChanged() {
		mObservable.notifyChanged();
	}

	void registerDataSetObserver(DataSetObserver observer) {
		mObservable.registerObserver(observer);
	}

	void unregisterDataSetObserver(DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}
}
