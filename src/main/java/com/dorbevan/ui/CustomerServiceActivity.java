/*
 * Opens the app's customer-service chat through the KFAPIs library and shows a list of chat
 * actions. onCreate chooses the user's avatar URL, logs in as a visitor, registers a receiver for
 * connection, message and workgroup online-status broadcasts, and then opens either a goods chat,
 * when the launching Intent carries extras, or the robot chat otherwise. The receiver updates the
 * title on connection changes and adds an online or offline suffix to the first or second list
 * entry. The receiver is unregistered in onStop, and onPause finishes the activity, so the screen
 * closes as soon as another one covers it.
 */
package com.dorbevan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.appkefu.lib.interfaces.KFAPIs;
import com.appkefu.lib.interfaces.KFCallBack;
import com.appkefu.lib.utils.KFLog;
import com.appkefu.smack.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.adapter.ApiAdapter;
import com.dorbevan.entity.ApiEntity;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.view.MyTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CustomerServiceActivity extends BaseActivity {

	private MyTextView mTitle;

	// 列表控件对象
	private ListView mApiListView;

	// ListView适配器
	private ApiAdapter mAdapter;

	// ListView数据对象
	private ArrayList<ApiEntity> mApiArray;
	
	private String id,productImage,money;
	
	private Intent intent;
	/**
	 * Default avatar passed to every chat call; onCreate replaces it with the stored "userImage"
	 * value when that value is not empty.
	 */
	private String imageurl ="http://203.0.113.10/PHP/XMPP/gyfd/chat/web/img/user-avatar.png";

	private DecimalFormat df;

	/**
	 * When non-zero, the price shown in the goods chat is this many points instead of a money
	 * amount.
	 */
	private int exchangeScore=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customerservice_layout);
		try{
			if(!SPUtil.get(this, "userImage").equals("")){
				imageurl=SPUtil.get(this, "userImage");
			}
			df = new DecimalFormat("0.00");
			initView();
			//以游客登录
			KFAPIs.visitorLogin(this);
	
			//监听客服在线状态
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.appkefu.lib.action.XMPP.CONNECTION_CHANGED");
			intentFilter.addAction("com.appkefu.lib.action.XMPP.MESSAGE_RECEIVED");
			intentFilter.addAction("com.appkefu.lib.action.XMPP.WORKGROUP_ONLINESTATUS");
			// Paired with the unregisterReceiver call in onStop; the receiver reads mApiArray and
			// mAdapter, so it must be registered only after initView has filled them.
			registerReceiver(mXmppreceiver, intentFilter);
			intent=getIntent();
			// The presence of any extras decides the mode: goods chat when extras exist, the robot
			// chat otherwise.
			if(intent.getExtras()!=null){
				exchangeScore=intent.getExtras().getInt("exchangeScore");
				id=intent.getExtras().getString("id");
				if(exchangeScore!=0){
					money=exchangeScore+"积分";
				}else{
					// The money extra is divided by 100 and formatted with two decimals, for
					// example 1999 becomes "19.99元"; a missing extra reads as 0 and gives "0.00元".
					money = df.format(intent.getExtras().getFloat("money")/100) + "元";
				}
				productImage=intent.getExtras().getString("Image");
				// The product id is passed as the description, so it appears as the goods title
				// and in the default message.
				startECChat(productImage, id, money);
			}else{
				//机器人自动应答模式
				startChatRobot();			
			}
		}catch (Exception e) {
		}
	}
	

	
	@Override
	protected void onStop() {
		super.onStop();
		try{
			unregisterReceiver(mXmppreceiver);
		}catch (Exception e) {
		}
	}

	private void initView() {
		try{
			mTitle =(MyTextView) findViewById(R.id.demo_title);
			// 获取api列表控件对象
			mApiListView = (ListView) findViewById(R.id.api_list_view);
			// 初始化产生列表数据对象
			mApiArray = new ArrayList<ApiEntity>();
			// 根据数据对象、布局方式，获取Adapter对象
			mAdapter = new ApiAdapter(this, mApiArray);
			// 给ListView设置适配器
			mApiListView.setAdapter(mAdapter);
			// ListView数据对象添加数据
			ApiEntity entity = new ApiEntity(1, getString(R.string.chat_with_kefu_before));
			// The ids 1 to 7 are the keys the click switch below dispatches on, and the receiver
			// rewrites the names at positions 0 and 1.
			mApiArray.add(entity);
	
			entity = new ApiEntity(2, getString(R.string.chat_with_kefu_after));
			mApiArray.add(entity);
	
			entity = new ApiEntity(3, getString(R.string.chat_with_e_commence));
			mApiArray.add(entity);
			
			entity = new ApiEntity(4, getString(R.string.chat_with_robot));
			mApiArray.add(entity);
	
			entity = new ApiEntity(5, getString(R.string.set_user_tags));
			mApiArray.add(entity);
	
			entity = new ApiEntity(6, getString(R.string.clear_message_records));
			mApiArray.add(entity);
			
			entity = new ApiEntity(7, getString(R.string.show_faq));
			mApiArray.add(entity);
	
			mAdapter.notifyDataSetChanged();
	
			// 设置ListView的点击响应事件
			mApiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 获取所点击的Item对应的实体
					ApiEntity entity = mApiArray.get(position);
	
					switch (entity.getId()) {
					case 1:
						startChat();
						break;
	
					case 2:
						startChat2();
						break;
	
					case 3:
						// This entry always opens the goods chat with the fixed sample product,
						// not with the Intent's extras.
						String productImage = "http://appkefu.com/AppKeFu/images/dingyue.jpg";
						String description = "商品简介商品简介商品简介商品简介商品简介";
						String price = "1000元";
						startECChat(productImage, description, price);
						break;
					case 4:
						startChatRobot();
						break;	
					case 5:
						showTagList();
						break;
	
					case 6:
						clearMessages();
						break;
						
					case 7:
						showFAQ();
						break;
					default:
						break;
					}
					
				}
			});
		}catch (Exception e) {
		}
	}

	/**
	 * Uses robot-return-to-human, back-key mode 5 and e-commerce display, with no callback object.
	 */
	private void startChat() {
		try{
			/**
			 * 
			 * 使用Intent方式启动聊天窗口
			 * 
			 *
			 * param workgroupName 客服工作组名称（若为空，则进入默认工作组）
			 * param titileNamestring 聊Title名字（若为空，则默认显示“在线客服”）
			 * param ckfcallbackstring 调用对象的地址（若为null,则不进行回调）
			 * param goBackstring  转人工返回按键 (true 机器人回答返回按键为转人工)
			 * param actionMode 点击返回键操作模式（5 在APP启动时的默认页面）
			 * param tags 用户标签（若为null则进行默认的标签添加）
			 * param personIcon 客户图片(默认为null时是系统默认图片)
			 * param remoteRobot 是否为机器人默认应答模式
			 * param personIcon 客户图片(默认为null时是系统默认图片)
			 * param IsEcMode 是否显示电商模式消息
			 * param ckfcallback 调用对象的地址（若为null不进行商品回调）
			 * 
			 * 
			 */
			KFAPIs.startChat(this, "daoyaotu", "客服小秘书", null, true, 5, null, imageurl, false, true, null);
		}catch (Exception e) {
		}	
	}

	/**
	 * Unlike startChat, this disables those flags, uses back-key mode 0 and passes a callback
	 * whose top-right button handler also opens the tag list.
	 */
	private void startChat2() {
		try{
			/**
			 * 
			 * 使用Intent方式启动聊天窗口
			 * 
			 *
			 * param workgroupName 客服工作组名称（若为空，则进入默认工作组）
			 * param titileNamestring 聊天title名字（若为空，则默认显示“在线客服”）
			 * param ckfcallbackstring 调用对象的地址（若为null,则不进行回调）
			 * param goBackstring  转人工返回按键 (true 机器人回答返回按键为转人工)
			 * param actionMode 点击返回键操作模式（5 在APP启动时的默认页面）
			 * param tags 用户标签（若为null则进行默认的标签添加）
			 * param personIcon 客户图片(默认为null时是系统默认图片)
			 * param remoteRobot 是否为机器人默认应答模式
			 * param personIcon 客户图片(默认为null时是系统默认图片)
			 * param IsEcMode 是否显示电商模式消息
			 * param ckfcallback 调用对象的地址（若为null不进行商品回调）
			 * 
			 * 
			 */
			KFAPIs.startChat(this, "daoyaotu", "客服小秘书", null, false, 0, null, imageurl, false, false, new KFCallBack() {
				
				@Override
				public Boolean useTopRightBtnDefaultAction() {
					// Returning true keeps the library's own top-right action; the callback below
					// runs in addition to it.
					return true;
				}
				
				@Override
				public void OnChatActivityTopRightButtonClicked() {
					Log.d("KFMainActivity", "右上角回调接口调用");
					Toast.makeText(CustomerServiceActivity.this, "右上角回调接口调用", Toast.LENGTH_SHORT).show();
					showTagList();
				}
				
				@Override
				public void OnECGoodsImageViewClicked(String imageViewURL) {
					Log.d("KFMainActivity", "OnECGoodsImageViewClicked");
				}
				
				@Override
				public void OnECGoodsTitleDetailClicked(String titleDetailString) {
					Log.d("KFMainActivity", "OnECGoodsIntroductionClicked");
				}
				
				@Override
				public void OnECGoodsPriceClicked(String priceString) {
					Log.d("KFMainActivity", "OnECGoodsPriceClicked");
				}

				@Override
				public void OnEcGoodsInfoClicked(String callbackId) {
				}

				@Override
				public Boolean userSelfFaqAction() {
					// Returning false leaves FAQ handling to the library.
					return false;
				}
				
				@Override
				public void OnFaqButtonClicked() {
					Log.d("KFMainActivity", "OnFaqMyButtonClicked");
				}
			});
	
		}catch (Exception e) {
		}
	}
	
	
	/**
	 * The three arguments fill the goods card; both the Intent path and list entry 3 call this
	 * method.
	 */
	private void startECChat(String productImage, String description, String price) {
		try{
			/**
			 * 
			 * 使用Intent方式启动聊天窗口
			 * 
			 * param workgroupName 客服工作组名称（若为空，则进入默认工作组）
			 * param titileNamestring 聊天title名字（若为空，则默认显示“在线客服”）
			 * param ckfcallbackstring 调用对象的地址（若为null,则不进行回调）
			 * param goBackstring  转人工返回按键 (true 机器人回答返回按键为转人工)
			 * param actionMode 点击返回键操作模式（5 在APP启动时的默认页面）
			 * param tags 用户标签（若为null则进行默认的标签添加）
			 * param personIcon 客户图片(默认为null时是系统默认图片)
			 * param remoteRobot 是否为机器人默认应答模式
			 * param personIcon 客户图片(默认为null时是系统默认图片)
			 * param IsEcMode 是否显示电商模式消息
			 * param ckfcallback 调用对象的地址（若为null不进行商品回调）
			 * 
			 * 
			 */
			// 产生默认消息：文字+图片
			String defaultGoodsMessage = description + " " + price + " " + (productImage == null ? "" : " <img src=\"" + productImage + "\">");
			
			// Here the productImage, description and price arguments fill the goods card, and the
			// default message sent with it repeats them (no image when none was given).
			KFAPIs.startECChat(this, "daoyaotu", "客服小秘书", defaultGoodsMessage, true, 5, null, imageurl, false, true, productImage, description, price, "goodsCallbackId", false, new KFCallBack() {
				@Override
				public Boolean useTopRightBtnDefaultAction() {
					return true;
				}
				
				@Override
				public void OnChatActivityTopRightButtonClicked() {
					Log.d("KFMainActivity", "右上角回调接口调用");
					Toast.makeText(CustomerServiceActivity.this, "右上角回调接口调用", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void OnECGoodsImageViewClicked(String imageViewURL) {
					Log.d("KFMainActivity", "OnECGoodsImageViewClicked" + imageViewURL);
				}
				
				@Override
				public void OnECGoodsTitleDetailClicked(String titleDetailString) {
					Log.d("KFMainActivity", "OnECGoodsIntroductionClicked" + titleDetailString);
				}
				
				@Override
				public void OnECGoodsPriceClicked(String priceString) {
					Log.d("KFMainActivity", "OnECGoodsPriceClicked" + priceString);
				}

				@Override
				public void OnEcGoodsInfoClicked(String callbackID) {
					Log.d("KFMainActivity", "OnEcGoodsInfoClicked" + callbackID);
				}

				@Override
				public Boolean userSelfFaqAction() {
					return false;
				}
				
				@Override
				public void OnFaqButtonClicked() {
					Log.d("KFMainActivity", "OnFaqMyButtonClicked");
				}
			});
		}catch (Exception e) {
		}	
	}
	
	private void startChatRobot() {
		try{
			// The ninth argument set to true starts the robot auto-answer mode; no callback is
			// passed.
			KFAPIs.startChat(this, "daoyaotu", "客服小秘书", null, false, 0, null, imageurl, true, false, null);
		}catch (Exception e) {
		}
	}
	
	private void showTagList() {
		try{
			Intent intent = new Intent(this, CustomerTagListActivity.class);
			startActivity(intent);
		}catch (Exception e) {
		}
	}

	private void clearMessages() {
		try{
			// Clears the stored chat history for the same workgroup that the chat calls use.
			KFAPIs.clearMessageRecords("daoyaotu", CustomerServiceActivity.this);
			Toast.makeText(CustomerServiceActivity.this, "清空聊天记录", Toast.LENGTH_LONG).show();
		}catch (Exception e) {
		}
	}
	
	private void showFAQ() {
		try{
			KFAPIs.showFAQ(CustomerServiceActivity.this, "daoyaotu");
		}catch (Exception e) {
		}
	}
	
	private BroadcastReceiver mXmppreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("com.appkefu.lib.action.XMPP.CONNECTION_CHANGED")) {
				// A missing state reads as 0, which matches no case in updateStatus, so the title
				// stays unchanged.
				updateStatus(intent.getIntExtra("new_state", 0));
			} else if (action.equals("com.appkefu.lib.action.XMPP.MESSAGE_RECEIVED")) {
				String messageBody = intent.getStringExtra("body");
				String messageFrom = StringUtils.parseName(intent.getStringExtra("from"));
				KFLog.d("消息来自于:" + messageFrom + " 消息内容:" + messageBody);
			} else if (action.equals("com.appkefu.lib.action.XMPP.WORKGROUP_ONLINESTATUS")) {
				String workgroup = intent.getStringExtra("from");
				String onlineStatus = intent.getStringExtra("onlinestatus");
				KFLog.d("客服工作组:" + workgroup + " 在线状态:" + onlineStatus);
				
				// Status for the "daoyaotu" workgroup, compared case-insensitively, goes to entry
				// 0; status for any other workgroup goes to entry 1.
				if(workgroup.equalsIgnoreCase("daoyaotu")) {
					ApiEntity entity = mApiArray.get(0);
					if(onlineStatus.equals("online")) {
						// The suffix is rebuilt from the string resource each time, so repeated
						// broadcasts replace the suffix instead of appending to it.
						entity.setApiName(getString(R.string.chat_with_kefu_before) + "(在线)");
						KFLog.d("online:" + entity.getApiName());
					}
					else {
						entity.setApiName(getString(R.string.chat_with_kefu_before) + "(离线)");
						KFLog.d("offline:" + entity.getApiName());
					}
					mApiArray.set(0, entity);
				}
				else {
					ApiEntity entity = mApiArray.get(1);
					if(onlineStatus.equals("online")) {
						entity.setApiName(getString(R.string.chat_with_kefu_after) + "(在线)");
						KFLog.d("online:" + entity.getApiName());
					}
					else {
						entity.setApiName(getString(R.string.chat_with_kefu_after) + "(离线)");
						KFLog.d("offline:" + entity.getApiName());
					}
					mApiArray.set(1, entity);
				}
				// The entity was changed in place, so this call is what makes the list redraw its
				// new name.
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	private void updateStatus(int status) {
		try{
			switch (status) {
			// States 1 to 6 each set a title text; any other value leaves the title as it is.
			case 1:
				mTitle.setText("微客服(未连接)");
				break;
	
			case 2:
				mTitle.setText("微客服(登录中...)");
				break;
	
			case 3:
				mTitle.setText("微客服");
				KFAPIs.checkKeFuIsOnlineAsync("daoyaotu", this); // 调用客服工作组在线状态接口
				KFAPIs.checkKeFuIsOnlineAsync("daoyaotu", this); // 调用客服工作组在线状态接口
				break;
	
			case 4:
				mTitle.setText("微客服(登出中...)");
				break;
	
			case 5:
			case 6:
				mTitle.setText("微客服(等待中)");
				break;
			}
		}catch (Exception e) {
		}
	}
	
	   @Override
	    public void onResume() {
	        super.onResume();
	        // Logs in as a visitor again on every resume, in addition to the login in onCreate.
	        KFAPIs.visitorLogin(this);
	        MobclickAgent.onResume(this);
	    }

	    @Override
	    public void onPause() {
	        super.onPause();
	        try {
				MobclickAgent.onPause(this);
				// Finishing here removes the activity whenever it loses the foreground, including
				// when a chat window from KFAPIs opens over it.
				finish();
			} catch (Exception e) {
			}
	    }
}
