/*
 * Feeds a list of ListItem entries into a list view as circular image rows, one image per row.
 * getView reuses rows through a ViewHolder kept in the view tag and loads each item's image
 * through the shared ImageLoader. It attaches a click handler that opens an article page or a
 * product detail page, depending on the item's refer type.
 */
package com.dorbevan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorbevan.R;
import com.dorbevan.entity.ListItem;
import com.dorbevan.ui.ArticleInfoActivity;
import com.dorbevan.ui.DrugDetailActivity;
import com.dorbevan.view.CircleImageBgView;

import java.util.List;

public class HomeListIthemAdapter extends BaseAdapter {
	/**
	 * 这是作为独立的专栏子条目使用 需要实现圆形的一个imageview
	 */
	private Context mContext;
	private List<ListItem> mList;
	private LayoutInflater mInflater;
	/**
	 * Display settings shared by every row: images are cached in memory and on disc, downsampled
	 * by whole-number factors and decoded as RGB_565 at two bytes per pixel. No placeholder is
	 * set, so a row stays blank until its image arrives.
	 */
	private DisplayImageOptions options;

	public HomeListIthemAdapter(Context mmContext, List<ListItem> list) {
		mContext = mmContext;
		this.mList = list;
		if (mmContext != null) {
			mInflater = LayoutInflater.from(mmContext);
		}
		// 图片缓存对象 图片加载显示工具初始化
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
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

	class ViewHolder {

		CircleImageBgView imageview;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The fresh holder is kept only when a row is inflated; a recycled row replaces it with
		// the holder stored in its tag.
		ViewHolder holder = new ViewHolder();
		View view;
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = mInflater.inflate(R.layout.list_item_image, parent, false);

			holder.imageview = (CircleImageBgView) view
					.findViewById(R.id.subhomelistitem_image);
			view.setTag(holder);

		}
		// Any exception while binding is caught and dropped, so the row is still returned even if
		// its item or image could not be bound.
		try {
			final ListItem subhome = mList.get(position);
			// 在加载过程中屏蔽原图片
			holder.imageview.setImageDrawable(null);

			ImageLoader.getInstance().displayImage(subhome.getImage(),
					holder.imageview, options);
			// The listener is set again on every bind, so a recycled row opens the item it now
			// shows, not the one it held before.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 根据 refertype类型 判断 是跳到文章详细页 还是产品详细页

					if (subhome.getReferType().equals("articleInfo")) {
						// Only the exact refer type "articleInfo" opens an article, with the refer
						// id and the title as extras; every other value goes to the product detail
						// page with the refer id as "id".
						Intent intent = new Intent(mContext,
								ArticleInfoActivity.class);
						intent.putExtra("articleId",
								subhome.getReferId());
						intent.putExtra("name", subhome.getTitle());
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent(mContext,
								DrugDetailActivity.class);
						intent.putExtra("id", subhome.getReferId());
						mContext.startActivity(intent);

					}
				}
			});
		} catch (Exception e) {

		}

		return view;
	}

}
