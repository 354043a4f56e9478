/*
 * Shows subject cards, each with a banner scaled to the screen width, a one-row horizontal
 * GridView of sub-items, an optional recommend label and a collect toggle with a count. Tapping
 * the card opens SingleSelectionActivity. Tapping the collect icon flips the entity's isCollect
 * and count at once and starts a background thread that sends an add or delete GET request. Each
 * request thread parses the JSON reply with Gson and posts a message with a result code to the
 * handler. addAll and clear change the backing list and refresh the view.
 */
package com.dorbevan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorbevan.R;
import com.dorbevan.entity.CollectionEntity;
import com.dorbevan.entity.HomeList;
import com.dorbevan.ui.SingleSelectionActivity;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.DensityUtil;
import com.dorbevan.utils.GetBaseUrl;
import com.dorbevan.utils.LoadUtils;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.view.MyTextView;

import java.util.List;

public class SubjectsAdapter extends BaseAdapter {
	private Context mContext;
	private List<HomeList> mList;
	private LayoutInflater mInflater;
	/**
	 * Screen width, used as the pixel width of the banner layout params.
	 */
	private int wieth=0;
	/**
	 * Distinct Message.what codes that the request threads use to report add and delete outcomes.
	 */
	private int COLLECSUCCESS=1080;
	private int COLLECERROR=1090;
	private int DELETESUCCESS=1100;
	private int DELETEERROR=1110;
	/**
	 * Shows the product750400 placeholder while loading, for an empty URI and on failure. Caches
	 * in memory and on disk, and decodes as RGB_565.
	 */
	private DisplayImageOptions options;

	public SubjectsAdapter(Context mContext, List<HomeList> mList) {
		this.mContext = mContext;
		this.mList = mList;
		this.wieth = DensityUtil.getScreenWidth(mContext);
		if (mContext != null) {
			mInflater = LayoutInflater.from(mContext);
		}
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.product750400) // 加载图片时在图片未显示的时候设置默认图片
				.showImageForEmptyUri(R.drawable.product750400)// 设置空的URI的默认图片
				.showImageOnFail(R.drawable.product750400)// 设置默认图片，如果加载遇到问题的话
				.cacheInMemory(true)// 设置加载的图片是否要缓存到到内存中
				.cacheOnDisc(true)// 设置加载的图片是否要缓存到到磁盘中（最好设置这个值，这样可以减少流量的使用，节约用户的手机资源）
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();// 构建完成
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
		ImageView image_view02, more_image_bg02;
		MyTextView MyTextView_content02;
		MyTextView collection_num02;
		ImageView image_view_collce02;
		MyTextView MyTextView_isRecommend02;
		LinearLayout linearlayout_02;
		GridView horizontialGridView;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled card reuses the holder stored in its tag; a fresh one is inflated and tagged.
		ViewHolder holder = new ViewHolder();

		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = mInflater.inflate(R.layout.subject_list_ithem, parent,
					false);
			holder.image_view02 = (ImageView) view
					.findViewById(R.id.image_view02);
			holder.more_image_bg02 = (ImageView) view
					.findViewById(R.id.more_image_bg02);
			holder.image_view_collce02 = (ImageView) view
					.findViewById(R.id.image_view_collce02);
			holder.horizontialGridView = (GridView) view.findViewById(R.id.grid);
			holder.MyTextView_isRecommend02 = (MyTextView) view
					.findViewById(R.id.textview_isRecommend);
			holder.MyTextView_content02 = (MyTextView) view
					.findViewById(R.id.textview_content02);
			holder.collection_num02 = (MyTextView) view
					.findViewById(R.id.collection_num02);
			view.setTag(holder);

		}
		try {
			final HomeList homeitem = mList.get(position);
			RelativeLayout.LayoutParams lp02 = new RelativeLayout.LayoutParams(
					wieth, wieth * 8 / 15);
			holder.image_view02.setLayoutParams(lp02);
			holder.more_image_bg02.setLayoutParams(lp02);
			ImageLoader.getInstance().displayImage(homeitem.getImage(),
					holder.image_view02,options);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					homeitem.getItemList().size() * DensityUtil.dip2px(mContext, 85),
	                DensityUtil.dip2px(mContext,60));
	        holder.horizontialGridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
	        holder.horizontialGridView.setColumnWidth(DensityUtil.dip2px(mContext,60));// 设置列表项宽(固定)
	        holder.horizontialGridView.setHorizontalSpacing(DensityUtil.dip2px(mContext,25));// 设置列表项水平间距
	        holder.horizontialGridView.setStretchMode(GridView.NO_STRETCH);
	        holder.horizontialGridView.setNumColumns(homeitem.getItemList().size()); // 设置列数量=列表集合数
			// A new nested adapter is built on every bind from that card's item list.
			HomeListIthemAdapter adapter = new HomeListIthemAdapter(mContext,
					homeitem.getItemList());
			holder.horizontialGridView.setAdapter(adapter);
			if (homeitem.getRecommend() != null
					&& !homeitem.getRecommend().equals("")) {
				holder.MyTextView_isRecommend02.setVisibility(View.VISIBLE);
				holder.MyTextView_isRecommend02.setText(homeitem.getRecommend());
			} else {
				holder.MyTextView_isRecommend02.setVisibility(View.GONE);

			}
			if (homeitem.getTitle() != null) {
				holder.MyTextView_content02.setText(homeitem.getTitle());

			}
			holder.collection_num02.setText(homeitem.getCollectNum()+"");
			// isCollect 0 is drawn as collected with collection01; null or any other value shows
			// the collection drawable.
			if(homeitem.getIsCollect()!=null&&homeitem.getIsCollect()==0){
				holder.image_view_collce02.setBackgroundResource(R.drawable.collection01);
			}else{
				holder.image_view_collce02.setBackgroundResource(R.drawable.collection);
			}
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							SingleSelectionActivity.class);
					// The card's referId goes under "target" and its title under "name".
					intent.putExtra("target",
							homeitem.getReferId());
					intent.putExtra("name",
							homeitem.getTitle());
					mContext.startActivity(intent);
				}
			});
			holder.image_view_collce02.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tap does nothing unless LoadUtils.isLoad returns true.
					if(LoadUtils.isLoad(mContext)){
						
					// The local state is flipped before the request finishes. A collected card
					// becomes isCollect 1 and its count drops, for example from 12 to 11.
					if(homeitem.getIsCollect()!=null&&homeitem.getIsCollect()==0){
						//取消收藏
						sendDeleteCollection(SPUtil.get(mContext, "userId"),
								homeitem.getReferId(), "myshop_subject");
						homeitem.setIsCollect(1);
						homeitem.setCollectNum(homeitem.getCollectNum()-1);
						v.setBackgroundResource(R.drawable.collection);
					}else{
						//收藏
						sendCollection(SPUtil.get(mContext, "userId"),
								homeitem.getReferId(), "myshop_subject");
						// The add path sets isCollect 0, raises the count by one and plays
						// animation_set on the icon.
						v.setBackgroundResource(R.drawable.collection01);
						homeitem.setCollectNum(homeitem.getCollectNum()+1);
						Animation myAnimation =AnimationUtils.loadAnimation(mContext,R.anim.animation_set);
						v.startAnimation(myAnimation);
						homeitem.setIsCollect(0);
					}
					// The rebind redraws the count text and icon from the updated entity.
					notifyDataSetChanged();
				}
					
				}
			});
		} catch (Exception e) {

		}
		return view;
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the adapter, and the
	 * request threads post their results there.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==COLLECERROR||msg.what==COLLECSUCCESS||msg.what==DELETEERROR){
				
			}else if(msg.what==COLLECERROR){
				
			}else if(msg.what==DELETESUCCESS){
				
			}else if(msg.what==DELETEERROR){
				
			}
		}
	};
	private void sendCollection(final String userId, final String dataId,
			final String type) {
		// 发布消息到服务器
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					// userId is sent as both userId and optUserId. The suffix from GetBaseUrl is
					// appended after the type parameter.
					String api = "http://api.shop.example/j/app/collection/add?userId="
							+ userId
							+ "&optUserId="
							+ userId
							+ "&dataId="
							+ dataId + "&type=" + type+GetBaseUrl.getBaseUrl(mContext, "&");

					String json = ApiClient.Get(api);
					// An empty reply is reported as COLLECERROR without being parsed.
					if (!json.equals("")) {
						CollectionEntity entity = new Gson().fromJson(json,
								CollectionEntity.class);
						// Only status "0" counts as success; any other parsed reply still carries
						// the entity in msg.obj.
						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = COLLECSUCCESS;
							msg.obj = entity;
						} else {
							msg.obj = entity;
							msg.what = COLLECERROR;
						}

					} else {
						msg.what = COLLECERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = COLLECERROR;
				}
				// The message is posted after the try block, so caught exceptions still report
				// COLLECERROR.
				handler.sendMessage(msg);
			}
		}).start();
	}
	private void sendDeleteCollection(final String userId, final String dataId,
			final String type) {
		// 发布消息到服务器
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					// Built the same way as the add request but against the delete path, and it
					// reports DELETESUCCESS or DELETEERROR.
					String api = "http://api.shop.example/j/app/collection/delete?userId="
							+ userId
							+ "&optUserId="
							+ userId
							+ "&dataId="
							+ dataId
							+ "&type=" + type+GetBaseUrl.getBaseUrl(mContext, "&");

					String json = ApiClient.Get(api);
					if (!json.equals("")) {
						CollectionEntity entity = new Gson().fromJson(json,
								CollectionEntity.class);
						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = DELETESUCCESS;
							msg.obj = entity;
						} else {
							msg.obj = entity;
							msg.what = DELETEERROR;
						}

					} else {
						msg.what = DELETEERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = DELETEERROR;
				}
				handler.sendMessage(msg);

			}

		}).start();
	}
	/**
	 * Appends to the existing list, which must be non-null and mutable, then refreshes.
	 */
	public void addAll(List<HomeList> all){
		mList.addAll(all);
		notifyDataSetChanged();
	}
	public void clear(List<HomeList> list) {
		// The list is emptied before copying, so list must not be the adapter's own list.
		mList.clear();
		addAll(list);
	}
}
