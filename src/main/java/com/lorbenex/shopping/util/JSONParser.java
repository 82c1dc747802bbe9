/*
 * Turns JSON replies into the app's entity objects: courier tracking results, message lists,
 * featured and listed goods, user profiles with their addresses, trade records, payment records
 * and advert image paths. The methods keep no shared state, so they can be called in any order and
 * from any caller. Several payloads carry nested JSON as strings (commd, spedtb, adres), which are
 * parsed a second time with new JSONObject or new JSONArray before their fields are read. Failure
 * handling differs by method: some throw to the caller, some return null, and allMsgParser returns
 * whatever it had parsed before the failure.
 */
package com.lorbenex.shopping.util;

import com.lorbenex.shopping.entity.AddressTb;
import com.lorbenex.shopping.entity.AllMessage;
import com.lorbenex.shopping.entity.Courier;
import com.lorbenex.shopping.entity.CourierMsg;
import com.lorbenex.shopping.entity.Goods;
import com.lorbenex.shopping.entity.PayRecord;
import com.lorbenex.shopping.entity.TradingGooods;
import com.lorbenex.shopping.entity.UserEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	/**
	 * 快递查询公共接口Api的解析，resultcode不为200时返回null
	 * 
	 * @throws Exception
	 */
	public static Courier courierParser(String string) throws Exception {
		// Malformed text or a missing resultcode throws JSONException to the caller instead of
		// returning null; only a well-formed reply whose resultcode is not the string 200 gives
		// null.
		JSONObject jsonObject = new JSONObject(string);
		String resultcode = jsonObject.getString("resultcode");
		jsonObject.getString("reason");
		if ("200".equals(resultcode)) {
			JSONObject result = jsonObject.getJSONObject("result");
			Courier courier = new Courier();
			List<CourierMsg> courierMsgs = new ArrayList<CourierMsg>();
			courier.setCom(result.getString("com"));
			courier.setCompany(result.getString("company"));
			courier.setNo(result.getString("no"));
			courier.setStatus(result.getString("status"));
			// Each entry of list becomes one CourierMsg in the same order; an entry lacking
			// datetime, remark or zone throws and aborts the whole parse.
			JSONArray ary = result.getJSONArray("list");
			for (int i = 0; i < ary.length(); i++) {
				// jsonObject is reused for each list entry, since the top-level object is no
				// longer needed once result has been read.
				jsonObject = ary.getJSONObject(i);
				CourierMsg courierMsg = new CourierMsg();
				courierMsg.setDatetime(jsonObject.getString("datetime"));
				courierMsg.setRemark(jsonObject.getString("remark"));
				courierMsg.setZone(jsonObject.getString("zone"));
				courierMsgs.add(courierMsg);
			}
			courier.setCourierMsg(courierMsgs);
			return courier;
		}
		return null;
	}

	/**
	 * Copies seven string fields from each element into an AllMessage. Any failure, such as a
	 * missing key or a non-object element, is swallowed and the messages parsed so far are
	 * returned: if element 2 of 5 lacks mesText, the result holds elements 0 and 1. A null array
	 * gives an empty list, because the list is created before length() is called.
	 */
	public static List<AllMessage> allMsgParser(JSONArray jsonArray) {
		List<AllMessage> list = null;
		try {
			list = new ArrayList<AllMessage>();
			for (int i = 0; i < jsonArray.length(); i++) {
				AllMessage message = new AllMessage();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String mesid = jsonObject.getString("mesid");
				String mesAdmin = jsonObject.getString("mesAdmin");
				String mesTimes = jsonObject.getString("mesTimes");
				String mesTitle = jsonObject.getString("mesTitle");
				String mesText = jsonObject.getString("mesText");
				String mesType = jsonObject.getString("mesType");
				String mesUsekey = jsonObject.getString("mesUsekey");
				message.setMesAdmin(mesAdmin);
				message.setMesid(mesid);
				message.setMesText(mesText);
				message.setMesTimes(mesTimes);
				message.setMesTitle(mesTitle);
				message.setMesType(mesType);
				message.setMesUsekey(mesUsekey);
				list.add(message);
			}
		} catch (Exception e) {
			return list;
		}

		return list;
	}

	/**
	 * Returns the msg field of a JSON reply, or null when str is not valid JSON or has no msg key;
	 * the error is only printed.
	 */
	public static String parsers(String str) {
		String string = null;

		try {
			JSONObject jsonObject = new JSONObject(str);

			string = jsonObject.getString("msg");

		} catch (Exception e) {
			e.printStackTrace();

		}
		return string;

	}

	/**
	 * 解析主页的特殊商品<br>
	 * 使用HashMap保存数据，可通过键syl/zzqg/xyl取出;<br>
	 * 
	 * @throws Exception
	 */
	public static Map<String, Goods> mainGoodsParser(JSONObject jsonObject)
			throws Exception {
		Map<String, Goods> map = new HashMap<String, Goods>();
		// isNull is true for an absent key and for a JSON null alike. The map holds only the keys
		// that were present, and null for goods that fail to parse, so get can return null.
		if (!jsonObject.isNull("syl")) {
			// getJSONObject throws when the value is present but is not an object, and that
			// exception is not caught here.
			map.put("syl",
					parserJsonObject(jsonObject.getJSONObject("syl")));
		}
		if (!jsonObject.isNull("zzqg")) {
			map.put("zzqg",
					parserJsonObject(jsonObject.getJSONObject("zzqg")));
		}
		if (!jsonObject.isNull("xyl")) {
			map.put("xyl",
					parserJsonObject(jsonObject.getJSONObject("xyl")));
		}
		return map;
	}

	// extracting single goods; null when a key is missing or commd is not JSON
	private static Goods parserJsonObject(JSONObject obj) {
		// Every field is read into a local before any setter runs, so a failure never leaves a
		// half-filled Goods; it is dropped and null returned.
		Goods good = new Goods();
		try {
			String speid = obj.getString("speid");
			String speUnique = obj.getString("speUnique");
			String spetime = obj.getString("speBegintime");
			String speEndtime = obj.getString("speEndtime");
			String speNumber = obj.getString("speNumber");
			String speCreateTime = obj.getString("speCreateTime");
			String cotPrice = obj.getString("cotPrice");
			String cotDiscount = obj.getString("cotDiscount");
			String cotDiscountPrice = obj.getString("cotDiscountPrice");
			// commd holds the product as a JSON-encoded string rather than a nested object, so it
			// is parsed again, while the price and special-offer fields stay on the outer object.
			JSONObject commds = new JSONObject(obj.getString("commd"));
			String cotid = commds.getString("cotid");
			String cotName = commds.getString("cotName");
			String cotCategory = commds.getString("cotCategory");
			String cotTime = commds.getString("cotTime");
			String cotSpecification1 = commds.getString("cotSpecification1");
			String cotSpecification2 = commds.getString("cotSpecification2");
			String cotSpecification3 = commds.getString("cotSpecification3");
			String cotSpecification4 = commds.getString("cotSpecification4");
			String cotSpecification5 = commds.getString("cotSpecification5");
			String cotSpecification6 = commds.getString("cotSpecification6");
			String cotphoto1 = commds.getString("cotPhoto1");
			String cotphoto2 = commds.getString("cotPhoto2");
			String cotphoto3 = commds.getString("cotPhoto3");
			String cotphoto4 = commds.getString("cotPhoto4");
			String cotphoto5 = commds.getString("cotPhoto5");
			String cotphoto6 = commds.getString("cotPhoto6");
			String cotphoto7 = commds.getString("cotPhoto7");
			String cotphoto8 = commds.getString("cotPhoto8");
			// cotPhotohigh must be a number or a numeric string; anything else throws and makes
			// the whole result null.
			int cotphotohigh = commds.getInt("cotPhotohigh");
			String cotText = commds.getString("cotText");
			String detailed = commds.getString("cotDetailed");

			/**
			 * 商品信息
			 */
			good.setCotid(cotid);
			good.setCotName(cotName);
			good.setCotCategory(cotCategory);
			good.setCotTime(cotTime);
			good.setCotSpecification1(cotSpecification1);
			good.setCotSpecification2(cotSpecification2);
			good.setCotSpecification3(cotSpecification3);
			good.setCotSpecification4(cotSpecification4);
			good.setCotSpecification5(cotSpecification5);
			good.setCotSpecification6(cotSpecification6);
			good.setCotPhoto1(cotphoto1);
			good.setCotPhoto2(cotphoto2);
			good.setCotPhoto3(cotphoto3);
			good.setCotPhoto4(cotphoto4);
			good.setCotPhoto5(cotphoto5);
			good.setCotPhoto6(cotphoto6);
			good.setCotPhoto7(cotphoto7);
			good.setCotPhoto8(cotphoto8);
			good.setCotPhotohigh(cotphotohigh);
			good.setCotText(cotText);
			good.setCotDetailed(detailed);
			/**
			 * 特殊需求商品信息
			 */
			good.setSpeid(speid);
			good.setUnique(speUnique);
			good.setSpetime(spetime);
			good.setSpeEndtime(speEndtime);
			good.setSpeNumber(speNumber);
			good.setSpeCreateTime(speCreateTime);
			/**
			 * 特殊需求商品价格
			 */
			good.setCotPrice(cotPrice);
			good.setCotDiscount(cotDiscount);
			good.setCotDiscountPrice(cotDiscountPrice);

		} catch (JSONException e) {
			e.printStackTrace();
			good = null;
		}
		return good;
	}

	/**
	 * 解析商品数组，解析失败时返回null
	 */
	public static List<Goods> goodsParser(JSONArray array) {
		try {
			// One bad element discards the entire list: the exception skips return list and
			// reaches the trailing return null, unlike allMsgParser, which keeps partial results.
			// Only JSONException is caught, so a null array still throws NullPointerException.
			List<Goods> list = new ArrayList<Goods>();
			// Elements are appended in array order, so list positions match the array.
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Goods goods = new Goods();

				String speid = obj.getString("speid");
				String speUnique = obj.getString("speUnique");
				String spetime = obj.getString("speBegintime");
				String speEndtime = obj.getString("speEndtime");
				String speNumber = obj.getString("speNumber");
				String speCreateTime = obj.getString("speCreateTime");
				String cotPrice = obj.getString("cotPrice");
				String cotDiscount = obj.getString("cotDiscount");
				String cotDiscountPrice = obj.getString("cotDiscountPrice");
				// Same double parse and the same field set as parserJsonObject, but inlined so
				// that a failure affects the whole list, not one entry.
				JSONObject commds = new JSONObject(obj.getString("commd"));
				String cotid = commds.getString("cotid");
				String cotName = commds.getString("cotName");
				String cotCategory = commds.getString("cotCategory");
				String cotDetailed = commds.getString("cotDetailed");
				String cotTime = commds.getString("cotTime");
				String cotSpecification1 = commds.getString("cotSpecification1");
				String cotSpecification2 = commds.getString("cotSpecification2");
				String cotSpecification3 = commds.getString("cotSpecification3");
				String cotSpecification4 = commds.getString("cotSpecification4");
				String cotSpecification5 = commds.getString("cotSpecification5");
				String cotSpecification6 = commds.getString("cotSpecification6");
				String cotphoto1 = commds.getString("cotPhoto1");
				String cotphoto2 = commds.getString("cotPhoto2");
				String cotphoto3 = commds.getString("cotPhoto3");
				String cotphoto4 = commds.getString("cotPhoto4");
				String cotphoto5 = commds.getString("cotPhoto5");
				String cotphoto6 = commds.getString("cotPhoto6");
				String cotphoto7 = commds.getString("cotPhoto7");
				String cotphoto8 = commds.getString("cotPhoto8");
				int cotphotohigh = commds.getInt("cotPhotohigh");
				String cotText = commds.getString("cotText");
				/**
				 * 商品信息
				 */
				goods.setCotid(cotid);
				goods.setCotName(cotName);
				goods.setCotCategory(cotCategory);
				goods.setCotDetailed(cotDetailed);
				goods.setCotTime(cotTime);
				goods.setCotSpecification1(cotSpecification1);
				goods.setCotSpecification2(cotSpecification2);
				goods.setCotSpecification3(cotSpecification3);
				goods.setCotSpecification4(cotSpecification4);
				goods.setCotSpecification5(cotSpecification5);
				goods.setCotSpecification6(cotSpecification6);
				goods.setCotPhoto1(cotphoto1);
				goods.setCotPhoto2(cotphoto2);
				goods.setCotPhoto3(cotphoto3);
				goods.setCotPhoto4(cotphoto4);
				goods.setCotPhoto5(cotphoto5);
				goods.setCotPhoto6(cotphoto6);
				goods.setCotPhoto7(cotphoto7);
				goods.setCotPhoto8(cotphoto8);
				goods.setCotPhotohigh(cotphotohigh);
				goods.setCotText(cotText);
				/**
				 * 特殊需求商品信息
				 */
				goods.setSpeid(speid);
				goods.setUnique(speUnique);
				goods.setSpetime(spetime);
				goods.setSpeEndtime(speEndtime);
				goods.setSpeNumber(speNumber);
				goods.setSpeCreateTime(speCreateTime);
				/**
				 * 特殊需求商品价格
				 */
				goods.setCotPrice(cotPrice);
				goods.setCotDiscount(cotDiscount);
				goods.setCotDiscountPrice(cotDiscountPrice);
				list.add(goods);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 解析用户详细信息
	 * 
	 * @throws Exception
	 */
	public static UserEntity userInfoParser(String string) throws Exception {
		// There is no null return: bad JSON or any missing key throws to the caller.
		UserEntity userEntity = new UserEntity();
		JSONObject obj = new JSONObject(string);
		userEntity.setCunchu(obj.getString("cunchu"));
		userEntity.setUserIntegra(obj.getString("useIntegral"));
		userEntity.setUserName(obj.getString("useName"));
		userEntity.setUserPasswod(obj.getString("usePassword"));
		userEntity.setUserPhone(obj.getString("usePhone"));
		userEntity.setUserContacts(obj.getString("usePhone"));
		userEntity.setUserPhoto(obj.getString("usePhoto"));
		userEntity.setUserGender(obj.getString("useSex"));
		userEntity.setUserRegisterTime(obj.getString("useTime"));
		userEntity.setUserUpTime(obj.getString("useUpTime"));
		userEntity.setUserId(obj.getString("useid"));

		// adres arrives as a JSON-array string and is parsed again; an empty array gives an empty
		// address list rather than null.
		JSONArray array = new JSONArray(obj.getString("adres"));
		List<AddressTb> listAddres = new ArrayList<AddressTb>();

		for (int i = 0; i < array.length(); i++) {
			JSONObject objs = array.getJSONObject(i);
			AddressTb addres = new AddressTb();
			addres.setAddid(objs.getString("addid"));
			addres.setAddtxt(objs.getString("addtxt"));
			addres.setUseidKey(objs.getString("useidKey"));
			listAddres.add(addres);
		}
		userEntity.setAdres(listAddres);

		return userEntity;

	}

	/**
	 * 解析个人物品交易记录信息
	 * 
	 * @throws Exception
	 */
	public static List<TradingGooods> tradingGParser(JSONArray array)
			throws Exception {
		// Each trade nests two levels of JSON text: spedtb is a string holding the special-offer
		// object, and its commd is a string holding the product. A missing key on the trade or
		// special-offer object throws and loses the whole list, while product-level failures are
		// absorbed by tdParserJsonObject.
		List<TradingGooods> list = new ArrayList<TradingGooods>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			TradingGooods tdg = new TradingGooods();
			Goods goods = new Goods();
			String traid = obj.getString("traid");
			String traTime = obj.getString("traTime");
			// traType is read as an int, so a non-numeric value throws.
			int traType = obj.getInt("traType");
			String spedtb = obj.getString("spedtb");
			JSONObject objs = new JSONObject(spedtb);
			String speid = objs.getString("speid");
			String speUnique = objs.getString("speUnique");
			String speBegintime = objs.getString("speBegintime");
			String speEndtime = objs.getString("speEndtime");
			String speNumber = objs.getString("speNumber");
			String speCreateTime = objs.getString("speCreateTime");
			String cotPrice = objs.getString("cotPrice");
			String cotDiscount = objs.getString("cotDiscount");
			String cotDiscountPrice = objs.getString("cotDiscountPrice");
			String commd = objs.getString("commd");
			JSONObject jsonObject = new JSONObject(commd);
			// g is never null: when commd lacks a key it is a Goods on which no setter ran, and
			// its getters still feed the tdg fields below.
			Goods g = tdParserJsonObject(jsonObject);
			
			String cotidkey = obj.getString("cotidkey");
			String traUsekey = obj.getString("traUsekey");
			String trapayid = obj.getString("trapayid");
			String addtxt = obj.getString("addtxt");
			String traphone = obj.getString("traphone");
			String contacts = obj.getString("contacts");
			String traText = obj.getString("traText");
			String traPhoto1 = obj.getString("traPhoto1");
			String traPhoto2 = obj.getString("traPhoto2");
			String traPhoto3 = obj.getString("traPhoto3");
			String trabt = obj.getString("trabt");
			String traLogisticsKey = obj.getString("traLogisticsKey");
			String traLogisticsName = obj.getString("traLogisticsName");
			String traLogisticsDh = obj.getString("traLogisticsDh");
			String trapayText = obj.getString("trapayText");
			// tradingGooods对象的东西
			tdg.setTraid(traid);
			tdg.setTraTime(traTime);
			tdg.setTraType(traType);
			// 特殊需求商品信息
			tdg.setSpeid(speid);
			tdg.setSpeUnique(speUnique);
			tdg.setSpeBegintime(speBegintime);
			tdg.setSpeEndtime(speEndtime);
			tdg.setSpeNumber(speNumber);
			tdg.setSpeCreateTime(speCreateTime);
			tdg.setCotPrice(cotPrice);
			tdg.setCotDiscount(cotDiscount);
			tdg.setCotDiscountPrice(cotDiscountPrice);
			// 商品信息
			tdg.setCotid(g.getCotid());
			tdg.setCotNames(g.getCotName());
			tdg.setCotCategory(g.getCotCategory());
			tdg.setCotTime(g.getCotTime());
			tdg.setCotSpecification1(g.getCotSpecification1());
			tdg.setCotSpecification2(g.getCotSpecification2());
			tdg.setCotSpecification3(g.getCotSpecification3());
			tdg.setCotSpecification4(g.getCotSpecification4());
			tdg.setCotSpecification5(g.getCotSpecification5());
			tdg.setCotSpecification6(g.getCotSpecification6());
			tdg.setCotPhoto1(g.getCotPhoto1());
			tdg.setCotPhoto2(g.getCotPhoto2());
			tdg.setCotPhoto3(g.getCotPhoto3());
			tdg.setCotPhoto4(g.getCotPhoto4());
			tdg.setCotPhoto5(g.getCotPhoto5());
			tdg.setCotPhoto6(g.getCotPhoto6());
			tdg.setCotText(g.getCotText());
			
			tdg.setCotidkey(cotidkey);
			tdg.setTraUsekey(traUsekey);
			tdg.setTrapayid(trapayid);
			tdg.setAddtxt(addtxt);
			tdg.setTraphone(traphone);
			tdg.setContacts(contacts);
			tdg.setTraText(traText);
			tdg.setTraPhoto1(traPhoto1);
			tdg.setTraPhoto2(traPhoto2);
			tdg.setTraPhoto3(traPhoto3);
			tdg.setTrabt(trabt);
			tdg.setTraLogisticsKey(traLogisticsKey);
			tdg.setTraLogisticsName(traLogisticsName);
			tdg.setTraLogisticsDh(traLogisticsDh);
			tdg.setTrapayText(trapayText);
			
			tdg.setGoods(g);//商品信息
			list.add(tdg);
		}

		return list;
	}

	/**
	 * Reads the product fields of a trade, including cotdh, which the goods parsers skip. Unlike
	 * parserJsonObject it returns the Goods even when a key is missing, and because all reads come
	 * before the setters, that Goods then has no field set.
	 */
	private static Goods tdParserJsonObject(JSONObject obj) {
		Goods good = new Goods();
		try {
			String cotid = obj.getString("cotid");
			String cotName = obj.getString("cotName");
			String cotCategory = obj.getString("cotCategory");
			String cotDetailed = obj.getString("cotDetailed");
			String cotTime = obj.getString("cotTime");
			String cotdh = obj.getString("cotdh");
			String cotSpecification1 = obj.getString("cotSpecification1");
			String cotSpecification2 = obj.getString("cotSpecification2");
			String cotSpecification3 = obj.getString("cotSpecification3");
			String cotSpecification4 = obj.getString("cotSpecification4");
			String cotSpecification5 = obj.getString("cotSpecification5");
			String cotSpecification6 = obj.getString("cotSpecification6");
			String cotphoto1 = obj.getString("cotPhoto1");
			String cotphoto2 = obj.getString("cotPhoto2");
			String cotphoto3 = obj.getString("cotPhoto3");
			String cotphoto4 = obj.getString("cotPhoto4");
			String cotphoto5 = obj.getString("cotPhoto5");
			String cotphoto6 = obj.getString("cotPhoto6");
			String cotphoto7 = obj.getString("cotPhoto7");
			String cotphoto8 = obj.getString("cotPhoto8");
			int cotphotohigh = obj.getInt("cotPhotohigh");
			String cotText = obj.getString("cotText");
			/**
			 * 商品信息
			 */
			good.setCotid(cotid);
			good.setCotName(cotName);
			good.setCotCategory(cotCategory);
			good.setCotDetailed(cotDetailed);
			good.setCotTime(cotTime);
			good.setCotdh(cotdh);
			good.setCotSpecification1(cotSpecification1);
			good.setCotSpecification2(cotSpecification2);
			good.setCotSpecification3(cotSpecification3);
			good.setCotSpecification4(cotSpecification4);
			good.setCotSpecification5(cotSpecification5);
			good.setCotSpecification6(cotSpecification6);
			good.setCotPhoto1(cotphoto1);
			good.setCotPhoto2(cotphoto2);
			good.setCotPhoto3(cotphoto3);
			good.setCotPhoto4(cotphoto4);
			good.setCotPhoto5(cotphoto5);
			good.setCotPhoto6(cotphoto6);
			good.setCotPhoto7(cotphoto7);
			good.setCotPhoto8(cotphoto8);
			good.setCotPhotohigh(cotphotohigh);
			good.setCotText(cotText);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return good;
	}

	public TradingGooods tdJsonObj(String obj) throws Exception {
		TradingGooods tg = new TradingGooods();
		JSONObject jsonObject = new JSONObject(obj);
		
		return null;
	}

	/**
	 * Maps each payment record one to one and requires every listed key; any failure propagates
	 * and loses the whole list.
	 */
	public static List<PayRecord> recordParser(JSONArray array) throws Exception {
		List<PayRecord> listPyR = new ArrayList<PayRecord>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			PayRecord pr = new PayRecord();
			pr.setPayid(obj.getString("payid"));
			pr.setPayquantity(obj.getString("payquantity"));
			pr.setPaytotal_fee(obj.getString("paytotal_fee"));
			pr.setPaygmt_create(obj.getString("paygmt_create"));
			pr.setPaybuyer_email(obj.getString("paybuyer_email"));
			pr.setPaysubject(obj.getString("paysubject"));
			pr.setPayout_trade_no(obj.getString("payout_trade_no"));
			// paytrade_status is read as text and converted with Integer.parseInt, so "1" gives 1
			// while "1.0" or "paid" throws NumberFormatException.
			pr.setPaytrade_status(Integer.parseInt(obj.getString("paytrade_status")));
			pr.setPayAddtxt(obj.getString("payAddtxt"));
			listPyR.add(pr);
		}
		return listPyR;

	}
	/**
	 * 解析广告图片地址
	 */
	public static List<String> ParserAdverisingImg(JSONArray array)throws Exception{
		// The cast requires advephoto to be a JSON string; a number there throws
		// ClassCastException, and a missing key throws JSONException.
		List<String> listpath = new ArrayList<String>();
		for(int i = 0 ;i<array.length();i++){
			JSONObject jsonObject = array.getJSONObject(i);
			String path = (String) jsonObject.get("advephoto");
			listpath.add(path);
		}
		// An empty string is inserted at index 0 after the loop, shifting every path up by one:
		// adverts [a, b] give ["", a, b], so the list has array.length() + 1 entries and is never
		// empty.
		listpath.add(0, "");
		return listpath;
	}

}
