/*
 * Shows CheckItem entries as a timeline of text and time. The row at position 0 is drawn in orange
 * with the dians dot, and every other row in grey with the dianh dot. Rows are recycled through a
 * ViewHolder kept in the view tag. For that reason getView sets the colours, the dot image and the
 * dot size in both branches. Otherwise a reused row would keep the style of the position it showed
 * before.
 */
package com.dorbevan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorbevan.R;
import com.dorbevan.entity.CheckItem;
import com.dorbevan.utils.DensityUtil;
import com.dorbevan.view.MyTextView;

import java.text.DecimalFormat;
import java.util.List;

public class CheckAdressListAdapter extends BaseAdapter {
	private List<CheckItem> mList;
	private DecimalFormat df;
	private LayoutInflater mInflater;
	private Context mContext;

	private boolean  falge;
	public CheckAdressListAdapter(Context context,List<CheckItem> list) {
		mContext=context;
		mList=list;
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
			// A recycled row carries the holder stored in the else branch, so the holder created
			// above is replaced.
			holder =(ViewHolder)view.getTag();
		}else {
			view=mInflater.inflate(R.layout.check_list_item, parent,false);
			holder.MyTextView_context=(MyTextView)view.findViewById(R.id.textview_context);
			holder.MyTextView_time=(MyTextView)view.findViewById(R.id.textview_time);
			holder.imageview_dian=(ImageView)view.findViewById(R.id.imageview_dian);
			view.setTag(holder);
		}
		// Any exception while binding is swallowed, and the row is returned with whatever had been
		// set before the failure.
		try {
			CheckItem checkitem=mList.get(position);
			// The first (latest) entry is highlighted with a larger dot
			if(position==0){
				holder.MyTextView_context.setTextColor(Color.parseColor("#ff8000"));
				holder.MyTextView_time.setTextColor(Color.parseColor("#ff8000"));
				// The first row's dot is 18 by 18, converted through DensityUtil.dip2px; other
				// rows use 10 by 10. New params are set on every bind, so a reused row always gets
				// the size for its current position.
				RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 18),DensityUtil.dip2px(mContext, 18));
				holder.imageview_dian.setBackgroundResource(R.drawable.dians);
				holder.imageview_dian.setLayoutParams(lp);
			}else{
				// The grey text colour must be set explicitly, because a row that last showed
				// position 0 would otherwise stay orange.
				holder.MyTextView_context.setTextColor(Color.parseColor("#808080"));
				holder.MyTextView_time.setTextColor(Color.parseColor("#808080"));
				RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 10),DensityUtil.dip2px(mContext, 10));
				holder.imageview_dian.setBackgroundResource(R.drawable.dianh);
				holder.imageview_dian.setLayoutParams(lp);
			}
			// The text and time are set after the styling, so a failure in styling leaves the
			// previous item's text on a recycled row.
			holder.MyTextView_context.setText(checkitem.getContext());
			holder.MyTextView_time.setText(checkitem.getTime());
		} catch (Exception e) {
		}
		return view;
	}

	class ViewHolder{
		MyTextView MyTextView_context,MyTextView_time;
		ImageView imageview_dian;
	}
}
