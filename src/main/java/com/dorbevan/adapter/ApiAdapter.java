/*
 * Adapts a list of ApiEntity entries to list rows that show each entry's name. Rows are reused
 * through a ViewHolder kept in the view tag.
 */
package com.dorbevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorbevan.R;
import com.dorbevan.entity.ApiEntity;
import com.dorbevan.view.MyTextView;

import java.util.List;

/**
 * Lists the customer service actions by name.
 */
public class ApiAdapter extends BaseAdapter {
	private Context mContext;
	private List<ApiEntity> mList;
	private LayoutInflater mInflater;

	public ApiAdapter(Context mContext, List<ApiEntity> mList) {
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
		// Ids are just positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; the holder spares repeated
		// findViewById calls on reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			// Needs mInflater, which exists only if the constructor got a non-null context.
			convertView = mInflater.inflate(R.layout.api_item_layout, parent, false);
			holder.name = (MyTextView) convertView.findViewById(R.id.api_function);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(mList.get(position).getApiName());
		return convertView;
	}

	static class ViewHolder {
		MyTextView name;
	}
}
