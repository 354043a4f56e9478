/*
 * Shows CouponsList entries in duecoupon_itme rows on the youhuiquanhui background, each with its
 * name, sun text and "start-end" validity. The list given to the constructor is kept by reference,
 * and setList, addAll and clear change it in place.
 */
package com.dorbevan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.dorbevan.R;
import com.dorbevan.entity.CouponsList;
import com.dorbevan.view.MyTextView;

import java.util.List;

/**
 * 优惠券界面的不可用优惠券的Adapter
 */
public class NoAvailableCouponsAdapter extends BaseAdapter {
	private Context mContext;
	private ViewHolder holder;
	private List<CouponsList> mList;

	public NoAvailableCouponsAdapter(Context mContext,
			List<CouponsList> mavailablecoupons) {
		this.mContext = mContext;
		this.mList = mavailablecoupons;
	}

	/**
	 * The caller's list is cleared, so passing that same list object here leaves the adapter
	 * empty.
	 */
	public void setList(List<CouponsList> mList) {
		this.mList.clear();
		this.mList.addAll(mList);

		notifyDataSetChanged();
	}

	public void addAll(List<CouponsList> mList) {
		this.mList.addAll(mList);
		notifyDataSetChanged();
	}

	/**
	 * Has the same effect as setList: it clears and then adds through addAll, which also notifies.
	 */
	public void clear(List<CouponsList> mList) {
		this.mList.clear();
		addAll(mList);
	}

	@Override
	public int getCount() {
		if (mList == null) {
			return 0;
		}
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();
		// A new row is inflated on every call and convertView is never reused, so the holder field
		// only keeps the last row built.
		convertView = View.inflate(mContext, R.layout.duecoupon_itme, null);

		// A missing view or a bad position is swallowed, and the row is returned partly filled.
		try {
			holder.name = (MyTextView) convertView
					.findViewById(R.id.duecouponname);

			holder.time = (MyTextView) convertView
					.findViewById(R.id.duecoupondata);
			holder.sun = (MyTextView) convertView
					.findViewById(R.id.duecouponsun);
			holder.img = (RelativeLayout) convertView
					.findViewById(R.id.duecouponimg);
			holder.img.setBackgroundResource(R.drawable.youhuiquanhui);
			CouponsList coupon = mList.get(position);
			holder.name.setText(coupon.getName());
			holder.sun.setText(coupon.getSunString());
			holder.time.setText("有效期："+coupon.getStartDateString()+"-"+coupon.getEndDateString());

		} catch (Exception e) {

		}
		return convertView;
	}

	static class ViewHolder {
		MyTextView name;
		MyTextView time;
		MyTextView sun;
		RelativeLayout img;
	}
}
