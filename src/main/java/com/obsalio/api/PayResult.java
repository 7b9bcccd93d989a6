package com.obsalio.api;

/**
 * 支付结果，回调给接入方
 */
public class PayResult {
	private String msg;
	private String orderId;
	private String goodsName;
	private String param;
	private String tips = "";
	private double money;
	private int virtualCoin;
	private int payChannel;
	private int exchange;

	public PayResult() {
	}

	public PayResult(String msg) {
		this.msg = msg;
	}

	/**
	 * @param msg
	 *            提示信息
	 * @param orderId
	 *            接入方订单号
	 */
	public PayResult(String msg, String orderId) {
		this.msg = msg;
		this.orderId = orderId;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public int getVirtualCoin() {
		return virtualCoin;
	}

	public void setVirtualCoin(int virtualCoin) {
		this.virtualCoin = virtualCoin;
	}

	public int getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(int payChannel) {
		this.payChannel = payChannel;
	}

	public int getExchange() {
		return exchange;
	}

	public void setExchange(int exchange) {
		this.exchange = exchange;
	}

	@Override
	public String toString() {
		return "PayResult{msg='" + msg + "', orderId='" + orderId + "', goodsName='" + goodsName + "', money=" + money
				+ ", payChannel=" + payChannel + '}';
	}
}
