/*
 * Fills the inner list shown inside each order row of AllOrderListAdapter, with one row per cart
 * item. Each row shows the item's image, its name, the unit price times the quantity, and the line
 * total, in points for score-shop items and in money otherwise. Tapping the image opens the
 * product's detail screen, and tapping anywhere else in the row opens the order detail screen for
 * the order id given at construction.
 */
package com.dorbevan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorbevan.R;
import com.dorbevan.entity.ShoppingEntity;
import com.dorbevan.ui.DrugDetailActivity;
import com.dorbevan.ui.OneOrderActivity;
import com.dorbevan.view.MyTextView;

import java.text.DecimalFormat;
import java.util.List;

public class AllinerOrderListAdapter extends BaseAdapter {
	private Context mContext;
	private List<ShoppingEntity> mList;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private DecimalFormat df;

	private String orderId = "";

	public AllinerOrderListAdapter(Context context,
			List<ShoppingEntity> mShoppingEntities, String id) {
		mContext = context;
		mList = mShoppingEntities;
		orderId = id;
		df = new DecimalFormat("0.00");
		if (context != null)
			mInflater = LayoutInflater.from(context);
		// One placeholder drawable covers loading, an empty URL and a failed load. Images are
		// cached in memory and on disk, downsampled by an integer factor, and decoded as RGB_565,
		// which uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.product750526)
				.showImageForEmptyUri(R.drawable.product750526)
				.showImageOnFail(R.drawable.product750526).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public List<ShoppingEntity> getmList() {
		return mList;
	}

	/**
	 * Swapping the list does not notify the view; callers must call notifyDataSetChanged to
	 * redraw.
	 */
	public void setmList(List<ShoppingEntity> mList) {
		this.mList = mList;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View view = null;
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = mInflater.inflate(R.layout.allorder_list_item_inier, parent,
					false);
			holder.imageview = (ImageView) view.findViewById(R.id.shop_image);
			holder.title = (MyTextView) view.findViewById(R.id.shop_name);
			holder.shop_price = (MyTextView) view.findViewById(R.id.shop_price);
			holder.totol_money = (MyTextView) view
					.findViewById(R.id.totol_money);
			view.setTag(holder);
		}
		try {
			final ShoppingEntity shopping = mList.get(position);
			ImageLoader.getInstance().displayImage(shopping.getImg(),
					holder.imageview, options);
			holder.title.setText(shopping.getProductName());
			if (shopping.getIsScoreShop() != null
					&& shopping.getIsScoreShop() == 1) {
				// Score example: an item worth 100 points with quantity 3 shows 100 points X 3,
				// then a total of 300 followed by the points label.
				holder.shop_price.setText(shopping.getExchangeScore() + "积分"
						+ " X " + shopping.getNum());
				holder.totol_money.setText((shopping.getExchangeScore() * shopping.getNum())+"积分");
			} else {
				// Prices are in hundredths: a unit price of 1250 with quantity 2 shows ￥12.50 X 2
				// and a total of 25.00, with no currency sign on the total.
				holder.shop_price.setText("￥"
						+ df.format(shopping.getOnePrice() / 100f) + " X "
						+ shopping.getNum());
				holder.totol_money.setText(df.format(shopping.getOnePrice()*shopping.getNum() / 100f));
			}
			holder.imageview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							DrugDetailActivity.class);
					intent.putExtra("id", shopping.getProductId());
					mContext.startActivity(intent);
				}
			});

			// Every row carries the same order id, so tapping any product outside its image opens
			// the whole order.
			jumpOneOrderActivity(view, orderId);
		} catch (Exception e) {
		}

		return view;
	}

	private void jumpOneOrderActivity(View view, final String id) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OneOrderActivity.class);
				intent.putExtra("id", id);
				mContext.startActivity(intent);
			}
		});
	}
}
