/*
 * Holds one shipping address as a serializable bean: an id, the address text and a key linking it
 * to a user, filled by the full constructor or by the empty constructor plus setters.
 */
package com.lorbenex.shopping.entity;

import java.io.Serializable;

/**
 * 收货地址实体类
 */
public class AddressTb implements Serializable{
	private static final long serialVersionUID = -8743424029912282776L;
	private String addid;
	private String addtxt;
	private String useidKey;
	
	public AddressTb(){
		
	}
	
	
	public AddressTb(String addid, String addtxt, String useidKey) {
		super();
		this.addid = addid;
		this.addtxt = addtxt;
		this.useidKey = useidKey;
	}


	public String getAddid() {
		return addid;
	}
	public void setAddid(String addid) {
		this.addid = addid;
	}
	public String getAddtxt() {
		return addtxt;
	}
	public void setAddtxt(String addtxt) {
		this.addtxt = addtxt;
	}
	public String getUseidKey() {
		return useidKey;
	}
	public void setUseidKey(String useidKey) {
		this.useidKey = useidKey;
	}


	/**
	 * Returns only the address text, so the object prints as the bare address; the result is null
	 * when addtxt was never set.
	 */
	@Override
	public String toString() {
		return addtxt;
	}

	
}
