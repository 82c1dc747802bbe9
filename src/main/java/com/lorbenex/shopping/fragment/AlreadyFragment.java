/*
 * Shows the logged-in user's paid orders in a pull-to-refresh list. lazyLoad gates the first fetch
 * on view readiness, visibility and mHasLoadedOnce. getOrderData posts the user's phone and stored
 * value. onSuccess parses tdlisr, and handleSuccessMessage switches between the list and an
 * empty-state text and builds a new adapter each time. A logout broadcast clears tdlisr and resets
 * the flag, and pull refresh calls getOrderData directly, skipping the lazy-load gate.
 */
package com.lorbenex.shopping.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.activity.MyTAppilcation;
import com.lorbenex.shopping.activity.RefundActivity;
import com.lorbenex.shopping.activity.TdGoodsInfo;
import com.lorbenex.shopping.adapter.AlreadyAdapter;
import com.lorbenex.shopping.entity.TradingGooods;
import com.lorbenex.shopping.util.GlobalConsts;
import com.lorbenex.shopping.util.JSONParser;
import com.lorbenex.shopping.util.Tools;
import com.lorbenex.shopping.util.UIHelper;
import com.lorbenex.shopping.view.MyListView;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class AlreadyFragment extends BaseFragment{
	private View view;
	TextView tvceshi,tvGName,tvGStatus,tvWeConle;
	private MyListView lvAlready;
	AlreadyAdapter adapter;
	private String abnormal;
	private AlreadyExitBroadcast alreadyExitBroadcast;
	private boolean mHasLoadedOnce;//布尔值，判断是否已经将数据加载成功
	private boolean isPrepared;
	private Handler refreshHandler;
	/**
	 * Null until a response carries the order code. Because it is replaced rather than cleared on
	 * each successful parse, the adapter built from it must be recreated after every load.
	 */
	List<TradingGooods> tdlisr;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_already, container,false);
		setViews();
		isPrepared = true;
		lazyLoad();
		try {
			//注册广播
			alreadyExitBroadcast = new AlreadyExitBroadcast();
			IntentFilter intentFilter = new IntentFilter("action.exit.login");
			// Registration sits in try/catch. If it fails, the unregister in onDestroyView throws and
			// is caught there as well.
			getActivity().registerReceiver(alreadyExitBroadcast, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		addListener();
		MyOnRefreshingListener listener = new MyOnRefreshingListener();
		lvAlready.setOnRefresingListener(listener);
		return view;
	}

	/**
	 * 界面控件加载
	 */
	private void setViews(){
		tvceshi = (TextView) view.findViewById(R.id.text_already_titl_id);
		lvAlready = (MyListView) view.findViewById(R.id.listView_already_Id);
		lvAlready.setDivider(new ColorDrawable(getResources().getColor(R.color.Light_grey_color2)));  
		lvAlready.setDividerHeight(1);
		tvWeConle = (TextView) view.findViewById(R.id.tv_single_Id);
	}
	
	/**
	 * 添加监听器
	 */
	private void addListener(){
		// Tapping the title text opens RefundActivity; it does not depend on which orders are
		// loaded.
		tvceshi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), RefundActivity.class);
				startActivity(intent);
			}
		});
		
		lvAlready.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Position 0 is the refresh header, so position 2 opens tdlisr index 1.
				if (position == 0) {
					return;// 下拉刷新的头布局
				}
				Intent intent = new Intent(getActivity(), TdGoodsInfo.class);
				intent.putExtra("tdGoods", tdlisr.get(position-1));
				getActivity().startActivity(intent);
			}
		});
	}

	
	@Override
	protected void lazyLoad() {
		if(!isPrepared || !isVisible || mHasLoadedOnce) {  
            return;  
        }  
        getOrderData();  
	}
	
	/**
	 * 网络获取我已支付的商品
	 */
	private void getOrderData() {
			UIHelper.showDialogForLoading(getActivity(), "正在加载中...");
			// With no current user, no request is sent and the dialog is simply hidden.
			if (MyTAppilcation.currentUser == null) {
				UIHelper.hideDialogForLoading();
			}else{
				
				refreshHandler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						long refreshTime = (Long) msg.obj;
						getRefreshTime(refreshTime);
					}
				};
				Tools.getBiejingTime(refreshHandler);
				
				RequestParams params = new RequestParams();  
				String userp = MyTAppilcation.currentUser.getUserPhone();
				params.put("traUsekey", userp);
				params.put("cunchu", MyTAppilcation.currentUser.getCunchu());
				MyTAppilcation.asyncHttpClient.post(GlobalConsts.NETURL+"select_trad_entity_a.do", params, new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					if (!TextUtils.isEmpty(content)) {
						try {
							JSONObject jsonObj = new JSONObject(content);
							String msg = jsonObj.getString("msg");
							if (msg.equals("2010")) {
								// Code "2010" shows a UIHelper dialog, and parsing continues. Only
								// code "10110" replaces tdlisr.
								UIHelper.getInstance().showAlreadydialog(getActivity(), false);
							}
							
							if (msg.equals("10110")) {
								JSONArray ary = jsonObj.getJSONArray("obj");
								tdlisr = JSONParser.tradingGParser(ary);
							}
							
							// If the code was not "10110" and tdlisr is still null, this call
							// throws, and the catch below reports a load failure. A list kept from
							// an earlier load is reused instead.
							if (tdlisr.isEmpty()) {
								Toast.makeText(getActivity(), "没有订单", Toast.LENGTH_SHORT).show();
								UIHelper.hideDialogForLoading();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getActivity(), "加载失败!", Toast.LENGTH_SHORT).show();
							UIHelper.hideDialogForLoading();
							lvAlready.complete();
						} 
					}else {
						UIHelper.hideDialogForLoading();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "网络异常..请检查您的网络是否已连接!", Toast.LENGTH_SHORT).show();
						UIHelper.hideDialogForLoading();
						lvAlready.complete();
					}
				}

				@Override
				protected void handleSuccessMessage(int statusCode,Header[] headers, String responseBody) {
					super.handleSuccessMessage(statusCode, headers, responseBody);
					try {
						// An empty list hides the ListView and shows tvWeConle. A null tdlisr
						// throws here and is only logged.
						if (tdlisr.isEmpty()) {
							lvAlready.setVisibility(View.GONE);
							tvWeConle.setVisibility(View.VISIBLE);
						}else {
							lvAlready.complete();
							UIHelper.hideDialogForLoading();
							tvWeConle.setVisibility(View.GONE);
							lvAlready.setVisibility(View.VISIBLE);
							// A new adapter is attached on every successful load, so the list view
							// always shows the latest tdlisr.
							adapter = new AlreadyAdapter(getActivity(), tdlisr);
							lvAlready.setAdapter(adapter);
							mHasLoadedOnce = true;
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			});	
		}
	}
	
	/**
	 * 退出登录时清空已加载的订单
	 */
	class AlreadyExitBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			mHasLoadedOnce = false;
			// Both fields stay null until a first load succeeds. Resetting mHasLoadedOnce first
			// means the next lazyLoad fetches again even when there was nothing to clear.
			if (tdlisr != null && adapter != null) {
				tdlisr.clear();
				adapter.notifyDataSetChanged();
			}
		}
	}

	
	/**
	 * listView的刷新监听器
	 */
	class MyOnRefreshingListener implements MyListView.OnRefresingListener{

		@Override
		public void onRefresing() {
			// Bypasses lazyLoad, so a pull refresh fetches even after mHasLoadedOnce is true.
			getOrderData();
		}
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// Wrapped in try/catch so that an unregister with no matching registration cannot
			// crash the view teardown.
			getActivity().unregisterReceiver(alreadyExitBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获得北京时间，并将时间显示到自定义的listView上面
	 */
	 @SuppressLint("SimpleDateFormat")
	public  void getRefreshTime(long refreshTime){
		    // Produces month-day and 24-hour hour:minute from epoch milliseconds in the default
		    // time zone, and places the result after the label prefix on the list header.
		    SimpleDateFormat formatter = new SimpleDateFormat ("MM-dd HH:mm");    
	        Date curDate = new Date(refreshTime);
	        String mTime = formatter.format(curDate);  
	        lvAlready.setRefreshTime("上一次刷新:"+mTime);
	}
	 
	
}
