/*
 * Builds modal dialogs by showing an AlertDialog and then replacing its window content with a
 * custom layout. Two text buttons each run an optional callback and then close the dialog.
 * showSeeIntegralDialog instead uses the static mContext set by the one-argument constructor, so
 * that constructor must run first.
 */
package com.dorbevan.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.dorbevan.R;
import com.dorbevan.ui.ScoreRecordActivity;
import com.dorbevan.view.MyTextView;

public class DialogUtils {
    /**
     * Static, so the latest DialogUtils(Context) call decides the context for every later
     * showSeeIntegralDialog. The no-argument constructor leaves it unchanged.
     */
    private static Context mContext;
    public DialogUtils() {
    }

	public DialogUtils(Context context) {
		mContext = context;

	}

	public static void showQuestionDialog(Context context, String text,
			final OnClickYesListener listenerYes,
			final OnClickNoListener listenerNo) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// The content is replaced after show(), once the dialog has built its own layout, so the
		// custom layout is not overwritten.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dio_login);
		MyTextView teltes = (MyTextView) window.findViewById(R.id.teltes);
		MyTextView tv_no = (MyTextView) window.findViewById(R.id.quxiao);
		MyTextView tv_yes = (MyTextView) window.findViewById(R.id.qued);
		teltes.setText(text);
		tv_no.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SdCardPath")
			public void onClick(View v) {
				// Either listener may be null. After any callback runs, the dialog closes in both
				// cases.
				if (listenerNo != null) {
					listenerNo.onClickNo();
				}
				dlg.dismiss();
			}
		});

		tv_yes.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SdCardPath")
			public void onClick(View v) {
				if (listenerYes != null) {
					listenerYes.onClickYes();
				}
				dlg.dismiss();
			}
		});
		// Back presses and outside taps cannot close the dialog, so the two buttons are the only
		// way out.
		dlg.setCancelable(false);
	}
	
	/**
	 * Same flow as showQuestionDialog, but with the score layout and its own text and button ids.
	 */
	public static void showScoreDialog(Context context, String text,
			final OnClickYesListener listenerYes,
			final OnClickNoListener listenerNo) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.scros_itme);
		MyTextView teltes = (MyTextView) window.findViewById(R.id.scroe_text);
		MyTextView tv_no = (MyTextView) window.findViewById(R.id.next);
		MyTextView tv_yes = (MyTextView) window.findViewById(R.id.longok);
		teltes.setText(text);
		tv_no.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SdCardPath")
			public void onClick(View v) {
				if (listenerNo != null) {
					listenerNo.onClickNo();
				}
				dlg.dismiss();
			}
		});

		tv_yes.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SdCardPath")
			public void onClick(View v) {
				if (listenerYes != null) {
					listenerYes.onClickYes();
				}
				dlg.dismiss();
			}
		});
		dlg.setCancelable(false);
	}
	
    /**
     * Both callbacks run on the click, before the dialog is dismissed.
     */
    public interface OnClickYesListener {
        void onClickYes();
    }

    public interface OnClickNoListener {
        void onClickNo();
    }

    /**
	 * 查看积分的 dialog
	 */
	public static void showSeeIntegralDialog(String str) {
		// Builds on the static mContext, so it appears on whatever context the last constructor
		// call stored.
		final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
		dlg.show();
		dlg.setCancelable(false);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dio_login);
		MyTextView teltes = (MyTextView) window.findViewById(R.id.teltes);
		teltes.setText("亲，你的积分已经到账，是否查看？");
		MyTextView tv_no = (MyTextView) window.findViewById(R.id.quxiao);
		tv_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		MyTextView tv_yes = (MyTextView) window.findViewById(R.id.qued);
		tv_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Confirm starts ScoreRecordActivity from mContext and then closes the dialog.
				Intent intentscore = new Intent(mContext,
						ScoreRecordActivity.class);
				mContext.startActivity(intentscore);
				dlg.dismiss();
			}
		});
	}
}
