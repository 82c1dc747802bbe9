/*
 * Holds one user's profile, password and address list as a serializable bean, filled either by the
 * all-argument constructor or by the no-argument constructor plus setters. Each field is an object
 * reference with no initializer, so anything not passed stays null; the integral field is a
 * String, unlike the int used by UeTb. toString joins five of the fields into one string.
 */
package com.lorbenex.shopping.entity;

import java.io.Serializable;
import java.util.List;

public class UserEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	// 本地存储判断
	private String cunchu;
	// 用户id
	private String userId;
	// 用户名称
	private String userName;
	// 用户电话
	private String userPhone;
	// 用户联系人
	private String userContacts;
	private String userKey;
	// 用户性别
	private String userGender;
	// 用户地址
	private String userAddress;
	// 用户地址列表
	private List<AddressTb> adres;
	// 用户头像
	private String userPhoto;
	// 用户积分
	private String userIntegra;
	// 用户注册时间
	private String userRegisterTime;
	// 用户密码
	private String userPasswod;
	// 用户信息修改时间
	private String userUpTime;
	// 个人默认地址内码
	private String userAddressId;
	
	/**
	 * All fields stay null until setters run; getUserIntegra, for instance, returns null rather
	 * than "0".
	 */
	public UserEntity() {
		super();
	}

	/**
	 * Parameter order differs from field order: userAddressId comes third, right after userId, but
	 * is assigned last. Callers must follow the parameter list, not the field list; a swapped pair
	 * of String arguments still compiles and lands in the wrong fields.
	 */
	public UserEntity(String cunchu, String userId, String userAddressId,
			String userName, String userPhone, String userContacts,
			String userKey, String userGender, String userAddress,
			List<AddressTb> adres, String userPhoto, String userIntegra,
			String userRegisterTime, String userPasswod, String userUpTime) {
		super();
		this.cunchu = cunchu;
		this.userId = userId;
		this.userName = userName;
		this.userPhone = userPhone;
		this.userContacts = userContacts;
		this.userKey = userKey;
		this.userGender = userGender;
		this.userAddress = userAddress;
		// The address list is stored by reference, so later changes to the caller's list show up
		// here.
		this.adres = adres;
		this.userPhoto = userPhoto;
		this.userIntegra = userIntegra;
		this.userRegisterTime = userRegisterTime;
		this.userPasswod = userPasswod;
		this.userUpTime = userUpTime;
		this.userAddressId = userAddressId;
	}

	public String getCunchu() {
		return cunchu;
	}

	public void setCunchu(String cunchu) {
		this.cunchu = cunchu;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserAddressId() {
		return userAddressId;
	}

	public void setUserAddressId(String userAddressId) {
		this.userAddressId = userAddressId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserContacts() {
		return userContacts;
	}

	public void setUserContacts(String userContacts) {
		this.userContacts = userContacts;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public String getUserGender() {
		return userGender;
	}

	public void setUserGender(String userGender) {
		this.userGender = userGender;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public List<AddressTb> getAdres() {
		return adres;
	}

	public void setAdres(List<AddressTb> adres) {
		this.adres = adres;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getUserIntegra() {
		return userIntegra;
	}

	public void setUserIntegra(String userIntegra) {
		this.userIntegra = userIntegra;
	}

	public String getUserRegisterTime() {
		return userRegisterTime;
	}

	public void setUserRegisterTime(String userRegisterTime) {
		this.userRegisterTime = userRegisterTime;
	}

	public String getUserPasswod() {
		return userPasswod;
	}

	public void setUserPasswod(String userPasswod) {
		this.userPasswod = userPasswod;
	}

	public String getUserUpTime() {
		return userUpTime;
	}

	public void setUserUpTime(String userUpTime) {
		this.userUpTime = userUpTime;
	}
	/**
	 * Concatenates name, address, gender, contacts and phone with no separators. A null field
	 * becomes the text null, so with userName "A" and the other four null the result is
	 * "Anullnullnullnull".
	 */
	@Override
	public String toString() {
		return getUserName() + getUserAddress() + getUserGender() +
				getUserContacts() + getUserPhone();
	}
}
