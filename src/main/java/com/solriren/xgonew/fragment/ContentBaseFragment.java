package com.solriren.xgonew.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 内容Fragment基类：先initData，再initViews生成界面，最后initActions
 */
public abstract class ContentBaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initData();
		View view = initViews(inflater, container);
		initActions(view);
		return view;
	}

	protected abstract void initData();

	protected abstract View initViews(LayoutInflater inflater, ViewGroup container);

	protected abstract void initActions(View view);
}
