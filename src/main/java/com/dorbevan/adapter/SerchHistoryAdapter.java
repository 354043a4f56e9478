/*
 * Shows a list of strings, one per row, and reuses rows through a ViewHolder kept in the view tag.
 * clear empties the backing list in place.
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
 * Lists the user's past search words, one text row each.
 */
public class SerchHistoryAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList;
	private LayoutInflater mInflater;

	public SerchHistoryAdapter(Context mContext, List<String> mList) {
		this.mContext = mContext;
		// The caller's list is kept by reference, so changes on either side are shared.
		this.mList = mList;
		if (mContext != null) {
			mInflater = LayoutInflater.from(mContext);
		}
	}

	public void clear() {
		// Empties the same list the caller passed in. The caller must still call
		// notifyDataSetChanged for the rows to go away.
		mList.clear();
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
		// Ids are positions, not stable ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered, which needs a non-null context
		// at construction.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.serchhistory_list_item,
					parent, false);
			holder.text = (MyTextView) convertView
					.findViewById(R.id.serchistory_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(mList.get(position));
		return convertView;
	}

	static class ViewHolder {
		MyTextView text;
	}
}
