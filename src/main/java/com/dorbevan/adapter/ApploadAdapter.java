/*
 * Lists recommended apps as numbered rows, each with a name and an icon, and starts a download
 * when a row is tapped. Before the download begins, the tap tells the shared MyInstalledReceiver
 * which app it is waiting for. It then registers that receiver for package added and removed
 * broadcasts, so the receiver is already listening when the install finishes.
 */
package com.dorbevan.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorbevan.R;
import com.dorbevan.entity.MoreDataList;
import com.dorbevan.service.MyInstalledReceiver;
import com.dorbevan.utils.LoadApp;
import com.dorbevan.view.MyTextView;

import java.util.List;

public class ApploadAdapter extends BaseAdapter {
	private Context mContext;
	private List<MoreDataList> mList;
	private LayoutInflater mInflater;
	private MyInstalledReceiver mReceiver;
	/**
	 * One holder field is reused by every getView call; it only points at the row currently being
	 * bound.
	 */
	private ViewHolder holder;

	public ApploadAdapter(Context context, MyInstalledReceiver receiver,
			List<MoreDataList> list) {
		mContext = context;
		mList = list;
		mReceiver = receiver;
		if (context != null)
			mInflater = LayoutInflater.from(context);
	}

	public void addAll(List<MoreDataList> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void clear(List<MoreDataList> list) {
		mList.clear();
		addAll(list);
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
		MyTextView appname;
		ImageView imageicon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();
		// Read outside the try, so an out-of-range position throws to the caller instead of being
		// swallowed.
		final MoreDataList oneapp = mList.get(position);
		View view = null;
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = mInflater
					.inflate(R.layout.recommend_time, parent, false);
			holder.appname = (MyTextView) view.findViewById(R.id.appname);
			holder.imageicon = (ImageView) view.findViewById(R.id.imageicon);
			view.setTag(holder);
		}
		try {

			// Numbering is one-based: position 0 shows as "1." followed by the name.
			holder.appname.setText((position + 1) + "." + oneapp.getName());
			ImageLoader.getInstance().displayImage(oneapp.getIconUrl(),
					holder.imageicon);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Watch for the package being installed before starting the download
					mReceiver.setAppId(oneapp.getAppId());
					mReceiver.setName(oneapp.getName());
					IntentFilter filter = new IntentFilter();
					filter.addAction(Intent.ACTION_PACKAGE_ADDED);
					filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
					// Package broadcasts carry a package: URI as their data, so without this
					// scheme the filter would match none of them.
					filter.addDataScheme("package");
					mContext.registerReceiver(mReceiver, filter);
					LoadApp load = new LoadApp(mContext,
							oneapp.getDownloadUrl());
					load.checkUpdateInfo();
				}
			});
		} catch (Exception e) {
		}

		return view;
	}
}
