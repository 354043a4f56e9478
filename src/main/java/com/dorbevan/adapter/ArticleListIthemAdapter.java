/*
 * Binds a list of ArticleItem entries into rows of R.layout.article_item, showing an avatar, the
 * author name, the text and the creation time. getView reuses a row the list hands back and reads
 * its cached ViewHolder from the view tag. If there is no such row, it inflates a new one and
 * stores a holder in the tag. It then fills the holder's views from the item at that position. The
 * constructor keeps the list by reference, so changes to it appear after the owner calls
 * notifyDataSetChanged.
 */
package com.dorbevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorbevan.R;
import com.dorbevan.entity.ArticleItem;
import com.dorbevan.view.CircleImageView;
import com.dorbevan.view.MyTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ArticleListIthemAdapter extends BaseAdapter{
	private List<ArticleItem> mList;
	private SimpleDateFormat format;
	private LayoutInflater mInflater;
	private Context mContext;
	public ArticleListIthemAdapter(Context context,List<ArticleItem> list) {
		mContext=context;
		mList=list;
		if(context!=null){
			// Without a context mInflater stays null, and inflating a new row would then throw
			// inside getView.
			mInflater=LayoutInflater.from(context);
		}
		// Uses "HH", a 24-hour clock, so 13:05 shows as 13:05.
		format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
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
			// A recycled row always carries the holder stored by the else branch below, so the
			// holder created above is simply replaced.
			holder =(ViewHolder)view.getTag();
		}else {
			// Passing parent with false applies the row's XML layout attributes without attaching
			// it, since the list attaches the returned view itself.
			view=mInflater.inflate(R.layout.article_item, parent,false);
			holder.imageview=(CircleImageView)view.findViewById(R.id.imageview);
			holder.title=(MyTextView)view.findViewById(R.id.myarticletitle);
			holder.content=(MyTextView)view.findViewById(R.id.myarticlecontent);
			holder.createtime=(MyTextView)view.findViewById(R.id.createtime);
			view.setTag(holder);
		}
		// Any exception while binding is swallowed, and the row is still returned with whatever
		// was set before the failure.
		try {
			ArticleItem article=mList.get(position);
			ImageLoader.getInstance().displayImage(article.getHeadImg(), holder.imageview);
			
			if(article.getToUserName()!=null&&!article.getToUserName().equals("")){
				holder.content.setText("回复："+article.getToUserName()+"　"+article.getContent());
			}else {
				holder.content.setText(article.getContent());
			}
			
			holder.title.setText(article.getCreateUserName());
			// Date reads getCreateTime as milliseconds since the epoch, and the format prints it
			// in the device's default time zone.
			holder.createtime.setText(format.format(new Date(article.getCreateTime())));
		} catch (Exception e) {
			
		}
		return view;
	}
	class ViewHolder{
		CircleImageView imageview;
		MyTextView title,content,createtime;
	}
	
}
