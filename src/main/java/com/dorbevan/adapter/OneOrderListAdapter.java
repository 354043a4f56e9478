/*
 * Binds a list of ShoppingEntity items to rows of a read-only order list, with each row showing an
 * image, a name, a unit price times quantity, and a line total. Rows are recycled through a
 * ViewHolder stored in the view's tag. Tapping a row's image opens DrugDetailActivity for that
 * product. Score-shop items are priced in points. Other items are priced by dividing an amount by
 * 100 and formatting it with two decimals.
 */
package com.dorbevan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorbevan.R;
import com.dorbevan.entity.ShoppingEntity;
import com.dorbevan.ui.DrugDetailActivity;
import com.dorbevan.view.MyTextView;

import java.text.DecimalFormat;
import java.util.List;

public class OneOrderListAdapter  extends BaseAdapter{
	
	private List<ShoppingEntity> mList;
	private LayoutInflater mInflater;	
	private Context mContext;
	private 	DecimalFormat df;

	public OneOrderListAdapter(Context mContext, List<ShoppingEntity> list) {

		this.mContext = mContext;
		this.mList = list;
		df = new DecimalFormat("0.00");
		if (this.mContext != null) {
			this.mInflater = LayoutInflater.from(mContext);
		}
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so the list never asks getView for a position.
		return mList == null ? 0 : mList.size();
	}

	public List<ShoppingEntity> getmList() {
		return mList;
	}

	/**
	 * Only the reference is swapped here, so the caller must call notifyDataSetChanged for the
	 * rows to change.
	 */
	public void setmList(List<ShoppingEntity> list) {
		this.mList = list;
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
		ImageView imageview;
		MyTextView title;
		MyTextView shop_price;
		MyTextView totol_money;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// This fresh holder is kept only for new rows; a recycled row brings back the holder it
		// was tagged with below.
		ViewHolder holder = new ViewHolder();
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.allorder_list_item_inier,
					parent, false);
			holder.imageview = (ImageView) convertView.findViewById(R.id.shop_image);
			holder.title = (MyTextView) convertView.findViewById(R.id.shop_name);
			holder.shop_price = (MyTextView) convertView.findViewById(R.id.shop_price);
			holder.totol_money = (MyTextView) convertView.findViewById(R.id.totol_money);
			convertView.setTag(holder);
		}
		try {

			final ShoppingEntity shopping = mList.get(position);
			
			// Clearing first keeps a recycled row from showing the previous item's picture until
			// the new image loads.
			holder.imageview.setImageDrawable(null);
			ImageLoader.getInstance().displayImage(shopping.getImg() , holder.imageview);
			holder.title.setText(shopping.getProductName());
			// The null check comes before the comparison so that unboxing a missing flag cannot
			// throw; for example, exchangeScore 200 and num 2 give "200积分 X 2" and "400积分".
			if(shopping.getIsScoreShop()!=null&&shopping.getIsScoreShop()==1){
				holder.shop_price.setText(shopping.getExchangeScore()+"积分"+" X "+shopping.getNum());
				holder.totol_money.setText((shopping.getExchangeScore()*shopping.getNum())+"积分");
			}else{
				holder.shop_price.setText("￥"+df.format(shopping.getOnePrice() / 100f) +" X "+shopping.getNum());
				// Multiplying before dividing keeps the whole total in one step; for example,
				// onePrice 1250 and num 3 give "￥12.50 X 3" and "￥37.50".
				holder.totol_money.setText("￥"+df.format(shopping.getOnePrice()*shopping.getNum()/ 100f));
			}
			// The listener is set again on every bind so that the captured entity always matches
			// the row's current position.
			holder.imageview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(mContext, DrugDetailActivity.class);
					intent.putExtra("id", shopping.getProductId());
					mContext.startActivity(intent);
				}
			});
			
		} catch (Exception e) {
		}
		return convertView;
	}
	

}
