/*
 * Renders the comments for the SingleSelectionActivity screen: an avatar loaded asynchronously,
 * the author's name, the text and a formatted creation time. When a comment answers another user,
 * the text is prefixed with a reply label and that user's name. Tapping a row hands the author's
 * id and name back to the activity through changTouserId. Rows are recycled through a ViewHolder
 * in the view tag, and binding errors are swallowed.
 */
package com.dorbevan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorbevan.R;
import com.dorbevan.entity.PingLunItem;
import com.dorbevan.ui.SingleSelectionActivity;
import com.dorbevan.view.CircleImageView;
import com.dorbevan.view.MyTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SingleSelectionCommentAdapter extends BaseAdapter {
	private SingleSelectionActivity mContext;
	private List<PingLunItem> mList;
	private LayoutInflater mInflater;
	private SimpleDateFormat format;

	public SingleSelectionCommentAdapter(SingleSelectionActivity mContext,
			List<PingLunItem> comment) {
		this.mContext = mContext;
		this.mList = comment;
		// Minute precision without seconds, using the device's default locale and time zone.
		format= new SimpleDateFormat( "yyyy-MM-dd HH:mm");
		if (mContext != null) {
			mInflater = LayoutInflater.from(mContext);
		}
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
		CircleImageView imageview;
		MyTextView title;
		MyTextView content;
		MyTextView createtime;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = mInflater.inflate(R.layout.singcommend_list_item, parent,
					false);
			holder.imageview = (CircleImageView) view
					.findViewById(R.id.imageview);
			holder.title = (MyTextView) view.findViewById(R.id.myarticletitle);
			holder.content = (MyTextView) view
					.findViewById(R.id.myarticlecontent);
			holder.createtime = (MyTextView) view
					.findViewById(R.id.createtime);
			view.setTag(holder);

		}
		try {

			final PingLunItem subhome = mList.get(position);
			// Clearing first stops a recycled row from showing the previous avatar until the new
			// one arrives.
			holder.imageview.setImageDrawable(null);
			ImageLoader.getInstance().displayImage(subhome.getHeadImg(),
					holder.imageview);
			// Only a non-null, non-empty target name adds the prefix. It is joined to the text
			// with an ideographic space (U+3000).
			if(subhome.getToUserName()!=null&&!subhome.getToUserName().equals("")){
				holder.content.setText("回复："+subhome.getToUserName()+"\u3000"+subhome.getContent());
			}else{
				holder.content.setText(subhome.getContent());
			}
			holder.title.setText(subhome.getCreateUserName());
			// Date takes the value as milliseconds since the epoch.
			holder.createtime.setText(format.format(new Date(subhome.getCreateTime())));
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The row's author becomes the activity's reply target.
					mContext.changTouserId(subhome.getCreateUserId(),subhome.getCreateUserName());
				}
			});
		} catch (Exception e) {

		}
		return view;
	}

}
