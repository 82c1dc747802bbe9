/*
 * Describes one listed product as a serializable bean. It has a listing part (spe… fields: id,
 * merchant, publish and offline times, click count, storage time) and a product part (cot… fields:
 * prices, names, category, six sub-titles, text, copy and eight image paths). Every value except
 * the image height is a String, and nothing here parses, checks or derives one field from another.
 * It is filled either by the 31-argument constructor or by the empty constructor followed by
 * setters, and toString builds one joined string from most of the fields.
 */
package com.lorbenex.shopping.entity;

import java.io.Serializable;

public class Goods implements Serializable{
	
	/**
	 * A fixed id means Java serialization does not recompute it when fields are added or removed.
	 */
	private static final long serialVersionUID = 1L;
	private String speid;//主键id
	/**
	 * The field name starts with a capital letter; getUnique and setUnique read and write it, and
	 * the constructor assigns it without this. because its parameter is the lower-case unique.
	 */
	private String Unique;//商家id
	private String spetime;//发布时间
	private String speEndtime;//下线时间
	/**
	 * The click count is kept as text, so a caller that wants to increase it must parse it, add to
	 * it and store it again.
	 */
	private String speNumber;//点击数
	private String speCreateTime;//入库时间
	private String cotPrice;//价格
	private String cotDiscount;//折扣
	/**
	 * The discounted price is stored as given and is never computed from cotPrice and cotDiscount
	 * here, so callers must keep the three values consistent.
	 */
	private String cotDiscountPrice;//折扣价
	private String cotid;//商品id
	private String cotName;//	商品名字
	private String cotCategory;//商品类别
	private String cotTime;//	时间
	private String cotdh;//代号英文
	private String cotSpecification1;//	下属标题1
	private String cotSpecification2;//	下属标题2
	private String cotSpecification3;//	下属标题3
	private String cotSpecification4;//	下属标题4
	private String cotSpecification5;//	下属标题5
	private String cotSpecification6;//	下属标题6
	private String cotText;//	描述
	private String cotDetailed;//	文案
	private String cotPhoto1;//	图片地址1
	private String cotPhoto2;//	图片地址2
	private String cotPhoto3;//	图片地址3
	private String cotPhoto4;//	图片地址4
	private String cotPhoto5;//	图片地址5
	private String cotPhoto6;//	图片地址6
	private String cotPhoto7;//	图片地址7
	private String cotPhoto8;//	图片地址8
	/**
	 * The only primitive field: it is 0 after the empty constructor, while every String field is
	 * null.
	 */
	private int cotPhotohigh;//	照片高度
	
	
	/**
	 * Creates an empty product; the setters must fill it before any getter returns a value other
	 * than null or 0.
	 */
	public Goods(){
		super(); 
	}


	/**
	 * Takes 31 positional arguments in field order: six listing values, three price values, id,
	 * name, category, time, code, six sub-titles, text, copy, eight image paths and the int
	 * height. All except the last are Strings, so two swapped arguments still compile.
	 */
	public Goods(String speid, String unique, String spetime,
			String speEndtime, String speNumber, String speCreateTime,
			String cotPrice, String cotDiscount, String cotDiscountPrice,
			String cotid, String cotName, String cotCategory, String cotTime,
			String cotdh, String cotSpecification1, String cotSpecification2,
			String cotSpecification3, String cotSpecification4,
			String cotSpecification5, String cotSpecification6,
			String cotText, String cotDetailed, String cotPhoto1,
			String cotPhoto2, String cotPhoto3, String cotPhoto4,
			String cotPhoto5, String cotPhoto6, String cotPhoto7,
			String cotPhoto8, int cotPhotohigh) {
		super();
		this.speid = speid;
		// The parameter differs from the field only by case, so this line writes the field without
		// needing this.
		Unique = unique;
		this.spetime = spetime;
		this.speEndtime = speEndtime;
		this.speNumber = speNumber;
		this.speCreateTime = speCreateTime;
		this.cotPrice = cotPrice;
		this.cotDiscount = cotDiscount;
		this.cotDiscountPrice = cotDiscountPrice;
		this.cotid = cotid;
		this.cotName = cotName;
		this.cotCategory = cotCategory;
		this.cotTime = cotTime;
		this.cotdh = cotdh;
		this.cotSpecification1 = cotSpecification1;
		this.cotSpecification2 = cotSpecification2;
		this.cotSpecification3 = cotSpecification3;
		this.cotSpecification4 = cotSpecification4;
		this.cotSpecification5 = cotSpecification5;
		this.cotSpecification6 = cotSpecification6;
		this.cotText = cotText;
		this.cotDetailed = cotDetailed;
		this.cotPhoto1 = cotPhoto1;
		this.cotPhoto2 = cotPhoto2;
		this.cotPhoto3 = cotPhoto3;
		this.cotPhoto4 = cotPhoto4;
		this.cotPhoto5 = cotPhoto5;
		this.cotPhoto6 = cotPhoto6;
		this.cotPhoto7 = cotPhoto7;
		this.cotPhoto8 = cotPhoto8;
		this.cotPhotohigh = cotPhotohigh;
	}


	public String getSpeid() {
		return speid;
	}


	public void setSpeid(String speid) {
		this.speid = speid;
	}


	public String getUnique() {
		return Unique;
	}


	public void setUnique(String unique) {
		Unique = unique;
	}


	public String getSpetime() {
		return spetime;
	}


	public void setSpetime(String spetime) {
		this.spetime = spetime;
	}


	public String getSpeEndtime() {
		return speEndtime;
	}


	public void setSpeEndtime(String speEndtime) {
		this.speEndtime = speEndtime;
	}


	public String getSpeNumber() {
		return speNumber;
	}


	public void setSpeNumber(String speNumber) {
		this.speNumber = speNumber;
	}


	public String getSpeCreateTime() {
		return speCreateTime;
	}


	public void setSpeCreateTime(String speCreateTime) {
		this.speCreateTime = speCreateTime;
	}


	public String getCotPrice() {
		return cotPrice;
	}


	public void setCotPrice(String cotPrice) {
		this.cotPrice = cotPrice;
	}


	public String getCotDiscount() {
		return cotDiscount;
	}


	public void setCotDiscount(String cotDiscount) {
		this.cotDiscount = cotDiscount;
	}


	public String getCotDiscountPrice() {
		return cotDiscountPrice;
	}


	public void setCotDiscountPrice(String cotDiscountPrice) {
		this.cotDiscountPrice = cotDiscountPrice;
	}


	public String getCotid() {
		return cotid;
	}


	public void setCotid(String cotid) {
		this.cotid = cotid;
	}


	public String getCotName() {
		return cotName;
	}


	public void setCotName(String cotName) {
		this.cotName = cotName;
	}


	public String getCotCategory() {
		return cotCategory;
	}


	public void setCotCategory(String cotCategory) {
		this.cotCategory = cotCategory;
	}


	public String getCotTime() {
		return cotTime;
	}


	public void setCotTime(String cotTime) {
		this.cotTime = cotTime;
	}


	public String getCotdh() {
		return cotdh;
	}


	public void setCotdh(String cotdh) {
		this.cotdh = cotdh;
	}


	public String getCotSpecification1() {
		return cotSpecification1;
	}


	public void setCotSpecification1(String cotSpecification1) {
		this.cotSpecification1 = cotSpecification1;
	}


	public String getCotSpecification2() {
		return cotSpecification2;
	}


	public void setCotSpecification2(String cotSpecification2) {
		this.cotSpecification2 = cotSpecification2;
	}


	public String getCotSpecification3() {
		return cotSpecification3;
	}


	public void setCotSpecification3(String cotSpecification3) {
		this.cotSpecification3 = cotSpecification3;
	}


	public String getCotSpecification4() {
		return cotSpecification4;
	}


	public void setCotSpecification4(String cotSpecification4) {
		this.cotSpecification4 = cotSpecification4;
	}


	public String getCotSpecification5() {
		return cotSpecification5;
	}


	public void setCotSpecification5(String cotSpecification5) {
		this.cotSpecification5 = cotSpecification5;
	}


	public String getCotSpecification6() {
		return cotSpecification6;
	}


	public void setCotSpecification6(String cotSpecification6) {
		this.cotSpecification6 = cotSpecification6;
	}


	public String getCotText() {
		return cotText;
	}


	public void setCotText(String cotText) {
		this.cotText = cotText;
	}


	public String getCotPhoto1() {
		return cotPhoto1;
	}


	public void setCotPhoto1(String cotPhoto1) {
		this.cotPhoto1 = cotPhoto1;
	}


	public String getCotPhoto2() {
		return cotPhoto2;
	}


	public void setCotPhoto2(String cotPhoto2) {
		this.cotPhoto2 = cotPhoto2;
	}


	public String getCotPhoto3() {
		return cotPhoto3;
	}


	public void setCotPhoto3(String cotPhoto3) {
		this.cotPhoto3 = cotPhoto3;
	}


	public String getCotPhoto4() {
		return cotPhoto4;
	}


	public void setCotPhoto4(String cotPhoto4) {
		this.cotPhoto4 = cotPhoto4;
	}


	public String getCotPhoto5() {
		return cotPhoto5;
	}


	public void setCotPhoto5(String cotPhoto5) {
		this.cotPhoto5 = cotPhoto5;
	}


	public String getCotPhoto6() {
		return cotPhoto6;
	}


	public void setCotPhoto6(String cotPhoto6) {
		this.cotPhoto6 = cotPhoto6;
	}


	public String getCotPhoto7() {
		return cotPhoto7;
	}


	public void setCotPhoto7(String cotPhoto7) {
		this.cotPhoto7 = cotPhoto7;
	}


	public String getCotPhoto8() {
		return cotPhoto8;
	}


	public void setCotPhoto8(String cotPhoto8) {
		this.cotPhoto8 = cotPhoto8;
	}


	/**
	 * Returns 0 when no height was set, and 0 cannot be told apart from a real stored height of 0.
	 */
	public int getCotPhotohigh() {
		return cotPhotohigh;
	}


	public void setCotPhotohigh(int cotPhotohigh) {
		this.cotPhotohigh = cotPhotohigh;
	}


	/**
	 * Belongs with cotText in meaning and sits at position 22 in the constructor, even though its
	 * accessors come last in the class.
	 */
	public String getCotDetailed() {
		return cotDetailed;
	}


	public void setCotDetailed(String cotDetailed) {
		this.cotDetailed = cotDetailed;
	}


	/**
	 * Output is for display or logging only and cannot be parsed back, because values are joined
	 * with no separator.
	 */
	@Override
	public String toString() {
		// The result does not include speid, cotdh, cotDetailed, cotPhoto5, cotPhoto6 or
		// cotPhotohigh, and it appends cotPhoto8 before cotPhoto7. StringBuilder writes a null
		// field as the text null, so with Unique "s1", spetime null and all the other included
		// fields "" the result is "s1null".
		return new StringBuilder()
				.append(Unique).append(spetime).append(speEndtime)
				.append(speNumber).append(speCreateTime).append(cotPrice)
				.append(cotDiscount).append(cotDiscountPrice).append(cotid)
				.append(cotName).append(cotCategory).append(cotTime)
				.append(cotSpecification1).append(cotSpecification2).append(cotSpecification3)
				.append(cotSpecification4).append(cotSpecification5).append(cotSpecification6)
				.append(cotText).append(cotPhoto1).append(cotPhoto2)
				.append(cotPhoto3).append(cotPhoto4).append(cotPhoto8)
				.append(cotPhoto7).toString();
	}
	
}
