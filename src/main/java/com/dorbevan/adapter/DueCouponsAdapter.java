/*
 * Lists coupons with the youhuiquanhui background, showing the name, the amount text and the
 * validity range, with no click handling. The adapter owns its list. setList copies the given
 * items into an internal ArrayList, addAll appends, and clear empties the list and then appends.
 * Each of these ends with notifyDataSetChanged. getView inflates a new row on every call and
 * ignores convertView.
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

public class DueCouponsAdapter extends BaseAdapter {
	/**
	 * Created empty, so the count is 0 and setList or addAll can be called before any data
	 * arrives.
	 */
	private List<CouponsList> mList = new ArrayList<CouponsList>();
	private Context mContext;
	private ViewHolder holder;
	public DueCouponsAdapter(Context context) {
		mContext = context;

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
		// Empties the list and appends through addAll, which sends the one change notification.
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

	public View getView(int position, View view, ViewGroup parent) {
		holder=new ViewHolder();
		View view1 = View.inflate(mContext, R.layout.duecoupon_itme, null);
		// Any exception while binding is swallowed, and the row is returned with only the fields
		// set before it.
		try {
			holder.amount=(MyTextView)view1.findViewById(R.id.duecouponname);
			holder.time=(MyTextView)view1.findViewById(R.id.duecoupondata);
			holder.sun=(MyTextView)view1.findViewById(R.id.duecouponsun);
			holder.img=(RelativeLayout)view1.findViewById(R.id.duecouponimg);
			holder.img.setBackgroundResource(R.drawable.youhuiquanhui);
			CouponsList coupon=mList.get(position);
			holder.amount.setText(coupon.getName());
			holder.sun.setText(coupon.getSunString());
			// Builds "有效期：" + start + "-" + end; a start string S and an end string E give
			// "有效期：S-E".
			holder.time.setText("有效期："+coupon.getStartDateString()+"-"+coupon.getEndDateString());
		} catch (Exception e) {
		}
		
		return view1;
	}
	static  class ViewHolder  {
		MyTextView amount,time,sun;
		RelativeLayout img;
	}
	
}
