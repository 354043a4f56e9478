/*
 * Lists coupons and lets the user choose one by tapping; the chosen coupon is handed to the
 * hosting DiscountCouponactivity through result. The constructor keeps the caller's list by
 * reference, so setList, addAll and clear change that same list and then redraw. Each getView
 * inflates a fresh row and fills in the name, the amount text and the validity range. It draws the
 * selection marker from the coupon's checked flag. A row's click rewrites the flags across the
 * whole list and calls notifyDataSetChanged, so every row redraws from the new flags.
 */
package com.dorbevan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorbevan.R;
import com.dorbevan.entity.CouponsList;
import com.dorbevan.ui.DiscountCouponactivity;
import com.dorbevan.view.MyTextView;

import java.util.List;

public class AvailableCouponsAdapter extends BaseAdapter {
	private List<CouponsList> mList;
	private DiscountCouponactivity mContext;
	private int selectedPosition = -1;
	private ViewHolder holder;

	public AvailableCouponsAdapter(DiscountCouponactivity context, List<CouponsList> mAvailableCoupons) {
		mContext = context;
		mList = mAvailableCoupons;
	}

	/**
	 * 设置List
	 */
	public void setList(List<CouponsList> list) {
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 追加
	 */
	public void addAll(List<CouponsList> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 清空，再追加进去
	 */
	public void clear(List<CouponsList> list) {
		// Empties the list and then appends the given items through addAll, which sends the single
		// change notification.
		mList.clear();
		addAll(list);
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		holder = new ViewHolder();
		// A new row is inflated on every call and convertView is ignored, so each row gets a fresh
		// holder and a fresh click listener.
		View view1 = View.inflate(mContext, R.layout.available_coupons_itme, null);
		try {
			holder.amount = (MyTextView) view1.findViewById(R.id.duecouponname);
			holder.time = (MyTextView) view1.findViewById(R.id.duecoupondata);
			holder.sun = (MyTextView) view1.findViewById(R.id.duecouponsun);
			holder.availa=(ImageView) view1.findViewById(R.id.availa_itme);
			holder.img = (RelativeLayout) view1.findViewById(R.id.duecouponimg);
			holder.img.setBackgroundResource(R.drawable.youhuiquanh);
			final CouponsList coupon = mList.get(position);
			holder.amount.setText(coupon.getName());
			holder.sun.setText(coupon.getSunString());
			holder.time.setText("有效期：" + coupon.getStartDateString() + "-" + coupon.getEndDateString());
			
			// dians marks a checked coupon and diank an unchecked one; rows redraw from this flag
			// after every notifyDataSetChanged.
			if(coupon.isChecked()){
				holder.availa.setBackgroundResource(R.drawable.dians);
			}else{
				holder.availa.setBackgroundResource(R.drawable.diank);
			}

			view1.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Tapping an already checked coupon clears every flag, so nothing stays
					// selected and result is not called.
					if(coupon.isChecked()){
						holder.availa.setBackgroundResource(R.drawable.dians);
						for(int i=0;i<mList.size();i++){
							mList.get(i).setChecked(false);
						}
					}else{
						// Otherwise all flags are cleared before this coupon's flag is set, so
						// after the click exactly this one coupon is checked; result then passes
						// it to the activity.
						holder.availa.setBackgroundResource(R.drawable.diank);
						for(int i=0;i<mList.size();i++){
							mList.get(i).setChecked(false);
						}
						coupon.setChecked(true);
						mContext.result(coupon);
					}
					
					// Redraws all rows so each marker follows the updated flags rather than the
					// background set just above.
					notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
		}

		return view1;
	}

	static class ViewHolder {
		MyTextView amount, time, sun;
		ImageView availa;
		RelativeLayout img;
	}

}
