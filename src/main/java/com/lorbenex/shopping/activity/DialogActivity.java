/*
 * Shows a two-page payment dialog in a ViewPager: DataFragment1, then DataFragment2. It is opened
 * with a Goods extra and a cancel-tips string. The two tab views and the next button switch pages,
 * and the next button also calls dataFragment1.sendBroad. Back and the back area open a confirm
 * dialog; confirming posts trad_quit_a.do with the goods' speid and the user's phone, and a reply
 * of "1006" clears MyTAppilcation.isPaying, broadcasts "action.update_goods_number" and finishes.
 * Any "action.close.dialog.activity" broadcast also finishes the activity.
 */
package com.lorbenex.shopping.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.adapter.PayDataFragmentAdapter;
import com.lorbenex.shopping.entity.Goods;
import com.lorbenex.shopping.fragment.DataFragment1;
import com.lorbenex.shopping.fragment.DataFragment2;
import com.lorbenex.shopping.util.GlobalConsts;
import com.lorbenex.shopping.util.UIHelper;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogActivity extends FragmentActivity implements View.OnClickListener {

	private TextView tvGStyle, tvPay;
	private Button btnNext;
	private ViewPager vPager;
	private RelativeLayout rlBack;

	private DataFragment1 dataFragment1;
	private DataFragment2 dataFragment2;
	private List<Fragment> liFragments;
	private Dialog dialog;
	private Goods goods;

	private int currentPage = 0;
	private boolean canclePay = false;
	private DialogActivityReceiver receiver;
	private String cancelPayTips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_address_item);
		// Touching outside the window does not finish the activity.
		setFinishOnTouchOutside(false);
		// goods supplies the speid for the cancel request; cancelPayTips becomes the confirm
		// dialog's message.
		goods = (Goods) getIntent().getSerializableExtra("goods");
		cancelPayTips = getIntent().getStringExtra("tips");
		setViews();

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The target height is 400 scaled by the stored density factor, for example 1200 at a
		// density of 3.0.
		lp.height = (int) (MyTAppilcation.mDenisty * 400);
		addListener();
		initFragment();
		// Registered here and unregistered in onDestroy, so the close broadcast is handled for the
		// whole life of the activity.
		receiver = new DialogActivityReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.close.dialog.activity");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void addListener() {
		tvGStyle.setOnClickListener(this);
		tvPay.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		rlBack.setOnClickListener(this);
	}

	private void setViews() {
		vPager = (ViewPager) findViewById(R.id.viewPager_pay_data);
		tvGStyle = (TextView) findViewById(R.id.tv_goods_style_id);
		tvPay = (TextView) findViewById(R.id.tv_pay_id);
		btnNext = (Button) findViewById(R.id.btn_select_style_Id);
		rlBack = (RelativeLayout) findViewById(R.id.rl_pay_back_id);
	}

	private void initFragment() {
		liFragments = new ArrayList<Fragment>();
		dataFragment1 = new DataFragment1();
		dataFragment2 = new DataFragment2();
		liFragments.add(dataFragment1);
		liFragments.add(dataFragment2);
		PayDataFragmentAdapter adapter = new PayDataFragmentAdapter(liFragments,
				getSupportFragmentManager());
		vPager.setAdapter(adapter);
		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The next button is hidden on page 1 and shown on page 0, whether the page
				// changed by swipe or by click.
				if (position == 1) {
					btnNext.setVisibility(View.GONE);
				} else {
					btnNext.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Every click ends in setCurrentItem(currentPage). The back area leaves currentPage
		// unchanged, so the pager stays on its page while the confirm dialog is open.
		switch (v.getId()) {
		case R.id.rl_pay_back_id:
			showCancelDialog(this, cancelPayTips, true);
			break;
		case R.id.tv_goods_style_id:
			currentPage = 0;
			break;
		case R.id.tv_pay_id:
			currentPage = 1;
			break;
		case R.id.btn_select_style_Id:
			currentPage = 1;
			// Moves to page 1 and has the first fragment send its broadcast.
			dataFragment1.sendBroad();
			break;

		default:
			break;
		}
		vPager.setCurrentItem(currentPage);
	}

	private void cancelPay(String path, String speid, String userPhone) {
		RequestParams params = new RequestParams();
		// The speid value is sent under the server's TraTime key, and the user phone under
		// TraUsekey.
		params.put("TraTime", speid);
		params.put("TraUsekey", userPhone);
		params.put("cunchu", MyTAppilcation.currentUser.getCunchu());
		MyTAppilcation.asyncHttpClient.post(path, params,
				new AsyncHttpResponseHandler() {

					@Override
					protected void handleFailureMessage(Throwable e,
							String responseBody) {
						super.handleFailureMessage(e, responseBody);
						Toast.makeText(DialogActivity.this, "网络连接错误，取消失败", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						super.onSuccess(statusCode, headers, content);
					}

					@Override
					protected void handleSuccessMessage(int statusCode,
							Header[] headers, String responseBody) {
						super.handleSuccessMessage(statusCode, headers,
								responseBody);
						try {
							JSONObject jsonObj = new JSONObject(responseBody);
							String msg = jsonObj.getString("msg");
							// Code 2010 shows UIHelper's showAlreadydialog. 1005 clears isPaying
							// and shows a failure toast. 1006 clears isPaying, shows a success
							// toast, broadcasts the goods-number update and finishes. Other codes
							// do nothing, and parse errors are only printed.
							if (msg.equals("2010")) {
								UIHelper.getInstance().showAlreadydialog(
										DialogActivity.this, true);
							}
							// 取消请求失败
							if (msg.equals("1005")) {
								MyTAppilcation.isPaying = false;
								Toast.makeText(DialogActivity.this, "取消失败", Toast.LENGTH_SHORT)
										.show();
							}
							// 取消请求成功
							if (msg.equals("1006")) {
								MyTAppilcation.isPaying = false;
								Toast.makeText(DialogActivity.this, "取消抢购成功",
										Toast.LENGTH_SHORT).show();
								sendBroadcast(new Intent(
										"action.update_goods_number"));
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	@Override
	public void onBackPressed() {
		// Back never closes the activity directly; it always opens the cancel confirmation.
		showCancelDialog(this, cancelPayTips, true);
	}

	public void showCancelDialog(final Context context, final String tips,
			final boolean close) {
		if (dialog == null) {
			dialog = new Dialog(context);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Each call builds a new AlertDialog and stores it in dialog, replacing any earlier one.
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_item);

		TextView tvTitle = (TextView) window
				.findViewById(R.id.tv_dialog_title);
		TextView tvMsgContent = (TextView) window
				.findViewById(R.id.tv_dialog_msg_content);
		TextView tvNegate = (TextView) window.findViewById(R.id.tv_dialog_negate);
		TextView tvPositive = (TextView) window
				.findViewById(R.id.tv_dialog_positive);

		tvTitle.setText("提示");
		tvMsgContent.setText(tips);
		tvNegate.setText("取消");
		tvNegate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tvPositive.setText("放弃付款");
		tvPositive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity stays open after the request is sent, and only a "1006" reply
				// finishes it.
				dialog.cancel();
				cancelPay(GlobalConsts.NETURL + "trad_quit_a.do",
						goods.getSpeid(), MyTAppilcation.currentUser
								.getUserPhone());
			}
		});
	}

	class DialogActivityReceiver extends BroadcastReceiver {

		/**
		 * Finishes on any broadcast with the registered action, whatever its extras.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	}
}
