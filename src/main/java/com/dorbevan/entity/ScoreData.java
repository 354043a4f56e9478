/*
 * Holds one points-shop order as a mutable bean. Each field has a plain getter and setter with no
 * checks, and toString prints every field. Nothing in the class works out one field from another,
 * so totals, status text and date text only agree if the code filling the bean sets them together.
 * No constructor is declared, so a new instance has every String and the list null and every int 0
 * until setters run.
 */
package com.dorbevan.entity;

import java.util.List;

/**
 *
 ****积分商品订单类*****
 *
 */
public class ScoreData {
	private String id;// 订单id
	private int userId;// 用户
	private String addressId;// 收件人地址id
	private String recever;// 收件人
	private String receverPhone;// 收件人电话号码
	private String postCode;// 邮政编码
	private String addres;// 地址
	private String orderNo;// 订单编号
	private String status;// 订单状态
	/**
	 * scoreNum and scoreMoney are separate ints. No conversion between them happens here, so a
	 * caller must set both.
	 */
	private int scoreNum;// 抵用积分数量
	private int scoreMoney;// 等值金额
	private int giveScoreNum;// 赠送积分
	/**
	 * Sits beside giveScoreNum but is set and read on its own. Setting one never copies its value
	 * into the other.
	 */
	private int realGiveScoreNum;
	private int autoDeleteTime;// 自动删除时间
	private int couponMoney;// 优惠券金额
	/**
	 * productMoney, postMoney, couponMoney and totalMoney are independent ints. For example, after
	 * setting product 100, postage 10 and coupon 5, getTotalMoney still returns 0 until
	 * setTotalMoney is called.
	 */
	private int productMoney;// 商品总额
	private int postMoney;// 邮费
	private int totalMoney;// 总计
	private int updateDate;// 修改时间
	/**
	 * The dates are held as int, while createDateString is a separate text field. Changing
	 * createDate does not refresh createDateString.
	 */
	private int createDate;// 创建时间
	/**
	 * The list reference is stored as given, not copied. Later changes to that list by its owner
	 * show through getCartList, and it stays null if never set.
	 */
	private List<ScoreCartList> cartList;// 购物车集合
	/**
	 * This is an int flag with no range check, so any int value is accepted and returned
	 * unchanged.
	 */
	private int isScoreShop;// 是否为积分商品

	private int exchangeScore;
	
	private String createDateString;  // 创建时间字符串
	/**
	 * This is not derived from status. Both must be set for the two to match.
	 */
	private String statusString;  // 状态字符串

	/**
	 * Builds the text by plain concatenation, so null fields print as "null". cartList prints
	 * through List.toString, which calls toString on each ScoreCartList element.
	 */
	@Override
	public String toString() {
		return "ScoreData [id=" + id + ", userId=" + userId + ", addressId="
				+ addressId + ", recever=" + recever + ", receverPhone="
				+ receverPhone + ", postCode=" + postCode + ", addres="
				+ addres + ", orderNo=" + orderNo + ", status=" + status
				+ ", scoreNum=" + scoreNum + ", scoreMoney=" + scoreMoney
				+ ", giveScoreNum=" + giveScoreNum + ", realGiveScoreNum="
				+ realGiveScoreNum + ", autoDeleteTime=" + autoDeleteTime
				+ ", couponMoney=" + couponMoney + ", productMoney="
				+ productMoney + ", postMoney=" + postMoney + ", totalMoney="
				+ totalMoney + ", updateDate=" + updateDate + ", createDate="
				+ createDate + ", cartList=" + cartList + ", isScoreShop="
				+ isScoreShop + ", exchangeScore=" + exchangeScore
				+ ", createDateString=" + createDateString + ", statusString="
				+ statusString + "]";
	}

	public void setId(String id){this.id = id;}

	public String getId(){return this.id;}

	public void setUserId(int userId){this.userId = userId;}

	public int getUserId(){return this.userId;}

	public void setAddressId(String addressId){this.addressId = addressId;}

	public String getAddressId(){return this.addressId;}

	public void setRecever(String recever){this.recever = recever;}

	public String getRecever(){return this.recever;}

	public void setReceverPhone(String receverPhone){this.receverPhone = receverPhone;}

	public String getReceverPhone(){return this.receverPhone;}

	public void setPostCode(String postCode){this.postCode = postCode;}

	public String getPostCode(){return this.postCode;}

	public void setAddres(String addres){this.addres = addres;}

	public String getAddres(){return this.addres;}

	public void setOrderNo(String orderNo){this.orderNo = orderNo;}

	public String getOrderNo(){return this.orderNo;}

	public void setStatus(String status){this.status = status;}

	public String getStatus(){return this.status;}

	public void setScoreNum(int scoreNum){this.scoreNum = scoreNum;}

	public int getScoreNum(){return this.scoreNum;}

	public void setScoreMoney(int scoreMoney){this.scoreMoney = scoreMoney;}

	public int getScoreMoney(){return this.scoreMoney;}

	public void setGiveScoreNum(int giveScoreNum){this.giveScoreNum = giveScoreNum;}

	public int getGiveScoreNum(){return this.giveScoreNum;}

	public void setRealGiveScoreNum(int realGiveScoreNum){this.realGiveScoreNum = realGiveScoreNum;}

	public int getRealGiveScoreNum(){return this.realGiveScoreNum;}

	public void setAutoDeleteTime(int autoDeleteTime){this.autoDeleteTime = autoDeleteTime;}

	public int getAutoDeleteTime(){return this.autoDeleteTime;}

	public void setCouponMoney(int couponMoney){this.couponMoney = couponMoney;}

	public int getCouponMoney(){return this.couponMoney;}

	public void setProductMoney(int productMoney){this.productMoney = productMoney;}

	public int getProductMoney(){return this.productMoney;}

	public void setPostMoney(int postMoney){this.postMoney = postMoney;}

	public int getPostMoney(){return this.postMoney;}

	public void setTotalMoney(int totalMoney){this.totalMoney = totalMoney;}

	public int getTotalMoney(){return this.totalMoney;}

	public void setUpdateDate(int updateDate){this.updateDate = updateDate;}

	public int getUpdateDate(){return this.updateDate;}

	public void setCreateDate(int createDate){this.createDate = createDate;}

	public int getCreateDate(){return this.createDate;}

	public void setCartList(List<ScoreCartList> cartList){this.cartList = cartList;}

	public List<ScoreCartList> getCartList(){return this.cartList;}

	public void setIsScoreShop(int isScoreShop){this.isScoreShop = isScoreShop;}

	public int getIsScoreShop(){return this.isScoreShop;}

	public void setExchangeScore(int exchangeScore){this.exchangeScore = exchangeScore;}

	public int getExchangeScore(){return this.exchangeScore;}

	public void setCreateDateString(String createDateString){this.createDateString = createDateString;}

	public String getCreateDateString(){return this.createDateString;}

	public void setStatusString(String statusString){this.statusString = statusString;}

	public String getStatusString(){return this.statusString;}

}
