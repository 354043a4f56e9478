/*
 * Points-exchange result, whose only content is the data object of the generated order.
 */
package com.dorbevan.entity;

/**
 * 积分兑换商品的结果
 */
public class ScoreRoot {

	private ScoreData data;// 生成的订单

	public ScoreData getData() {
		return data;
	}

}
