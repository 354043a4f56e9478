/*
 * Lists used coupons with a grey background. The adapter keeps its own list: setList and clear
 * replace its contents, and addAll appends pages. Each of these triggers one refresh. getView
 * builds a new row every time, and any exception while binding is swallowed, leaving the row
 * partly filled.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 已用优惠券的数据交互
 * 
 */
public class UsedCouponsAdapter extends BaseAdapter {
	private ViewHolder holder;
	/**
	 * The caller's elements are copied in, so later changes to the caller's list do not affect
	 * this adapter.
	 */
	private List<CouponsList> mList = new ArrayList<CouponsList>();
	private Context mContext;

	public UsedCouponsAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 设置列表
	 * 
	 * @param list
	 */
	public void setList(List<CouponsList> list) {

		// Clearing first means a null argument leaves the adapter empty, because addAll then
		// throws.
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 添加新内容
	 * 
	 * @param list
	 */
	public void addAll(List<CouponsList> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 把集合清空后 添加 上拉加载更多的数据
	 * 
	 * @param list
	 */
	public void clear(List<CouponsList> list) {
		// Same result as setList. The refresh happens inside addAll.
		mList.clear();
		this.addAll(list);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		holder = new ViewHolder();

		View itemView = View.inflate(mContext, R.layout.duecoupon_itme, null);
		try {
			holder.name = (MyTextView) itemView.findViewById(R.id.duecouponname);
			holder.time = (MyTextView) itemView.findViewById(R.id.duecoupondata);
			holder.sun = (MyTextView) itemView.findViewById(R.id.duecouponsun);
			holder.img = (RelativeLayout) itemView.findViewById(R.id.duecouponimg);

			CouponsList coupon = mList.get(position);
			// Every row gets the same grey coupon background.
			holder.img.setBackgroundResource(R.drawable.youhuiquanhui);
			holder.name.setText(coupon.getName());
			holder.sun.setText(coupon.getSunString());
			// The validity period is shown as start string, a hyphen, then end string, all as
			// provided by CouponsList.
			holder.time.setText("有效期："+coupon.getStartDateString()+"-"+coupon.getEndDateString());
		} catch (Exception e) {
		}
		return itemView;
	}

	static class ViewHolder {
		RelativeLayout img;
		MyTextView name, time, sun;
	}
}
