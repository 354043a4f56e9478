package com.dorbevan.entity;

/**
 * 积分商品订单里的一件商品；应用没有读取其中的字段
 */
public class ScoreCartList {

}
