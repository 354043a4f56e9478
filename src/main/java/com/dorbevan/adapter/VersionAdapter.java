/*
 * Shows each string of a list as the title of one row, and reuses rows through a ViewHolder kept
 * in the view tag.
 */
package com.dorbevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorbevan.R;
import com.dorbevan.view.MyTextView;

import java.util.List;

/**
 * Lists the lines of a new version's release notes.
 */
public class VersionAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList;
	private LayoutInflater mInflater;

	public VersionAdapter(Context mContext, List<String> mList) {
		this.mContext = mContext;
		this.mList = mList;
		if (mContext != null) {
			mInflater = LayoutInflater.from(mContext);
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the list does.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered, which needs a non-null context
		// at construction.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.version_item, parent, false);
			holder.title = (MyTextView) convertView
					.findViewById(R.id.version_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(mList.get(position));
		return convertView;
	}

	static class ViewHolder {
		MyTextView title;
	}
}
