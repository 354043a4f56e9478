/*
 * Shows a list of search strings, one TextView per row, and recycles rows through a holder stored
 * in the view's tag.
 */
package com.dorbevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbevan.R;

import java.util.List;

public class SearchViewAdapter extends BaseAdapter {
	private List<String> mString;
	private Context mContext;
	private ListView mListView;
	private int selectID;
	private LayoutInflater mInflater;
	private ViewHolder holder;

	public SearchViewAdapter(Context context, List<String> searchString,
			ListView listView) {
		this.mContext = context;
		this.mString = searchString;
		this.mListView = listView;
		if (mContext != null) {
			this.mInflater = LayoutInflater.from(mContext);
		}
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is not called.
		return mString != null ? mString.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * 获取操作的时候的position位置
	 */
	public void setSelectID(int selectID) {
		this.selectID = selectID;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			// When a recycled view supplies its tagged holder, this new holder is discarded.
			holder = new ViewHolder();
			// The text is fetched before any view work, so a bad position throws into the catch
			// before inflation.
			String text = mString.get(position);
			// 通过holder进行数据的初始化
			if (convertView == null) {

				// 加载视图
				convertView = View.inflate(mContext, R.layout.search_view_itme, null);
				holder.textview1 = (TextView) convertView.findViewById(R.id.search);
				convertView.setTag(holder);
				
			} else {

				holder = (ViewHolder) convertView.getTag();
				
			}
			// This runs for new and recycled rows alike, so a reused row always shows the string
			// for its current position.
			holder.textview1.setText(text);
		} catch (Exception e) {
		}

		return convertView;
	}

	class ViewHolder {
		TextView textview1;

	}
}
