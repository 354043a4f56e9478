/*
 * Shows recommended DrugListItem entries with a picture, a title and a price. Tapping a row opens
 * DrugDetailActivity for the item's referId. Rows are recycled through a tagged ViewHolder. Every
 * bind resets the picture, the texts and the click listener, so nothing from the row's previous
 * item stays visible or clickable.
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
import com.dorbevan.entity.DrugListItem;
import com.dorbevan.ui.DrugDetailActivity;
import com.dorbevan.view.MyTextView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 精品推荐
 *
 */
public class DrugRecommendAdapter extends BaseAdapter {
	private List<DrugListItem> mList;
	private DecimalFormat df;
	private LayoutInflater mInflater;
	private Context mContext;

	public DrugRecommendAdapter(Context context,List<DrugListItem> recommend) {
		mContext=context;
		mList=recommend;
		df=new DecimalFormat("0.00");
		if(context!=null){
			// Without a context mInflater stays null, and inflating a new row would then throw.
			mInflater=LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		return mList==null? 0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=new ViewHolder();
		View view;
		if(convertView!=null){
			view=convertView;
			holder =(ViewHolder)view.getTag();
		}else {
			view=mInflater.inflate(R.layout.drugreme_list_item, parent,false);
			holder.imageview=(ImageView)view.findViewById(R.id.imageview_danpin);
			holder.text_view_name=(MyTextView)view.findViewById(R.id.text_view_name);
			holder.MyTextView_price=(MyTextView)view.findViewById(R.id.textview_price);
			view.setTag(holder);
		}
		try {
			final DrugListItem item=mList.get(position);
			// Clearing the drawable first stops a recycled row from showing the previous item's
			// picture until the new one loads. No options are passed, so the loader's default
			// settings apply.
			holder.imageview.setImageDrawable(null);
			ImageLoader.getInstance().displayImage(item.getImage(), holder.imageview);
			holder.text_view_name.setText(item.getTitle());
			// The price is divided by 100 and shown with two decimals, so 250 prints as "2.50".
			holder.MyTextView_price.setText(df.format(item.getPayPrice()/100f));
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,DrugDetailActivity.class);
					// The value sent as the "id" extra is referId, not an id of the recommendation
					// entry itself.
					intent.putExtra("id", item.getReferId());
					mContext.startActivity(intent);
				}
			});
			
		} catch (Exception e) {
		}
		return view;
	}

	class ViewHolder{
		ImageView imageview;
		MyTextView text_view_name,MyTextView_price;
	}
}
