/*
 * Holds one trade record as a flat, serializable bean: trade, spec, price, contact and voucher
 * fields sit beside a copy of the goods' name, category, six specs, six photos and text, plus
 * logistics and payment fields and an optional Goods reference. Callers fill it in one of two
 * ways: through one of the two long positional constructors, or through the no-argument
 * constructor and the setters. Nothing is validated, parsed or converted, so each value is stored
 * exactly as passed. The two full constructors differ in parameter order and in which fields they
 * set, so a caller must match the exact positional order of the one it uses.
 */
package com.lorbenex.shopping.entity;

import java.io.Serializable;
import java.util.List;

public class TradingGooods implements Serializable{
	/**
	 * Fixed at 1L; Java serialization compares it with the value recorded in a serialized stream,
	 * so changing it makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Public as well as reachable through getGoods and setGoods, so other code can read or replace
	 * it directly. It is null after the no-argument constructor, and serializing an instance with
	 * a non-null value needs the Goods class to be Serializable too.
	 */
	public Goods goods;
	// 交易单号
	private String traid;
	// 交易时间
	private String traTime;
	// 交易类型
	private int traType;
	// 规格id
	private String speid;
	// 唯一编码
	private String speUnique;
	// 开始时间
	private String speBegintime;
	// 结束时间
	private String speEndtime;
	// 数量
	private String speNumber;
	// 规格创建时间
	private String speCreateTime;
	// 价格
	private String cotPrice;
	// 折扣
	private String cotDiscount;
	// 折扣后价格
	private String cotDiscountPrice;
	// 商品id
	private String cotidkey;
	// 用户id
	private String traUsekey;
	// 交易支付id
	private String trapayid;
	// 备注
	private String addtxt;
	// 留言信息
	private String traText;
	// 联系电话
	private String traphone;
	// 交易联系人
	private String contacts;
	// 交易凭证1
	private String traPhoto1;
	// 交易凭证2
	private String traPhoto2;
	// 交易凭证3
	private String traPhoto3;
	
	//	商品id
	private String cotid;
	// 交易中的商品名称
	private String cotNames;
	// 商品分类
	private String cotCategory;
	// 发布时间
	private String cotTime;
	// 规格一
	private String cotSpecification1;
	// 规格二
	private String cotSpecification2;
	// 规格三
	private String cotSpecification3;
	// 规格四
	private String cotSpecification4;
	// 规格五
	private String cotSpecification5;
	// 规格六	
	private String cotSpecification6;
	// 图片一
	private String cotPhoto1;
	// 图片二
	private String cotPhoto2;
	// 图片三
	private String cotPhoto3;
	// 图片四
	private String cotPhoto4;
	// 图片五
	private String cotPhoto5;
	// 图片六
	private String cotPhoto6;
	// 备注信息
	private String cotText;
	
	/**
	 * In the first full constructor trabt comes right before the four logistics and payment
	 * parameters; in the list constructor it is the last parameter.
	 */
	private String trabt;
	
	/**
	 * Passed straight through like traLogisticsName and traLogisticsDh; the class keeps no link
	 * between the three logistics fields, so updating one leaves the other two unchanged.
	 */
	private String traLogisticsKey;
	
	// 物流名称
	private String traLogisticsName;
	
	private String traLogisticsDh;
	
	// 支付系统id
	private String trapayText;
	
	/**
	 * Only the list constructor assigns cotdh; the first full constructor and the no-argument
	 * constructor leave it null.
	 */
	private String cotdh;
	
	/**
	 * Leaves every reference field null and traType at 0; the object is then filled through the
	 * setters, which check nothing.
	 */
	public TradingGooods() {
		super();
	}
	/**
	 * Copies each of its 45 arguments into the field of the same name, in declaration order from
	 * goods to trapayText; cotdh is not a parameter and stays null. Most parameters are Strings,
	 * so the compiler cannot catch two swapped values; a call must follow this order exactly.
	 */
	public TradingGooods(Goods goods, String traid, String traTime,
			int traType, String speid, String speUnique, String speBegintime,
			String speEndtime, String speNumber, String speCreateTime,
			String cotPrice, String cotDiscount, String cotDiscountPrice,
			String cotidkey, String traUsekey, String trapayid, String addtxt,
			String traText, String traphone, String contacts,
			String traPhoto1, String traPhoto2, String traPhoto3, String cotid,
			String cotNames, String cotCategory, String cotTime,
			String cotSpecification1, String cotSpecification2,
			String cotSpecification3, String cotSpecification4,
			String cotSpecification5, String cotSpecification6,
			String cotPhoto1, String cotPhoto2, String cotPhoto3,
			String cotPhoto4, String cotPhoto5, String cotPhoto6,
			String cotText, String trabt, String traLogisticsKey,
			String traLogisticsName, String traLogisticsDh, String trapayText) {
		super();
		this.goods = goods;
		this.traid = traid;
		this.traTime = traTime;
		// traType is the only primitive field, so it can never be null and is 0 when the
		// no-argument constructor is used.
		this.traType = traType;
		this.speid = speid;
		this.speUnique = speUnique;
		this.speBegintime = speBegintime;
		this.speEndtime = speEndtime;
		// speNumber is a String, so a count arrives as text and is not parsed or range-checked
		// here.
		this.speNumber = speNumber;
		this.speCreateTime = speCreateTime;
		// cotDiscountPrice is stored as given, not computed from cotPrice and cotDiscount, so the
		// caller must keep the three consistent.
		this.cotPrice = cotPrice;
		this.cotDiscount = cotDiscount;
		this.cotDiscountPrice = cotDiscountPrice;
		// cotidkey and cotid, assigned below, are separate parameters and separate fields; nothing
		// here keeps them equal.
		this.cotidkey = cotidkey;
		this.traUsekey = traUsekey;
		this.trapayid = trapayid;
		this.addtxt = addtxt;
		this.traText = traText;
		this.traphone = traphone;
		this.contacts = contacts;
		// The three traPhoto fields and the six cotPhoto fields are separate sets; toString reads
		// only cotPhoto fields.
		this.traPhoto1 = traPhoto1;
		this.traPhoto2 = traPhoto2;
		this.traPhoto3 = traPhoto3;
		this.cotid = cotid;
		this.cotNames = cotNames;
		this.cotCategory = cotCategory;
		this.cotTime = cotTime;
		// Specs and photos are fixed fields rather than lists, so each set holds at most six
		// values.
		this.cotSpecification1 = cotSpecification1;
		this.cotSpecification2 = cotSpecification2;
		this.cotSpecification3 = cotSpecification3;
		this.cotSpecification4 = cotSpecification4;
		this.cotSpecification5 = cotSpecification5;
		this.cotSpecification6 = cotSpecification6;
		this.cotPhoto1 = cotPhoto1;
		this.cotPhoto2 = cotPhoto2;
		this.cotPhoto3 = cotPhoto3;
		this.cotPhoto4 = cotPhoto4;
		this.cotPhoto5 = cotPhoto5;
		this.cotPhoto6 = cotPhoto6;
		this.cotText = cotText;
		this.trabt = trabt;
		this.traLogisticsKey = traLogisticsKey;
		this.traLogisticsName = traLogisticsName;
		this.traLogisticsDh = traLogisticsDh;
		this.trapayText = trapayText;
	}
	/**
	 * Here cotdh comes fourth, between traTime and traType, unlike in the other constructor.
	 * goods takes the first goods of listG, or null when listG is empty.
	 * traLogisticsKey, traLogisticsName, traLogisticsDh and trapayText are not parameters, so they
	 * stay null until their setters run.
	 */
	public TradingGooods(List<Goods> listG, String traid, String traTime, String cotdh,
			int traType, String speid, String speUnique, String speBegintime,
			String speEndtime, String speNumber, String speCreateTime,
			String cotPrice, String cotDiscount, String cotDiscountPrice,
			String cotidkey, String traUsekey, String trapayid, String addtxt,
			String traText, String traphone, String contacts,
			String traPhoto1, String traPhoto2, String traPhoto3, String cotid,
			String cotNames, String cotCategory, String cotTime,
			String cotSpecification1, String cotSpecification2,
			String cotSpecification3, String cotSpecification4,
			String cotSpecification5, String cotSpecification6,
			String cotPhoto1, String cotPhoto2, String cotPhoto3,
			String cotPhoto4, String cotPhoto5, String cotPhoto6,
			String cotText, String trabt) {
		super();
		// listG must not be null: isEmpty is called on it directly, so a null list throws
		// NullPointerException before any other field is set. Only element 0 is stored; for a
		// three-element list the other two are dropped. The chosen element itself is shared by
		// reference, not copied.
		this.goods = listG.isEmpty() ? null : listG.get(0);
		this.traid = traid;
		this.traTime = traTime;
		this.cotdh = cotdh;
		this.traType = traType;
		this.speid = speid;
		this.speUnique = speUnique;
		this.speBegintime = speBegintime;
		this.speEndtime = speEndtime;
		this.speNumber = speNumber;
		this.speCreateTime = speCreateTime;
		this.cotPrice = cotPrice;
		this.cotDiscount = cotDiscount;
		this.cotDiscountPrice = cotDiscountPrice;
		this.cotidkey = cotidkey;
		this.traUsekey = traUsekey;
		this.trapayid = trapayid;
		this.addtxt = addtxt;
		this.traText = traText;
		this.traphone = traphone;
		this.contacts = contacts;
		this.traPhoto1 = traPhoto1;
		this.traPhoto2 = traPhoto2;
		this.traPhoto3 = traPhoto3;
		this.cotid = cotid;
		this.cotNames = cotNames;
		this.cotCategory = cotCategory;
		this.cotTime = cotTime;
		this.cotSpecification1 = cotSpecification1;
		this.cotSpecification2 = cotSpecification2;
		this.cotSpecification3 = cotSpecification3;
		this.cotSpecification4 = cotSpecification4;
		this.cotSpecification5 = cotSpecification5;
		this.cotSpecification6 = cotSpecification6;
		this.cotPhoto1 = cotPhoto1;
		this.cotPhoto2 = cotPhoto2;
		this.cotPhoto3 = cotPhoto3;
		this.cotPhoto4 = cotPhoto4;
		this.cotPhoto5 = cotPhoto5;
		this.cotPhoto6 = cotPhoto6;
		this.cotText = cotText;
		this.trabt = trabt;
	}
	/**
	 * Returns the same reference held in the public field, so changes made to the returned Goods
	 * are seen through this object.
	 */
	public Goods getGoods() {
		return goods;
	}
	public void setGoods(Goods goods) {
		this.goods = goods;
	}
	public String getTraid() {
		return traid;
	}
	public void setTraid(String traid) {
		this.traid = traid;
	}
	public String getTraTime() {
		return traTime;
	}
	public void setTraTime(String traTime) {
		this.traTime = traTime;
	}
	public int getTraType() {
		return traType;
	}
	public void setTraType(int traType) {
		this.traType = traType;
	}
	public String getSpeid() {
		return speid;
	}
	public void setSpeid(String speid) {
		this.speid = speid;
	}
	public String getSpeUnique() {
		return speUnique;
	}
	public void setSpeUnique(String speUnique) {
		this.speUnique = speUnique;
	}
	public String getSpeBegintime() {
		return speBegintime;
	}
	public void setSpeBegintime(String speBegintime) {
		this.speBegintime = speBegintime;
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
	public String getCotidkey() {
		return cotidkey;
	}
	public void setCotidkey(String cotidkey) {
		this.cotidkey = cotidkey;
	}
	public String getTraUsekey() {
		return traUsekey;
	}
	public void setTraUsekey(String traUsekey) {
		this.traUsekey = traUsekey;
	}
	public String getTrapayid() {
		return trapayid;
	}
	public void setTrapayid(String trapayid) {
		this.trapayid = trapayid;
	}
	public String getAddtxt() {
		return addtxt;
	}
	public void setAddtxt(String addtxt) {
		this.addtxt = addtxt;
	}
	public String getTraText() {
		return traText;
	}
	public void setTraText(String traText) {
		this.traText = traText;
	}
	public String getTraphone() {
		return traphone;
	}
	public void setTraphone(String traphone) {
		this.traphone = traphone;
	}
	public String getContacts() {
		return contacts;
	}
	public void setContacts(String contacts) {
		this.contacts = contacts;
	}
	public String getTraPhoto1() {
		return traPhoto1;
	}
	public void setTraPhoto1(String traPhoto1) {
		this.traPhoto1 = traPhoto1;
	}
	public String getTraPhoto2() {
		return traPhoto2;
	}
	public void setTraPhoto2(String traPhoto2) {
		this.traPhoto2 = traPhoto2;
	}
	public String getTraPhoto3() {
		return traPhoto3;
	}
	public void setTraPhoto3(String traPhoto3) {
		this.traPhoto3 = traPhoto3;
	}
	public String getCotid() {
		return cotid;
	}
	public void setCotid(String cotid) {
		this.cotid = cotid;
	}
	public String getCotNames() {
		return cotNames;
	}
	public void setCotNames(String cotNames) {
		this.cotNames = cotNames;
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
	public String getCotText() {
		return cotText;
	}
	public void setCotText(String cotText) {
		this.cotText = cotText;
	}
	public String getTrabt() {
		return trabt;
	}
	public void setTrabt(String trabt) {
		this.trabt = trabt;
	}
	public String getTraLogisticsKey() {
		return traLogisticsKey;
	}
	/**
	 * For an object built with the list constructor, this setter and the three that follow are the
	 * only way to fill the logistics and payment fields.
	 */
	public void setTraLogisticsKey(String traLogisticsKey) {
		this.traLogisticsKey = traLogisticsKey;
	}
	public String getTraLogisticsName() {
		return traLogisticsName;
	}
	public void setTraLogisticsName(String traLogisticsName) {
		this.traLogisticsName = traLogisticsName;
	}
	public String getTraLogisticsDh() {
		return traLogisticsDh;
	}
	public void setTraLogisticsDh(String traLogisticsDh) {
		this.traLogisticsDh = traLogisticsDh;
	}
	/**
	 * trapayText and trapayid are independent fields; setting one never updates the other.
	 */
	public String getTrapayText() {
		return trapayText;
	}
	public void setTrapayText(String trapayText) {
		this.trapayText = trapayText;
	}

	/**
	 * Builds its result by plain concatenation of cotSpecification1 to cotSpecification5 and then
	 * cotPhoto1 to cotPhoto6, with no separators. A null field turns into the text null, so with
	 * cotSpecification1 "S", cotSpecification2 "M" and the rest null, the result is "SM" followed
	 * by "null" nine times. Adjacent values run together, so the output cannot be split back into
	 * fields.
	 */
	@Override
	public String toString() {
		return cotSpecification1 + cotSpecification2 + 
				cotSpecification3 + cotSpecification4 + 
				cotSpecification5 + cotPhoto1 + 
				cotPhoto2 + cotPhoto3 + 
				cotPhoto4 + cotPhoto5 + 
				cotPhoto6;
	}
	
}
