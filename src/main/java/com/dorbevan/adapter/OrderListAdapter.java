/*
 * Binds ShoppingEntity items to order rows and adds optional in-place quantity editing. The falge
 * flag picks which control is shown: a plus/minus stepper when true, or a fixed count when false.
 * The stepper buttons change the num field on the entities in the shared list, then call
 * notifyDataSetChanged so every row is rebound from the updated data. Rows are recycled through a
 * ViewHolder kept in the view tag. Tapping a row's image opens DrugDetailActivity with the product
 * id.
 */
package com.dorbevan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorbevan.R;
import com.dorbevan.entity.ShoppingEntity;
import com.dorbevan.ui.DrugDetailActivity;
import com.dorbevan.view.MyTextView;

import java.text.DecimalFormat;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {

	private List<ShoppingEntity> mList;
	private LayoutInflater mInflater;
	/**
	 * Read on every getView call, so after setFalge the caller must notify the adapter before the
	 * visible rows switch control.
	 */
	private boolean falge;
	private Context mContext;
	private DecimalFormat df;

	public OrderListAdapter(Context mContext, List<ShoppingEntity> list,  boolean falge) {

		this.mContext = mContext;
		this.mList = list;
		this.falge = falge;
		df = new DecimalFormat("0.00");
		if (this.mContext != null) {
			this.mInflater = LayoutInflater.from(mContext);
		}
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public List<ShoppingEntity> getmList() {
		return mList;
	}

	public void setmList(List<ShoppingEntity> mList) {
		this.mList = mList;
	}




	public boolean isFalge() {
		return falge;
	}

	public void setFalge(boolean falge) {
		this.falge = falge;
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
		MyTextView priduct_num;
		MyTextView MyTextView_num;
		MyTextView text_jianqu;
		MyTextView text_tianjia;
		LinearLayout linear_layout_add;
		RelativeLayout relative_layout_name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = new ViewHolder();
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.order_list_item,
					parent, false);
			holder.imageview = (ImageView) convertView.findViewById(R.id.shop_image);
			holder.title = (MyTextView) convertView.findViewById(R.id.shop_name);
			holder.shop_price = (MyTextView) convertView.findViewById(R.id.shop_price);
			holder.priduct_num = (MyTextView) convertView.findViewById(R.id.priduct_num);
			holder.MyTextView_num = (MyTextView) convertView.findViewById(R.id.textview_num);
			holder.text_jianqu = (MyTextView) convertView.findViewById(R.id.text_jianqu);
			holder.text_tianjia = (MyTextView) convertView.findViewById(R.id.text_tianjia);
			holder.linear_layout_add = (LinearLayout) convertView.findViewById(R.id.linear_layout_add);
			holder.relative_layout_name = (RelativeLayout) convertView.findViewById(R.id.relative_layout_name);
			convertView.setTag(holder);
		}
		try {

			final ShoppingEntity shopping = mList.get(position);
			
			holder.imageview.setImageDrawable(null);
			ImageLoader.getInstance().displayImage(shopping.getImg() , holder.imageview);
			holder.title.setText(shopping.getProductName());
			// No currency sign is added here; for example, onePrice 1250 shows as "12.50".
			holder.shop_price.setText(df.format(shopping.getOnePrice() / 100f));

			// Both count labels get the same value so the number stays the same whichever control
			// falge reveals.
			holder.priduct_num.setText(shopping.getNum() + "");
			holder.MyTextView_num.setText(shopping.getNum() + "");
			
			if (falge) {
				holder.linear_layout_add.setVisibility(View.VISIBLE);//显示隐藏的加减按钮
				holder.relative_layout_name.setVisibility(View.GONE);//隐藏整个数量控件
			} else {
				holder.linear_layout_add.setVisibility(View.GONE);
				holder.relative_layout_name.setVisibility(View.VISIBLE);
			}

			holder.imageview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(mContext, DrugDetailActivity.class);
					intent.putExtra("id", shopping.getProductId());
					mContext.startActivity(intent);
				}
			});
			// Each tap adds one to the entity at this position, with no upper limit, then triggers
			// a rebind that rewrites both count labels; the number field is only scratch storage
			// inside the listener.
			holder.text_tianjia.setOnClickListener(new View.OnClickListener() {
				Integer number ;
				@Override
				public void onClick(View v) {
					
					number=mList.get(position).getNum();
					number+=1;
					
					mList.get(position).setNum(number);
					
					// The edit lives only in the list entities, so whoever owns mList sees the new
					// quantity.
					notifyDataSetChanged();

				}
			});
			holder.text_jianqu.setOnClickListener(new View.OnClickListener() {
				Integer number ;
				@Override
				public void onClick(View v) {
					
					number=mList.get(position).getNum();
					
					    // The decrement happens only above 1, so this button never takes the
					    // quantity below 1; for example, 3 becomes 2, while 1 stays 1 with no
					    // refresh.
					    if(number>1){
					    	number-=1;
					    	mList.get(position).setNum(number);
					    	notifyDataSetChanged();
					    }
				}
			});
			
		} catch (Exception e) {
		}
		return convertView;
	}
}
