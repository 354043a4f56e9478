package com.dorbevan.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.view.MyTextView;

/**
 * Shows the page named by the "url" extra (on the API replacement when ApiClient points at one) under
 * the "title" extra. Opened from a push or the splash screen ("EXTRA_PUSH"), going back leads to the
 * main screen.
 */
public class WebViewActiviy extends BaseActivity {
	private RelativeLayout mRet_hand_back;
	private MyTextView mTxt_hand_text;
	private WebView mWebView;
	private boolean EXTRA_PUSH;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		Intent intent = getIntent();
		EXTRA_PUSH = intent.getBooleanExtra("EXTRA_PUSH", false);
		mRet_hand_back = (RelativeLayout) findViewById(R.id.hand_back);
		mTxt_hand_text = (MyTextView) findViewById(R.id.hand_text);
		mWebView = (WebView) findViewById(R.id.webview);
		mTxt_hand_text.setText(intent.getStringExtra("title"));
		mRet_hand_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushBack();
			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(ApiClient.rewrite(intent.getStringExtra("url")));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			pushBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void pushBack() {
		if (EXTRA_PUSH) {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
