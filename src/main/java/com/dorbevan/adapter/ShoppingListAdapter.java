/*
 * Binds shopping-cart entries to list rows and lets the user change quantity and selection in
 * place by editing the ShoppingEntity objects in the shared list. getView either inflates a row
 * and caches its child views in a ViewHolder stored as the view tag, or reuses the holder of a
 * recycled row. It then fills in the image, name, price and quantity. The plus and minus taps
 * change an entity and call notifyDataSetChanged so the rows rebind. Selection taps also call back
 * into the owning ShoppingCartActivity.
 */
package com.dorbevan.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorbevan.R;
import com.dorbevan.entity.ShoppingEntity;
import com.dorbevan.ui.DrugDetailActivity;
import com.dorbevan.ui.ShoppingCartActivity;
import com.dorbevan.view.MyTextView;

import java.text.DecimalFormat;
import java.util.List;

public class ShoppingListAdapter extends BaseAdapter {

	private ShoppingCartActivity mContext;
	private List<ShoppingEntity> mList;
	private LayoutInflater mInflater;
	/**
	 * Fixed two-decimal pattern used for every price shown in a row.
	 */
	private DecimalFormat df;
	// true shows the quantity editor instead of the name row
	private boolean falge=false;

	public ShoppingListAdapter(ShoppingCartActivity mContext,
			List<ShoppingEntity> mList, boolean falge) {
		this.mContext = mContext;
		this.mList = mList;
		this.falge = falge;
		df = new DecimalFormat("0.00");
		if (mContext != null) {
			mInflater = LayoutInflater.from(mContext);
		}
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing, so the list simply shows empty.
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
		ImageView selected_image;
		MyTextView title;
		MyTextView shop_price;
		MyTextView priduct_num;
		MyTextView MyTextView_num;
		MyTextView text_jianqu;
		MyTextView text_tianjia;
		LinearLayout linear_layout_add;
		RelativeLayout relative_layout_name;
		RelativeLayout relativalayout;
		
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A recycled row already carries its holder in the tag, so findViewById runs only once per
		// inflated row.
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = mInflater.inflate(R.layout.shoppinglist_item, parent, false);
			holder.imageview = (ImageView) view.findViewById(R.id.shop_image);
			holder.selected_image=(ImageView) view.findViewById(R.id.selected_image);
			holder.title = (MyTextView) view.findViewById(R.id.shop_name);
			holder.shop_price = (MyTextView) view.findViewById(R.id.shop_price);
			holder.priduct_num = (MyTextView) view
					.findViewById(R.id.priduct_num);
			holder.MyTextView_num = (MyTextView) view
					.findViewById(R.id.textview_num);
			holder.text_jianqu = (MyTextView) view.findViewById(R.id.text_jianqu);
			holder.text_tianjia = (MyTextView) view.findViewById(R.id.text_tianjia);
			holder.linear_layout_add = (LinearLayout) view.findViewById(R.id.linear_layout_add);
			holder.relative_layout_name=(RelativeLayout) view.findViewById(R.id.relative_layout_name);
			holder.relativalayout = (RelativeLayout) view.findViewById(R.id.relativalayout);
			view.setTag(holder);

		}
		// Any exception while binding is caught and ignored, so the row keeps whatever it showed
		// before.
		try {
			final ShoppingEntity shopping = mList.get(position);
			// Clearing first keeps a recycled row from showing the previous product's image while
			// the new one loads.
			holder.imageview.setImageDrawable(null);
			ImageLoader.getInstance().displayImage(shopping.getImg(),
					holder.imageview);
			holder.title.setText(shopping.getProductName());
			// The stored price is divided by 100 and formatted to two decimals, so 1999 shows as
			// 19.99 and 5 as 0.05.
			holder.shop_price.setText(df.format(shopping.getOnePrice().floatValue()/100));
			holder.priduct_num.setText(shopping.getNum()+"");
			// Both quantity views get the same number, and falge below decides which of their
			// containers is visible.
			holder.MyTextView_num.setText(shopping.getNum()+"");
			if(falge){
				holder.linear_layout_add.setVisibility(View.VISIBLE);
				holder.relative_layout_name.setVisibility(View.GONE);
				
			}else{
				
				holder.linear_layout_add.setVisibility(View.GONE);
				holder.relative_layout_name.setVisibility(View.VISIBLE);
				
			}
			if(shopping.isSelected()){
				holder.selected_image.setBackgroundResource(R.drawable.big_xuanzhong);
			}else{
				holder.selected_image.setBackgroundResource(R.drawable.big_weixuan_hui);
			}
			holder.imageview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							DrugDetailActivity.class);
					// Tapping the image opens DrugDetailActivity with the product id under the
					// extra key "id".
					intent.putExtra("id", shopping.getProductId());
					mContext.startActivity(intent);
				}
			});
			
			// Listeners are reattached on every bind, so position refers to the row's current
			// index when a tap happens.
			holder.text_tianjia.setOnClickListener(new OnClickListener() {
				private Integer number;

				@Override
				public void onClick(View v) {
					try {
				// The count rises only when stock is known and below it. With num 4 and stock 5 it
				// becomes 5. With num 5 and stock 5, or a null stock, the stock-shortage toast
				// shows instead.
				if (mList.get(position).getStockNum()!=null&&mList.get(position).getNum()< mList.get(position).getStockNum()) {
					
					
					number = mList.get(position).getNum();
					number = number + 1;
					mList.get(position).setNum(number);
					// The rebind redraws both quantity views from the changed entity.
					notifyDataSetChanged();
					
				} else {
					
					Toast.makeText(mContext, "库存不足无法添加！", Toast.LENGTH_SHORT).show();
				}
					} catch (Exception e) {
					}
			
			}
		});
			
			
			holder.text_jianqu.setOnClickListener(new OnClickListener() {
				private Integer number;
				

				@Override
				public void onClick(View v) {
					number = mList.get(position).getNum();
					// Minus stops at 1: 3 becomes 2, while 1 stays 1 and nothing is redrawn.
					if (number > 1) {
						number = number - 1;
						mList.get(position).setNum(number);
						notifyDataSetChanged();
					}
				}
			});
			// The icon is changed directly on the tapped row and the entity flag is flipped, so
			// the next rebind shows the same state.
			holder.relativalayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!shopping.isSelected()){
						v.findViewById(R.id.selected_image).setBackgroundResource(R.drawable.big_xuanzhong);
						mList.get(position).setSelected(true);
					}else{
						v.findViewById(R.id.selected_image).setBackgroundResource(R.drawable.big_weixuan_hui);
						mList.get(position).setSelected(false);
						// setImageBackgroun is called only on deselect, while payMoney runs after
						// either toggle.
						mContext.setImageBackgroun();
					}
					mContext.payMoney();
				}
			});
		} catch (Exception e) {

		}
		return view;
	}

	/**
	 * Only the list entry is removed; the view shows the change only after notifyDataSetChanged is
	 * called.
	 */
	protected void remove(int position) {
		this.mList.remove(position);

	}
}
