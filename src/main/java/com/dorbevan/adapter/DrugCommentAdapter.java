/*
 * Binds PingLunItem comments into rows of R.layout.drugcommend_list_item, showing an avatar, the
 * commenter name, the text and the time. Rows are recycled through a ViewHolder kept as the view
 * tag. The avatar loads with shared options: product750400 shows while loading, for an empty URI
 * and on failure, and images are cached in memory and on disk. Any exception while binding is
 * swallowed, so that row is returned with whatever was set before the failure.
 */
package com.dorbevan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorbevan.R;
import com.dorbevan.entity.PingLunItem;
import com.dorbevan.view.CircleImageView;
import com.dorbevan.view.MyTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DrugCommentAdapter extends BaseAdapter {
	private List<PingLunItem> mList;
	private DisplayImageOptions options;
	private SimpleDateFormat format;
	private LayoutInflater mInflater;
	private Context mContext;

	public DrugCommentAdapter(Context context, List<PingLunItem> comment) {
		mContext = context;
		mList = comment;
		// "HH" is the 24-hour hour, so afternoon times do not look like morning ones.
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		if (context != null) {
			mInflater = LayoutInflater.from(context);
		}
		// Built once here and reused for every row's displayImage call.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.product750400)// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.product750400)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.product750400) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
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
		ViewHolder holder = new ViewHolder();
		View view;
		if (convertView != null) {
			view = convertView;
			// A recycled row always carries the holder stored in the else branch, so the holder
			// created above is replaced.
			holder = (ViewHolder) view.getTag();
		} else {
			// Passing parent with false applies the row's XML layout attributes without attaching
			// it; the list attaches the returned view.
			view = mInflater.inflate(R.layout.drugcommend_list_item, parent, false);
			holder.imageview = (CircleImageView) view.findViewById(R.id.imageview);
			holder.title = (MyTextView) view.findViewById(R.id.myarticletitle);
			holder.content = (MyTextView) view.findViewById(R.id.myarticlecontent);
			holder.createtime = (MyTextView) view.findViewById(R.id.createtime);
			view.setTag(holder);
		}
		try {
			PingLunItem article = mList.get(position);
			ImageLoader.getInstance().displayImage(article.getHeadImg(), holder.imageview, options);
			if (article.getToUserName() != null && !article.getToUserName().equals("")) {
				holder.content.setText("回复：" + article.getToUserName() + "　" + article.getContent());
			} else {
				holder.content.setText(article.getContent());
			}

			holder.title.setText(article.getCreateUserName());
			// Date treats getCreateTime as epoch milliseconds, and the format prints it in the
			// device's default time zone. For example, 0 prints as 1970-01-01 00:00 when that zone
			// is UTC.
			holder.createtime.setText(format.format(new Date(article.getCreateTime())));

		} catch (Exception e) {

		}
		return view;
	}

	class ViewHolder {
		CircleImageView imageview;
		MyTextView title, content, createtime;
	}

}
