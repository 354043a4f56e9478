/*
 * Shows the user's shopping cart as a list where items can be selected, quantities edited, items
 * deleted, and checkout started. Each network call runs on a plain background thread that posts
 * one Message to the shared handler, which stops the loading animation and updates the UI on the
 * main thread. The entity field holds the last cart that loaded successfully, and the price total,
 * the edit and delete strings, checkout and select-all all read it, so they need a cart to be
 * loaded first. The falge flag switches both the adapter and the bottom button between checkout
 * mode and edit mode.
 */
package com.dorbevan.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.adapter.ShoppingListAdapter;
import com.dorbevan.entity.GetShopEntity;
import com.dorbevan.entity.ShoppingEntity;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.CollectInfoUtil;
import com.dorbevan.utils.GetBaseUrl;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.view.MyTextView;

import java.text.DecimalFormat;

/**
 * 购物车
 */
public class ShoppingCartActivity extends BaseActivity implements
		View.OnClickListener {

	private Context mContext;
	// 购物车列表
	private ListView mShopping_list;
	// 文本框
	private MyTextView mRet_hand_text;
	private RelativeLayout mRet_hand_back;
	// 获取购物车列表的实例
	private GetShopEntity entity;
	// 编辑
	private MyTextView mRet_MyTextView_bianji;
	// 编辑上面的相对布局
	private RelativeLayout mRet_hand_bianji;
	// 购物车的适配器
	private ShoppingListAdapter mAdapter;
	// 全选
	private ImageView mImag_check_all_image;
	// 全选的线性布局
	private LinearLayout mLin_linear_layout;
	// 价格
	private MyTextView mTxt_all_money;
	/**
	 * Built in onCreate as pattern 0.00, so every total shows two decimals: 25 becomes 25.00 and
	 * 0.5 becomes 0.50.
	 */
	private DecimalFormat df;
	// 空购物车
	private RelativeLayout mRet_none_shopping;
	// 结算
	private MyTextView mTxt_qujiesuan;
	private LinearLayout linear_gon;
	private ImageView loading_tuzhi;
	private AnimationDrawable anim;
	
	// 成功
	private int EDITSUCCESS = 1010;
	// 失败
	private int EDITERROR = 1020;
	// 删除成功
	private int DELESUCCESS = 1030;
	// 删除失败
	private int DELEERROR = 1040;

	/**
	 * True while the cart is in edit mode: the edit button reads 保存 and the bottom button deletes
	 * instead of checking out.
	 */
	private boolean falge = false;
	/**
	 * Tracks the select-all toggle; setImageBackgroun clears it, so the next tap on the select-all
	 * row selects every item again.
	 */
	private boolean isSelect_all = false;

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there; it
	 * stops the loading animation for every message, and any exception in a branch is printed and
	 * dropped.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				loadingStop();
				if (msg.what == SUCCESS) {
					entity = (GetShopEntity) msg.obj;
					initData(entity);
				} else if (msg.what == ERROR) {
					// 获取失败后吐司
					Toast.makeText(mContext, "获取失败！", Toast.LENGTH_SHORT).show();
				} else if (msg.what == EDITSUCCESS) {
					// 更新成功后
					falge = false;
					// Edit mode is left only after the server accepts the new quantities; on
					// EDITERROR the cart stays in edit mode so the user can save again.
					mAdapter.setFalge(falge);
					mAdapter.notifyDataSetChanged();
					mRet_MyTextView_bianji.setText("编辑");
					// 恢复状态
					mTxt_qujiesuan.setText("去结算");
					// Recomputed because quantities may have changed while editing.
					payMoney();
					Toast.makeText(mContext, "保存成功！", Toast.LENGTH_SHORT).show();
				} else if (msg.what == EDITERROR) {
					// 编辑失败
					Toast.makeText(mContext, "保存失败！", Toast.LENGTH_SHORT).show();
				} else if (msg.what == DELESUCCESS) {
					// 删除成功
					getShop();
					Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT).show();
				} else if (msg.what == DELEERROR) {
					// 删除失败
					Toast.makeText(mContext, "删除失败！", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_layout);
		df = new DecimalFormat("0.00");
		mContext = ShoppingCartActivity.this;
		// loadingTuzi must run here, before onStart, because getShop calls loadingStart on
		// loading_tuzhi and anim.
		initView();
		// 初始化loading
		loadingTuzi();
	}

	@Override
	protected void onStart() {
		
		super.onStart();
		// Reloads the cart and logs a cart event each time the screen becomes visible; without a
		// connection only a toast is shown and the list is left as it was.
		if (ApiClient.isNetworkConnected(mContext)) {
			// 获取购物车列表
			getShop();
			//购物车1
			CollectInfoUtil.order4(mContext, "cart", "");
		} else {
			Toast.makeText(mContext, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
		}
	}

	private void loadingTuzi() {
		loading_tuzhi = (ImageView) findViewById(R.id.loading_tuzhi);
		// The image's background must be an AnimationDrawable, otherwise this cast throws.
		anim = (AnimationDrawable) loading_tuzhi.getBackground();
	}

	private void loadingStart() {
		loading_tuzhi.setVisibility(View.VISIBLE);
		anim.start();
	}

	private void loadingStop() {
		loading_tuzhi.setVisibility(View.GONE);
		anim.stop();
	}

	// 初始化控件
	private void initView() {
		mRet_none_shopping = (RelativeLayout) findViewById(R.id.none_shopping);
		mShopping_list = (ListView) findViewById(R.id.shopping_carts_list);
		// 文本框
		mRet_hand_text = (MyTextView) findViewById(R.id.hand_text);
		mRet_hand_text.setText("购物车");
		// 返回
		mRet_hand_back = (RelativeLayout) findViewById(R.id.hand_back);
		mRet_hand_back.setOnClickListener(this);
		// 编辑
		mRet_MyTextView_bianji = (MyTextView) findViewById(R.id.textview_bianji);
		mRet_MyTextView_bianji.setText("编辑");
		// 价格
		mTxt_all_money = (MyTextView) findViewById(R.id.all_money);
		// 编辑的控件
		mRet_hand_bianji = (RelativeLayout) findViewById(R.id.hand_bianji);
		mRet_hand_bianji.setOnClickListener(this);
		// 结算
		mTxt_qujiesuan = (MyTextView) findViewById(R.id.textview_qujiesuan);
		mTxt_qujiesuan.setOnClickListener(this);
		// 全选
		mImag_check_all_image = (ImageView) findViewById(R.id.check_all_image);
		// 全选后
		mLin_linear_layout = (LinearLayout) findViewById(R.id.linear_layout);
		linear_gon = (LinearLayout) findViewById(R.id.linear_gon);
		
		mLin_linear_layout.setOnClickListener(this);
	}

	// 数据源
	private void initData(GetShopEntity entity) {
		try {
			// The adapter is created on the first load and then kept; later loads only swap its
			// list, so it keeps the edit flag it was last given.
			if (mAdapter == null) {
				mAdapter = new ShoppingListAdapter(
						(ShoppingCartActivity) mContext, entity.getData()
								.getList(), falge);
				mShopping_list.setAdapter(mAdapter);
			} else {
				mAdapter.setmList(entity.getData().getList());
				mAdapter.notifyDataSetChanged();
			}
			// An empty list shows the empty-cart view; any item hides it again.
			if (entity.getData().getList().size() > 0) {
				mRet_none_shopping.setVisibility(View.GONE);
			} else {
				mRet_none_shopping.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 统计价格
	 */
	public void payMoney() {
		try {
			// Sums onePrice times num over selected items only, then divides by 100 when
			// formatting: a selected item at 1250 with num 2, plus an unselected one, gives 2500,
			// shown as 25.00.
			float paymone = 0.0f;
			for (ShoppingEntity shop : entity.getData().getList()) {
				// 判断选中的商品计算价格
				if (shop.isSelected()) {
					paymone = paymone
							+ (shop.getOnePrice() * shop.getNum());
				}
			}
			mTxt_all_money.setText(df.format(paymone / 100));
		} catch (Exception e) {
		}
	}

	/**
	 * 没有全选
	 */
	public void setImageBackgroun() {
		// Public so other code can clear the select-all state; it changes only the icon and the
		// flag, not the items' selections.
		mImag_check_all_image.setBackgroundResource(R.drawable.quanxuan);
		isSelect_all = false;
	}

	/**
	 * get请求获取购物车数据
	 */
	private void getShop() {
		// Fetches the cart off the main thread; status "0" posts SUCCESS with the parsed cart,
		// while an empty body, any other status, a null parse or an exception posts ERROR.
		loadingStart();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					// 获取购物车商品
					String json = ApiClient
							.Get("http://cart.example/j/myshop/mycart/get?userId="
									+ SPUtil.get(mContext, "userId")
									+ GetBaseUrl.getBaseUrl(mContext, "&"));
					if (!json.equals("")) {
						GetShopEntity entity = new Gson().fromJson(json,
								GetShopEntity.class);
						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = SUCCESS;
							msg.obj = entity;
						} else {
							msg.obj = entity;
							msg.what = ERROR;
						}
					} else {
						msg.what = ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				// Exactly one message is sent per request, so the animation started above is
				// always stopped by the handler.
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 删除购物车商品
	 * 
	 * @param shopid
	 */
	private void deletShop(final String shopid) {
		// Sends the full id=quantity list to the same updateAll endpoint as EDITShop, with items
		// to remove carrying quantity 0; a success reloads the cart through the handler.
		loadingStart();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					// mapString=商品id=数量,商品id=数量 全部更新
					String json = ApiClient
							.Get("http://cart.example/j/myshop/mycart/updateAll?userId="
									+ SPUtil.get(mContext, "userId")
									+ "&mapString=" + shopid);
					if (!json.equals("")) {
						GetShopEntity entity = new Gson().fromJson(json,
								GetShopEntity.class);
						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = DELESUCCESS;
							msg.obj = entity;
						} else {
							msg.obj = entity;
							msg.what = DELEERROR;
						}
					} else {
						msg.what = DELEERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = DELEERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 编辑购物车商品
	 * 
	 * @param shopid
	 */
	private void EDITShop(final String shopid) {
		// Same request as deletShop but reports EDITSUCCESS or EDITERROR, so the handler leaves
		// edit mode instead of reloading.
		loadingStart();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					// mapString=商品id=数量,商品id=数量 全部更新
					String json = ApiClient
							.Get("http://cart.example/j/myshop/mycart/updateAll?userId="
									+ SPUtil.get(mContext, "userId")
									+ "&mapString=" + shopid);
					if (!json.equals("")) {
						GetShopEntity entity = new Gson().fromJson(json,
								GetShopEntity.class);
						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = EDITSUCCESS;
							msg.obj = entity;
						} else {
							msg.obj = entity;
							msg.what = EDITERROR;
						}
					} else {
						msg.what = EDITERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = EDITERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 编辑状态下提交需要删除的商品
	 */
	private void editDeletShoppingChart() {
		try {
			StringBuffer sb = new StringBuffer();
			int count = 0;
			// Every item goes into the string: selected ones as id=0 and the rest with their
			// current num. With A (id 5, num 2, selected) and B (id 7, num 3) this builds 5=0,7=3,
			// after the trailing comma is cut.
			for (int i = 0; i < entity.getData().getList().size(); i++) {
				// 拿到要删除的商品id =0
				if (entity.getData().getList().get(i).isSelected()) {
					sb.append(
							entity.getData().getList().get(i).getId() + "=0,")
							.toString();
					count = count + 1;
				} else {
					// 保存不删除的商品的数量个id
					sb.append(
							entity.getData().getList().get(i).getId()
									+ "="
									+ entity.getData().getList().get(i)
											.getNum() + ",").toString();
				}
			}
			// Nothing is sent when no item is selected; only a toast is shown.
			if (count != 0) {
				String str = sb.toString();
				// 判断是否有值
				if (str != null && !str.equals("")) {
					// 存在值的情况下 去掉最后一个数值字符
					str = str.substring(0, str.length() - 1);
				}
				// 提交要删除的商品（没有删除的商品id和数量）
				deletShop(str);
			} else {
				// 提交空
				Toast.makeText(mContext, "请选择所要删除的商品！",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 编辑商品数量提交
	 */
	private void editShoppingChart() {
		try {

			StringBuffer sb = new StringBuffer();
			// Every item is sent with its current num regardless of selection, e.g. 5=2,7=3 once
			// the final comma is trimmed.
			for (ShoppingEntity shop : entity.getData().getList()) {
				sb.append(
						shop.getId() + "=" + shop.getNum() + ",").toString();
			}
			// 记录商品id数量输入EDITShop（str）
			String str = sb.toString();
			// An empty cart yields an empty string, which is still sent.
			if (str != null && !str.equals("")) {
				str = str.substring(0, str.length() - 1);
			}
			EDITShop(str);
		} catch (Exception e) {
		}
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			// 返回上一个页面
			case R.id.hand_back:
				onBackPressed();
				break;
			// 编辑按钮
			case R.id.hand_bianji:
				// In edit mode this button saves: quantities are submitted, and the mode switches
				// back only when EDITSUCCESS arrives. Otherwise it enters edit mode, hiding
				// linear_gon and relabelling both buttons.
				if (falge) {
					// 点击保存
					linear_gon.setVisibility(View.VISIBLE);
					// 提交商品数量
					editShoppingChart();

				} else {
					falge = true;
					mAdapter.setFalge(falge);
					linear_gon.setVisibility(View.GONE);
					mRet_MyTextView_bianji.setText("保存");
					mTxt_qujiesuan.setText("删除商品");
					mAdapter.notifyDataSetChanged();
				}
				break;
			// 结算
			case R.id.textview_qujiesuan:
				// Checkout mode collects the ids of the selected items, plus the names of selected
				// items that lack stock.
				if (!falge) {
					linear_gon.setVisibility(View.VISIBLE);
					StringBuffer name = new StringBuffer();
					StringBuffer sb = new StringBuffer();
					for (ShoppingEntity shop : entity.getData().getList()) {
						// 判断选中商品id
						if (shop.isSelected()) {
							// 点击去结算保存选中商品的id
							sb.append(shop.getId() + ",").toString();
							// A selected item passes only if stockNum is present and at least num;
							// stockNum 3 with num 5, or a null stockNum, adds its name to the
							// out-of-stock list.
							if (shop.getStockNum() != null
									&& shop.getStockNum() >= shop.getNum()) {

							} else {
								name.append(shop.getProductName() + ",\n")
										.toString();
							}
						}
					}
					String str = sb.toString();
					if (str != null && !str.equals("")) {
						// Checkout starts only when no selected item is short; the ids go on as a
						// comma list without the trailing comma, e.g. 5,7.
						if (name.toString().length() == 0) {
							// 提交商品去结算
							str = str.substring(0, str.length() - 1);
							Intent intent = new Intent(mContext,
									NoPaidOrderActivity.class);
							// 向下个界面传递商品的id
							intent.putExtra("myCartIdList", str);
							startActivity(intent);
						} else {
							Toast.makeText(mContext,
									name.toString() + "商品没有库存！",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// 没有选中商品不能去结算
						Toast.makeText(mContext, "提交商品不能为空！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// In edit mode this button deletes the selected items instead of checking out.
					linear_gon.setVisibility(View.GONE);
					mTxt_qujiesuan.setText("删除商品");
					// 删除选中的商品
					editDeletShoppingChart();
				}
				break;
			// 全选按钮
			case R.id.linear_layout:
				// Flips the selection of every item and the icon together, then recomputes the
				// total and redraws the list.
				if (isSelect_all) {
					for (ShoppingEntity entity : this.entity.getData()
							.getList()) {
						entity.setSelected(false);
					}
					isSelect_all = false;
					mImag_check_all_image.setBackgroundResource(
							R.drawable.quanxuan);
				} else {
					for (ShoppingEntity entity : this.entity.getData()
							.getList()) {
						entity.setSelected(true);
					}
					isSelect_all = true;
					mImag_check_all_image
							.setBackgroundResource(
									R.drawable.big_xuanzhong);
				}
				payMoney();
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	public void onResume() {
		
		super.onResume();
		// Reports the page resume to Umeng analytics; paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		
		super.onPause();
		MobclickAgent.onPause(this);
		// The activity finishes whenever it is paused, so leaving the cart, including for
		// checkout, closes it; the next launch loads the cart again through onStart.
		finish();
	}
}
