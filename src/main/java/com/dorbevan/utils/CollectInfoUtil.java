/*
 * Sends statistics hits. Each method builds a GET URL from a fixed log servlet address, a
 * table-name parameter of its own, the caller's fields and the device and user suffix from
 * GetBaseUrl.getBaseUrl2. It then requests that URL on a new thread and never reads the reply. The
 * seven methods differ only in the table name and in which fields they append.
 */
package com.dorbevan.utils;

import android.content.Context;

public class CollectInfoUtil {

	/**
	 * 1.页面点击统计
	 */
	public static void pagerAdress1(final Context mContext, String pagerAdress) {
		// pagerAdress:点击的页面地址
		StringBuffer mStringBuffer = new StringBuffer();
		// Table dytlocationstatistics, with the page address sent as type_s.
		mStringBuffer
				.append("http://log.statsapi.example/LogServiceServlet?tbname=dytlocationstatistics");
		mStringBuffer.append("&type_s=" + pagerAdress);
		// getBaseUrl2 gets "&" so that its suffix continues this query. If it fails it returns an
		// empty string, and the hit goes out without the device fields.
		final String url = mStringBuffer.toString() + GetBaseUrl.getBaseUrl2(mContext, "&");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The result is ignored, so the caller never learns whether the hit was logged.
				ApiClient.Get(url);
			}
		}).start();
	}
	/**
	 * 2.产品点击统计
	 */
	public static void product2(final Context mContext,String type_s , String referId) {
		// Table dytgoodsstatistics, with type_s and referId_s taken from the caller.
		StringBuffer mStringBuffer = new StringBuffer();
		mStringBuffer
				.append("http://log.statsapi.example/LogServiceServlet?tbname=dytgoodsstatistics");
		mStringBuffer.append("&type_s=" + type_s);
		mStringBuffer.append("&referId_s=" + referId);
		final String url = mStringBuffer.toString() + GetBaseUrl.getBaseUrl2(mContext, "&");
		new Thread(new Runnable() {
			@Override
			public void run() {
				ApiClient.Get(url);
			}
		}).start();
	}
	/**
	 * 3.购买统计
	 */
	public static void buy3(final Context mContext, String type_s,  String referId) {
		// Same shape as product2, sent to the dytbuystatistics table.
		StringBuffer mStringBuffer = new StringBuffer();
		mStringBuffer
				.append("http://log.statsapi.example/LogServiceServlet?tbname=dytbuystatistics");
		mStringBuffer.append("&type_s=" + type_s);
		mStringBuffer.append("&referId_s=" + referId);
		final String url = mStringBuffer.toString() + GetBaseUrl.getBaseUrl2(mContext, "&");
		new Thread(new Runnable() {
			@Override
			public void run() {
				ApiClient.Get(url);
			}
		}).start();
	}

	/**
	 * 4.下单统计
	 */
	public static void order4(final Context mContext, String type_s,  String referId) {
		// Same shape as product2, sent to the dytorderstatistics table.
		StringBuffer mStringBuffer = new StringBuffer();
		mStringBuffer
				.append("http://log.statsapi.example/LogServiceServlet?tbname=dytorderstatistics");
		mStringBuffer.append("&type_s=" + type_s);
		mStringBuffer.append("&referId_s=" + referId);
		final String url = mStringBuffer.toString() + GetBaseUrl.getBaseUrl2(mContext, "&");
		new Thread(new Runnable() {
			@Override
			public void run() {
				ApiClient.Get(url);
			}
		}).start();
	}
	/**
	 * 5.搜索关键字统计
	 */
	public static void search5(final Context mContext, String keyword) {
		StringBuffer mStringBuffer = new StringBuffer();
		mStringBuffer
				.append("http://log.statsapi.example/LogServiceServlet?tbname=dytsearchstatistics");
		// type_s is fixed to "search" here, and the keyword goes in keyword_s.
		mStringBuffer.append("&type_s=search");
		mStringBuffer.append("&keyword_s=" + keyword);
		final String url = mStringBuffer.toString() + GetBaseUrl.getBaseUrl2(mContext, "&");
		new Thread(new Runnable() {
			@Override
			public void run() {
				ApiClient.Get(url);
			}
		}).start();
	}

	/**
	 * 6.分享统计
	 */
	public static void share6(final Context mContext, String type_s,  String referId) {
		// Same shape as product2, sent to the dytsharestatistics table.
		StringBuffer mStringBuffer = new StringBuffer();
		mStringBuffer
				.append("http://log.statsapi.example/LogServiceServlet?tbname=dytsharestatistics");
		mStringBuffer.append("&type_s=" + type_s);
		mStringBuffer.append("&referId_s=" + referId);
		final String url = mStringBuffer.toString() + GetBaseUrl.getBaseUrl2(mContext, "&");
		new Thread(new Runnable() {
			@Override
			public void run() {
				ApiClient.Get(url);
			}
		}).start();
	}
	/**
	 * 7.轮播点击统计，type_s为被点击轮播图的位置
	 */
	public static void carousel7(final Context mContext, int type_s) {
		StringBuffer mStringBuffer = new StringBuffer();
		mStringBuffer
				.append("http://log.statsapi.example/LogServiceServlet?tbname=dytcarouselstatistics");
		// String concatenation turns the int position into decimal text, so position 2 gives
		// &type_s=2.
		mStringBuffer.append("&type_s=" + type_s);
		final String url = mStringBuffer.toString() + GetBaseUrl.getBaseUrl2(mContext, "&");
		new Thread(new Runnable() {
			@Override
			public void run() {
				ApiClient.Get(url);
			}
		}).start();
	}
}
