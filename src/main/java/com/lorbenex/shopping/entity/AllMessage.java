/*
 * Carries one notification message as a serializable bean. Every field, the time included, is a
 * plain String, so no parsing or checking of formats happens here.
 */
package com.lorbenex.shopping.entity;

import java.io.Serializable;

/**
 * 
 * 通知消息
 *
 */
public class AllMessage  implements Serializable{
	/**
	 * The id is fixed rather than computed from the class shape, so adding or removing fields does
	 * not by itself change the version that Java serialization compares.
	 */
	private static final long serialVersionUID = 1L;
	private String mesid;//消息id主键
	private String mesAdmin;//平台
	private String mesTimes;//时间
	private String mesTitle;//标题
	private String mesText;//内容
	private String mesType;//分类
	private String mesUsekey;//所属用户
	
	/**
	 * Leaves every field null until the setters run.
	 */
	public AllMessage(){
		
	}

	/**
	 * Arguments are all Strings taken by position, so two swapped arguments still compile; the
	 * order is id, platform, time, title, content, type and owning user key.
	 */
	public AllMessage(String mesid, String mesAdmin, String mesTimes,
			String mesTitle, String mesText, String mesType, String mesUsekey) {
		super();
		this.mesid = mesid;
		this.mesAdmin = mesAdmin;
		this.mesTimes = mesTimes;
		this.mesTitle = mesTitle;
		this.mesText = mesText;
		this.mesType = mesType;
		this.mesUsekey = mesUsekey;
	}


	public String getMesid() {
		return mesid;
	}

	public void setMesid(String mesid) {
		this.mesid = mesid;
	}

	public String getMesAdmin() {
		return mesAdmin;
	}

	public void setMesAdmin(String mesAdmin) {
		this.mesAdmin = mesAdmin;
	}

	public String getMesTimes() {
		return mesTimes;
	}

	public void setMesTimes(String mesTimes) {
		this.mesTimes = mesTimes;
	}

	public String getMesTitle() {
		return mesTitle;
	}

	public void setMesTitle(String mesTitle) {
		this.mesTitle = mesTitle;
	}

	public String getMesText() {
		return mesText;
	}

	public void setMesText(String mesText) {
		this.mesText = mesText;
	}

	public String getMesType() {
		return mesType;
	}

	public void setMesType(String mesType) {
		this.mesType = mesType;
	}

	public String getMesUsekey() {
		return mesUsekey;
	}

	public void setMesUsekey(String mesUsekey) {
		this.mesUsekey = mesUsekey;
	}
}
