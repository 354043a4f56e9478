/*
 * Supplies image views for a list of image URL strings. The standard getView only returns a
 * recycled or freshly inflated layout without binding a URL, while getView(int) inflates a new
 * view on every call, sizes its image and hands the URL to ImageLoader with options built once in
 * the constructor.
 */
package com.dorbevan.adapter;

import android.content.Context;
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
import com.dorbevan.utils.DensityUtil;

import java.util.List;

public class DytIntegraAdapter extends BaseAdapter {

	private Context mContext;

	private List<String> mList;

	private LayoutInflater inflater;

	private DisplayImageOptions options;

	public DytIntegraAdapter(Context context, List<String> list) {
		mContext = context;
		mList = list;
		if (context != null)
			inflater = LayoutInflater.from(context);

		// Reused for every load: one drawable shows while loading, for an empty URL and on
		// failure, with memory and disc caching and 16-bit RGB_565 bitmaps.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.product750526)
				.showImageForEmptyUri(R.drawable.product750526)
				.showImageOnFail(R.drawable.product750526).cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mList == null ? 0 : mList.size();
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
		return convertView == null ? inflater.inflate(R.layout.action_item,
				null) : convertView;
	}

	public View getView(int position) {
		View view = inflater.inflate(R.layout.action_item, null);
		try {
			ImageView img = (ImageView) view.findViewById(R.id.action_item_img);

			// full screen width, height kept at a 750:526 ratio
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					DensityUtil.getScreenWidth(mContext),
					DensityUtil.getScreenWidth(mContext) * 526 / 750);
			// Multiplying before dividing keeps precision: a 1080-pixel screen gives 1080 * 526 /
			// 750 = 757 after integer truncation.
			img.setLayoutParams(lp);
			String imageUrl = mList.get(position);
			img.setImageDrawable(null);
			ImageLoader.getInstance().displayImage(imageUrl, img, options);
		} catch (Exception e) {

		}
		// Exceptions while binding are swallowed, so the view is still returned.
		return view;
	}
}
