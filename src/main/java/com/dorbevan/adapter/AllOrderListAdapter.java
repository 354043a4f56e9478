/*
 * Binds each order in the user's order list to a row showing its number, status, item count and
 * total, an inner ListView of its cart items, and up to three action buttons chosen by the order's
 * status code. getView fills the row, and initOnclicLintening picks and wires the buttons. Each
 * button either opens another activity or starts a background thread that calls the shop API.
 * Those threads post a result code to the handler, which then removes the deleted row, shows a
 * toast or asks MyOrderActivity to refresh. The row position of a pending delete is kept in
 * preposition between the click and the handler.
 */
package com.dorbevan.adapter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorbevan.R;
import com.dorbevan.entity.GetOrderListEntity;
import com.dorbevan.entity.NoPaidItem;
import com.dorbevan.entity.ShoppingEntity;
import com.dorbevan.ui.CheckTheLogisticsActivity;
import com.dorbevan.ui.CustomerServiceActivity;
import com.dorbevan.ui.MyOrderActivity;
import com.dorbevan.ui.OneOrderActivity;
import com.dorbevan.ui.PayActivity;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.DensityUtil;
import com.dorbevan.utils.GetBaseUrl;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.view.MyTextView;

import java.text.DecimalFormat;
import java.util.List;

public class AllOrderListAdapter extends BaseAdapter {
	private MyOrderActivity mContext;
	private List<NoPaidItem> mList;
	private LayoutInflater mInflater;

	/**
	 * Distinct codes that the worker threads put in Message.what, so the handler can tell delete
	 * results apart from receipt-confirmation results.
	 */
	private int DELESUCCESS = 800;
	private int DELEERROR = 810;
	private int RECEIVSUCCESS = 820;
	private int RECEIVERROR = 830;
	private LinearLayout.LayoutParams lp;

	private DecimalFormat df;
	/**
	 * Inner list sizing: width is the full screen width, and height is the pixel height of one
	 * cart-item row, 90dp converted for this screen's density.
	 */
	private int width = 0;
	private int height = 0;

	public AllOrderListAdapter(MyOrderActivity context, List<NoPaidItem> list) {
		mContext = context;
		mList = list;
		width = DensityUtil.getScreenWidth(mContext);
		height = DensityUtil.dip2px(mContext, 90);
		df = new DecimalFormat("0.00");
		if (context != null)
			mInflater = LayoutInflater.from(context);
	}

	/**
	 * Drops the item without notifying the list view; the handler calls notifyDataSetChanged right
	 * after this.
	 */
	protected void remove(int position) {
		mList.remove(position);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public void addAll(List<NoPaidItem> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the contents, and addAll then notifies. Passing mList itself would empty it before
	 * the copy, leaving no rows.
	 */
	public void clear(List<NoPaidItem> list) {
		mList.clear();
		addAll(list);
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
		ListView listview;
		MyTextView order_id;
		MyTextView order_status;
		MyTextView number_allmoney;
		MyTextView totl_money;
		MyTextView order_001;
		MyTextView order_002;
		MyTextView order_003;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The fresh holder is only filled when a row is inflated; for a recycled view it is
		// replaced by the holder stored in the view's tag.
		ViewHolder holder = new ViewHolder();
		View view = null;
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = mInflater.inflate(R.layout.all_order_list_item, parent,
					false);
			holder.listview = (ListView) view.findViewById(R.id.listview);
			holder.order_id = (MyTextView) view.findViewById(R.id.order_id);
			holder.order_status = (MyTextView) view
					.findViewById(R.id.order_status);
			holder.number_allmoney = (MyTextView) view
					.findViewById(R.id.number_allmoney);
			holder.totl_money = (MyTextView) view.findViewById(R.id.totl_money);
			holder.order_001 = (MyTextView) view.findViewById(R.id.order_001);
			holder.order_002 = (MyTextView) view.findViewById(R.id.order_002);
			holder.order_003 = (MyTextView) view.findViewById(R.id.order_003);
			view.setTag(holder);
		}
		// Any exception while binding is swallowed, so the row keeps whatever it showed before.
		try {
			NoPaidItem noPaidItem = mList.get(position);
			holder.order_id.setText(noPaidItem.getOrderNo());
			holder.order_status.setText(noPaidItem.getStatusString());
			// The count sums quantities, not cart lines: two lines with quantities 2 and 3 give 5.
			int productNumber = 0;
			for (ShoppingEntity cartItem : noPaidItem.getCartList()) {
				productNumber += cartItem.getNum();
			}
			// Score-shop orders show the points spent. Other orders show the paid total, which is
			// stored in hundredths, so 1999 shows as ￥19.99.
			if (noPaidItem.getIsScoreShop() != null
					&& noPaidItem.getIsScoreShop() == 1) {
				holder.number_allmoney.setText("共" + productNumber
						+ "件商品，扣除积分：");
				holder.totl_money.setText("" + noPaidItem.getExchangeScore());
			} else {
				holder.number_allmoney.setText("共" + productNumber
						+ "件商品，实际付款：");
				holder.totl_money.setText("￥"
						+ df.format(noPaidItem.getTotalMoney() / 100f));
			}
			initOnclicLintening(holder, noPaidItem, position);
			// The inner list shows all cart items, so size it to fit them
			lp = new LinearLayout.LayoutParams(width, noPaidItem.getCartList()
					.size() * height);
			// For example, three cart items give a height of three 90dp rows in pixels, so the
			// inner list has room for every item without scrolling inside the outer list.
			holder.listview.setLayoutParams(lp);
			AllinerOrderListAdapter adapter = new AllinerOrderListAdapter(
					mContext, noPaidItem.getCartList(), noPaidItem.getId());
			holder.listview.setAdapter(adapter);
			// A tap anywhere in the row opens the order detail screen; the buttons and the inner
			// rows carry their own listeners.
			jumpOneOrderActivity(view, noPaidItem.getId());
		} catch (Exception e) {
		}
		return view;
	}

	private void initOnclicLintening(ViewHolder holder, NoPaidItem noPaidItem,
			final int position) {
		// All three buttons are made visible first, because a recycled row may have hidden one for
		// a previous order.
		holder.order_001.setVisibility(View.VISIBLE);
		holder.order_002.setVisibility(View.VISIBLE);
		holder.order_003.setVisibility(View.VISIBLE);

		// Each branch relabels the buttons and rebinds their listeners. order_003 is hidden in
		// every branch except status "2", where it becomes the receipt confirmation.
		if (noPaidItem.getStatus().equals("0")
				|| noPaidItem.getStatus().equals("1")) {
			holder.order_001.setText("取消订单");
			jumpCustomerActivity(holder.order_001, noPaidItem);
			holder.order_002.setText("联系客服");
			jumpCustomerActivity(holder.order_002, noPaidItem);
			holder.order_003.setVisibility(View.GONE);
		} else if (noPaidItem.getStatus().equals("2")) {
			holder.order_001.setText("取消订单");
			jumpCustomerActivity(holder.order_001, noPaidItem);
			holder.order_002.setText("查看物流");
			checkTheLogistics(holder.order_002, noPaidItem);
			holder.order_003.setText("确认收货");
			queRenShouHuo(holder.order_003, noPaidItem);
		} else if (noPaidItem.getStatus().equals("3")) {
			holder.order_001.setText("取消订单");
			jumpCustomerActivity(holder.order_001, noPaidItem);
			holder.order_002.setText("查看物流");
			checkTheLogistics(holder.order_002, noPaidItem);
			holder.order_003.setVisibility(View.GONE);
		} else if (noPaidItem.getStatus().equals("4")
				|| noPaidItem.getStatus().equals("5")) {
			holder.order_001.setText("删除订单");
			// Delete goes through cancelOrder, which records this row's position for the handler.
			cancelOrder(holder.order_001, noPaidItem.getId(), position);
			holder.order_002.setText("联系客服");
			jumpCustomerActivity(holder.order_002, noPaidItem);
			holder.order_003.setVisibility(View.GONE);
		} else if (noPaidItem.getStatus().equals("8")) {
			holder.order_001.setText("删除订单");
			cancelOrder(holder.order_001, noPaidItem.getId(), position);
			holder.order_002.setText("去支付");
			payOder(holder.order_002, noPaidItem);
			holder.order_003.setVisibility(View.GONE);
		}

	}

	/**
	 * Confirming receipt sends the order id to the server on a background thread; see receivingOK.
	 */
	private void queRenShouHuo(MyTextView textView,
			final NoPaidItem noPaidItem) {
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				receivingOK(noPaidItem.getId());
			}
		});
	}

	private void jumpCustomerActivity(View view, final NoPaidItem noPaidItem) {
		try {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							CustomerServiceActivity.class);
					// The customer service screen gets the order number, not the internal id. It
					// also gets the total money, plus the points spent for score-shop orders only.
					intent.putExtra("id", noPaidItem.getOrderNo());
					if (noPaidItem.getIsScoreShop() != null
							&& noPaidItem.getIsScoreShop() == 1) {
						intent.putExtra("exchangeScore",
								noPaidItem.getExchangeScore());
					}
					intent.putExtra("money", noPaidItem.getTotalMoney());
					mContext.startActivity(intent);
				}
			});
		} catch (Exception e) {
		}

	}

	private void jumpOneOrderActivity(View view, final String id) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OneOrderActivity.class);
				intent.putExtra("id", id);
				mContext.startActivity(intent);
			}
		});
	}

	private void checkTheLogistics(MyTextView checkLogistics,
			final NoPaidItem item) {
		checkLogistics.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						CheckTheLogisticsActivity.class);
				// The logistics screen is keyed by the internal id, unlike the customer service
				// screen, which takes the order number.
				intent.putExtra("id", item.getId());
				mContext.startActivity(intent);
			}
		});
	}

	private void payOder(MyTextView order_002, final NoPaidItem noPaidItem) {
		order_002.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PayActivity.class);
				intent.putExtra("id", noPaidItem.getId());
				intent.putExtra("orderid", noPaidItem.getOrderNo());
				intent.putExtra("recever", noPaidItem.getRecever());
				intent.putExtra("receverPhone", noPaidItem.getReceverPhone());
				intent.putExtra("addres", noPaidItem.getAddres());
				// The total is put as an int extra, so the receiving screen must read it with
				// getIntExtra.
				intent.putExtra("totalMoney",
						(int) noPaidItem.getTotalMoney());
				mContext.startActivity(intent);
			}
		});
	}

	// Position of the order being deleted; removed from the list on success
	private int preposition = -1;

	private void cancelOrder(MyTextView cancelorder, final String orderId,
			final int position) {
		cancelorder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the latest click's position is kept; the handler uses it when the delete
				// result arrives.
				preposition = position;
				deleOrderList(orderId);
			}
		});
	}

	/**
	 * Runs the network call off the main thread. An empty response, a null parse result, a status
	 * other than "0" or any exception all end as DELEERROR, and only status "0" counts as success.
	 * The parsed entity rides along in msg.obj, but the handler never reads it.
	 */
	private void deleOrderList(final String productOrderId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				try {

					String info = ApiClient
							.Get("http://shop.example/j/myshop/productOrder/deleteOrder?userId="
									+ SPUtil.get(mContext, "userId")
									+ "&productOrderId=" + productOrderId
									+ GetBaseUrl.getBaseUrl(mContext, "&"));
					if (!info.equals("")) {
						GetOrderListEntity noPaidOrderListEntity = new Gson()
								.fromJson(info, GetOrderListEntity.class);
						if (noPaidOrderListEntity != null
								&& noPaidOrderListEntity.getStatus().equals(
										"0")) {
							msg.what = DELESUCCESS;
							msg.obj = noPaidOrderListEntity;
						} else {
							msg.obj = noPaidOrderListEntity;
							msg.what = DELEERROR;
						}
					} else {
						msg.what = DELEERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = DELEERROR;
				}
				// Results go through the handler, so list changes and toasts happen on the
				// handler's thread rather than on this worker.
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Follows the same request and result rules as deleOrderList, with isOK=ok added and the
	 * receipt codes in place of the delete ones.
	 */
	private void receivingOK(final String productOrderId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					String info = ApiClient
							.Get("http://shop.example/j/myshop/productOrder/receivingOK?userId="
									+ SPUtil.get(mContext, "userId")
									+ "&productOrderId="
									+ productOrderId
									+ "&isOK=ok"
									+ GetBaseUrl.getBaseUrl(mContext, "&"));
					if (!info.equals("")) {
						GetOrderListEntity noPaidOrderListEntity = new Gson()
								.fromJson(info, GetOrderListEntity.class);
						if (noPaidOrderListEntity != null
								&& noPaidOrderListEntity.getStatus().equals(
										"0")) {
							msg.what = RECEIVSUCCESS;
							msg.obj = noPaidOrderListEntity;
						} else {
							msg.obj = noPaidOrderListEntity;
							msg.what = RECEIVERROR;
						}
					} else {
						msg.what = RECEIVERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = RECEIVERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created with no Looper argument, so it handles messages on the thread that constructed the
	 * adapter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				if (msg.what == DELESUCCESS) {
					// preposition stays -1 until a delete button is clicked, so a success with no
					// recorded row only shows the toast.
					if (preposition != -1) {
						remove(preposition);
						notifyDataSetChanged();
					}
					Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == DELEERROR) {
					Toast.makeText(mContext, "删除失败！", Toast.LENGTH_SHORT).show();
				} else if (msg.what == RECEIVSUCCESS) {
					// Instead of editing one row, the whole list is reloaded through the activity.
					mContext.onRefresh();
				} else if (msg.what == RECEIVERROR) {
					Toast.makeText(mContext, "确认失败！", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
}
