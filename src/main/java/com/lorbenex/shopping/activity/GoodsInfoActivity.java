/*
 * Shows one flash-sale item and drives buying it: grab, choose a style and contact details, then
 * submit the order. onCreate fills the views from the "goods" extra and registers two receivers,
 * which stay registered until onDestroy. The grab button posts a reservation; on success it opens
 * DialogActivity, and the order is sent only when an action.shopping.goods broadcast comes back
 * with the style and contact details. A successful grab, like any action.update_goods_number
 * broadcast, refetches the remaining count for the item's speid.
 */
package com.lorbenex.shopping.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.biz.SendAddressBiz;
import com.lorbenex.shopping.entity.Goods;
import com.lorbenex.shopping.entity.TradingGooods;
import com.lorbenex.shopping.entity.UserEntity;
import com.lorbenex.shopping.util.GlobalConsts;
import com.lorbenex.shopping.util.Options;
import com.lorbenex.shopping.util.UIHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品详情：显示商品，抢购后打开DialogActivity填写款式和联系方式，再提交订单
 */
public class GoodsInfoActivity extends BaseActivity implements View.OnClickListener {

	private ImageLoader imLoader;
	private RelativeLayout rlBack;
	/** 商品名称，描述，文案，折扣价，原价，折扣，开抢时间，剩余数量 */
	private TextView tvName, tvText, tvDetail, tvPrice, tvOriginalPrice,
			tvDiscount, tvTime, tvNumber;
	private ImageView ivGoods;
	private Button btnGrab;
	/**
	 * The item on screen; updateGoods can replace it, and every request and receiver reads its
	 * speid.
	 */
	private Goods goods;
	private ShoppingGoodsReceiver shoppingReceiver;
	private UpdateNumberReceiver numberReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_info);
		imLoader = ImageLoader.getInstance();
		initViews();
		// initViews runs first because the order branch below hides btnGrab.
		goods = (Goods) getIntent().getSerializableExtra("goods");
		// 从订单进入时不能抢购
		if ("td".equals(getIntent().getStringExtra("tdTag"))) {
			btnGrab.setVisibility(View.GONE);
			// 订单里的商品只有commd信息，抢购信息在订单上
			TradingGooods tdGoods = (TradingGooods) getIntent().getSerializableExtra("tdGoods");
			// The sale fields (speid, both prices, discount, start time and count) overwrite the
			// goods extra's values, so setData and every later request use the order's sale.
			goods.setSpeid(tdGoods.getSpeid());
			goods.setCotPrice(tdGoods.getCotPrice());
			goods.setCotDiscount(tdGoods.getCotDiscount());
			goods.setCotDiscountPrice(tdGoods.getCotDiscountPrice());
			goods.setSpetime(tdGoods.getSpeBegintime());
			goods.setSpeNumber(tdGoods.getSpeNumber());
		}
		setData();
		// Registered after goods is set, since both receivers read it; each registration is paired
		// with an unregister in onDestroy.
		shoppingReceiver = new ShoppingGoodsReceiver();
		registerReceiver(shoppingReceiver, new IntentFilter("action.shopping.goods"));
		numberReceiver = new UpdateNumberReceiver();
		registerReceiver(numberReceiver, new IntentFilter("action.update_goods_number"));
	}

	private void initViews() {
		rlBack = (RelativeLayout) findViewById(R.id.rl_goods_info_back_id);
		ivGoods = (ImageView) findViewById(R.id.iv_goods_info_image_id);
		tvName = (TextView) findViewById(R.id.tv_goods_info_name_id);
		tvText = (TextView) findViewById(R.id.tv_goods_info_text_id);
		tvDetail = (TextView) findViewById(R.id.tv_goods_info_detail_id);
		tvPrice = (TextView) findViewById(R.id.tv_goods_info_price_id);
		tvOriginalPrice = (TextView) findViewById(R.id.tv_goods_info_original_price_id);
		tvDiscount = (TextView) findViewById(R.id.tv_goods_info_discount_id);
		tvTime = (TextView) findViewById(R.id.tv_goods_info_time_id);
		tvNumber = (TextView) findViewById(R.id.tv_goods_info_number_id);
		btnGrab = (Button) findViewById(R.id.btn_goods_info_grab_id);
		rlBack.setOnClickListener(this);
		btnGrab.setOnClickListener(this);
	}

	/**
	 * Copies goods into the views; called from onCreate and again from updateGoods. Prices get a
	 * "￥" prefix, the discount a "折" suffix, and the original price is drawn struck through.
	 */
	private void setData() {
		tvName.setText(goods.getCotName());
		tvText.setText(goods.getCotText());
		tvDetail.setText(goods.getCotDetailed());
		tvPrice.setText("￥" + goods.getCotDiscountPrice());
		tvOriginalPrice.setText("￥" + goods.getCotPrice());
		// setPaintFlags replaces the whole flag set, so anti-aliasing is set again alongside the
		// strike-through.
		tvOriginalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
				| Paint.ANTI_ALIAS_FLAG);
		tvDiscount.setText(goods.getCotDiscount() + "折");
		tvTime.setText("开抢时间 : " + goods.getSpetime());
		tvNumber.setText("剩余 : " + goods.getSpeNumber() + "件");
		imLoader.displayImage(goods.getCotPhoto2(), ivGoods,
				Options.getListOptions());
	}

	/** GoodsInfoBiz 加载完成后显示第一个商品 */
	public void updateGoods(List<Goods> list) {
		// A null or empty list leaves the current goods and views as they are; otherwise only the
		// first element is used.
		if (list != null && !list.isEmpty()) {
			goods = list.get(0);
			setData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_goods_info_back_id:
			finish();
			break;
		case R.id.btn_goods_info_grab_id:// 点击抢购
			// Grabbing needs a logged-in user because the request sends that user's phone and
			// cunchu; without one it toasts and opens LoginActivity instead.
			if (MyTAppilcation.currentUser == null) {
				Toast.makeText(this, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				grabGoods();
			}
			break;
		default:
			break;
		}
	}

	/** 抢购：在服务器上预留该商品 */
	private void grabGoods() {
		// Posts the item's speid as TraTime, with the user's phone and cunchu, to
		// trad_insert_a.do.
		RequestParams params = new RequestParams();
		params.put("TraTime", goods.getSpeid());
		params.put("TraUsekey", MyTAppilcation.currentUser.getUserPhone());
		params.put("cunchu", MyTAppilcation.currentUser.getCunchu());
		MyTAppilcation.asyncHttpClient.post(GlobalConsts.NETURL + "trad_insert_a.do", params,
				new AsyncHttpResponseHandler() {

					@Override
					protected void handleFailureMessage(Throwable e,
							String responseBody) {
						super.handleFailureMessage(e, responseBody);
						Toast.makeText(GoodsInfoActivity.this, "网络连接错误，抢购失败", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					protected void handleSuccessMessage(int statusCode,
							Header[] headers, String responseBody) {
						super.handleSuccessMessage(statusCode, headers,
								responseBody);
						try {
							// The reply's "msg" field picks the outcome. Each code is tested
							// separately, and a code not listed here does nothing. A body that is
							// not JSON or has no "msg" throws, and the exception is only printed.
							String msg = new JSONObject(responseBody).getString("msg");
							if (msg.equals("2010")) {
								UIHelper.getInstance().showAlreadydialog(
										GoodsInfoActivity.this, true);
							}
							// 抢购成功，去选择款式和填写联系方式
							if (msg.equals("1003")) {
								// On 1003, isPaying is set, the remaining count is refreshed at
								// once, and DialogActivity receives the goods plus a "tips" text.
								MyTAppilcation.isPaying = true;
								getGoodsNumber();
								Intent intent = new Intent(GoodsInfoActivity.this,
										DialogActivity.class);
								intent.putExtra("goods", goods);
								intent.putExtra("tips", "放弃付款后，该商品将被释放，确定放弃吗？");
								startActivity(intent);
							}
							if (msg.equals("1001")) {
								Toast.makeText(GoodsInfoActivity.this, "现在不在抢购时间内", Toast.LENGTH_SHORT).show();
							}
							if (msg.equals("1002")) {
								Toast.makeText(GoodsInfoActivity.this, "商品已抢光", Toast.LENGTH_SHORT).show();
							}
							if (msg.equals("1004")) {
								Toast.makeText(GoodsInfoActivity.this, "您已经抢购了该商品", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/** 查询商品剩余数量 */
	private void getGoodsNumber() {
		// Posts the item's speid to spe_nube_a.do; only the success path is overridden.
		RequestParams params = new RequestParams();
		params.put("speids", goods.getSpeid());
		MyTAppilcation.asyncHttpClient.post(GlobalConsts.NETURL + "spe_nube_a.do", params,
				new AsyncHttpResponseHandler() {

					@Override
					protected void handleSuccessMessage(int statusCode,
							Header[] headers, String responseBody) {
						super.handleSuccessMessage(statusCode, headers,
								responseBody);
						try {
							JSONObject jsonObj = new JSONObject(responseBody);
							// Only a msg of 1013 is used. The "obj" array is scanned, and any
							// entry whose speid equals this item's updates speNumber and the count
							// text, so entries for other items are ignored.
							if (jsonObj.getString("msg").equals("1013")) {
								JSONArray ary = jsonObj.getJSONArray("obj");
								for (int i = 0; i < ary.length(); i++) {
									JSONObject obj = ary.getJSONObject(i);
									if (goods.getSpeid().equals(obj.getString("speid"))) {
										goods.setSpeNumber(obj.getString("speNumber"));
										tvNumber.setText("剩余 : " + goods.getSpeNumber() + "件");
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/** 收到款式和联系方式后提交订单 */
	class ShoppingGoodsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Expects a UserEntity in "user" and a "style" string. The contact name, contact phone
			// and address come from that user, while UsePhone and cunchu come from the logged-in
			// user.
			UserEntity user = (UserEntity) intent.getSerializableExtra("user");
			final List<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("speid", goods.getSpeid()));
			pair.add(new BasicNameValuePair("UsePhone", MyTAppilcation.currentUser.getUserPhone()));
			pair.add(new BasicNameValuePair("contacts", user.getUserName()));
			pair.add(new BasicNameValuePair("traphone", user.getUserContacts()));
			pair.add(new BasicNameValuePair("addtxt", user.getUserAddress()));
			pair.add(new BasicNameValuePair("style", intent.getStringExtra("style")));
			pair.add(new BasicNameValuePair("cunchu", MyTAppilcation.currentUser.getCunchu()));
			// SendAddressBiz.sendAddress runs on a new thread and its reply is handled back on the
			// UI thread: null toasts a network error and 2010 shows UIHelper's dialog. The lines
			// after start() run at once, without waiting for that reply.
			new Thread() {
				public void run() {
					final String msg = new SendAddressBiz().sendAddress(pair);
					// 订单没有送到或登录已失效时告诉用户
					runOnUiThread(new Runnable() {
						public void run() {
							if (msg == null) {
								Toast.makeText(GoodsInfoActivity.this, "网络连接错误，订单提交失败", Toast.LENGTH_SHORT).show();
							} else if (msg.equals("2010")) {
								UIHelper.getInstance().showAlreadydialog(GoodsInfoActivity.this, true);
							}
						}
					});
				}
			}.start();
			// Clears the isPaying flag set when the grab succeeded, then broadcasts
			// action.close.dialog.activity.
			MyTAppilcation.isPaying = false;
			sendBroadcast(new Intent("action.close.dialog.activity"));
			Toast.makeText(GoodsInfoActivity.this, "订单已提交", Toast.LENGTH_SHORT).show();
		}
	}

	/** 放弃付款后更新剩余数量 */
	class UpdateNumberReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Refreshes the count from the server; the broadcast's extras are not read.
			getGoodsNumber();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters both receivers registered in onCreate, then sends the same close broadcast
		// that the order path sends.
		unregisterReceiver(shoppingReceiver);
		unregisterReceiver(numberReceiver);
		sendBroadcast(new Intent("action.close.dialog.activity"));
		super.onDestroy();
	}
}
