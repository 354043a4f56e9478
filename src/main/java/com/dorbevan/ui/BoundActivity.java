/*
 * Lets a logged-in user bind a mobile number in two steps: request an SMS code for the entered
 * number, then submit the number, the code and the stored user id. Each step validates input and
 * connectivity on the UI thread, then starts a new worker thread that posts a Message whose what
 * field is a result code to handler. The handler runs on the main thread, where it shows toasts,
 * starts the resend countdown after a successful code send, or closes the screen after a
 * successful bind. The countdown disables the resend text and shows the remaining count until it
 * ends.
 */
package com.dorbevan.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.dorbevan.BaseApplication;
import com.dorbevan.R;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.utils.TimerDown;
import com.dorbevan.utils.ToastUtil;
import com.dorbevan.utils.ViewUtils;
import com.dorbevan.view.MyButton;
import com.dorbevan.view.MyEditText;
import com.dorbevan.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 绑定手机
 */
public class BoundActivity extends BaseActivity {
    /**
     * Result codes that the worker threads post to handler. ERROR, which the handler also uses, is
     * not declared in this class.
     */
    public static final int CODE_SUCCESS = 1112;
    public static final int FIND_CODE_ERROR = 1113;//验证码错误提示
    public static final int SUCCESS = 1114;
    public static final int BIND_ERROR = 1115;//绑定请求失败

    /**
     * Null until the first successful code send. A new TimerDown replaces it on each later
     * success.
     */
    private TimerDown timer;
    private MyButton mResetBut;//点击绑定
    private MyEditText mResetphone;//绑定的手机号
    private MyEditText mResetCode;//验证码
    private MyTextView mCode;//重新发送验证
    private RelativeLayout mBack;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only sendCodeRequest posts ERROR, so this branch reports a failed code send. The
                // null check covers a failure that arrives before any countdown was started.
                case ERROR://连接失败
                    if (timer != null) {
                        timer.cancel();
                    }
                    ToastUtil.TextToast(BoundActivity.this, "验证码发送失败！");
                    break;
                case CODE_SUCCESS://成功发验证码
                    // The countdown starts only after the server confirms the send, so a failed
                    // request leaves the resend text enabled.
                    startTimerDown();
                    ToastUtil.TextToast(BoundActivity.this, "验证码发送成功！");
                    break;
                case FIND_CODE_ERROR:
                    //验证码错误提示
                    ToastUtil.TextToast(BoundActivity.this, "验证码不正确！");
                    break;
                case BIND_ERROR:
                    ToastUtil.TextToast(BoundActivity.this, "绑定失败，请重试！");
                    break;
                case SUCCESS:
                    // 绑定成功
                    ToastUtil.TextToast(BoundActivity.this, "绑定成功，恭喜获得30积分");
                    // Closes the screen only on a confirmed bind. Wrong-code and failure results
                    // leave it open so the user can retry.
                    BoundActivity.this.finish();
                    break;
            }
        }
    };

    private View.OnClickListener clickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_:
                    BoundActivity.this.finish();
                    break;
            }
        }
    };

    /**
     * Shared by both input fields. It clears the hint while a field is focused.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            MyEditText editText = (MyEditText) v;
            if (hasFocus) {
                // The hint is stashed in the view's tag so it can be restored later.
                String hint = editText.getHint().toString();
                editText.setTag(hint);
                editText.setHint("");
            } else {
                // Restores the hint saved on focus gain, so this relies on focus having been
                // gained before it is lost.
                String hint = editText.getTag().toString();
                editText.setHint(hint);
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.send_code:// 发送验证码
                    // Checked before any thread starts, so an offline device gets a toast and no
                    // request is made.
                    if (ApiClient.isNetworkConnected(BoundActivity.this)) {
                        onteCode();
                    } else {
                        ToastUtil.TextToast(BoundActivity.this, "程序需要连网使用，请检查您的网络");
                    }

                    break;
                case R.id.butreg://绑定手机
                    if (ApiClient.isNetworkConnected(BoundActivity.this)) {
                        // 绑定成功后由handler关闭页面
                        bindingTel();
                    } else {
                        ToastUtil.TextToast(BoundActivity.this, "程序需要连网使用，请检查您的网络");
                    }

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bound_phone);
        initViewData();
    }

    private void initViewData() {
        mResetBut = (MyButton) findViewById(R.id.butreg);//点击绑定
        mResetphone = (MyEditText) this.findViewById(R.id.login_name_input);//绑定的手机号
        mResetCode = (MyEditText) this.findViewById(R.id.reg_code);//验证码
        mCode = (MyTextView) this.findViewById(R.id.send_code);//重新发送验证

        mResetBut.setOnClickListener(clickListener);
        mCode.setOnClickListener(clickListener);

        mResetphone.setOnFocusChangeListener(mOnFocusChangeListener);
        mResetCode.setOnFocusChangeListener(mOnFocusChangeListener);

        mBack = (RelativeLayout) findViewById(R.id.back_);
        mBack.setOnClickListener(clickLis);


    }

    //发送验证码
    private void onteCode() {
        // Checks for an empty field first, then the number format, each with its own toast.
        if (!ViewUtils.justEditEmpty(mResetphone)) {// 获取验证码的时候判断手机号是否为空
            if (ViewUtils.isMobileNO(mResetphone.getText().toString())) {
             // The format check above uses the raw text, but the request sends the trimmed number.
             sendCodeRequest("https://account.example/portal/sms/sendCode.html", mResetphone.getText().toString().trim(), timer);
            } else {
                ToastUtil.TextToast(BoundActivity.this, "请输入正确的手机号");
            }
        } else {
            ToastUtil.TextToast(BoundActivity.this, "请输入手机号");
        }

    }


    private void sendCodeRequest(final String url, final String phone, final TimerDown timer) {
        new Thread(new Runnable() {
            @SuppressWarnings("unused")
            @Override
            public void run() {
                // Every path sets msg.what before the message is posted at the end, and exceptions
                // from building, posting or parsing all map to ERROR.
                Message msg = new Message();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                try {
                    JSONObject req = new JSONObject();
                    req.put("mobile", phone);
                    req.put("use", 3);

                    params.add(new BasicNameValuePair("appType", "2"));
                    params.add(new BasicNameValuePair("mobileData", req.toString()));
                    params.add(new BasicNameValuePair("baseInfo", BaseApplication.getApplication().getBaseInfo()));

                    // An empty response counts as a failed send.
                    String json = ApiClient.Post(url, params);
                    if (!json.equals("")) {
                        JSONObject jobj = new JSONObject(json);
                        String status = jobj.getString("status");
                        // The status string picks the result. For example {"status":"SUCCESS"}
                        // yields CODE_SUCCESS and starts the countdown, while a response without a
                        // status key throws JSONException and yields ERROR.
                        if ("FAIL".equals(status)) {
                            msg.what = ERROR;
                        } else if ("SUCCESS".equals(status)) {
                            msg.what = CODE_SUCCESS;
                        }
                    } else {
                        msg.what = ERROR;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = ERROR;
                }
                // Views cannot be touched from this worker thread, so the result goes back through
                // handler.
                handler.sendMessage(msg);
            }
        }).start();
    }

    //绑定手机号
    private void bindingTel() {
        // The phone field must be non-empty and then the code field must be non-empty. Unlike code
        // sending, the number format is not checked here.
        if (!ViewUtils.justEditEmpty(mResetphone)) {// 判断手机号是否为空
            if (!ViewUtils.justEditEmpty(mResetCode)) {//判断验证码是否为空
                // The user id comes from SPUtil under the key "userId". The mobile number and code
                // are sent untrimmed.
                sendBindingRequest("https://account.example/portal/user/bindingMobile.html", SPUtil.get(BoundActivity.this, "userId"), mResetphone.getText().toString(), mResetCode.getText().toString());
            } else {
                ToastUtil.TextToast(BoundActivity.this, "请输入验证码");
            }

        } else {
            ToastUtil.TextToast(BoundActivity.this, "请输入用户名");
        }
    }

    private void sendBindingRequest(final String url, final String userId, final String mobile, final String checkCode) {
        new Thread(new Runnable() {
            @SuppressWarnings("unused")
            @Override
            public void run() {
                Message msg = new Message();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                try {
                    JSONObject req = new JSONObject();
                    // The user id is read again from SPUtil on this worker thread, rather than
                    // taken from the userId argument.
                    req.put("userId", SPUtil.get(BoundActivity.this, "userId"));
                    req.put("mobile", mobile);
                    req.put("checkCode", checkCode);

                    params.add(new BasicNameValuePair("bindingData", req.toString()));
                    params.add(new BasicNameValuePair("baseInfo", BaseApplication.getApplication().getBaseInfo()));

                    String json = ApiClient.Post(url, params);
                    if (!json.equals("")) {
                        JSONObject jobj = new JSONObject(json);
                        String status = jobj.getString("status");
                        // CODE_ERROR maps to the wrong-code toast and SUCCESS maps to the result
                        // that finishes the activity.
                        if (status.equals("CODE_ERROR")) {
                            msg.what = FIND_CODE_ERROR;
                        } else if (status.equals("SUCCESS")) {
                            msg.what = SUCCESS;
                        }
                    } else {
                        // An empty response and any exception both map to BIND_ERROR.
                        msg.what = BIND_ERROR;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = BIND_ERROR;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Disables the resend text so it cannot be tapped again during the countdown. The TimerDown
     * handler puts the remaining count from arg1 into the down_timer string, and on the over
     * message it restores the label and re-enables the text.
     */
    @SuppressLint("HandlerLeak")
    private void startTimerDown() {
        mCode.setEnabled(false);
        timer = new TimerDown(new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case TimerDown.DOWN_PROGRESS_MSG:
                        mCode.setText(getString(R.string.down_timer, msg.arg1));
                        break;
                    case TimerDown.DOWN_OVER_MSG:
                        mCode.setText(getString(R.string.get_authenticode));
                        mCode.setEnabled(true);
                        break;
                }
            }
        });
        timer.start();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The Umeng session calls are made in matching pairs, in onResume and onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
