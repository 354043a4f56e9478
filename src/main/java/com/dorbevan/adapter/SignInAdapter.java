/*
 * Shows one cell per SignItem with its day text and a marker image. The marker's drawable and the
 * text color depend on the item's sign and todayBefore strings, and the cell whose date equals
 * nowday is highlighted. Recycled cells are reused through a ViewHolder kept in the view tag, and
 * any exception during binding is swallowed.
 */
package com.dorbevan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorbevan.R;
import com.dorbevan.entity.SignItem;
import com.dorbevan.view.MyTextView;

import java.util.List;

public class SignInAdapter extends BaseAdapter {
	private Context mContext;
	private List<SignItem> mList;
	private LayoutInflater mInflater;
	/**
	 * This is a field, but it is reassigned on every getView call, so it only holds the holder of
	 * the latest row bound.
	 */
	private ViewHolder holder;
	private String nowday;

	public SignInAdapter(Context context, List<SignItem> mList, String nowday) {
		this.mContext = context;
		this.mList = mList;
		this.nowday = nowday;
		if (mContext != null) {
			mInflater = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		MyTextView MyTextView_time;
		ImageView imageview_time;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		holder = new ViewHolder();

		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = mInflater.inflate(R.layout.signin_time, parent, false);
			holder.MyTextView_time = (MyTextView) view
					.findViewById(R.id.textview_time);
			holder.imageview_time = (ImageView) view
					.findViewById(R.id.imageview_time);
			view.setTag(holder);

		}
		try {
			SignItem item = mList.get(position);

			holder.MyTextView_time.setText(item.getDay());
			// An empty day string hides the marker to leave a blank cell. A null day skips this
			// branch and falls through to the sign checks.
			if (item.getDay() != null && item.getDay().equals("")) {
				holder.imageview_time.setVisibility(View.GONE);
			} else if (item.getSign().equals("1")
					&& item.getTodayBefore().equals("0")) {
				holder.imageview_time
						.setBackgroundResource(R.drawable.cuohao);
				holder.imageview_time.setVisibility(View.VISIBLE);
				holder.MyTextView_time.setTextColor(Color.parseColor("#bbbbbb"));
			} else if (item.getSign().equals("0")
					&& item.getTodayBefore().equals("0")) {
				holder.imageview_time
						.setBackgroundResource(R.drawable.duihao);
				holder.imageview_time.setVisibility(View.VISIBLE);
				holder.MyTextView_time.setTextColor(Color.parseColor("#bbbbbb"));
			} else {
				// Any other combination hides the marker and uses the darker #666666 text.
				holder.imageview_time.setVisibility(View.GONE);
				holder.MyTextView_time.setTextColor(Color.parseColor("#666666"));
			}
			// This is checked last so the highlight color overrides whatever color was set above.
			// It needs nowday to be non-null, or the exception is caught and the rest of the
			// binding is skipped.
			if(nowday.equals(item.getDate()))
			{
				holder.MyTextView_time.setTextColor(Color.parseColor("#ff5837"));
			}
		} catch (Exception e) {

		}
		return view;
	}
}
