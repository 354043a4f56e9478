/*
 * Pages over views that already exist. A page's view is added to the container when it is needed
 * and removed when it leaves, and the view itself serves as the page key.
 */
package com.dorbevan.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over a list of ready-made views (banner images).
 */
public class ViewPagerAdapter extends PagerAdapter {
	private List<View> mList;

	public ViewPagerAdapter(List<View> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A plain identity check is enough, because instantiateItem returns the view itself as the
		// key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mList.get(position);
		// A view can have only one parent, so the same view must not appear twice in the list.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
