/*
 * Builds the "more" settings screen: its rows cover invitation, feedback, sign-in records,
 * contributions, rating, update check, cache clearing and about, plus a reminder switch and a grid
 * of apps. Each network call runs on a short-lived worker thread that posts one Message to the
 * handler field, and the handler applies the result to the views on the main thread. The app grid
 * is requested on every onStart. A receiver for package add and remove is registered there once,
 * handed to the grid adapter when the adapter is first built, and unregistered in onDestroy.
 */
package com.dorbevan.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.dorbevan.BaseApplication;
import com.dorbevan.R;
import com.dorbevan.adapter.ApploadAdapter;
import com.dorbevan.entity.MessageEntity;
import com.dorbevan.entity.MoreDataEntity;
import com.dorbevan.entity.MoreDataList;
import com.dorbevan.entity.MoreEntity;
import com.dorbevan.entity.VersionEntity;
import com.dorbevan.service.MyInstalledReceiver;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.FileUtils;
import com.dorbevan.utils.LoadUtils;
import com.dorbevan.utils.MethodsCompat;
import com.dorbevan.utils.PhoneUtils;
import com.dorbevan.utils.ToastUtil;
import com.dorbevan.utils.VersionUpdateDialog;
import com.dorbevan.view.CustormGridView;
import com.dorbevan.view.MyTextView;
import com.dorbevan.view.UISwitchButton;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

/**
 * @function：更多
 */
public class MoreActivity extends BaseActivity{
    /**
     * Total page count from the latest list reply, overwritten on each SUCCESS message.
     */
    private int totalPage;// 总页数
    /**
     * Decides whether initDatas replaces the adapter content (page 1) or appends to it; starts at
     * 1.
     */
    private int pageNo = 1;// 初始页
    private CustormGridView mGridView;
    private ApploadAdapter adapter;//应用列表adapter
    private List<MoreDataList> mList;//更多列表
    /**
     * Created and registered at most once in onStart, passed to the adapter, and unregistered in
     * onDestroy.
     */
    private MyInstalledReceiver installedReceiver;
    /**
     * Reminder value sent to the server: 1 when the switch is on, 2 when it is off.
     */
    private int isRemind;

    /** 接口数据*/
    public static final int M_SUCCESS = 1800;
    /**
     * M_ codes carry the reply of getMessage and O_ codes the reply of messageOpenClos. They must
     * stay distinct from each other and from SUCCESS and ERROR, which the handler uses for the app
     * list.
     */
    public static final int M_ERROR = 1900;
    public static final int O_SUCCESS = 1801;
    public static final int O_ERROR = 1901;
    Context mContext;
    //接口数据对象
    public BaseApplication app;
    private UISwitchButton mSwitchBut;
    /**
     * Read from the application on each update-check tap; null when no newer version info is
     * available.
     */
    private VersionEntity version;// 检查更新

    PackageManager mPackageManager;

    private LinearLayout mQiandao_jilu;//签到纪录
    private LinearLayout mFeedBack;//意见反馈
    private LinearLayout mInvitation;//邀请有礼
    private LinearLayout mContribute;//我要投稿
    private RelativeLayout mExamine;//检查更新
    private RelativeLayout mBack;//返回按钮
    private LinearLayout mGrade;//给我评分 应用商店
    private RelativeLayout mCache;//清缓存
    private MyTextView mExamineText;//当前版本号
    private MyTextView mCacheText;//缓存大小
    private LinearLayout mAbout;//关于页面
    /**
     * Last switch state reported by the listener; only the listener writes it.
     */
    private boolean mIsChecked = false;//是否开启
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        mContext=MoreActivity.this;
        app = (BaseApplication) getApplication();
        app.addActivity(MoreActivity.this);
        // initView has to run first, because the next line, initData and cacheText all use the
        // views it looks up.
        initView();
        // Shows the installed version with a "V " prefix, e.g. "V " followed by the value
        // PhoneUtils.getVersion returns.
        mExamineText.setText("V " + PhoneUtils.getVersion(MoreActivity.this));
        // This only starts a thread. The reply is handled on the main thread after onCreate
        // returns, so the switch listener that initData attaches is already in place when the
        // server state arrives.
        getMessage();
        initData();
        cacheText();

    }
    private void initData() {
        mSwitchBut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsChecked = isChecked;
                if (isChecked == true) {
                    isRemind = 1;
                    // 当开关打开时需要执行的动作
                } else {
                    // 当开关关闭是需要执行的动作
                    isRemind = 2;
                }
                // Each change starts a worker thread with the new value. The O_SUCCESS reply is
                // ignored and O_ERROR only shows a toast, so the switch is not rolled back on
                // failure.
                messageOpenClos(isRemind);
            }

        });

    }

    /**
     * Looks up every view and routes all clickable rows to the one shared onClick listener, which
     * dispatches by view id. A new row needs a line here and a matching case there.
     */
    private void initView() {
        mGridView=(CustormGridView)findViewById(R.id.more_grid);//app列表
        mInvitation=(LinearLayout)findViewById(R.id.invitation_lin);//邀请有礼
        mFeedBack=(LinearLayout)findViewById(R.id.feedback_lin);//意见反馈
        mContribute=(LinearLayout)findViewById(R.id.contribute_lin);//我要投稿
        mAbout=(LinearLayout)findViewById(R.id.about_rel);//关于
        mGrade=(LinearLayout)findViewById(R.id.grade_lin);//给我评分 应用商店
        mQiandao_jilu=(LinearLayout)findViewById(R.id.qiandao_jilu);//签到记录
        mExamine=(RelativeLayout)findViewById(R.id.examine_lin);//检查更新
        mBack=(RelativeLayout)findViewById(R.id.back_);//返回按钮
        mCache=(RelativeLayout)findViewById(R.id.cache_lin);//清楚缓存
        mCacheText=(MyTextView)findViewById(R.id.text_cache);//缓存大小
        mSwitchBut=(UISwitchButton)findViewById(R.id.switch1);//消息提醒--开关
        mExamineText=(MyTextView)findViewById(R.id.text_examine);//当前版本
        mContribute.setOnClickListener(onClick);
        mExamine.setOnClickListener(onClick);
        mFeedBack.setOnClickListener(onClick);
        mBack.setOnClickListener(onClick);
        mGrade.setOnClickListener(onClick);
        mInvitation.setOnClickListener(onClick);
        mCache.setOnClickListener(onClick);
        mQiandao_jilu.setOnClickListener(onClick);
        mAbout.setOnClickListener(onClick);
    }
    /**
     * 设置应用列表数据
     * @param list
     *            每页数据
     * @param totalPage
     *            总页数
     */
    private void initDatas(List<MoreDataList> list, int totalPage) {
        //设置数据源
        if (adapter == null) {
            // The first reply builds the adapter with the package receiver. The handler runs on
            // the main thread after onStart has assigned installedReceiver, so a reply from the
            // first onStart sees a non-null receiver.
            adapter = new ApploadAdapter(this, installedReceiver, list);
            mGridView.setAdapter(adapter);
        } else {
            // For later replies, page 1 hands the list to adapter.clear, and any other page
            // appends it with addAll.
            if (pageNo == 1)
                adapter.clear(list);
            else
                adapter.addAll(list);
        }
    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs there and may
     * touch views. Each case casts msg.obj to the entity type its sender stored, so the what and
     * obj pairing must match what the workers post.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case M_SUCCESS:
                    //接口数据赋值
                    MessageEntity entity = (MessageEntity) msg.obj;
                    // A server value of 1 turns the switch on, and any other value turns it off.
                    if(entity.getData().getIsRemind() == 1){
                        mSwitchBut.setChecked(true);
                    }else{
                        mSwitchBut.setChecked(false);
                    }

                    break;
                case M_ERROR:
                    ToastUtil.TextToast(mContext,"失败");
                    break;
                case O_SUCCESS:
                    //接口数据赋值
                    break;
                case O_ERROR:
                    ToastUtil.TextToast(mContext,"失败");
                    break;
                case SUCCESS:
                    //应用管理数据
                    //特别注意：unchecked [message.obj]
                    MoreEntity entry = (MoreEntity) msg.obj;
                    //获取数据
                    MoreDataEntity page=entry.getData();
                    // Keeps the last page's list and total in fields before the adapter is filled.
                    mList=page.getDataList();//应用列表
                    totalPage=page.getTotalPage();
                    initDatas(mList, totalPage);
                    break;
                case ERROR:
                    // Reached when the list thread hit any exception, including a null entity.
                    ToastUtil.TextToast(mContext, "网络异常，请稍后再试");
                    break;
                default:
                    break;
            }
        };
    };


    /**
     * view键事件触发
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One Intent is made per click and filled only by the cases that start an activity.
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.back_:
                    MoreActivity.this.finish();
                    break;
                case R.id.invitation_lin://邀请有礼
                    // The invitation and sign-in screens open only when LoadUtils.isLoad returns
                    // true; otherwise the click does nothing here.
                    if (LoadUtils.isLoad(mContext)) {
                        intent.setClass(mContext,InvitationActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.feedback_lin://意见反馈
                    intent.setClass(mContext,FeedbackActivity.class);
                    startActivity(intent);
                    break;
                case R.id.qiandao_jilu://签到页面
                    if (LoadUtils.isLoad(mContext)){
                        intent.setClass(mContext,SignInActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.contribute_lin://投稿须知
                    intent.setClass(mContext,WebViewActiviy.class);
                    // The contribution page opens in the in-app web view with a fixed URL and a
                    // title extra.
                    intent.putExtra("url", "http://shop.example/m/webshop/mall/coverLetterforapp");
                    intent.putExtra("title","我要投稿");
                    mContext.startActivity(intent);

                    break;
                case R.id.grade_lin://给我们评分
                    // The market: URI asks an installed store app to show this package. If nothing
                    // handles it, startActivity throws ActivityNotFoundException, which is caught
                    // below.
                    Uri uri = Uri.parse("market://details?id="+mContext.getPackageName()); //跟应用进行关联
                    Intent intentstart = new Intent(android.content.Intent.ACTION_VIEW,uri);
                    try{
                        startActivity(intentstart);
                    }catch(ActivityNotFoundException e){
                        ToastUtil.TextToast(mContext, "没有安装应用商店!");
                    }
                    break;
                case R.id.examine_lin:// 检查更新-更新版本
                    version = app.getVerison();// 获取新版本信息
                    // With no version info the tap gives no feedback.
                    if (version == null) {
                        // 获取最新版本失败

                    }else {
                        try {
                            // Compares integer version codes. For example, 12 against an installed
                            // 11 opens the dialog when online, and an equal or lower code shows
                            // the up-to-date toast. Any exception is only printed.
                            if (version.getVerisonCode() > PhoneUtils.getInstance(
                                    MoreActivity.this).getVersion()) {
                                // 弹出版本更新对话框
                                if (ApiClient.isNetworkConnected(MoreActivity.this)) {
                                    VersionUpdateDialog dialog = new VersionUpdateDialog(
                                            MoreActivity.this, R.style.CustormDialog);
                                    dialog.initData(version);
                                    dialog.show();
                                } else {
                                    ToastUtil.TextToast(mContext,"请检查网络连接，程序需连网使用");
                                }

                            } else {
                                ToastUtil.TextToast(mContext, "已经是最新版本啦!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case R.id.cache_lin:
                    FileUtils.clearAppCache(MoreActivity.this);
                    // Sets the label directly instead of measuring the directories again with
                    // cacheText.
                    mCacheText.setText("0KB");// 缓存清空之后，在界面上显示为0KB
                    break;
                case R.id.about_rel://关于我们
                    intent.setClass(mContext, AboutActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    //获取缓存大小
    private void cacheText() {
        // Adds up the bytes in the internal files and cache directories, plus the external cache
        // when the FROYO check passes. A zero total keeps the literal "0KB" instead of a formatted
        // size.
        long fileSize = 0;
        String cacheSize = "0KB";
        File filesDir = getFilesDir();
        File cacheDir = getCacheDir();

        fileSize += FileUtils.getDirSize(filesDir);
        fileSize += FileUtils.getDirSize(cacheDir);
        // 2.2版本才有将应用缓存转移到sd卡的功能
        if (BaseApplication.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
            File externalCacheDir = MethodsCompat.getExternalCacheDir(MoreActivity.this);
            fileSize += FileUtils.getDirSize(externalCacheDir);
        }
        if (fileSize > 0)
            cacheSize = FileUtils.formatFileSize(fileSize);

        mCacheText.setText(cacheSize);
    }


    @Override
    public void onStart() {
        super.onStart();
        //应用管理列表
        if(ApiClient.isNetworkConnected(this)){
            sendForumRequest(pageNo);
        }else {
            ToastUtil.TextToast(mContext, "请检查网络是否连接");
        }

        //动态注册广播
        // 因为安装和删除应用后系统会发出一个广播,我们的程序可以通过接收这个广播来监听应用的安装和删除情况
        if (installedReceiver != null) {
            // Keeps the receiver registered only once even though onStart runs every time the
            // screen returns.
            return;
        }
        installedReceiver = new MyInstalledReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so the filter needs this scheme to match
        // them.
        filter.addDataScheme("package");//如果Action是应用相关的，那么一定要指定该URL，Data以"package"开头，后面跟上包的路径信息。否则接收不到应用安装和删除的广播
        registerReceiver(installedReceiver, filter);
    }

    //onDestroy的时候卸载动态注册的广播
    @Override
    public void onDestroy(){
        // The null check covers the case where onStart never ran before the activity was
        // destroyed.
        if(installedReceiver != null){
            unregisterReceiver(installedReceiver);
        }
        super.onDestroy();
    }
    /**
     * 设置APK大小
     * @param size
     * @return
     */
    private BigDecimal parseApkSize(int size) {
        // Converts bytes to megabytes and truncates to two decimals. For example, 1,000,000 gives
        // 0.9536..., which is returned as 0.95.
        double fsize = (double)size/(1024*1024);
        BigDecimal b = new BigDecimal(fsize);
        return b.setScale(2, BigDecimal.ROUND_DOWN);
    }

    /**
     * 发送Get请求
     *
     */
    private void sendForumRequest(final int pageNo1) {
        // Calls ApiClient.getMoreData(1, 20) off the main thread. It posts SUCCESS with the
        // entity, or ERROR on any exception. A null entity throws at getCode, so that case also
        // ends as ERROR.
        new Thread(new Runnable() {
            public void run() {
                MoreEntity mEntity= null;
                Message message = new Message();
                try {
                    mEntity = ApiClient.getMoreData(1, 20);// 更多列表接口-应用管理
                    message.what = SUCCESS;
                    message.obj = mEntity;
                    message.arg1 = mEntity.getCode();
                } catch (Exception e) {
                    message.what = ERROR;
                    e.printStackTrace();
                }
                // Sent after the try, so each request delivers exactly one message to the handler.
                handler.sendMessage(message);
            }
        }).start();
    }
    /**
     * 获取消息接口
     */
    private void getMessage() {
        new Thread(new Runnable() {
            public void run() {
                MessageEntity mEntity= null;
                Message message = new Message();
                try {
                    // Fetches the reminder setting with the application object and the argument
                    // "5", then posts M_SUCCESS or M_ERROR in the same way as the list request.
                    mEntity = ApiClient.getMessageInterFace(app, "5");
                    message.what = M_SUCCESS;
                    message.obj = mEntity;
                    message.arg1 = mEntity.getCode();
                } catch (Exception e) {
                    message.what = M_ERROR;
                    e.printStackTrace();
                }
                handler.sendMessage(message);
            }
        }).start();
    }
    /**
     * 消息提醒开启关闭接口
     */
    private void messageOpenClos(final int isRemind) {
        new Thread(new Runnable() {
            public void run() {
                MessageEntity mEntity= null;
                Message message = new Message();
                try {
                    // Sends the chosen reminder value (1 or 2) and posts O_SUCCESS or O_ERROR.
                    mEntity = ApiClient.isOpenMessageInterFace(app, isRemind);
                    message.what = O_SUCCESS;
                    message.obj = mEntity;
                    message.arg1 = mEntity.getCode();
                } catch (Exception e) {
                    message.what = O_ERROR;
                    e.printStackTrace();
                }
                handler.sendMessage(message);
            }
        }).start();
    }
    public void onResume() {
        super.onResume();
        // onResume and onPause are paired so the analytics library can record how long this screen
        // is visible.
        MobclickAgent.onResume(this);
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
