/*
 * Shows system messages as list rows, each with an image, title, content, date and an unread dot.
 * Tapping a row opens a screen chosen by the message's type, then reports the message as seen on a
 * background thread. Long-pressing asks for confirmation and posts a delete request on another
 * thread. That thread reports back through the handler, which removes the item from the list
 * shared with the caller and refreshes the rows. The handler must run on the UI thread.
 */
package com.dorbevan.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorbevan.R;
import com.dorbevan.entity.SystemItmeEntity;
import com.dorbevan.ui.ArticleInfoActivity;
import com.dorbevan.ui.CheckTheLogisticsActivity;
import com.dorbevan.ui.CustomerServiceActivity;
import com.dorbevan.ui.DiscountCouponactivity;
import com.dorbevan.ui.DrugDetailActivity;
import com.dorbevan.ui.SingleSelectionActivity;
import com.dorbevan.ui.WebViewActiviy;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.LoadUtils;
import com.dorbevan.utils.PhoneUtils;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.utils.ToastUtil;
import com.dorbevan.view.MyTextView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SystemMessageAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * Overwritten by every getView call, so it only ever holds the date of the row built last.
	 */
	String dateText = "";
	private List<SystemItmeEntity> mList;
	/**
	 * Replaced on every getView call, so it only refers to the most recent row's views.
	 */
	private ViewHolder holder;
	private ListView mListView;
	private LayoutInflater mInflater;

	/**
	 * Message codes that sendDelRequest's worker thread posts to the handler below.
	 */
	private static final int REMOVE_SUCCESS = 1112;
	private static final int REMOVE_ERROR = 1114;
	private int positi = -1;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case REMOVE_SUCCESS:
				// The item leaves mList only once the server has deleted it, and the list view is
				// refreshed with it.
				for (int i = mList.size() - 1; i >= 0; i--) {
					// msg.obj is the messageId string from sendDelRequest. Matching by id, not by
					// row index, still works if positions shifted while the request was pending.
					// The backward loop removes every duplicate without skipping entries.
					if (mList.get(i).getId().equals(msg.obj)) {
						mList.remove(i);
					}
				}
				notifyDataSetChanged();
				ToastUtil.TextToast(mContext, "删除成功");
				break;
			case REMOVE_ERROR:
				ToastUtil.TextToast(mContext, "删除失败");
				break;
			}
		}
	};

	/**
	 * Removes by index without notifyDataSetChanged, so the caller must refresh the view itself.
	 */
	protected void reMove(int position) {
		mList.remove(position);
	}

	/**
	 * The list is kept by reference, not copied, so removals made here also change the caller's
	 * list.
	 */
	public SystemMessageAdapter(Context context, List<SystemItmeEntity> list, ListView listView) {
		mContext = context;
		mList = list;
		mListView = listView;

		// With a null context mInflater stays unset, and getView depends on it.
		if (context != null) {
			mInflater = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the SystemItmeEntity; read mList to get the message.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder and row are built on every call and convertView is ignored. No recycled
		// row can carry another message's dot visibility.
		holder = new ViewHolder();
		View view = mInflater.inflate(R.layout.adapter_system, null);

		holder.system_img = (ImageView) view.findViewById(R.id.system_img);
		holder.imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		holder.system_name = (MyTextView) view.findViewById(R.id.system_name);
		holder.system_info = (MyTextView) view.findViewById(R.id.system_info);
		holder.system_data = (MyTextView) view.findViewById(R.id.system_data);
		final SystemItmeEntity system = mList.get(position);
		ImageLoader.getInstance().displayImage(system.getImg(), holder.system_img);

		holder.system_name.setText(system.getTitle());
		holder.system_info.setText(system.getContent());
		// getCreateDate is read as epoch milliseconds and printed as yyyy-MM-dd in the device's
		// default time zone.
		Date date = new Date(system.getCreateDate());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		dateText = sdf.format(date);
		holder.system_data.setText(dateText);
		// Only isSee "2" shows the red dot; any other value hides it.
		if (system.getIsSee().equals("2")) {
			holder.imageView1.setBackgroundResource(R.drawable.hongdian);
		} else {
			holder.imageView1.setVisibility(View.GONE);
		}
		
		view.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				// The custom layout is set on the dialog window after show(), replacing the
				// default alert content.
				final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
				dlg.show();
				Window window = dlg.getWindow();
				window.setContentView(R.layout.adapter_message_itme);
				MyTextView teltes = (MyTextView) window.findViewById(R.id.scroe_text);
				MyTextView tv_no = (MyTextView) window.findViewById(R.id.next);
				MyTextView  tv_yes= (MyTextView) window.findViewById(R.id.longok);
				teltes.setText("您确定要删除吗？");
				tv_no.setOnClickListener(new View.OnClickListener() {
					@SuppressLint("SdCardPath")
					@Override
					public void onClick(View v) {
						dlg.dismiss();
					}
				});
				tv_yes.setOnClickListener(new View.OnClickListener() {
					@SuppressLint("SdCardPath")
					@Override
					public void onClick(View v) {
						// The removal waits for the server's reply (REMOVE_SUCCESS). REMOVE_ERROR only
						// shows a toast and keeps the item.
						sendDelRequest("http://app.example/j/app/systemmessage/delete", system.getId());
						dlg.dismiss();
					}
				});

				// Back key and outside touches do not close the dialog, so only the two buttons
				// dismiss it.
				dlg.setCancelable(false);
				
				// Returning true consumes the long press, so the row's click listener does not
				// also fire when the finger lifts.
				return true;
			}
		});
		
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The type string picks the destination screen; an unrecognised type opens
				// nothing.
				if ("keFu".equals(system.getType())) {

					Intent inKefu = new Intent(mContext, CustomerServiceActivity.class);
					inKefu.putExtra("id", system.getObjId());
					inKefu.putExtra("money", 0.0);
					mContext.startActivity(inKefu);
				} else if ("youHuiJuan".equals(system.getType())) {
					// The coupon screen opens only when LoadUtils.isLoad reports true.
					boolean isLoad = LoadUtils.isLoad(mContext);
					if (isLoad) {
						Intent youHuiJuan = new Intent(mContext, DiscountCouponactivity.class);
						mContext.startActivity(youHuiJuan);
					}
				} else if ("wuLiu".equals(system.getType())) {
					Intent wuLiu = new Intent(mContext, CheckTheLogisticsActivity.class);
					wuLiu.putExtra("id", system.getObjId());
					mContext.startActivity(wuLiu);
				} else if ("sys_url".equals(system.getType())) {
					Intent sys_url = new Intent(mContext, WebViewActiviy.class);
					sys_url.putExtra("url", system.getUrl());
					sys_url.putExtra("title", system.getTitle());
					mContext.startActivity(sys_url);
				} else if ("sys_aticale".equals(system.getType())) {
					Intent sys_aticale = new Intent(mContext, ArticleInfoActivity.class);
					sys_aticale.putExtra("articleId", system.getObjId());
					sys_aticale.putExtra("name", system.getTitle());
					mContext.startActivity(sys_aticale);
				} else if ("sys_product".equals(system.getType())) {
					Intent sys_product = new Intent(mContext, DrugDetailActivity.class);
					sys_product.putExtra("id", system.getObjId());
					mContext.startActivity(sys_product);
				} else if ("sys_subject".equals(system.getType())) {
					Intent sys_subject = new Intent(mContext, SingleSelectionActivity.class);
					sys_subject.putExtra("target", system.getObjId());
					sys_subject.putExtra("name", system.getTitle());
					mContext.startActivity(sys_subject);
				}
				// Runs after any branch, even when no screen opened. isSee is not changed locally,
				// so the dot stays until the list is reloaded.
				sendUpdate(system.getId());
			}
		});
		return view;
	}

	/**
	 * Posts form parameters on a new thread and ignores the server's reply. optUserId and userId
	 * both carry the stored userId, and are added only when that value is non-empty.
	 */
	private void sendUpdate(final String messageId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("messageType", "myshop"));
				if (!SPUtil.get(mContext, "userId").equals("")) {
					String optUserId = SPUtil.get(mContext, "userId");
					params.add(new BasicNameValuePair("optUserId", optUserId));
					String userId = SPUtil.get(mContext, "userId");
					params.add(new BasicNameValuePair("userId", userId));
				}
				String clientId = SPUtil.get(mContext, "cid");
				params.add(new BasicNameValuePair("clientId", clientId));
				// Called with the context before the static getPhoneDeviceID reads the device id.
				PhoneUtils.getInstance(mContext);
				String phoneDeviceID = PhoneUtils.getPhoneDeviceID();
				params.add(new BasicNameValuePair("imem", phoneDeviceID));
				params.add(new BasicNameValuePair("osType", "2"));
				params.add(new BasicNameValuePair("deviceType", "android_mobile"));
				String version = PhoneUtils.getVersion(mContext);
				params.add(new BasicNameValuePair("version", version));
				params.add(new BasicNameValuePair("messageId", messageId));
				ApiClient.Post("http://app.example/j/app/systemmessage/update", params);
			}
		}).start();
	}

	/**
	 * Posts ids=messageId on a worker thread. Only a reply exactly equal to "1" counts as success;
	 * any other reply, including null, sends REMOVE_ERROR.
	 */
	public void sendDelRequest(final String url, final String messageId) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ids", messageId));
				if ("1".equals(ApiClient.Post(url, params))) {
					// The id travels as msg.obj so the handler can locate the item itself.
					handler.obtainMessage(REMOVE_SUCCESS, messageId).sendToTarget();
				} else {
					handler.sendEmptyMessage(REMOVE_ERROR);
				}
			}

		}).start();
	}

	/**
	 * Not static, so each holder keeps a reference to its adapter.
	 */
	class ViewHolder {
		ImageView system_img, imageView1;
		MyTextView system_name, system_info, system_data;
	}

}
