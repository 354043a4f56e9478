/*
 * Lists the MenuDetilItem symptoms of one menu group and works in one of two modes fixed at
 * construction. With isChecked true, a tap toggles the item's checked flag and its tick drawable,
 * then counts checked items across every group in listout to set the shared imagviewcheck view.
 * With isChecked false, the tick is hidden, and a tap opens a subject page for the item's target.
 */
package com.dorbevan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorbevan.R;
import com.dorbevan.entity.MenuDetil;
import com.dorbevan.entity.MenuDetilItem;
import com.dorbevan.ui.SingleSelectionActivity;
import com.dorbevan.view.MyTextView;

import java.util.List;

public class MenuChildAdapter extends BaseAdapter {
	private Context mContext;
	private List<MenuDetilItem> mList;
	private boolean isChecked;
	/**
	 * A view outside the list, passed in by the caller, whose background reflects the selection
	 * count across all groups.
	 */
	private ImageView imagviewcheck;
	private List<MenuDetil> listout;

	/*
	 * 当isChecked=false时，在该页面点击不能改变颜色 当isChecked=true时，在该页面点击能改变颜色
	 */
	public MenuChildAdapter(Context mContext, List<MenuDetil> listout,
			List<MenuDetilItem> mList, boolean isChecked,
			ImageView imagviewcheck) {
		this.mContext = mContext;
		this.listout = listout;
		this.mList = mList;
		this.isChecked = isChecked;
		this.imagviewcheck = imagviewcheck;
		if (mContext != null) {
			mInflater = LayoutInflater.from(mContext);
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

	private LayoutInflater mInflater;
	private boolean mCheck = false;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and ignores convertView, so the tick always starts from the
		// item's stored checked state.
		View view = mInflater.inflate(R.layout.menu_child_item, parent, false);
		try {
			final ImageView mImageView = (ImageView) view
					.findViewById(R.id.imageview_check);
			if (isChecked) {
				mImageView.setVisibility(View.VISIBLE);
			} else {
				mImageView.setVisibility(View.INVISIBLE);
			}
			if (mList.get(position).isChecked()) {
				mImageView.setBackgroundResource(R.drawable.big_xuanzhong);
			} else {
				mImageView.setBackgroundResource(R.drawable.xuanzhong01);
			}

			MyTextView mMyTextView = (MyTextView) view
					.findViewById(R.id.text_name);

			final MenuDetilItem entity = mList.get(position);

			mMyTextView.setText(entity.getName());

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isChecked) {

						// The model flag and the drawable are updated together, so the row stays
						// correct without notifyDataSetChanged.
						if (mList.get(position).isChecked()) {
							mImageView
									.setBackgroundResource(R.drawable.xuanzhong01);
							mList.get(position).setChecked(false);
							mCheck = false;
						} else {
							mImageView
									.setBackgroundResource(R.drawable.big_xuanzhong);
							mList.get(position).setChecked(true);
							mCheck = true;
						}
						// 根据症状的选中个数改变底部选择图片的状态
						int count = 0;
						// The count runs over listout rather than mList, so selections in other
						// groups count too. For example, one checked item here and one in another
						// group give 2 and switch the view to the selected drawable.
						for (MenuDetil listitem : listout) {
							for (MenuDetilItem item : listitem.getSymptom()) {
								if (item.isChecked()) {
									count++;
								}
							}
						}
						// 根据count的值判断选择的个数是否改变按钮的状态
						if (count >= 2) {
							imagviewcheck
									.setBackgroundResource(R.drawable.big_xuanzhong);
						} else {
							imagviewcheck
									.setBackgroundResource(R.drawable.big_weixuan_hui);
						}

					} else {

						mCheck = false;
						Intent intent = new Intent(mContext,
								SingleSelectionActivity.class);
						intent.putExtra("target",
								mList.get(position).getTarget());
						intent.putExtra("name", mList
								.get(position).getName());
						mContext.startActivity(intent);

					}

				}
			});

		} catch (Exception e) {

		}
		return view;
	}
}
