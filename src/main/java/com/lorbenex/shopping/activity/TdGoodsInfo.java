/*
 * Shows the details of one traded order passed in the launching Intent under "tdGoods", and routes
 * the user to refund, goods detail or logistics screens from it. onCreate first binds the views,
 * then attaches listeners, then fills them from the order, so setData depends on initViews having
 * run. The order object is also published to MyTAppilcation.currentGI and kept in tdGoods, which
 * onClick reads to decide which screen to open. The order's status code (0 to 4) sets both the
 * status text and whether the refund button opens RefundActivity. The image loader's memory and
 * disk caches are cleared when the activity is destroyed.
 */
package com.lorbenex.shopping.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.entity.Goods;
import com.lorbenex.shopping.entity.TradingGooods;
import com.lorbenex.shopping.util.Options;
import com.lorbenex.shopping.util.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The Class TdGoodsInfo.
 */
public class TdGoodsInfo extends BaseActivity implements View.OnClickListener {

	/**
	 * Shared ImageLoader singleton, used to show the goods photo and cleared in onDestroy.
	 */
	private ImageLoader imLoader;
	/** The rl enter, the rl back. */
	private RelativeLayout rlEnter, rlBack;
	/**
	 * Order received from the Intent in setData; every click branch except back reads it, so it
	 * must be set before any click is handled.
	 */
	private TradingGooods tdGoods;
	/**
	 * 满足订单的TextView,查询，申请退货，联系人姓名，联系电话，联系地址，交易单号，交易状态，快递单号，订单商品Ｉm头像
	 * 商品名称，商品内容，商品价格，商品原价
	 */
	private TextView tvContactName, tvContactPhone, tvContactAddress,
			tvOrderNum, tvOrderStatus, tvCourier_Num, tvGoodsName, tvContent,
			tvPrice, tvOriginal_price;
	/**
	 * Refund and logistics-query buttons; the refund button is greyed for status codes 3 and 4.
	 */
	private Button btnApply_Refund, btnQuery;
	private ImageView iv_goods_image;

	/** 初始化不同的， DisplayImageOptions */
	private DisplayImageOptions options;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: views are looked up before listeners are attached and data is filled, and
		// setData writes into the fields initViews assigns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tdgoods);
		imLoader = ImageLoader.getInstance();
		initViews();
		addListener();
		setData();
		initOptions();

	}

	private void initOptions() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	private void setData() {

		// The extra must be present and a TradingGooods, otherwise the cast fails or the following
		// getters are called on null.
		tdGoods = (TradingGooods) getIntent().getSerializableExtra("tdGoods");
		// Publishes the order application-wide through a static field so other screens can read
		// the current order.
		MyTAppilcation.currentGI = tdGoods;
		tvContactName.setText("收货人 : " + tdGoods.getContacts());
		String phones = tdGoods.getTraphone();
		// Masks the phone: at most the first six characters are shown, then four asterisks. For
		// example "13812345678" becomes "138123****", while a number shorter than seven characters
		// is shown whole with "****" appended.
		if (phones.length() < 7) {
			tvContactPhone.setText("联系电话: " + phones + "****");
		} else {
			String qPhones = (String) phones.subSequence(0, 6);
			tvContactPhone.setText("联系电话: " + qPhones + "****");
		}
		tvContactAddress.setText("收货地址 : " + tdGoods.getAddtxt());

		// The order id must have at least eight characters; the first eight are dropped for
		// display, so "ABCDEFGH1234" is shown as "1234", and a shorter id makes subSequence throw.
		String orderNum = tdGoods.getTraid();
		tvOrderNum.setText("交易单号 : "
				+ orderNum.subSequence(8, orderNum.length()));
		// Status codes: 0 awaiting shipment, 1 shipped, 2 completed, 3 return in progress, 4
		// returned. Any other value leaves the status text unchanged.
		switch (tdGoods.getTraType()) {
		case 0:

			tvOrderStatus.setText("订单状态 : 等待发货");

			break;
		case 1:

			tvOrderStatus.setText("订单状态 : 已发货");

			break;
		case 2:

			tvOrderStatus.setText("订单状态 : 完成交易");

			break;
		case 3:

			tvOrderStatus.setText("订单状态 : 退货中");

			// Only the look changes here; onClick separately refuses to open the refund screen for
			// this status.
			btnApply_Refund.setBackgroundResource(R.drawable.btn_gray_shape);

			break;
		case 4:

			tvOrderStatus.setText("订单状态 : 已退货");
			btnApply_Refund.setBackgroundResource(R.drawable.btn_gray_shape);

			break;
		default:
			break;
		}

		tvGoodsName.setText(tdGoods.getCotNames());
		// The description text comes from the nested Goods, while name, prices and photo come from
		// the order itself.
		Goods goods = tdGoods.getGoods();

		tvContent.setText(goods.getCotText());
		tvPrice.setText("￥" + tdGoods.getCotDiscountPrice());

		tvOriginal_price.setText("￥" + tdGoods.getCotPrice());
		// Replaces the paint flags, strikes the original price through and keeps anti-aliasing.
		tvOriginal_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
				| Paint.ANTI_ALIAS_FLAG);

		tvCourier_Num.setText("快递单号 : " + tdGoods.getTraLogisticsDh());

		imLoader.displayImage(tdGoods.getCotPhoto2(), iv_goods_image,
				Options.getListOptions());

	}

	/**
	 * Inits the views.
	 */
	private void initViews() {
		rlEnter = (RelativeLayout) findViewById(R.id.rl_order_details_enter_id);
		rlBack = (RelativeLayout) findViewById(R.id.rl_tdgoods_back_id);

		tvContactName = (TextView) findViewById(R.id.tv_order_contacts_name_id);
		tvContactPhone = (TextView) findViewById(R.id.tv_order_contacts_phone_id);
		tvContactAddress = (TextView) findViewById(R.id.tv_order_contacts_address_id);

		tvOrderNum = (TextView) findViewById(R.id.tv_order_trading_number_id);
		tvOrderStatus = (TextView) findViewById(R.id.tv_order_trading_status_id);
		btnApply_Refund = (Button) findViewById(R.id.btn_order_apply_refund_id);
		btnQuery = (Button) findViewById(R.id.btn_order_query_id);
		iv_goods_image = (ImageView) findViewById(R.id.iv_order_image_id);
		tvGoodsName = (TextView) findViewById(R.id.tv_order_goods_name_id);
		tvContent = (TextView) findViewById(R.id.tv_order_goods_content_id);
		tvPrice = (TextView) findViewById(R.id.tv_order_goods_price_id);
		tvOriginal_price = (TextView) findViewById(R.id.tv_order_goods_original_price_id);
		tvCourier_Num = (TextView) findViewById(R.id.tv_order_Courier_number_id);

	}

	/**
	 * Adds the listener.
	 */
	private void addListener() {
		rlBack.setOnClickListener(this);
		rlEnter.setOnClickListener(this);
		btnApply_Refund.setOnClickListener(this);
		btnQuery.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// One Intent is created per click and configured only in the branches that start an
		// activity.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_tdgoods_back_id:
			finish();
			break;
		case R.id.btn_order_apply_refund_id:// 点击申请退货
			intent.setClass(this, RefundActivity.class);
			// The refund screen opens only for status codes 0, 1 and 2; for codes 3 and 4 (return
			// in progress or returned) the click does nothing.
			switch (tdGoods.getTraType()) {
			case 0:
				startActivity(intent);
				break;
			case 1:
				startActivity(intent);
				break;
			case 2:
				startActivity(intent);
				break;
			default:
				break;
			}

			break;
		case R.id.rl_order_details_enter_id:// 点击进入商品详情
			intent.setClass(this, GoodsInfoActivity.class);
			// Sends both the Goods and the whole order, plus the "td" tag, so the detail screen
			// knows it was opened from an order.
			intent.putExtra("action", 2);// 要传Goods数据或要传tgGoods数据
			intent.putExtra("tdTag", "td");// 传过去的标识用于购买和退货
			Bundle bundle = new Bundle();
			bundle.putSerializable("goods", tdGoods.getGoods());
			bundle.putSerializable("tdGoods", tdGoods);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.btn_order_query_id:// 点击查询物流信息
			// A non-empty logistics number opens the tracking list with that number and the
			// carrier name; an empty one shows a "no logistics information yet" dialog.
			if (!tdGoods.getTraLogisticsDh().equals("")) {
				intent.setClass(this, OrderListActivity.class);
				intent.putExtra("orderNumber", tdGoods.getTraLogisticsDh());
				intent.putExtra("LsNmae", tdGoods.getTraLogisticsName());
				startActivity(intent);

			} else {
				Tools.showDialog(this, "暂时没有物流信息可查询", "确定");
			}

			break;

		default:
			break;
		}
	}

	/** 初始化TextView 出现 # 号的解析添加 */
	private void addTextView(String text, String tag, LinearLayout layout) {
		// Only the tags "column_one" and "column_two" add anything; any other tag adds no view.
		// The two branches differ only in the row's top padding, 5 versus 8.
		if (tag.equals("column_one")) {
			if (text.startsWith("#")) {
				// A "#" entry is split on "/@/": element 0 is ignored, element 1 is the name and
				// every later element is joined with two spaces. For example
				// "#/@/Color/@/Red/@/Blue" gives the name "Color" and the details "Red  Blue  ".
				// An entry with no separator has only element 0, so textArray[1] throws.
				String[] textArray = text.split("/@/");
				LinearLayout typeLine = new LinearLayout(this);
				typeLine.setOrientation(LinearLayout.HORIZONTAL);
				typeLine.setPadding(0, 5, 0, 0);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				typeLine.setLayoutParams(params);

				TextView tvName = new TextView(this);
				tvName.setTextColor(getResources().getColor(
						R.color.content_color));
				tvName.setSingleLine(true);
				tvName.setText(textArray[1]);
				typeLine.addView(tvName);

				StringBuffer buffer = new StringBuffer();
				for (int i = 2; i < textArray.length; i++) {
					buffer.append(textArray[i] + "  ");
				}
				TextView tvDetails = new TextView(this);
				tvDetails.setSingleLine(true);
				tvDetails.setPadding(5, 0, 0, 0);
				tvDetails.setTextColor(getResources().getColor(
						R.color.content_color));
				tvDetails.setText(buffer.toString());
				typeLine.addView(tvDetails);

				layout.addView(typeLine);
			} else {
				// Text without a leading "#" is added unchanged as one single-line TextView.
				TextView tvType = new TextView(this);
				tvType.setPadding(0, 8, 0, 0);
				tvType.setTextColor(getResources().getColor(
						R.color.content_color));
				tvType.setSingleLine(true);
				tvType.setText(text);
				layout.addView(tvType);
			}

		} else if (tag.equals("column_two")) {
			if (text.startsWith("#")) {
				String[] textArray = text.split("/@/");
				LinearLayout typeLine = new LinearLayout(this);
				typeLine.setOrientation(LinearLayout.HORIZONTAL);
				typeLine.setPadding(0, 8, 0, 0);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				typeLine.setLayoutParams(params);

				TextView tvName = new TextView(this);
				tvName.setTextColor(getResources().getColor(
						R.color.content_color));
				tvName.setSingleLine(true);
				tvName.setText(textArray[1]);
				typeLine.addView(tvName);

				StringBuffer buffer = new StringBuffer();
				for (int i = 2; i < textArray.length; i++) {
					buffer.append(textArray[i] + "  ");
				}
				TextView tvDetails = new TextView(this);
				tvDetails.setSingleLine(true);
				tvDetails.setPadding(5, 0, 0, 0);
				tvDetails.setTextColor(getResources().getColor(
						R.color.content_color));
				tvDetails.setText(buffer.toString());
				typeLine.addView(tvDetails);

				layout.addView(typeLine);
			} else {
				TextView tvType = new TextView(this);
				tvType.setPadding(0, 8, 0, 0);
				tvType.setTextColor(getResources().getColor(
						R.color.content_color));
				tvType.setSingleLine(true);
				tvType.setText(text);
				layout.addView(tvType);
			}

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Clearing both caches means images shown here are downloaded again the next time they are
		// requested.
		super.onDestroy();
		imLoader.clearMemoryCache();
		imLoader.clearDiskCache();
	}

	/**
	 * The Class TdAnimateFirstDisplayListener.
	 */
	class TdAnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Synchronized list of URIs already displayed, because the loading callbacks may come from
		 * several threads.
		 */
		final List<String> displayedImage = Collections
				.synchronizedList(new LinkedList<String>());

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
		 * #onLoadingComplete(java.lang.String, android.view.View,
		 * android.graphics.Bitmap)
		 */
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Every non-null bitmap is faded in over 1000 ms; its URI is recorded the first time
			// it is seen.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstShow = !displayedImage.contains(imageUri);
				FadeInBitmapDisplayer.animate(imageView, 1000);
				if (firstShow) {
					displayedImage.add(imageUri);
				}
			}
		}
	}
}
