/*
 * Holds one user as a serializable bean with plain getters and setters: the String fields start as
 * empty strings and the integral count at 0, so an unfilled instance returns "" rather than null
 * from those getters.
 */
package com.lorbenex.shopping.entity;

import java.io.Serializable;
import java.util.List;

public class UeTb implements Serializable{

	/**
	 * Changing this value stops earlier serialized instances from deserializing.
	 */
	private static final long serialVersionUID = -8743424029912282776L;

	private String useid = ""; // id

	private String useName = "";// 用户名称

	private String usePhoto = "";// 用户头像

	private String usePhone = "";// 用户联系电话

	private String useSex = "";// 用户性别

	private int useIntegral = 0;// 用户积分

	private String useTime = "";// 用户注册时间
	
	private String usePassword = "";// 用户登录密码
	
	/**
	 * Unlike the other fields it has no initializer, so getAdres returns null until setAdres runs;
	 * the list given to setAdres is kept by reference, not copied.
	 */
	private List<AddressTb> adres;
	
	public String getUsePassword() {
		return usePassword;
	}

	public void setUsePassword(String usePassword) {
		this.usePassword = usePassword;
	}

	public String getUseid() {
		return useid;
	}

	public void setUseid(String useid) {
		this.useid = useid;
	}

	public String getUseName() {
		return useName;
	}

	public void setUseName(String useName) {
		this.useName = useName;
	}

	public String getUsePhoto() {
		return usePhoto;
	}

	public void setUsePhoto(String usePhoto) {
		this.usePhoto = usePhoto;
	}

	public String getUsePhone() {
		return usePhone;
	}

	public void setUsePhone(String usePhone) {
		this.usePhone = usePhone;
	}

	public String getUseSex() {
		return useSex;
	}

	public void setUseSex(String useSex) {
		this.useSex = useSex;
	}

	public int getUseIntegral() {
		return useIntegral;
	}

	public void setUseIntegral(int useIntegral) {
		this.useIntegral = useIntegral;
	}

	public String getUseTime() {
		return useTime;
	}

	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}

	public List<AddressTb> getAdres() {
		return adres;
	}

	public void setAdres(List<AddressTb> adres) {
		this.adres = adres;
	}
	
}
