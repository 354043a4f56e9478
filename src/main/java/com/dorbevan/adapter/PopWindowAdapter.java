/*
 * Fills a popup menu with strings and highlights the entry whose index equals preposition: its
 * check image is shown and its text is orange, while every other row has a hidden image and gray
 * text. Each call inflates a new row and does not reuse convertView.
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
import com.dorbevan.view.MyTextView;

public class PopWindowAdapter extends BaseAdapter {
	private String[] mStr;
	private LayoutInflater mInflater;
	private Context mContext;
	private int preposition;

	public PopWindowAdapter(Context mContext, int preposition, String[] str) {

		this.mContext = mContext;
		this.mStr = str;
		this.preposition = preposition;
		if (this.mContext != null) {
			this.mInflater = LayoutInflater.from(mContext);
		}
	}

	@Override
	public int getCount() {

		// There is no null guard, so the array passed to the constructor must not be null.
		return mStr.length;
	}

	@Override
	public Object getItem(int position) {

		return mStr[position];
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = mInflater.inflate(R.layout.popwindow_item, null);
		try {
			MyTextView textView = (MyTextView) view.findViewById(R.id.tv_list_item);
			textView.setText(mStr[position]);
			ImageView image =(ImageView) view.findViewById(R.id.tv_list_image);
			// preposition is fixed at construction, so highlighting a different entry needs a new
			// adapter.
			if(preposition==position){
				image.setVisibility(View.VISIBLE);
				textView.setTextColor(Color.parseColor("#fe8301"));
			}else{
				
				// INVISIBLE rather than GONE keeps the image's space, so the text lines up the
				// same in every row.
				image.setVisibility(View.INVISIBLE);
				textView.setTextColor(Color.parseColor("#787878"));
			}
			
		} catch (Exception e) {
		}
		return view;
	}
}
