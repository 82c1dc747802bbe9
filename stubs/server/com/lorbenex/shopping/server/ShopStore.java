// Stands in for the shop server's data: an in-memory store seeded from a JSON file, answering
// each request the app sends from the request and what it holds.
package com.lorbenex.shopping.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城服务器替身的数据。种子文件里商品的 begin/end 是相对装入时整点的小时数, 装入时换成
 * "yyyy-MM-dd-HH"。会话: 每次登录发新的 cunchu, 不是最新的 cunchu 得 {"msg":"2010"}。
 * 上传的图片 (Base64 文本) 解码后存下, 在 http://127.0.0.1:端口/img/编号.jpg 提供。
 */
public class ShopStore {
	private static final String[] COMMD_TEXT = { "cotid", "cotName", "cotCategory", "cotDetailed",
			"cotTime", "cotdh", "cotText" };
	private final File seed;
	private final String base;
	private final Random random = new Random();
	private final Map<String, JSONObject> users = new LinkedHashMap<>();
	private final Map<String, String> sessions = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, JSONObject> goods = new LinkedHashMap<>();
	private final Set<String> reserved = new HashSet<>();
	private final List<JSONObject> trades = new ArrayList<>();
	private final List<JSONObject> pays = new ArrayList<>();
	private final List<JSONObject> messages = new ArrayList<>();
	private final List<JSONObject> feedback = new ArrayList<>();
	private final List<JSONObject> applications = new ArrayList<>();
	private final Map<String, JSONObject> parcels = new HashMap<>();
	private final Map<String, byte[]> photos = new HashMap<>();
	private final Map<String, Integer> hits = new HashMap<>();
	private final List<String> ads = new ArrayList<>();
	private JSONObject notices;
	private String syl;
	private int serial;

	ShopStore(File seed, String base) throws IOException {
		this.seed = seed;
		this.base = base;
		reset();
	}

	/** 重新装入种子文件, 丢掉之前的一切 (商品时间以现在的整点为准) */
	public synchronized void reset() throws IOException {
		for (java.util.Collection<?> c : List.of(users.values(), sessions.values(), codes.values(),
				goods.values(), reserved, trades, pays, messages, feedback, applications,
				parcels.values(), photos.values(), hits.values(), ads)) {
			c.clear();
		}
		syl = null;
		try {
			JSONObject data = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
			Calendar hour = Calendar.getInstance();
			hour.setTime(new Date());
			hour.set(Calendar.MINUTE, 0);
			hour.set(Calendar.SECOND, 0);
			hour.set(Calendar.MILLISECOND, 0);
			JSONArray a = data.getJSONArray("users");
			for (int i = 0; i < a.length(); i++) {
				JSONObject u = a.getJSONObject(i);
				JSONArray adres = u.optJSONArray("adres");
				addUser(u.getString("usePhone"), u.getString("usePassword"), u.getString("useName"),
						adres == null ? null : adres.getString(0));
				for (String k : keys(u)) {
					if (!k.equals("adres")) {
						users.get(u.getString("usePhone")).put(k, u.get(k));
					}
				}
				for (int j = 1; adres != null && j < adres.length(); j++) {
					addAddress(u.getString("usePhone"), adres.getString(j));
				}
			}
			a = data.getJSONArray("goods");
			for (int i = 0; i < a.length(); i++) {
				JSONObject s = a.getJSONObject(i);
				JSONObject g = new JSONObject();
				String speid = s.getString("speid");
				g.put("speid", speid);
				g.put("speUnique", s.optString("speUnique", speid));
				g.put("speBegintime", hourText(hour, s.getInt("begin")));
				g.put("speEndtime", hourText(hour, s.getInt("end")));
				g.put("speNumber", s.getInt("speNumber"));
				g.put("speCreateTime", s.optString("speCreateTime", now()));
				for (String k : new String[] { "cotPrice", "cotDiscount", "cotDiscountPrice" }) {
					g.put(k, s.getString(k));
				}
				JSONObject c = s.getJSONObject("commd");
				for (String k : COMMD_TEXT) {
					c.put(k, c.optString(k));
				}
				for (int j = 1; j <= 8; j++) {
					c.put("cotPhoto" + j, c.optString("cotPhoto" + j));
					if (j <= 6) {
						c.put("cotSpecification" + j, c.optString("cotSpecification" + j));
					}
				}
				c.put("cotPhotohigh", c.optInt("cotPhotohigh"));
				g.put("commd", c.toString());
				goods.put(speid, g);
				if (s.optBoolean("syl")) {
					syl = speid;
				}
			}
			a = data.optJSONArray("trades");
			for (int i = 0; a != null && i < a.length(); i++) {
				JSONObject s = a.getJSONObject(i);
				JSONObject t = trade(goods.get(s.getString("speid")), s.getString("traUsekey"));
				for (String k : keys(s)) {
					t.put(k, s.get(k));
				}
				JSONObject parcel = (JSONObject) t.remove("parcel");
				if (parcel != null) {
					parcels.put(t.getString("traLogisticsName") + "|" + t.getString("traLogisticsDh"), parcel);
				}
				t.remove("speid");
				trades.add(t);
			}
			a = data.optJSONArray("pays");
			for (int i = 0; a != null && i < a.length(); i++) {
				pays.add(a.getJSONObject(i));
			}
			a = data.optJSONArray("messages");
			for (int i = 0; a != null && i < a.length(); i++) {
				JSONObject m = a.getJSONObject(i);
				m.put("mesid", m.optString("mesid", String.valueOf(++serial)));
				messages.add(m);
			}
			a = data.optJSONArray("ads");
			for (int i = 0; a != null && i < a.length(); i++) {
				ads.add(a.getString(i));
			}
			notices = data.optJSONObject("notices");
		} catch (JSONException e) {
			throw new IOException("bad seed " + seed, e);
		}
	}

	/** 一个请求 (名字如 "ue_select_entity_a.do", 表单参数); 不认识的名字返回 null (404) */
	synchronized JSONObject handle(String name, Map<String, String> p) throws JSONException {
		hits.merge(name, 1, Integer::sum);
		switch (name) {
		case "phon_insert_a.do":
			return sendCode(p.get("Phone"), p.get("prtext"));
		case "ue_insert_a.do":
			return register(p);
		case "ue_select_entity_a.do": {
			JSONObject u = users.get(p.get("UsePhone"));
			if (u == null || !u.getString("usePassword").equals(p.get("UsePassword"))) {
				return msg("2002");
			}
			JSONObject r = new JSONObject(u.toString());
			r.put("adres", u.getJSONArray("adres").toString());
			r.put("cunchu", login(u.getString("usePhone")));
			return r.put("msg", "2003");
		}
		case "ue_update_a.do": {
			JSONObject u = users.get(p.get("UsePhone"));
			if (u == null) {
				return msg("2005");
			}
			if (p.get("UseTime") == null || !p.get("UseTime").equals(codes.get(p.get("UsePhone")))) {
				return msg("2004");
			}
			if (empty(p.get("UsePassword"))) {
				return msg("2007");
			}
			codes.remove(p.get("UsePhone"));
			u.put("usePassword", p.get("UsePassword"));
			u.put("useUpTime", now());
			return msg("2006");
		}
		case "ue_update_entity_a.do": {
			JSONObject u = users.get(p.get("UsePhone"));
			if (u == null) {
				return msg("2009");
			}
			if (stale(p.get("UsePhone"), p)) {
				return msg("2010");
			}
			String photo = p.containsKey("photo") ? savePhoto(p.get("photo")) : "";
			if (photo == null || empty(p.get("UseName"))) {
				return msg("2007");
			}
			u.put("useName", p.get("UseName"));
			u.put("useSex", p.containsKey("UseSex") ? p.get("UseSex") : u.getString("useSex"));
			u.put("usePhone2", p.containsKey("UsePhone2") ? p.get("UsePhone2") : u.optString("usePhone2"));
			if (!photo.isEmpty()) {
				u.put("usePhoto", photo);
			}
			u.put("useUpTime", now());
			return msg("2006");
		}
		case "ue_update_Photo_a.do": {
			JSONObject u = users.get(p.get("UsePhone"));
			if (u == null) {
				return msg("2007");
			}
			if (stale(p.get("UsePhone"), p)) {
				return msg("2010");
			}
			String photo = savePhoto(p.get("photo"));
			if (photo == null) {
				return msg("2008");
			}
			u.put("usePhoto", photo);
			return msg("2006");
		}
		case "ads_update_a.do": {
			if (stale(p.get("UseidKey"), p)) {
				return msg("2010");
			}
			JSONArray adres = users.get(p.get("UseidKey")).getJSONArray("adres");
			for (int i = 0; i < adres.length(); i++) {
				if (adres.getJSONObject(i).getString("addid").equals(p.get("Addid")) && !empty(p.get("Addtxt"))) {
					adres.getJSONObject(i).put("addtxt", p.get("Addtxt"));
					return msg("3003");
				}
			}
			return msg("3004");
		}
		case "mes_select_all_a.do": {
			if (stale(p.get("MesUsekey"), p)) {
				return msg("2010");
			}
			JSONArray list = new JSONArray();
			for (JSONObject m : messages) {
				if (m.getString("mesUsekey").equals(p.get("MesUsekey"))) {
					list.put(m);
				}
			}
			return msg("7001").put("obj", list);
		}
		case "fed_insert_a.do":
			return keep(feedback, p, "fedUePhone", "5001", "5002", "fedText", "fedEMail");
		case "appl_insert_a.do":
			return keep(applications, p, "AppUsePhone", "4001", "4002", "AppAddress", "AppCommodityname",
					"AppNane", "AppNaneSex", "AppPhone", "AppPostcode");
		case "ue_select_map_a.do": {
			JSONObject obj = new JSONObject();
			JSONObject next = null;
			for (JSONObject g : goods.values()) {
				if (onSale(g) && !obj.has("zzqg")) {
					obj.put("zzqg", g);
				}
				if (begin(g).after(new Date()) && (next == null || begin(g).before(begin(next)))) {
					next = g;
				}
			}
			obj.putOpt("xyl", next);
			obj.putOpt("syl", syl == null ? null : goods.get(syl));
			return obj.length() == 0 ? msg("1010") : msg("1009").put("obj", obj);
		}
		case "spe_select_notice_a.do": {
			List<JSONObject> coming = new ArrayList<>();
			for (JSONObject g : goods.values()) {
				if (begin(g).after(new Date())) {
					coming.add(g);
				}
			}
			coming.sort((x, y) -> begin(x).compareTo(begin(y)));
			return coming.isEmpty() ? msg("1008") : msg("1007").put("obj", new JSONArray(coming));
		}
		case "spe_nube_a.do": {
			JSONArray list = new JSONArray();
			for (String speid : p.getOrDefault("speids", "").split(",")) {
				JSONObject g = goods.get(speid.trim());
				if (g != null) {
					list.put(new JSONObject().put("speid", g.getString("speid")).put("speNumber", g.getInt("speNumber")));
				}
			}
			return list.length() == 0 ? msg("1014") : msg("1013").put("obj", list);
		}
		case "sele_adver_a.do": {
			JSONArray list = new JSONArray();
			for (String ad : ads) {
				list.put(new JSONObject().put("advephoto", ad));
			}
			return ads.isEmpty() ? msg("9002") : msg("9001").put("obj", list);
		}
		case "sys_scgg_a.do":
			return notice("scgg", "8005", "8006");
		case "sys_kqgg_a.do":
			return notice("kqgg", "8003", "8004");
		case "select_trad_entity_a.do": {
			if (stale(p.get("traUsekey"), p)) {
				return msg("2010");
			}
			JSONArray list = new JSONArray();
			for (int i = trades.size() - 1; i >= 0; i--) {// 新的在前
				if (trades.get(i).getString("traUsekey").equals(p.get("traUsekey"))) {
					list.put(trades.get(i));
				}
			}
			return msg("10110").put("obj", list);
		}
		case "pay_sele_entity_phone_a.do": {
			if (stale(p.get("phone"), p)) {
				return msg("2010");
			}
			JSONArray list = new JSONArray();
			for (JSONObject pay : pays) {
				if (pay.getString("paybuyer_email").equals(p.get("phone"))) {
					list.put(pay);
				}
			}
			return msg("6001").put("obj", list);
		}
		case "update_trad_enty_tuihuo_a.do": {
			if (stale(p.get("TraUsekey"), p)) {
				return msg("2010");
			}
			JSONObject t = null;
			for (JSONObject x : trades) {
				if (x.getString("traid").equals(p.get("traid")) && x.getString("traUsekey").equals(p.get("TraUsekey"))
						&& x.getInt("traType") <= 2) {
					t = x;
				}
			}
			String[] photo = new String[3];
			for (int i = 0; i < 3; i++) {
				String text = p.get("traPhoto" + (i + 1));
				photo[i] = text == null ? "" : savePhoto(text);
			}
			if (t == null || empty(p.get("traText")) || photo[0] == null || photo[1] == null || photo[2] == null) {
				return msg("1012");
			}
			t.put("traType", 3).put("traText", p.get("traText")).put("trabt", p.getOrDefault("trabt", ""));
			for (int i = 0; i < 3; i++) {
				t.put("traPhoto" + (i + 1), photo[i]);
			}
			return msg("1011");
		}
		case "trad_insert_a.do": {// 抢购: 预留一件
			if (stale(p.get("TraUsekey"), p)) {
				return msg("2010");
			}
			JSONObject g = goods.get(p.get("TraTime"));
			if (g == null || !onSale(g)) {
				return msg("1001");
			}
			if (reserved.contains(p.get("TraTime") + "|" + p.get("TraUsekey"))) {
				return msg("1004");
			}
			if (g.getInt("speNumber") <= 0) {
				return msg("1002");
			}
			g.put("speNumber", g.getInt("speNumber") - 1);
			reserved.add(p.get("TraTime") + "|" + p.get("TraUsekey"));
			return msg("1003");
		}
		case "trad_quit_a.do": {// 放弃付款: 还回库存
			if (stale(p.get("TraUsekey"), p)) {
				return msg("2010");
			}
			if (!reserved.remove(p.get("TraTime") + "|" + p.get("TraUsekey"))) {
				return msg("1005");
			}
			JSONObject g = goods.get(p.get("TraTime"));
			g.put("speNumber", g.getInt("speNumber") + 1);
			return msg("1006");
		}
		case "pay_insert_entity_a.do": {// 下单: 用掉预留, 记交易和付款
			if (stale(p.get("UsePhone"), p)) {
				return msg("2010");
			}
			if (!reserved.remove(p.get("speid") + "|" + p.get("UsePhone"))) {
				return msg("1016");
			}
			JSONObject g = goods.get(p.get("speid"));
			JSONObject t = trade(g, p.get("UsePhone"));
			String time = now();
			t.put("traid", time.replaceAll("\\D", "") + String.format("%04d", ++serial));
			t.put("traTime", time);
			for (String k : new String[] { "contacts", "traphone", "addtxt" }) {
				t.put(k, p.getOrDefault(k, ""));
			}
			t.put("trapayText", p.getOrDefault("style", ""));
			JSONObject pay = new JSONObject().put("payid", String.valueOf(++serial)).put("payquantity", "1")
					.put("paytotal_fee", g.getString("cotDiscountPrice")).put("paygmt_create", time)
					.put("paybuyer_email", p.get("UsePhone")).put("paysubject", new JSONObject(g.getString("commd")).getString("cotName"))
					.put("payout_trade_no", t.getString("traid")).put("paytrade_status", "0")
					.put("payAddtxt", t.getString("addtxt"));
			t.put("trapayid", pay.getString("payid"));
			trades.add(t);
			pays.add(pay);
			return msg("1015");
		}
		default:
			return null;
		}
	}

	/** v.juhe.cn/exp/index 的回答: 交易里的物流公司和单号 */
	synchronized JSONObject courier(String com, String no) throws JSONException {
		JSONObject parcel = parcels.get(com + "|" + no);
		if (parcel == null) {
			return new JSONObject().put("resultcode", "204").put("reason", "查询不到该单号的物流信息")
					.put("error_code", 204301);
		}
		JSONObject result = new JSONObject().put("com", com).put("no", no)
				.put("company", parcel.getString("company")).put("status", parcel.getString("status"))
				.put("list", parcel.getJSONArray("list"));
		return new JSONObject().put("resultcode", "200").put("reason", "查询成功").put("result", result)
				.put("error_code", 0);
	}

	synchronized byte[] photo(String name) {
		return photos.get(name.replaceAll("\\.jpg$", ""));
	}

	// ---- 给测试用 ----

	/** 用户 (活的对象: usePhone, usePassword, useName, useSex, usePhoto, adres ...) */
	public synchronized JSONObject user(String phone) {
		return users.get(phone);
	}

	/** 商品 (活的对象: speNumber 是库存) */
	public synchronized JSONObject goods(String speid) {
		return goods.get(speid);
	}

	/** 该用户的交易 (活的对象) */
	public synchronized List<JSONObject> trades(String phone) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject t : trades) {
			if (t.getString("traUsekey").equals(phone)) {
				list.add(t);
			}
		}
		return list;
	}

	/** 反馈 (fed_insert_a.do) 和合作申请 (appl_insert_a.do) 收下的 */
	public synchronized List<JSONObject> feedback() {
		return new ArrayList<>(feedback);
	}

	public synchronized List<JSONObject> applications() {
		return new ArrayList<>(applications);
	}

	/** 最后发给该手机的验证码 */
	public synchronized String code(String phone) {
		return codes.get(phone);
	}

	/** 别处登录: 给该用户发新的 cunchu, 旧的从此得 2010 */
	public synchronized String login(String phone) {
		String cunchu = Long.toHexString(random.nextLong()) + Integer.toHexString(++serial);
		sessions.put(phone, cunchu);
		return cunchu;
	}

	/** 某请求收到了几次 */
	public synchronized int hits(String name) {
		return hits.getOrDefault(name, 0);
	}

	// ---- 内部 ----

	private JSONObject sendCode(String phone, String prtext) throws JSONException {
		boolean known = users.containsKey(phone);
		if (phone == null || !phone.matches("1\\d{10}") || !"Android注册".equals(prtext) && !"Android修改".equals(prtext)) {
			return msg("1102").put("msgtext", "");
		}
		if ("Android注册".equals(prtext) && known) {
			return msg("1104").put("msgtext", "");
		}
		if ("Android修改".equals(prtext) && !known) {
			return msg("1103").put("msgtext", "");
		}
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(phone, code);
		return msg("1101").put("msgtext", code);
	}

	private JSONObject register(Map<String, String> p) throws JSONException {
		for (String k : new String[] { "UsePhone", "UsePassword", "UseName", "Addtxt" }) {
			if (empty(p.get(k))) {
				return msg("2011");
			}
		}
		if (users.containsKey(p.get("UsePhone"))) {
			return msg("2012");
		}
		if (!p.get("UsePhone").matches("1\\d{10}")) {
			return msg("2015");
		}
		addUser(p.get("UsePhone"), p.get("UsePassword"), p.get("UseName"), p.get("Addtxt"));
		return msg("2013");
	}

	private void addUser(String phone, String password, String name, String address) throws JSONException {
		String time = now();
		users.put(phone, new JSONObject().put("useid", String.valueOf(++serial)).put("usePhone", phone)
				.put("usePassword", password).put("useName", name).put("useSex", "").put("usePhoto", "")
				.put("usePhone2", phone).put("useIntegral", "0").put("useTime", time).put("useUpTime", time)
				.put("adres", new JSONArray()));
		if (address != null) {
			addAddress(phone, address);
		}
	}

	private void addAddress(String phone, String address) throws JSONException {
		users.get(phone).getJSONArray("adres")
				.put(new JSONObject().put("addid", String.valueOf(++serial)).put("addtxt", address).put("useidKey", phone));
	}

	/** 记下反馈/申请: 用户会话对, 必填的都有, 图片 (可无) 能解码 */
	private JSONObject keep(List<JSONObject> list, Map<String, String> p, String phoneKey, String ok, String fail,
			String... required) throws JSONException {
		if (stale(p.get(phoneKey), p)) {
			return msg("2010");
		}
		JSONObject item = new JSONObject(p);
		for (String k : required) {
			if (empty(p.get(k))) {
				return msg(fail);
			}
		}
		for (int i = 1; i <= 4; i++) {
			if (p.containsKey("aPhoto" + i)) {
				String url = savePhoto(p.get("aPhoto" + i));
				if (url == null) {
					return msg(fail);
				}
				item.put("aPhoto" + i, url);
			}
		}
		item.remove("cunchu");
		list.add(item);
		return msg(ok);
	}

	private JSONObject notice(String key, String ok, String none) throws JSONException {
		JSONArray texts = notices == null ? null : notices.optJSONArray(key);
		if (texts == null || texts.length() == 0) {
			return msg(none);
		}
		JSONObject r = msg(ok);
		for (int i = 0; i < texts.length(); i++) {
			r.put(i == 0 ? "msgtext" : "msgtext" + (i + 1), texts.getString(i));
		}
		return r;
	}

	private JSONObject trade(JSONObject g, String phone) throws JSONException {
		JSONObject t = new JSONObject().put("traType", 0).put("spedtb", g.toString())
				.put("cotidkey", new JSONObject(g.getString("commd")).getString("cotid")).put("traUsekey", phone);
		for (String k : new String[] { "traid", "traTime", "trapayid", "addtxt", "traphone", "contacts", "traText",
				"traPhoto1", "traPhoto2", "traPhoto3", "trabt", "traLogisticsKey", "traLogisticsName",
				"traLogisticsDh", "trapayText" }) {
			t.put(k, "");
		}
		return t;
	}

	private boolean stale(String phone, Map<String, String> p) {
		String cunchu = phone == null ? null : sessions.get(phone);
		return cunchu == null || !cunchu.equals(p.get("cunchu"));
	}

	/** 解码上传的图片, 存下并返回它的地址; 不能解码时 null */
	private String savePhoto(String text) {
		byte[] bytes;
		try {
			bytes = Base64.getDecoder().decode(text == null ? "" : text.replaceAll("\\s", ""));
		} catch (IllegalArgumentException e) {
			return null;
		}
		if (bytes.length == 0) {
			return null;
		}
		String id = String.valueOf(++serial);
		photos.put(id, bytes);
		return base + "img/" + id + ".jpg";
	}

	private boolean onSale(JSONObject g) {
		Date now = new Date();
		return !begin(g).after(now) && parse(g.optString("speEndtime")).after(now);
	}

	private Date begin(JSONObject g) {
		return parse(g.optString("speBegintime"));
	}

	private static Date parse(String hour) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd-HH").parse(hour);
		} catch (java.text.ParseException e) {
			throw new IllegalStateException(hour, e);
		}
	}

	private static String hourText(Calendar base, int offset) {
		Calendar c = (Calendar) base.clone();
		c.add(Calendar.HOUR_OF_DAY, offset);
		return new SimpleDateFormat("yyyy-MM-dd-HH").format(c.getTime());
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static JSONObject msg(String code) throws JSONException {
		return new JSONObject().put("msg", code);
	}

	private static List<String> keys(JSONObject o) {
		List<String> list = new ArrayList<>();
		for (Iterator<String> it = o.keys(); it.hasNext();) {
			list.add(it.next());
		}
		return list;
	}
}
