/*
 * Builds carousel pages for a home screen from a list of LunBoList banners. The standard getView
 * only inflates an empty action_item layout, while the overloaded getView(int) inflates, sizes and
 * binds a full page for one position. Each page shows the banner image at full screen width.
 * Tapping it records the slot through CollectInfoUtil and opens a subject, product, article or web
 * page according to the banner's jump type.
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
import com.dorbevan.entity.LunBoList;
import com.dorbevan.ui.ArticleInfoActivity;
import com.dorbevan.ui.DrugDetailActivity;
import com.dorbevan.ui.SingleSelectionActivity;
import com.dorbevan.ui.WebViewActiviy;
import com.dorbevan.utils.CollectInfoUtil;
import com.dorbevan.utils.DensityUtil;

import java.util.List;

public class IntegarHomeAdapter extends BaseAdapter {

	private Context mContext;
	private List<LunBoList> mList;
	private LayoutInflater inflater;
	/**
	 * One placeholder drawable is used while loading, for an empty URI and on failure, so a page
	 * always shows a picture.
	 */
	private DisplayImageOptions options;

	public IntegarHomeAdapter(Context context, List<LunBoList> lunbo) {
		this.mContext = context;
		this.mList = lunbo;
		if (context != null) {
			inflater = LayoutInflater.from(context);
		}
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.product750526)
				.showImageForEmptyUri(R.drawable.product750526)
				.showImageOnFail(R.drawable.product750526) // 加载失败的图片
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Binds no data: a new row is the bare layout, and a recycled row is returned unchanged.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.action_item, null);
		}
		return convertView;

	}

	public View getView(final int position) {
		// Inflates a new page on every call, without a parent or reuse, so asking twice for one
		// position gives two separate views.
		View view = inflater.inflate(R.layout.action_item, null);

		try {

			// 轮播的图片

			ImageView img = (ImageView) view.findViewById(R.id.action_item_img);
			// The height keeps a 375:263 ratio to the screen width; for a 750 px wide screen it is
			// 750 * 263 / 375 = 526 px. Multiplying before dividing keeps integer division from
			// dropping precision.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					DensityUtil.getScreenWidth(mContext),
					DensityUtil.getScreenWidth(mContext) * 263 / 375);
			img.setLayoutParams(lp);
			final LunBoList entity = mList.get(position);

			ImageLoader.getInstance().displayImage(entity.getImg(), img,
					options);

			// Slot numbers sent to the collector start at 1, so the first banner is reported as 1.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 用来收集数据的
					CollectInfoUtil.carousel7(mContext, position + 1);
					// Jump types are compared exactly; a value outside the four handled ones still
					// records the tap but opens no page.
					if (entity.getJumpType().equals("myshop_subject")) {
						Intent intent = new Intent(mContext,
								SingleSelectionActivity.class);
						intent.putExtra("target",
								entity.getTarget());
						intent.putExtra("name", entity.getTitle());
						mContext.startActivity(intent);
					} else if (entity.getJumpType().equals(
							"myshop_product")) {
						Intent intent = new Intent(mContext,
								DrugDetailActivity.class);
						intent.putExtra("id", entity.getTarget());
						mContext.startActivity(intent);
					} else if (entity.getJumpType().equals(
							"myshop_article")) {
						Intent intent = new Intent(mContext,
								ArticleInfoActivity.class);
						intent.putExtra("articleId",
								entity.getTarget());
						intent.putExtra("name", entity.getTitle());
						mContext.startActivity(intent);
					} else if

					(entity.getJumpType().equals("myshop_view")) {
						Intent intent = new Intent(mContext,
								WebViewActiviy.class);
						intent.putExtra("url", entity.getTarget());
						intent.putExtra("title",
								entity.getTitle());
						mContext.startActivity(intent);

					}

				}
			});

		} catch (Exception e) {

		}

		return view;

	}
}
