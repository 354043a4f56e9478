/*
 * Backs a ListView of delivery addresses by binding each AddressData to a row that shows name,
 * phone, address and a default marker. Each row's buttons either open the edit screen or show a
 * delete confirmation dialog at the bottom of the screen. Confirming a delete starts a background
 * thread that posts the address id and user id to the server as JSON and turns the returned status
 * into a message code. A Handler on the main thread takes that code, removes matching entries from
 * the shared list on success or empty, refreshes the list and shows a toast.
 */
package com.dorbevan.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorbevan.R;
import com.dorbevan.entity.AddressData;
import com.dorbevan.ui.AddUpdataAddresses;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.utils.ToastUtil;
import com.dorbevan.view.MyTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddressesAdapter extends BaseAdapter {
	/**
	 * Row views looked up by position in getView; when a lookup gives null, a fresh row is
	 * inflated.
	 */
	private WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();
	private AddressData entity1;
	/**
	 * Message codes passed from worker threads to the handler; the first three come from remove,
	 * the last three from the save request.
	 */
	private static final int REMOVE_SUCCESS = 1112;
	private static final int REMOVE_EMPTY = 1113;
	private static final int REMOVE_ERROR = 1114;
	private static final int SUCCESS = 1144;
	private static final int FAIL = 1111;
	private static final int ERROR = 1155;

	private Context mContext;
	/**
	 * The adapter owns this list: setList copies into it, and the handler removes deleted entries
	 * from it.
	 */
	private List<AddressData> mList = new ArrayList<AddressData>();
	private ListView listView;
	/**
	 * Shared across getView calls; each call points it at the holder for the row being bound.
	 */
	private ViewHolder holder;
	/**
	 * Rebuilt by popupDeleteDialog each time a delete button is pressed, and shown right after it
	 * is built.
	 */
	private Dialog mDig_deleteDialog;
	private Window mWindow;
	private WindowManager.LayoutParams mWl;
	private View mVi_dialogContentView;
	private int defaultAddress;
    private int choiceIndex=0;

	public AddressesAdapter(Context context, ListView listView) {
		this.mContext = context;
		this.listView = listView;
		// Sets a transparent cache colour hint and replaces the list's default divider drawable.
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDivider(new PaintDrawable());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
                // Records the tapped position and asks the list to redraw.
                choiceIndex = position;
                notifyDataSetChanged();
			}
		});

	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}
   //绑定
	public void setList(List<AddressData> list) {
		// Clears first so that a repeated call replaces the rows instead of appending; the
		// caller's elements are copied, so later changes to that list are not seen.
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}
	//清除
	public void clearList(){
		mList.clear();
		notifyDataSetChanged();
	}

	public List<AddressData> getList() {
		// Returns the live backing list, not a copy; edits made through it appear after the next
		// notifyDataSetChanged.
		return mList;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when an earlier row is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Looks for a row built earlier at this position; on a miss, a new row is inflated and its
		// child views are stored in a new holder.
		View v = map.get(position);
		if (v == null) {

			holder = new ViewHolder();
			v = View.inflate(mContext, R.layout.addresses_itme, null);
			holder.name = (MyTextView) v.findViewById(R.id.addressname);
			holder.phone = (MyTextView) v.findViewById(R.id.addressphone);
			holder.address = (MyTextView) v.findViewById(R.id.addressaddre);

			holder.update = (MyTextView) v.findViewById(R.id.addesses_updata);
			holder.delete = (MyTextView) v.findViewById(R.id.addesses_delete);
			holder.acquiesce = (MyTextView) v.findViewById(R.id.acquiesce);
			holder.add_img = (ImageView) v.findViewById(R.id.add_img);
			holder.bg = (RelativeLayout) v.findViewById(R.id.rel);
			holder.add_img_rel=(RelativeLayout)v.findViewById(R.id.add_img_rel);


		} else {
			holder = (ViewHolder) v.getTag();
		}

		// Any exception while binding, for example a position past the end of the list, is
		// swallowed, and the row is returned as far as it was bound.
		try {
			// 动态赋值
			final AddressData entity = mList.get(position);
			holder.name.setText(entity.getConsigneeName());

			holder.phone.setText(entity.getConsigneeMobile());

			holder.address.setText(entity.getConsigneeAdress());


			// A defaultAddress value of 2 marks the default address: the selected icon and the
			// marker label are shown. Any other value shows the unselected icon and hides the
			// label.
			if(entity.getDefaultAddress() == 2){
				holder.add_img.setBackgroundResource(R.drawable.yixuanx);
				holder.acquiesce.setVisibility(View.VISIBLE);
			}else{
				holder.add_img.setBackgroundResource(R.drawable.weixuanx);
				holder.acquiesce.setVisibility(View.GONE);
			}
			// The icon area and the edit button both open AddUpdataAddresses, passing this entry's
			// id and default flag as extras.
			holder.add_img_rel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, AddUpdataAddresses.class);
					intent.putExtra("AddressId",entity.getAddressId());
					intent.putExtra("defaultAddress",entity.getDefaultAddress());
					mContext.startActivity(intent);
				}
			});
			holder.update.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, AddUpdataAddresses.class);
					intent.putExtra("AddressId",entity.getAddressId());
					intent.putExtra("defaultAddress",entity.getDefaultAddress());
					mContext.startActivity(intent);
				}
			});
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Builds a new dialog tied to this entry's id before showing it, so the
					// confirm button deletes this row's address.
					popupDeleteDialog(entity.getAddressId());
					mDig_deleteDialog.show();

				}
			});

		} catch (Exception e) {
		}

		return v;
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the adapter. List changes and toasts happen there, while the network calls stay on worker
	 * threads.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// For success and empty, every entry whose id equals the message's address id is
			// removed; walking backwards keeps the indices valid during removal. Example: ids [a,
			// b, a] with obj a: i=2 removes a, i=1 keeps b, i=0 removes a, leaving [b].
			if (msg.what == REMOVE_SUCCESS || msg.what == REMOVE_EMPTY) {
				for (int i = mList.size() - 1; i >= 0; i--) {
					if (mList.get(i).getAddressId().equals(msg.obj)) {
						mList.remove(i);
					}
				}
			}
			switch (msg.what) {
				case REMOVE_SUCCESS://删除成功
					// 数据重新刷新

					notifyDataSetChanged();
					ToastUtil.TextToast(mContext, "删除成功");
					break;
				case REMOVE_EMPTY:
					ToastUtil.TextToast(mContext, "没有地址，前去添加");
					notifyDataSetChanged();
					break;
				// An error leaves the list untouched and only shows a toast.
				case REMOVE_ERROR:
					ToastUtil.TextToast(mContext, "删除失败");
					break;
				case SUCCESS://保存成功

					notifyDataSetChanged();
					ToastUtil.TextToast(mContext, "保存成功");
					break;
				case FAIL:
					ToastUtil.TextToast(mContext, "json格式不正确");

					break;
				case ERROR:
					ToastUtil.TextToast(mContext, "保存失败,请重试");
					break;
				default:
					break;
			}
		};
	};
//删除地址
	public void remove(final String addressId) {
		// The network call runs off the main thread; its result reaches the UI only through
		// handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				// Carries the address id so the handler knows which entries to drop.
				message.obj = addressId;
				try {
					JSONObject addressData = new JSONObject();
					addressData.put("addressId", addressId);

					// The user id is read through SPUtil under the key userId.
					addressData.put("userId", SPUtil.get(mContext, "userId"));

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The whole JSON object is sent as the string value of a single form field
					// named addressData.
					params.add(new BasicNameValuePair("addressData", addressData
							.toString()));

					String json = ApiClient.Post("http://shop.example/mall/jfsc/address/delete.html", params);
					// An empty reply leaves message.what at 0, which matches no case, so nothing
					// is removed and no toast appears.
					if (!TextUtils.isEmpty(json)) {

						JSONObject result = new JSONObject(json);
						// Statuses SUCCESS and EMPTY both lead to the local entry being removed.
						// Any other status, a reply that is not JSON, or a missing status field
						// all give REMOVE_ERROR, the last two through the catch block.
						String status = result.getString("status");
						if (status.equals("SUCCESS")) {
							message.what = REMOVE_SUCCESS;

						} else if (status.equals("EMPTY")) {
							message.what = REMOVE_EMPTY;
						} else {
							message.what = REMOVE_ERROR;
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
					message.what = REMOVE_ERROR;
				}

				// Reached on every path, including after an exception.
				handler.sendMessage(message);

			}
		}).start();

	}
//保存地址
	private void saveNotify(final String addressId, final int defaultAddress, final String consigneeName, final String consigneeMobile, final String consigneeAdress, final int provinceId, final int cityId) {
		// Sends the stored user id and all address fields as one JSON form field to the save
		// endpoint. SUCCESS and FAIL statuses map to the SUCCESS and FAIL codes; any other status,
		// or a parse or network error, gives ERROR; an empty reply leaves the code at 0.
		new Thread(new Runnable() {
			@Override
			public void run() {

				Message message = new Message();
				try {
					JSONObject addressData = new JSONObject();
					addressData.put("userId", SPUtil.get(mContext, "userId"));
					addressData.put("addressId", addressId);
					addressData.put("defaultAddress", defaultAddress);
					addressData.put("consigneeName", consigneeName);
					addressData.put("consigneeMobile", consigneeMobile);
					addressData.put("consigneeAdress", consigneeAdress);
					addressData.put("provinceId", provinceId);
					addressData.put("cityId", cityId);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("addressData", addressData
							.toString()));

					String json = ApiClient.Post("http://shop.example/mall/jfsc/address/saveOrUpdate.html", params);

					if (!TextUtils.isEmpty(json)) {

						JSONObject result = new JSONObject(json);
						String status = result.getString("status");


						if (status.equals("SUCCESS")) {
							message.what = SUCCESS;
						} else if (status.equals("FAIL")) {
							message.what = FAIL;

						} else {
							message.what = ERROR;
						}

                        }

				} catch (Exception e) {
					e.printStackTrace();
					message.what = ERROR;
				}

				handler.sendMessage(message);
			}
		}).start();
	}
//弹式对话框
	private void popupDeleteDialog(final String addressId) {
		// 定义参见对话框内容view
		mVi_dialogContentView = View.inflate(mContext, R.layout.deleta_addesses, null);
		// 创建一个Dialog
		mDig_deleteDialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
		// The content view spans the full width and wraps its height.
		mDig_deleteDialog.setContentView(mVi_dialogContentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mWindow = mDig_deleteDialog.getWindow();
		mWindow.setWindowAnimations(R.style.photo_dialog_animstyle); // 添加动画
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		mWl = mWindow.getAttributes();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// Places the window at x 0 and offsets it down by the full screen height in pixels, with
		// full width and wrapped height.
		mWl.x = 0;
		mWl.y = outMetrics.heightPixels;
		mWl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		mWl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Applies the changed attributes to the dialog window.
		mDig_deleteDialog.onWindowAttributesChanged(mWl);
		mDig_deleteDialog.setCanceledOnTouchOutside(true); // 点击Diagog以外的区域，对话框自动消失

		// 确认删除
		mVi_dialogContentView.findViewById(R.id.ll_gallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses at once; the outcome arrives later through handler as a toast.
				remove(addressId);


				mDig_deleteDialog.dismiss();
			}
		});
		// 取消
		mVi_dialogContentView.findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				mDig_deleteDialog.dismiss();
			}
		});
	}
	// ViewHolder就有一个静态内部类
	static class ViewHolder {
		// 收货人
		MyTextView name;

		MyTextView phone;
		MyTextView address;
		// 是否默认
		MyTextView acquiesce;
		// 修改
		MyTextView update;
		// 删除
		MyTextView delete;
		/**
		 * Shows the selected or unselected icon for the default state.
		 */
		ImageView add_img;
		//小按钮
		RelativeLayout add_img_rel;
		RelativeLayout bg;
	}


}
