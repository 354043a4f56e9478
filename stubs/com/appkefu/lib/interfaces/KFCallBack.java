/* Stand-in for the AppKeFu chat SDK, which no registry serves: the chat window's callbacks to the app. */
package com.appkefu.lib.interfaces;

public interface KFCallBack {

	Boolean useTopRightBtnDefaultAction();

	void OnChatActivityTopRightButtonClicked();

	void OnECGoodsImageViewClicked(String imageViewURL);

	void OnECGoodsTitleDetailClicked(String titleDetailString);

	void OnECGoodsPriceClicked(String priceString);

	void OnEcGoodsInfoClicked(String callbackId);

	Boolean userSelfFaqAction();

	void OnFaqButtonClicked();
}
