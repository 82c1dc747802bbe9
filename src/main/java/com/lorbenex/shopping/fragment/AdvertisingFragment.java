/*
 * Shows a pull-to-refresh list of advertised goods and keeps a shared hour value in the adapter in
 * step with broadcasts. onCreateView binds the views, sets isPrepared and calls lazyLoad, which
 * fetches only while the fragment is visible and nothing has loaded yet. getData posts the
 * request, onSuccess fills listGoods, and handleSuccessMessage refreshes the adapter and sets
 * mHasLoadedOnce. TipsReceiver moves the adapter's hour forward; at the day rollover it clears
 * listGoods and the flag so lazyLoad fetches again. The refresh-time label is set from the Handler
 * passed to Tools and from RefreshTimeTask.
 */
package com.lorbenex.shopping.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.activity.GoodsInfoActivity;
import com.lorbenex.shopping.activity.MyTAppilcation;
import com.lorbenex.shopping.adapter.AdvertisingAdapter;
import com.lorbenex.shopping.biz.GoodsAdvertisingBiz;
import com.lorbenex.shopping.entity.Goods;
import com.lorbenex.shopping.util.GlobalConsts;
import com.lorbenex.shopping.util.JSONParser;
import com.lorbenex.shopping.util.Tools;
import com.lorbenex.shopping.util.UIHelper;
import com.lorbenex.shopping.view.MyListView;
import com.ta.util.http.AsyncHttpResponseHandler;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisingFragment extends BaseFragment{
	private MyListView myListView;
	private View view;
	private Button btnToTop;
	private AdvertisingAdapter adapter;
	/**
	 * The same list instance is handed to the adapter in setViews, so adding to it or clearing it
	 * here changes what the adapter shows once it is notified.
	 */
	List<Goods> listGoods = new ArrayList<Goods>();
	private TipsReceiver tipsReceiver;
	private boolean isPrepared;
	private Handler refreshHandler;
	/**
	 * Set only after a load returns a non-empty list; while true, lazyLoad returns early.
	 * TipsReceiver resets it.
	 */
	private boolean mHasLoadedOnce;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_advertising, container,false);
		setViews();
		isPrepared = true;
		lazyLoad();
		addListener();
		MyOnRefreshingListener listener = new MyOnRefreshingListener();
		myListView.setOnRefresingListener(listener);
		
		tipsReceiver = new TipsReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.update.adversting.tips");
		// Registered per view and paired with the unregister in onDestroyView, so the receiver
		// lives exactly as long as the view.
		getActivity().registerReceiver(tipsReceiver, intentFilter);
		return view;
	}
	
	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(tipsReceiver);
		super.onDestroyView();
	}
	
	/**
	 * 获得控件
	 */
	private void setViews(){
		btnToTop = (Button) view.findViewById(R.id.btn_toTop_a);
		myListView = (MyListView) view.findViewById(R.id.myListView_advertising_Id);
		myListView.setDivider(new ColorDrawable(getResources().getColor(R.color.Light_grey_color2)));  
		myListView.setDividerHeight(1);
		adapter = new AdvertisingAdapter(listGoods,getActivity(),myListView);
		myListView.setAdapter(adapter);
	}
	
	/**
	 * 设置监听器
	 */
	private void addListener(){
		myListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The button hides when the first row is at the top and shows once the last row is
				// visible; for example, first 5, visible 6, total 11 gives 5 + 6 = 11, so it
				// shows.
				if (firstVisibleItem == 0) {
					btnToTop.setVisibility(View.GONE);
				}
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					btnToTop.setVisibility(View.VISIBLE);
				}
			}
		});
		btnToTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myListView.setSelection(0);
				btnToTop.setVisibility(View.GONE);
			}
		});
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the pull-to-refresh header, so list rows are offset by one:
				// position 3 maps to listGoods index 2.
				if (position == 0) {
					return;// 下拉刷新的头布局
				}
				Intent intent = new Intent(getActivity(), GoodsInfoActivity.class);
				intent.putExtra("action", 2);
				intent.putExtra("advertising", 6);
				Goods goods = listGoods.get(position-1);
				intent.putExtra("goods", goods);
				getActivity().startActivity(intent);
			}

			
		});		
	}
	
	
	/**
	 * 加载数据
	 */
	public void upadGoods(List<Goods> listGoods) {
		adapter.updateAdvertisingList(listGoods);
		
	}
	
	/**
	 * 懒加载
	 */
	@Override
	protected void lazyLoad() {
		// All three conditions must allow a load: the view exists, the fragment is visible, and
		// nothing has loaded yet. The loading dialog is only shown when a request is actually
		// sent.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		} else {
			UIHelper.showDialogForLoading(getActivity(), "正在加载中...");
			getData();
			
		}
	}
	

	/**
	 * 将网络获得的数据解析出来，并赋值给商品list
	 */
	private void getData(){
		
		// Tools is expected to post a Message whose obj is a Long of epoch milliseconds; the
		// unboxing cast needs exactly that type.
		refreshHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				long refreshTime = (Long) msg.obj;
				getRefreshTime(refreshTime);
			}
		};
		Tools.getBiejingTime(refreshHandler);
		
		//网络请求获得数据
		MyTAppilcation.asyncHttpClient.post(GlobalConsts.NETURL+"spe_select_notice_a.do", new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject jsonObj = new JSONObject(content);
						String msg = jsonObj.getString("msg");
						if (msg.equals("1007")) {
							JSONArray ary = jsonObj.getJSONArray("obj");
							// New items are added only when the list is empty, so a pull refresh
							// over a filled list adds no duplicates and leaves the contents as
							// they are. Replacement happens only after TipsReceiver clears the
							// list.
							if (listGoods.isEmpty()) {
								listGoods.addAll(JSONParser.goodsParser(ary));
							}
						}
						if (msg.equals("1008")) {
							Toast.makeText(getActivity(), "暂无预告数据", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					UIHelper.hideDialogForLoading();
					myListView.complete();
					Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
				}	
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (getActivity() != null) {
					UIHelper.hideDialogForLoading();
					Toast.makeText(getActivity(), "网络错误..请检查您的网络是否已连上", Toast.LENGTH_SHORT).show();
					myListView.complete();
				}
			}

			@Override
			protected void handleSuccessMessage(int statusCode, Header[] headers,String responseBody) {
				super.handleSuccessMessage(statusCode, headers, responseBody);
				// Runs after the superclass handling. A non-empty list blocks further lazy loads;
				// an empty one ends the refresh state and reports that there is nothing to show.
				// The dialog is hidden in both cases.
				if (listGoods != null) {
					if (!listGoods.isEmpty()) {
						mHasLoadedOnce = true;
						adapter.notifyDataSetChanged();
						myListView.complete();
					}else{
						myListView.complete();
						Toast.makeText(getActivity(), "暂时还没有商品预告", Toast.LENGTH_SHORT).show();
					}
				}
				UIHelper.hideDialogForLoading();
			}
			
		});
	}
	
	
	/**
	 * 判断是否有网
	 */
	public boolean isNetworkAvailable(Activity activity) {

		Context context = activity.getApplicationContext();
		ConnectivityManager connect = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connect == null) {
			return false;
		} else {

			// Returns true as soon as any network reports CONNECTED. A null manager, a null array
			// or an empty array all give false.
			NetworkInfo[] netWorkInfo = connect.getAllNetworkInfo();

			if (netWorkInfo != null && netWorkInfo.length > 0) {

				for (int i = 0; i < netWorkInfo.length; i++) {

					if (netWorkInfo[i].getState() == NetworkInfo.State.CONNECTED)
						return true;

				}

			}

		}

		return false;
	}
	
	public void showToast(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}
	
	private void asynTaskGetData(){
		new AsyncTask<Void, Void, Boolean>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				UIHelper.showDialogForLoading(getActivity(), "正在加载中...");
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					// The two-second pause and the network check run off the main thread. Any
					// exception thrown after the check is swallowed and still returns true, so
					// only the no-network case reaches the toast in onPostExecute.
					Thread.sleep(2000);
					if (!isNetworkAvailable(getActivity())) {
						return false;
					}
					
					GoodsAdvertisingBiz biz = new GoodsAdvertisingBiz(adapter);
					biz.execute(GlobalConsts.NETURL+"spe_select_notice_a.do");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
			
			
			@Override
			protected void onPostExecute(Boolean result) {	
				if (result) {
					mHasLoadedOnce = true;
				}else {
					showToast("当前没有可用网络！");
				}
				UIHelper.hideDialogForLoading();
			}
			
		}.execute();
		
	}
	
	class MyOnRefreshingListener implements MyListView.OnRefresingListener{
		@Override
		public void onRefresing() {
			// With a network, getData requests both the list and a server time, and
			// RefreshTimeTask fetches a second time value. Without one, complete() is called so
			// the list leaves its refreshing state.
			if (isNetworkAvailable(getActivity())) {
				getData();
				RefreshTimeTask refreshTimeTask = new RefreshTimeTask();
				refreshTimeTask.execute();
			}else {
				Toast.makeText(getActivity(), "当前没有可用网络！", Toast.LENGTH_SHORT).show();
				myListView.complete();
			}
		}
	}
	
	/**
	 * 获得北京时间，并将时间显示到自定义的listView上面
	 */
	 @SuppressLint("SimpleDateFormat")
	public  void getRefreshTime(long refreshTime){
		    // Formats epoch milliseconds as month-day and 24-hour hour:minute in the device's
		    // default time zone.
		    SimpleDateFormat formatter = new SimpleDateFormat ("MM-dd HH:mm");    
	        Date curDate = new Date(refreshTime);
	        String mTime = formatter.format(curDate);  
	        myListView.setRefreshTime("上一次刷新:"+mTime);
	}
	 
	 /**
	  * 网络上获取北京时间
	  */
	class RefreshTimeTask extends AsyncTask<Void, Void, Long>{

		@Override
		protected Long doInBackground(Void... params) {
			Long  time = null;
			try {
		            URL url=new URL("http://www.baidu.cn");//取得资源对象    
		               
		            URLConnection uc=url.openConnection();//生成连接对象    
		            uc.connect(); //发出连接
		            // getDate reads the response's Date header, which URLConnection reports as 0
		            // when the header is absent. Any exception leaves time null, and onPostExecute
		            // then leaves the label unchanged.
		            time  = uc.getDate();
		        } catch (Exception e) {    
		        }
			return time;
		}

		@Override
		protected void onPostExecute(Long result) {
			 if (result != null) {
				getRefreshTime(result);
			}
			super.onPostExecute(result);
		}
		
	}
	
	class TipsReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// With no "time" extra, the adapter's current hour moves forward by one. For example,
			// "9" becomes "10", and "08" becomes "9" because the value is reformatted without a
			// leading zero. "23" wraps to "00".
			String isneedUpdateTime = intent.getStringExtra("time");
			if (TextUtils.isEmpty(isneedUpdateTime)) {
				String currentHours = adapter.getCurrentHours();//当前要更新的时间
				if (TextUtils.isEmpty(currentHours)) {
					return;
				}
				int currentHoursInt = Integer.valueOf(currentHours);
				if (currentHoursInt==23) {
					// Clearing the list and resetting the flag before lazyLoad lets a fresh fetch
					// pass the guard. If the fragment is not visible, lazyLoad returns and the
					// list stays empty until lazyLoad runs again.
					listGoods.clear();
					mHasLoadedOnce = false;
					lazyLoad();
					adapter.setCurrentHours("00");
				}else {
					currentHoursInt++;
					String cur = String.valueOf(currentHoursInt);
					adapter.setCurrentHours(cur);
				}
			}else {

				if (isneedUpdateTime.equals("00")) {
					listGoods.clear();
					mHasLoadedOnce = false;
					lazyLoad();
				}
				// An explicit hour is stored as given. Only "00" also clears and reloads the list.
				adapter.setCurrentHours(isneedUpdateTime);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
