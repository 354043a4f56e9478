/*
 * Gives a ViewPager the fragments of a given list by position, with the page count following the
 * list size and a null list counted as empty.
 */
package com.dorbevan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments.
 */
public class FragPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> mList;

	public FragPagerAdapter(FragmentManager fm, List<Fragment> mList) {
		super(fm);
		this.mList = mList;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter only asks for this when the fragment for a position has not been
		// created yet.
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}
}
