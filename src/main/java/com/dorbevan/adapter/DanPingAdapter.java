/*
 * Shows product (DanpinIthem) cards, each with a picture, name, price and collect count. Tapping a
 * card opens DrugDetailActivity with the product's id. The constructor computes the picture's
 * width, height and bottom margin once from the screen width. It also builds shared image-loading
 * options: product750526 shows while loading, for an empty URI and on failure, and images are
 * cached in memory and on disk. getView reuses rows through a tagged ViewHolder, applies the
 * precomputed size, starts the image load, and binds the texts and the click listener.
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
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorbevan.R;
import com.dorbevan.entity.DanpinIthem;
import com.dorbevan.ui.DrugDetailActivity;
import com.dorbevan.utils.DensityUtil;
import com.dorbevan.view.MyTextView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 单品
 *
 */
public class DanPingAdapter extends BaseAdapter {
	private List<DanpinIthem> mList;
	private DecimalFormat df;
	private LayoutInflater mInflater;
	private Context mContext;
	private DisplayImageOptions options;
	/**
	 * Pixel sizes for each card's picture, computed once in the constructor and shared by every
	 * row.
	 */
	private int width=0,height=0;
	private int margen=0;
	public DanPingAdapter(Context context,List<DanpinIthem> list) {
		mContext=context;
		mList=list;
		// Half the screen width minus 20 dp. For example, on a 1080 px wide screen where
		// dip2px(20) returns 60, the width is 540 − 60 = 480.
		width=(DensityUtil.getScreenWidth(mContext)/2)-DensityUtil.dip2px(mContext, 20);
		// Keeps a 375:263 width-to-height ratio using integer arithmetic. A width of 480 gives
		// 480*263/375 = 126240/375 = 336, with the fraction dropped.
		height=(width*263/375);
		margen=DensityUtil.dip2px(mContext, 10);
		df=new DecimalFormat("0.00");
		if(context!=null){
			mInflater=LayoutInflater.from(context);
		}
		// A single options object is built here and passed to every displayImage call, so all
		// cards share the same placeholder and cache settings.
		options=new DisplayImageOptions.Builder() 
		.showStubImage(R.drawable.product750526)//              设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.product750526)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.product750526)  //          设置图片加载或解码过程中发生错误显示的图片             
		.cacheInMemory(true)//                                                       设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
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
	
	
	
	public void setList(List<DanpinIthem> list) {
		// Only replaces the reference. Rows show the new items only after the owner calls
		// notifyDataSetChanged.
		mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=new ViewHolder();
		View view;
		if(convertView!=null){
			view=convertView;
			holder =(ViewHolder)view.getTag();
		}else {
			// Inflating with no parent means the root element's layout_* attributes from XML are
			// not applied; the list assigns its own default parameters.
			view=mInflater.inflate(R.layout.danpin_list_item, null);
			holder.imageview_danpin=(ImageView)view.findViewById(R.id.imageview_danpin);
			holder.lin_danpin=(LinearLayout)view.findViewById(R.id.lin_danp);
			holder.text_view_name=(MyTextView)view.findViewById(R.id.text_view_name);
			holder.MyTextView_price=(MyTextView)view.findViewById(R.id.textview_price);
			holder.MyTextView_collection=(MyTextView)view.findViewById(R.id.textview_collection);
			view.setTag(holder);
		}
		try {
			final DanpinIthem danpin=mList.get(position);
			holder.lin_danpin.setBackgroundResource(R.drawable.baide);
			// New parameters are set on every bind, using the precomputed width and height and a
			// bottom margin of margen (10 dp). They replace whatever the XML gave the picture.
			LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(width, height);
			lp.setMargins(0, 0, 0, margen);
			holder.imageview_danpin.setLayoutParams(lp);
			ImageLoader.getInstance().displayImage(danpin.getDanPinImg(), holder.imageview_danpin,options);
			holder.text_view_name.setText(danpin.getName());
			// The price is divided by 100 and printed with exactly two decimals, so 1999 shows as
			// "19.99" and 5 as "0.05".
			holder.MyTextView_price.setText(df.format(danpin.getPayPrice()/100f));
			holder.MyTextView_collection.setText(String.valueOf(danpin.getCollectNum()));
			
			// The listener is replaced on every bind, so a recycled card opens the product it
			// currently shows, not the one it showed before.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,DrugDetailActivity.class);
					intent.putExtra("id", danpin.getId());
					mContext.startActivity(intent);
				}
			});
			
			
		} catch (Exception e) {
		}
		return view;
	} 

	class ViewHolder{
		ImageView imageview_danpin;
		MyTextView text_view_name,MyTextView_price,MyTextView_collection;
		LinearLayout lin_danpin;
	}
}
