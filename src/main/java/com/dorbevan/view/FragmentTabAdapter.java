/*
 * Keeps one fragment visible in a container, chosen by the checked button of a RadioGroup. The
 * constructor adds the first fragment and registers itself as the listener. Each later switch
 * hides the current fragment and shows the chosen one, adding it on first use, so fragments are
 * reused rather than replaced.
 */
package com.dorbevan.view;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

/**
 * 底部RadioGroup切换时在容器中显示对应的Fragment(第i个按钮对应第i个Fragment)
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	private FragmentManager fragmentManager;
	private List<Fragment> fragments;
	private int fragmentContentId;
	private RadioGroup rgs;
	/**
	 * Index of the visible fragment; starts at 0 to match the fragment added in the constructor.
	 */
	private int currentTab = 0;

	public FragmentTabAdapter(FragmentManager fragmentManager, List<Fragment> fragments,
			int fragmentContentId, RadioGroup rgs) {
		this.fragmentManager = fragmentManager;
		this.fragments = fragments;
		this.fragmentContentId = fragmentContentId;
		this.rgs = rgs;
		fragmentManager.beginTransaction().add(fragmentContentId, fragments.get(0)).commit();
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		for (int i = 0; i < fragments.size(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		if (index == currentTab) {
			return;
		}
		Fragment fragment = fragments.get(index);
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.hide(fragments.get(currentTab));
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(fragmentContentId, fragment);
		}
		ft.commit();
		currentTab = index;
	}
}
