/*
 * Records one purchase payment as a mutable bean: quantity, total amount, time, buyer account,
 * item text, order number, an int status and the delivery address. It does not implement
 * Serializable, so it has no serialVersionUID.
 */
package com.lorbenex.shopping.entity;

/**
 * 购物支付记录
 *
 */
public class PayRecord {
	private String payid;//id主键
	private String payquantity;//购物数量
	/**
	 * The amount is kept as text, so sums or comparisons need parsing first.
	 */
	private String paytotal_fee;//总金额
	private String paygmt_create;//购买时间
	private String paybuyer_email;//买家账号
	private String paysubject;//商品信息
	private String payout_trade_no;//单号
	/**
	 * The status is an int that starts at 0 after construction, so a record whose status was never
	 * set looks the same as one set to 0.
	 */
	private int paytrade_status;//交易状态
	private String payAddtxt;//地址
	

	/**
	 * Creates an empty record; every String field stays null until its setter runs.
	 */
	public PayRecord(){
		super();
	}
	
	public String getPayid() {
		return payid;
	}

	public void setPayid(String payid) {
		this.payid = payid;
	}

	public String getPayquantity() {
		return payquantity;
	}

	public void setPayquantity(String payquantity) {
		this.payquantity = payquantity;
	}

	/**
	 * Because the getter and setter names keep the underscore, JavaBeans introspection sees this
	 * property as paytotal_fee, and the other underscored fields work the same way.
	 */
	public String getPaytotal_fee() {
		return paytotal_fee;
	}

	public void setPaytotal_fee(String paytotal_fee) {
		this.paytotal_fee = paytotal_fee;
	}

	public String getPaygmt_create() {
		return paygmt_create;
	}

	public void setPaygmt_create(String paygmt_create) {
		this.paygmt_create = paygmt_create;
	}

	public String getPaybuyer_email() {
		return paybuyer_email;
	}

	public void setPaybuyer_email(String paybuyer_email) {
		this.paybuyer_email =  paybuyer_email;
	}

	public String getPaysubject() {
		return paysubject;
	}

	public void setPaysubject(String paysubject) {
		this.paysubject =  paysubject;
	}

	public String getPayout_trade_no() {
		return payout_trade_no;
	}

	public void setPayout_trade_no(String payout_trade_no) {
		this.payout_trade_no = payout_trade_no;
	}

	public int getPaytrade_status() {
		return paytrade_status;
	}

	public void setPaytrade_status(int paytrade_status) {
		this.paytrade_status = paytrade_status;
	}

	public String getPayAddtxt() {
		return payAddtxt;
	}

	public void setPayAddtxt(String payAddtxt) {
		this.payAddtxt = payAddtxt;
	}
	
	

}
