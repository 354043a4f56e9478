/*
 * Checks for a logged-in user by looking for a stored userId.
 */
package com.dorbevan.utils;

import android.content.Context;
import android.content.Intent;

import com.dorbevan.ui.LoginActivity;

public class LoadUtils {
	/**
	 * Returns false at once when no userId is stored, while the dialog stays open. Confirming
	 * opens LoginActivity and cancelling does nothing, so callers should stop on false.
	 */
	public static boolean isLoad(final Context mContent) {
		boolean flag = true;
		if (SPUtil.get(mContent, "userId").equals("")) {
			DialogUtils.showQuestionDialog(mContent, "亲，需要登录哦~",
					new DialogUtils.OnClickYesListener() {
						@Override
						public void onClickYes() {
							Intent intent = new Intent(mContent,
									LoginActivity.class);
							mContent.startActivity(intent);
						}
					}, new DialogUtils.OnClickNoListener() {
						@Override
						public void onClickNo() {
						}
					});
			return flag = false;
		}
		return flag;
	}
}
