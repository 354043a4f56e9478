/*
 * Shows a list of WoDeImteEntity items, each a title with a fixed-size image, and opens a product,
 * subject or article page on tap, depending on the mode string given at construction. The adapter
 * keeps the list it was given and edits it in place through setList, addAll, clearList and clear,
 * each ending in notifyDataSetChanged so the view redraws. getView inflates a new row for every
 * position instead of reusing convertView.
 */
package com.dorbevan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorbevan.R;
import com.dorbevan.entity.WoDeImteEntity;
import com.dorbevan.ui.ArticleInfoActivity;
import com.dorbevan.ui.DrugDetailActivity;
import com.dorbevan.ui.SingleSelectionActivity;
import com.dorbevan.utils.DensityUtil;
import com.dorbevan.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class LikeDanPinAdaptet extends BaseAdapter {

	private Context mContext;
	/**
	 * The constructor replaces this initial list with its argument, so later edits here change the
	 * caller's list object too.
	 */
	private List<WoDeImteEntity> mList = new ArrayList<WoDeImteEntity>();
	/**
	 * Rebuilt on each getView call; it only holds the views of the row being bound.
	 */
	private ViewHolder holder;
	private String mode;
	/**
	 * Holds what DensityUtil.dip2px returns for 10, computed once in the constructor and used for
	 * all four image margins.
	 */
	private int ten_dp = 0;

	public LikeDanPinAdaptet(Context context, List<WoDeImteEntity> list, String mode) {
		mContext = context;
		mList = list;
		this.mode = mode;
		ten_dp = DensityUtil.dip2px(mContext, 10);
		// 图片缓存对象 图片加载显示工具类的初始化
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.product750526) // 耗费图片的等待时间
				.showImageForEmptyUri(R.drawable.product750526) // 为空的图片
				.showImageOnFail(R.drawable.product750526) // 加载失败的图片
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	private DisplayImageOptions options;

	public void setList(List<WoDeImteEntity> list) {
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void addAll(List<WoDeImteEntity> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void clearList() {
		mList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Acts like setList: it empties the list and refills it from the argument, with the one redraw
	 * coming from addAll.
	 */
	public void clear(List<WoDeImteEntity> list) {
		mList.clear();
		addAll(list);
	};

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();
		View view = View.inflate(mContext, R.layout.likedanpin_itme, null);
		try {

			holder.likename = (MyTextView) view.findViewById(R.id.likename);
			holder.imglike = (ImageView) view.findViewById(R.id.imglike);
			final WoDeImteEntity entity = mList.get(position);
			holder.likename.setText(entity.getTitle());

			// The image area is fixed at dip2px of 120 by 84, so every row's image has the same
			// size whatever the source picture.
			LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(mContext, 120),
					DensityUtil.dip2px(mContext, 84));
			pl.setMargins(ten_dp, ten_dp, ten_dp, ten_dp);
			holder.imglike.setLayoutParams(pl);
			ImageLoader.getInstance().displayImage(entity.getImg(),
					holder.imglike, options);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Mode "1" opens product detail with the item id. Modes "2" and "3" open a
					// subject or an article page with the id and title. Any other mode leaves the
					// tap without effect.
					if (mode.equals("1")) {
						Intent intent = new Intent(mContext,
								DrugDetailActivity.class);
						intent.putExtra("id", entity.getId());
						mContext.startActivity(intent);
					} else if (mode.equals("2")) {
						Intent intent = new Intent(mContext,
								SingleSelectionActivity.class);
						intent.putExtra("target", entity.getId());
						intent.putExtra("name", entity.getTitle());
						mContext.startActivity(intent);
					} else if (mode.equals("3")) {
						Intent intent = new Intent(mContext,
								ArticleInfoActivity.class);
						intent.putExtra("articleId",
								entity.getId());
						intent.putExtra("name", entity.getTitle());
						mContext.startActivity(intent);
					}
				}
			});
		} catch (Exception e) {
		}

		return view;
	}

	static class ViewHolder {
		MyTextView likename;
		ImageView imglike;

	}
}
