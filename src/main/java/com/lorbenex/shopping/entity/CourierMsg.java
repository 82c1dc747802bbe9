/*
 * Holds one tracking entry: a time, a text and a zone. The zone has a setter but no getter, so
 * only the time and text can be read.
 */
package com.lorbenex.shopping.entity;

/**
 * 一条物流信息
 */
public class CourierMsg {
	private String datetime;//时间
	private String remark;//内容
	private String zone;//区域

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}
}
