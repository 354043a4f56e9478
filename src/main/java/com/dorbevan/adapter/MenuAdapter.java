/*
 * Drives an expandable menu in which each MenuDetil is one group showing its name. Every group has
 * exactly one child row: a PledgeListView whose MenuChildAdapter lists that group's symptoms. The
 * check flag and the image view are passed unchanged to each child adapter, together with the full
 * category list.
 */
package com.dorbevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.dorbevan.R;
import com.dorbevan.entity.MenuDetil;
import com.dorbevan.view.MyTextView;
import com.dorbevan.view.PledgeListView;

import java.util.List;

/**
 * Symptom categories of the side menu: one group per category, whose single child lists the
 * category's symptoms through MenuChildAdapter.
 */
public class MenuAdapter extends BaseExpandableListAdapter {
	private List<MenuDetil> mList;
	private Context mContext;
	/**
	 * Passed on to each MenuChildAdapter and never read here.
	 */
	private boolean isChecked;
	private ImageView imagviewcheck;
	private LayoutInflater mInflater;

	public MenuAdapter(List<MenuDetil> mList, Context mContext,
			boolean isChecked, ImageView imagviewcheck) {
		this.mList = mList;
		this.mContext = mContext;
		this.isChecked = isChecked;
		this.imagviewcheck = imagviewcheck;
		if (mContext != null) {
			mInflater = LayoutInflater.from(mContext);
		}
	}

	@Override
	public int getGroupCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Always one child per group, even when the symptom list is empty; that one child shows
		// the whole list.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the group's entire symptom list, to match the single child.
		return mList.get(groupPosition).getSymptom();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they are not stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.menu_item, parent, false);
			holder.name = (MyTextView) convertView.findViewById(R.id.menu_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(mList.get(groupPosition).getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A new row and a new MenuChildAdapter are built on every call, because convertView is not
		// reused.
		View view = mInflater.inflate(R.layout.menu_item_child, parent, false);
		PledgeListView listView = (PledgeListView) view.findViewById(R.id.listview_menu);
		listView.setAdapter(new MenuChildAdapter(mContext, mList, mList.get(
				groupPosition).getSymptom(), isChecked, imagviewcheck));
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the child row take clicks.
		return true;
	}

	static class ViewHolder {
		MyTextView name;
	}
}
