/*
 * Holds one parcel-tracking result: carrier code and name, tracking number, status and a list of
 * CourierMsg entries. Only the entry list can be read back; the other fields have setters only.
 */
package com.lorbenex.shopping.entity;

import java.util.List;

/**
 * 快递查询结果
 */
public class Courier {
	private String com;//快递公司代号
	private String company;//快递公司
	private String no;//快递单号
	private String status;//状态
	private List<CourierMsg> courierMsg;//物流信息

	public void setCom(String com) {
		this.com = com;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<CourierMsg> getCourierMsg() {
		return courierMsg;
	}

	public void setCourierMsg(List<CourierMsg> courierMsg) {
		this.courierMsg = courierMsg;
	}
}
