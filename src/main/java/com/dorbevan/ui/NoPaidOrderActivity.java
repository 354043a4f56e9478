/*
 * Runs the order confirmation screen for an unpaid order, built either from a list of cart entries
 * or from a single product named in the launching intent. Each time the screen starts, a
 * background thread fetches a draft order and posts the parsed result to the handler, and the
 * handler fills the views on the UI thread through initData. The payable total is kept in cents.
 * It is the product money plus postage, minus an optional points discount and a coupon amount
 * returned by the coupon screen. Submitting sends the cart ids and total to commitOrder and, on
 * success, opens PayActivity. Single-product orders also get an edit mode that saves quantities
 * and then fetches the order again.
 */
package com.dorbevan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.adapter.OrderListAdapter;
import com.dorbevan.entity.GetShopEntity;
import com.dorbevan.entity.NoPaidEntity;
import com.dorbevan.entity.NoPaidItem;
import com.dorbevan.entity.PaidEntity;
import com.dorbevan.entity.ShoppingEntity;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.CollectInfoUtil;
import com.dorbevan.utils.DensityUtil;
import com.dorbevan.utils.GetBaseUrl;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.view.MyEditText;
import com.dorbevan.view.MyTextView;
import com.dorbevan.view.UISwitchButton;

import java.net.URLEncoder;
import java.text.DecimalFormat;

/**
 * 描述：未付款页面
 */
public class NoPaidOrderActivity extends BaseActivity implements
		View.OnClickListener {

	private MyTextView mRet_hand_text, mRet_MyTextView_bianji;// 标题、编辑
	private RelativeLayout mRet_hand_back, mRet_adress;// 后退键,收货地址
	private Context mContext;
	private ListView mLiVi_listview;// 列表
	private OrderListAdapter mAdapter;// 数据适配器
	private UISwitchButton mUISwitchButton;// 开关
	private Intent intent;
	private MyTextView mTxt_all_money, mTxt_product_money, mTxt_post_money,
			mTxt_youhui_money, mTxt_jifen_money, mTxt_scroe_num;// 合计、商品总价、运费、优惠、积分
	private MyEditText mETxt_edit_text;// 备注
	private MyTextView mTxt_name_and_tell, mTxt_address;// 收货人信息
	private RelativeLayout mRet_relativelayout;// 收货人信息
	private RelativeLayout mRet_ret_youhuiquan;// 优惠券
	private MyTextView mTxt_MyTextView_youhuiquan;// 优惠券
	private MyTextView mTxt_tijiaodiangdan;// 提交订单
	private String myCartIdList;// 购物车列表
	private String name;// 选择优惠券名字
	private String cartId;// 购物车Id
	private NoPaidEntity entity;// 未付款实体类
	private PaidEntity paid;// 提交后的订单
	private String productId;// 商品ID
	private DecimalFormat df;// 保留两位小数
	/**
	 * Message codes for the commit request; the handler tells them apart from the fetch and edit
	 * codes by value.
	 */
	private int COMSUCCESS = 1001;// 提交订单成功
	private int COMERROR = 1002;// 错误
	private MyTextView mTxt_text_productMoney;// 商品金额
	private MyTextView mTxt_text_scoreNum;// 积分信息
	private MyTextView mTxt_text_postmoney;// 运费
	/**
	 * Message codes for the quantity-save request sent by EDITShop.
	 */
	private int EDITSUCCESS = 1010;// 编辑成功
	private int EDITERROR = 1020;// 错误
	/**
	 * True while the list is in edit mode; submitting is refused until the edits are saved and
	 * this returns to false.
	 */
	private boolean falge = false;// 是否可编辑
	/**
	 * Points sent with the order. It is filled from the server's available points and reset to 0
	 * when the points switch is turned off.
	 */
	private Integer scoreNum = 0;// 选择积分
	/**
	 * Payable amount in cents, recomputed whenever the coupon, the switch or the fetched order
	 * changes. It is divided by 100 only for display.
	 */
	private float totalMoney = 0;// 总价
	private boolean mIsChecked = false;// 开关
	private String id = "";// 优惠券id
	/**
	 * Coupon amount in yuan, kept as text. The default "0" lets Float.parseFloat work before any
	 * coupon is picked.
	 */
	private String money = "0"; // 优惠券金额
	/**
	 * Cleared in initData when the order has no receiver; submitting needs it to be true.
	 */
	private boolean isadress = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		intent = getIntent();
		// Expects extras to be present. Whichever of the two keys is non-null decides which
		// endpoint getOrder calls.
		myCartIdList = intent.getExtras().getString("myCartIdList");
		productId = intent.getExtras().getString("productId");
		df = new DecimalFormat("0.00");
		setContentView(R.layout.nopaidorder_layout);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Fetches again on every start, so a receiver added on the address screen shows up after
		// returning here.
		if (ApiClient.isNetworkConnected(mContext)) {
			getOrder();
		} else {
			Toast.makeText(mContext, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned intent with extras is read as a coupon choice of name, id and money. The
		// entity must already be loaded, because the total is rebuilt from it.
		if (data != null && data.getExtras() != null) {
			Bundle bundle = data.getExtras();
			name = bundle.getString("name");
			id = bundle.getString("id");
			money = bundle.getString("money");

			mTxt_MyTextView_youhuiquan.setText(name);
			// The coupon money is in yuan and is shown as is, while the totals below scale it by
			// 100 to cents.
			mTxt_youhui_money.setText("-￥"
					+ df.format(Float.parseFloat(money)));
			// Example: product 5000, postage 1000, points 200, coupon "5" gives 5000+1000-200-500
			// = 5300, which displays as 53.00.
			if (mIsChecked) {
				totalMoney = entity.getData().getProductMoney()
						+ entity.getData().getPostMoney()
						- entity.getData().getScoreMoney()
						- Float.parseFloat(money) * 100;
				mTxt_jifen_money.setText("-￥"
						+ df.format(entity.getData().getScoreMoney() / 100.0F));
			} else {
				totalMoney = entity.getData().getProductMoney()
						+ entity.getData().getPostMoney() - Float.parseFloat(money) * 100;
				mTxt_jifen_money.setText("-￥" + df.format(0));
			}
			mTxt_all_money.setText(df.format(totalMoney / 100));
		}
	}

	/*
	 * 初始化控件
	 */
	private void initView() {
		mTxt_name_and_tell = (MyTextView) this.findViewById(R.id.name_and_tell);
		mTxt_address = (MyTextView) this.findViewById(R.id.textview_address);
		mTxt_text_scoreNum = (MyTextView) this.findViewById(R.id.text_scoreNum);
		mTxt_text_productMoney = (MyTextView) this
				.findViewById(R.id.text_productMoney);
		mTxt_tijiaodiangdan = (MyTextView) this
				.findViewById(R.id.tijiaodiangdan);

		mTxt_tijiaodiangdan.setOnClickListener(this);
		mRet_hand_text = (MyTextView) this.findViewById(R.id.hand_text);
		mRet_hand_text.setText("确认订单");
		this.mRet_MyTextView_bianji = (MyTextView) this
				.findViewById(R.id.textview_bianji);
		// Orders built from the cart get no edit button. Only single-product orders can enter edit
		// mode.
		if (myCartIdList != null) {
			mRet_MyTextView_bianji.setText("");
		} else if (productId != null) {
			mRet_MyTextView_bianji.setText("编辑");
			mRet_MyTextView_bianji.setOnClickListener(this);
		}
		mRet_adress = (RelativeLayout) this.findViewById(R.id.tianjia_adress);
		mRet_adress.setOnClickListener(this);
		mRet_hand_back = (RelativeLayout) this.findViewById(R.id.hand_back);
		mRet_hand_back.setOnClickListener(this);

		mRet_relativelayout = (RelativeLayout) this
				.findViewById(R.id.relativelayout);
		mRet_relativelayout.setOnClickListener(this);

		mRet_ret_youhuiquan = (RelativeLayout) this
				.findViewById(R.id.ret_youhuiquan);
		mRet_ret_youhuiquan.setOnClickListener(this);

		mLiVi_listview = (ListView) this.findViewById(R.id.listview);
		mUISwitchButton = (UISwitchButton) this.findViewById(R.id.switch1);
		mTxt_all_money = (MyTextView) this.findViewById(R.id.all_money);
		mTxt_product_money = (MyTextView) this.findViewById(R.id.product_money);
		mTxt_post_money = (MyTextView) this.findViewById(R.id.post_money);
		mTxt_youhui_money = (MyTextView) this.findViewById(R.id.youhui_money);
		mTxt_jifen_money = (MyTextView) this.findViewById(R.id.jifen_money);
		mTxt_scroe_num = (MyTextView) this.findViewById(R.id.scroe_num);

		mETxt_edit_text = (MyEditText) this.findViewById(R.id.edit_text);
		mTxt_text_postmoney = (MyTextView) this.findViewById(R.id.text_postmoney);
		mTxt_MyTextView_youhuiquan = (MyTextView) this
				.findViewById(R.id.textview_youhuiquan);

	}

	/*
	 * 初始化数据
	 */
	private void initData(final NoPaidEntity entity) {
		try {
			final NoPaidItem order = entity.getData();

			// The first cart id is stored here, and later product-based fetches send it as
			// myCartId.
			if (order != null) {
				// 保存第一个购物车ID
				cartId = order.getCartList().get(0).getId();
				// 可用积分
				scoreNum = order.getScoreNum();
				// 是否有地址
				if (order.getRecever() != null) {
					isadress = true;
					mRet_relativelayout.setVisibility(View.VISIBLE);
					mRet_adress.setVisibility(View.GONE);
					// 收货人信息与地址
					mTxt_name_and_tell.setText("收货人：" + order.getRecever() + "　"
							+ order.getReceverPhone());
					mTxt_address.setText(order.getAddres());
				} else {
					isadress = false;
					mRet_relativelayout.setVisibility(View.GONE);
					mRet_adress.setVisibility(View.VISIBLE);
				}

				// 商品金额
				mTxt_text_productMoney.setText(df.format(order
						.getProductMoney() / 100.0F));
				// 积分信息
				mTxt_text_scoreNum.setText("可用" + order.getScoreNum() + "积分抵"
						+ order.getScoreMoney() / 100.0F + "元");

				// Fixes the list height at item count times 91dp, for example 3 items give 273dp
				// converted to pixels, so every row gets its own space.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, order.getCartList()
								.size() * DensityUtil.dip2px(mContext, 91));
				mLiVi_listview.setLayoutParams(lp);

				// The adapter receives the current edit flag. The flag is pushed to it again
				// through setFalge whenever edit mode changes.
				mAdapter = new OrderListAdapter(mContext, order.getCartList(),
						falge);
				mLiVi_listview.setAdapter(mAdapter);
				// 是否有积分
				if (mIsChecked) {
					totalMoney = order.getProductMoney() + order.getPostMoney()
							- order.getScoreMoney() - Float.parseFloat(money) * 100;
					mTxt_jifen_money.setText("-￥"
							+ df.format(order.getScoreMoney() / 100.0F));
				} else {
					totalMoney = order.getProductMoney()
							+ order.getPostMoney() - Float.parseFloat(money) * 100;
					mTxt_jifen_money.setText("-￥" + df.format(0));
				}
				mTxt_all_money.setText(df.format(totalMoney / 100));
				// 运费
				mTxt_text_postmoney.setText("运费￥"
						+ df.format(order.getPostMoney() / 100.0F));
				// 商品总价
				mTxt_product_money.setText("￥"
						+ df.format(order.getProductMoney() / 100.0F));
				// 运费
				mTxt_post_money.setText("￥"
						+ df.format(order.getPostMoney() / 100.0F));
				// 优惠
				mTxt_youhui_money.setText("-￥"
						+ df.format(Float.parseFloat(money)));
				// 获得积分
				mTxt_scroe_num.setText(order.getGiveScoreNum() + "");

				// 设置积分按扭
				mUISwitchButton
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							// The listener captures the order from this load, so it uses that
							// order's amounts until the next initData call replaces the listener.
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								mIsChecked = isChecked;
								if (isChecked) {
									scoreNum = entity.getData().getScoreNum();
									totalMoney = order.getProductMoney()
											+ order.getPostMoney()
											- order.getScoreMoney()
											- Float.parseFloat(money) * 100;
									mTxt_jifen_money.setText("-￥"
											+ df.format(entity.getData()
													.getScoreMoney() / 100.0F));
								} else {
									scoreNum = 0;
									totalMoney = order.getProductMoney()
											+ order.getPostMoney()
											- Float.parseFloat(money) * 100;
									mTxt_jifen_money.setText("-￥"
											+ df.format(0));
								}
								mTxt_all_money.setText(df.format(totalMoney / 100));

							}
						});
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 获取数据
	 */
	private void getOrder() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					StringBuffer sb = new StringBuffer();
					// A cart-based order sends the joined cart ids, and a product-based order
					// sends the product id.
					if (myCartIdList != null) {
						sb.append("http://shop.example/j"
								+ "/myshop/productOrder/createOrderByMyCart?"
								+ "userId="
								+ SPUtil.get(mContext, "userId")
								+ "&myCartIdList="
								+ myCartIdList
								+ GetBaseUrl.getBaseUrl(mContext, "&"));
					} else if (productId != null) {
						sb.append("http://shop.example/j"
								+ "/myshop/productOrder/createOrderByProduct?userId="
								+ SPUtil.get(mContext, "userId") + "&productId="
								+ productId);
						// cartId is null on the first load and is set by initData afterwards.
						if (cartId != null) {
							sb.append("&myCartId=" + cartId);
						}
					}
					String json = ApiClient.Get(sb.toString());

					// An empty reply is posted as ERROR with no object, and the handler turns that
					// into a generic failure toast.
					if (!json.equals("")) {
						// 生成entity
						NoPaidEntity entity = new Gson().fromJson(json, NoPaidEntity.class);
						// A status of "0" marks success, and any other status carries the entity
						// so its description can be shown.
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
				// The handler was created on the UI thread while the activity was constructed, so
				// the parsed result touches views only there.
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 提交订单
	 */

	private void commendOrder(final String addressId, final String myCartIdList,
			final String remark, final int totalMoney, final Integer scoreNum,
			final String myCouponId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					StringBuffer sb = new StringBuffer();
					sb.append("https://shop.example/j"
							+ "/myshop/productOrder/commitOrder?"
							+ "userId="
							+ SPUtil.get(mContext, "userId")
							+ "&myCartIdList="
							+ myCartIdList
							+ "&addressId="
							+ addressId
							+ "&totalMoney="
							+ totalMoney
							+ GetBaseUrl.getBaseUrl(mContext, "&"));

					// With the switch off, comment passes 0, so "&scoreNum=0" is still sent.
					if (scoreNum != null) {
						sb.append("&scoreNum=" + String.valueOf(scoreNum));
					}
					if (myCouponId != null && !myCouponId.equals("")) {
						sb.append("&myCouponId=" + myCouponId);
					}
					if (remark != null && !remark.equals("")) {
						// Only the free-text remark is URL-encoded, as UTF-8, because it may hold
						// spaces or non-ASCII text.
						sb.append("&remark=" + URLEncoder.encode(remark, "UTF-8"));
					}
					String json = ApiClient.Get(sb.toString());

					if (!json.equals("")) {
						// 生成entity
						PaidEntity entity = new Gson()
								.fromJson(json, PaidEntity.class);
						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = COMSUCCESS;
							msg.obj = entity;
						} else {
							msg.obj = entity;
							msg.what = COMERROR;
						}
					} else {
						msg.what = COMERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = COMERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 提交
	 */
	private void comment() {
		// Joins the cart ids with commas and drops the trailing comma, so "12,15," becomes
		// "12,15".
		StringBuffer sb = new StringBuffer();
		for (ShoppingEntity shop : entity.getData().getCartList()) {
			sb.append(shop.getId() + ",");
		}
		String str = sb.toString();
		if (str != null) {
			str = str.substring(0, str.length() - 1);
		}
		// The cast drops any fraction of a cent. The coupon id is sent only when non-empty.
		if (mIsChecked) {
			commendOrder(entity.getData().getAddressId(), str, mETxt_edit_text
					.getText().toString(), (int) totalMoney,
					scoreNum, id);
		} else {
			commendOrder(entity.getData().getAddressId(), str, mETxt_edit_text
					.getText().toString(), (int) totalMoney, 0,
					id);
		}
	}

	/**
	 * Builds "id=quantity" pairs for updateAll, for example "12=2,15=1", using the quantities the
	 * adapter holds.
	 */
	private void editShoppingChart() {
		StringBuffer sb = new StringBuffer();
		for (ShoppingEntity shop : entity.getData().getCartList()) {
			sb.append(shop.getId() + "=" + shop.getNum() + ",");
		}
		String str = sb.toString();
		if (str != null) {
			str = str.substring(0, str.length() - 1);
		}
		EDITShop(str);
	}

	/**
	 * 编辑
	 */
	private void EDITShop(final String shopid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					String json = ApiClient
							.Get("http://shop.example/j"
									+ "/myshop/mycart/updateAll?userId="
									+ SPUtil.get(mContext, "userId")
									+ "&mapString=" + shopid
									+ GetBaseUrl.getBaseUrl(mContext, "&"));

					if (!json.equals("")) {
						// 生成entity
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
	 * Dispatches on msg.what for three request kinds: fetch, commit and edit, each with a success
	 * code and an error code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (msg.what == SUCCESS) {
					entity = (NoPaidEntity) msg.obj;
					initData(entity);
				} else if (msg.what == ERROR) {
					// A server error that comes with a description closes the screen after the
					// toast, while a missing reply keeps the screen open.
					if (msg.obj != null) {
						entity = (NoPaidEntity) msg.obj;
						if (entity.getDescription() != null) {
							Toast.makeText(mContext, entity.getDescription(), Toast.LENGTH_SHORT).show();
							finish();
						}
					} else {
						Toast.makeText(mContext, "获取失败！", Toast.LENGTH_SHORT)
								.show();
					}
				} else if (msg.what == COMSUCCESS) {
					paid = (PaidEntity) msg.obj;
					// Passes the new order's id, number, receiver, phone, address and total to
					// PayActivity. It then finishes so that Back does not return to an order
					// already committed.
					if (paid.getData().getId() != null) {
						Intent intent01 = new Intent(mContext,
								PayActivity.class);
						intent01.putExtra("id", paid.getData().getId());
						intent01.putExtra("orderid", paid.getData().getOrderNo());
						intent01.putExtra("recever", paid.getData().getRecever());
						intent01.putExtra("receverPhone", paid.getData().getReceverPhone());
						intent01.putExtra("addres", paid.getData().getAddres());
						intent01.putExtra("totalMoney", paid.getData().getTotalMoney());
						startActivity(intent01);
						finish();
					}
				} else if (msg.what == COMERROR) {
					PaidEntity paideror = (PaidEntity) msg.obj;
					if (paideror != null && paideror.getErrorMessage() != null)
						Toast.makeText(mContext, paideror.getErrorMessage(),
								Toast.LENGTH_SHORT).show();
				} else if (msg.what == EDITSUCCESS) {
					// Leaves edit mode and fetches again so the amounts match the saved
					// quantities.
					falge = false;
					mAdapter.setFalge(falge);
					mRet_MyTextView_bianji.setText("编辑");
					mAdapter.notifyDataSetChanged();
					getOrder();
					Toast.makeText(mContext, "保存成功！", Toast.LENGTH_SHORT).show();
				} else if (msg.what == EDITERROR) {
					Toast.makeText(mContext, "保存失败！", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.hand_back:// 后退键
				this.onBackPressed();
				break;
			case R.id.textview_bianji:
				if (mAdapter != null) {
					// The first tap enters edit mode and shows "保存", and the second tap saves the
					// quantities.
					if (falge) {
						editShoppingChart();
					} else {
						falge = true;
						mAdapter.setFalge(falge);
						mRet_MyTextView_bianji.setText("保存");
						mAdapter.notifyDataSetChanged();
					}
				}
				break;
			case R.id.tianjia_adress:// 添加地址
			// Both the empty-address and filled-address views open the address list. onStart
			// fetches again on return.
			case R.id.relativelayout:// 跳转编辑地址
				Intent intent = new Intent(mContext, AddessesListActivity.class);
				startActivity(intent);
				break;
			case R.id.ret_youhuiquan:// 优惠券
				Intent intent0 = new Intent(mContext,
						DiscountCouponactivity.class);
				// Sends the product money in cents so the coupon screen can decide which coupons
				// apply.
				intent0.putExtra("prductmoney", entity.getData()
						.getProductMoney());
				startActivityForResult(intent0, 0);
				break;
			case R.id.tijiaodiangdan:// 提交订单
				// Needs a receiver address and no unsaved edits before committing.
				if(isadress){
					if (falge) {
						Toast.makeText(mContext, "请保存！", Toast.LENGTH_SHORT)
								.show();
					} else {
						comment();
						// 统计提交订单
						CollectInfoUtil.order4(mContext, "submit", id);
					}
				}else{
					Toast.makeText(mContext, "请完善收货地址！", Toast.LENGTH_SHORT).show();
				}

				break;
			}

		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The Umeng session tracking calls are paired between onResume and onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
