/*
 * Stores one SMS verification entry: the phone number, the code, a validity time and an
 * availability flag, all as Strings. The two constructors leave the fields in different states, so
 * null and empty-string checks give different answers depending on which one built the object.
 */
package com.lorbenex.shopping.entity;

import java.io.Serializable;

/**
 * 
 * 手机短信验证
 * 
 */
public class PhoneRegister implements Serializable{
	private static final long serialVersionUID = -8743424029912282776L;
	private String prid;//id主键
	private String phone;//电话
	private String nub;//验证码
	private String times;//有效时间表
	private String prtext;//可不可用

	/**
	 * Sets only phone and code; prid, times and prtext stay null here, unlike the empty
	 * constructor, which sets them to empty strings.
	 */
	public PhoneRegister(String phone, String nub) {
		super();
		this.phone = phone;
		this.nub = nub;
	}
	
	/**
	 * Sets every field to an empty string rather than null, so the getters return "" until a
	 * setter runs.
	 */
	public PhoneRegister(){
		this.prid="";//id主键
		this.phone="";//电话
		this.nub="";//验证码
		this.times="";//有效时间表
		this.prtext="";//可不可用
	}
	
	public String getPrid() {
		return prid;
	}

	public void setPrid(String prid) {
		this.prid = prid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNub() {
		return nub;
	}

	public void setNub(String nub) {
		this.nub = nub;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getPrtext() {
		return prtext;
	}

	public void setPrtext(String prtext) {
		this.prtext = prtext;
	}
	

}
