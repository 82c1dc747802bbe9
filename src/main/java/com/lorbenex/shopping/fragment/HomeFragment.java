/*
 * Builds the shopping home screen. onCreateView inflates a scroll wrapper and a content layout,
 * binds the widgets, then calls lazyLoad, which posts one request whose parsed reply fills
 * mainGoods. The reply is handled in two stages: onSuccess parses the body into mainGoods, and
 * handleSuccessMessage reads the map after its super call to build the banner pager, the current
 * flash-sale item (key zzqg) and the next-round item (key xyl). A background thread reads a remote
 * server's Date header and passes the time to updateTimeH, which starts the next-round countdown
 * and stamps the refresh label. When the countdown ends or the user pulls down, mHasLoadedOnce is
 * cleared and lazyLoad fetches again.
 */
package com.lorbenex.shopping.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.activity.GoodsInfoActivity;
import com.lorbenex.shopping.activity.MyTAppilcation;
import com.lorbenex.shopping.entity.Goods;
import com.lorbenex.shopping.util.GlobalConsts;
import com.lorbenex.shopping.util.JSONParser;
import com.lorbenex.shopping.util.Options;
import com.lorbenex.shopping.util.UIHelper;
import com.lorbenex.shopping.view.FixedSpeedScrolles;
import com.lorbenex.shopping.view.XScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements XScrollView.IXScrollViewListener, View.OnClickListener {
	private static final String TAG = "HomeFragment";
	// 开抢时间
	public static String kaiqiangTime;
	private View view;
	// 内容
	private View content;
	// 滚动条
	private XScrollView mScrollView;
	/** 广告 */
	private RelativeLayout rlTitleAdvertising;

	private TextView tvZzqPrice1;
	private TextView tvZzqPrice2;
	private TextView tvGName2;
	// 限购产品的原价
	private TextView tvPrice4;

	private ViewPager vpHomeAdvertising;
	private CirclePageIndicator circleFlag;
	private Handler handler;

	private TextView tvHot;
	private TextView tvDaojishi;
	private TextView tvRmm;
	private TextView tvRss;
	private TextView tvUnderOpent;
	private TextView tvGPrice2;
	private TextView tvZzName;
	private TextView tvTime;
	private TextView tvMM;
	private TextView tvSS;
	private TextView tvRemaining;

	private ImageView image2;
	private ImageView image3;
	private Goods goods;
	private LinearLayout llzzq;
	private LinearLayout llxyl;
	/**
	 * Keeps the banner auto-advance loop going. onDestroy sets it false, so the runnable stops
	 * rescheduling itself at its next run.
	 */
	private boolean isEnd = true;

	/**
	 * Set only after the views are bound; lazyLoad returns early while it is false.
	 */
	private boolean isPrepared;
	/**
	 * Set after a handled reply; lazyLoad skips fetching while it is true, until onRefresh or the
	 * countdown's onFinish clears it.
	 */
	private boolean mHasLoadedOnce;
	/**
	 * Keys read here are syl (banner), zzqg (current sale) and xyl (next round). The map is
	 * replaced only on reply code 1009, so other codes keep the previous data.
	 */
	private Map<String, Goods> mainGoods = new HashMap<String, Goods>();

	// 产品主题信息
	private Goods goods2;
	private Goods goods3;
	/**
	 * Null when no countdown is running; getTime builds a timer only while this is null.
	 */
	private MyCountTime myCountTime;
	private ImageLoader imLoaderHome;
	private DisplayImageOptions options;
	private Goods syl;
	private SimpleDateFormat format;
	private String currentTime;
	private String touch;

	// 记录当前位置
	private int position = 0;

	private boolean advertisingImgLoad = true;

	/**
	 * Gets the network time from the background thread. Its messages run on the thread that
	 * created it, which lets them touch views. initViews replaces this instance with one that does
	 * the same.
	 */
	private Handler updateTimeH = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The value comes from URLConnection.getDate, which is 0 when the reply has no Date
			// header; getTime(String, long) then does nothing.
			long beijingTime = (Long) msg.obj;
			getTime("xyl", beijingTime);
			getTime(beijingTime);
		}
	};
	private ImageView notNetwork;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// view is the outer layout holding the XScrollView; content holds the home widgets and is
		// handed to the scroll view in initScrollView.
		view = inflater.inflate(R.layout.act_scroll_view, container, false);
		content = inflater.inflate(R.layout.fragment_home, container, false);
		imLoaderHome = ImageLoader.getInstance();
		options = Options.getListOptions();
		initViews();
		initScrollView();
		addListener();
		// Must be set before lazyLoad, or the first call would return without loading.
		isPrepared = true;
		lazyLoad();
		return view;
	}

	/** 设置viewpage的指示符 */
	private void setCircleFlag() {
		try {
			// Called after the pager's adapter is set in handleSuccessMessage, because the
			// indicator reads its pages from that adapter.
			circleFlag.setViewPager(vpHomeAdvertising);
			circleFlag.setFillColor(getResources().getColor(R.color.table_title_backrgoung));
			circleFlag.setPadding(0, 0, 0, 30);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 定时 改变viewpage的currentItem */
	private void setBannerScroller() {
		// The null check means only the first successful load starts the loop; later refreshes
		// reuse the running one.
		if (handler == null) {
			handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						int item = (vpHomeAdvertising.getCurrentItem());
						// Wraps to the first page after the last; with 3 images, item 2 goes to 0
						// and item 1 goes to 2.
						if (item == (MyTAppilcation.imagePaths.size() -1)) {
							vpHomeAdvertising.setCurrentItem(0);
						} else {
							vpHomeAdvertising.setCurrentItem((item + 1), true);
						}
						if (isEnd) {
							handler.postDelayed(this, 5000);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 5000);
		}
	}

	/** 初始化滚动视图 */
	private void initScrollView() {
		mScrollView = (XScrollView) view.findViewById(R.id.scroll_view);
		// 设置下拉刷新可用
		mScrollView.setPullRefreshEnable(true);
		// 设置上拉加载禁用
		mScrollView.setPullLoadEnable(false);
		// 设置自动加载可用
		mScrollView.setAutoLoadEnable(true);
		// 设置滚动监听器
		mScrollView.setIXScrollViewListener(this);
		// 设置显示内容
		mScrollView.setView(content);
	}

	/** 设置数据 */
	private void setData() {
		// Posts with no parameters. Both callbacks below hide the loading dialog and stop the
		// pull-to-refresh header.
		MyTAppilcation.asyncHttpClient.post(GlobalConsts.NETURL + "ue_select_map_a.do", new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject obj = new JSONObject(content);
						String msg = obj.getString("msg");
						// Code 1009 carries the goods under obj, and 1010 means a server-side
						// error.
						if (msg.equals("1009")) {
							JSONObject jsonObject = obj.getJSONObject("obj");
							mainGoods = JSONParser.mainGoodsParser(jsonObject);
						}
						if (msg.equals("1010")) {
							Toast.makeText(getActivity(), "首页数据错误", Toast.LENGTH_SHORT).show();
						}
						// Also true when the map was never filled, for example after a first reply
						// with code 1010.
						if (mainGoods.isEmpty()) {
							Toast.makeText(getActivity(), "加载失败!请稍后再试", Toast.LENGTH_SHORT).show();
							UIHelper.hideDialogForLoading();
							mScrollView.stopRefresh();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "加载失败!请稍后再试", Toast.LENGTH_SHORT).show();
						UIHelper.hideDialogForLoading();
						mScrollView.stopRefresh();
					}
				} else {
					Toast.makeText(getActivity(), "加载失败!请稍后再试", Toast.LENGTH_SHORT).show();
					UIHelper.hideDialogForLoading();
					mScrollView.stopRefresh();
				}
				// The dialog is hidden on every path, even after the branches above have hidden
				// it.
				UIHelper.hideDialogForLoading();
			};

			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// The reply can arrive after the fragment is detached; without an activity there
				// is no context for the toast.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络异常,连接失败\n请检查您的网络是否连接!", Toast.LENGTH_SHORT).show();
					UIHelper.hideDialogForLoading();
					notNetwork.setVisibility(View.VISIBLE);
					rlTitleAdvertising.setVisibility(View.GONE);
					llzzq.setVisibility(View.GONE);
					llxyl.setVisibility(View.GONE);
					mScrollView.stopRefresh();

				}
			};

			@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
			protected void handleSuccessMessage(int statusCode, Header[] headers, String responseBody) {
				super.handleSuccessMessage(statusCode, headers, responseBody);

				// Undoes the hiding done by onFailure, so a retry after a network error shows the
				// sections again.
				notNetwork.setVisibility(View.GONE);
				rlTitleAdvertising.setVisibility(View.VISIBLE);
				llzzq.setVisibility(View.VISIBLE);
				llxyl.setVisibility(View.VISIBLE);

				try {
					// The banner is rebuilt only when both the syl goods and the shared image list
					// are present.
					if (mainGoods.get("syl") != null) {
						syl = mainGoods.get("syl");
						if (!MyTAppilcation.imagePaths.isEmpty()) {
							HomeBannerFragmentAdapter adapter = new HomeBannerFragmentAdapter(getFragmentManager(),
									MyTAppilcation.imagePaths);
							vpHomeAdvertising.setAdapter(adapter);
							Intent inten = new Intent("action.advertising.syl.data");
							// Sends the syl goods to the banner pages only, inside the app.
							inten.putExtra("syl", mainGoods.get("syl"));
							LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(inten);

							// setvp swaps the scroller before the auto-advance starts, and the
							// indicator is bound only after the adapter exists.
							setvp();
							setBannerScroller();
							setCircleFlag();
							adapter.notifyDataSetChanged();
						}
					}
					// 返回的数据非空则执行
					if (mainGoods.get("zzqg") != null) {
						// Network I/O runs off the main thread, and the result goes back through
						// updateTimeH. Only this branch starts the next-round countdown, so it
						// needs a zzqg entry even though getTime reads goods3.
						new Thread() {
							public void run() {
								try {
									URL url = new URL("http://www.baidu.cn");// 取得资源对象
									URLConnection uc = url.openConnection();// 生成连接对象
									uc.connect(); // 发出连接
									// 读取百度服务器的时间
									long beijingTime = uc.getDate();
									Message msg = Message.obtain();
									msg.obj = beijingTime;
									updateTimeH.sendMessage(msg);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.start();
						goods2 = mainGoods.get("zzqg");
						// 商品的活动详情
						tvHot.setText("火热开抢中");
						// 商品的名字
						tvZzName.setText(goods2.getCotName());
						// 商品的原价
						tvZzqPrice1.setText("原价 : " + goods2.getCotPrice());
						// setFlags replaces all paint flags, so anti-aliasing must be listed again
						// next to the strike-through.
						tvZzqPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
						// 商品的折扣和价格
						tvZzqPrice2.setText(" " + goods2.getCotDiscount() + "折  ￥" + goods2.getCotDiscountPrice());
						// 商品的图片
						imLoaderHome.displayImage(goods2.getCotPhoto1(), image2, Options.getListOptions());
						// 商品的活动开始时间
						kaiqiangTime = goods2.getSpetime().substring(11);
						// Sent as a normal broadcast, not through LocalBroadcastManager, and
						// carries the same time string as kaiqiangTime.
						Intent intent = new Intent("action.update.adversting.tips");
						intent.putExtra("time", goods2.getSpetime().substring(11));
						getActivity().sendBroadcast(intent);

					} else {
						// 为空直接清空
						tvHot.setText("");
					}

					// When xyl is missing, the earlier next-round texts stay as they were.
					if (mainGoods.get("xyl") != null) {
						goods3 = mainGoods.get("xyl");
						tvGName2.setText(goods3.getCotName());
						tvPrice4.setText("原价 : " + goods3.getCotPrice());
						tvPrice4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
						tvGPrice2.setText(goods3.getCotDiscount() + "折" + "  " + "￥" + goods3.getCotDiscountPrice());
						imLoaderHome.displayImage(goods3.getCotPhoto7(), image3, Options.getListOptions());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached even if the block above threw, so a bad reply still counts as loaded
				// until the next refresh.
				mScrollView.stopRefresh();
				mHasLoadedOnce = true;
				UIHelper.hideDialogForLoading();
			};
		});

	}

	/** 初始化控件 */
	private void initViews() {
		rlTitleAdvertising = (RelativeLayout) content.findViewById(R.id.rl_home_title_advertising);
		vpHomeAdvertising = (ViewPager) content.findViewById(R.id.vp_home_advertising_Id);
		// 轮播图的指示符
		circleFlag = (CirclePageIndicator) content.findViewById(R.id.circle_flag);
		llzzq = (LinearLayout) content.findViewById(R.id.ll_zzq);
		llxyl = (LinearLayout) content.findViewById(R.id.ll_xyl);
		notNetwork = (ImageView) content.findViewById(R.id.iv_ont);
		tvPrice4 = (TextView) content.findViewById(R.id.text_home_goods_price4_id);
		tvTime = (TextView) content.findViewById(R.id.tv_home_time);
		tvDaojishi = (TextView) content.findViewById(R.id.text_home_timing_daojishi);
		tvRmm = (TextView) content.findViewById(R.id.tv_home_time_mm1);
		tvRss = (TextView) content.findViewById(R.id.tv_home_time_ss1);
		// 开抢
		tvHot = (TextView) content.findViewById(R.id.text_home_welcome_opnet_id);
		// 开抢期间
		rlInOpent = (RelativeLayout) content.findViewById(R.id.rl_home_in_opent_Id);
		// 定时开抢
		llOpentTiming = (LinearLayout) content.findViewById(R.id.ll_home_opent_timing_Id);
		// 下一轮开抢提示
		tvUnderOpent = (TextView) content.findViewById(R.id.text_home_timing_opnet_id);
		// 抢购的2号商品名字
		tvZzName = (TextView) content.findViewById(R.id.text_home_advertising_goods_name_Id);
		// 抢购的2号商品的原价
		tvZzqPrice1 = (TextView) content.findViewById(R.id.tv_home_goods_zzq_price1);
		// 抢购的2号商品的折扣价+折扣后的钱
		tvZzqPrice2 = (TextView) content.findViewById(R.id.tv_home_goods_zzq_price2);
		tvGName2 = (TextView) content.findViewById(R.id.text_home_goods_name2_id);
		tvGPrice2 = (TextView) content.findViewById(R.id.text_home_goods_price2_id);
		// 分
		tvMM = (TextView) content.findViewById(R.id.text_home_timing_mm_id);
		// 秒
		tvSS = (TextView) content.findViewById(R.id.text_home_timing_ss_id);

		image2 = (ImageView) content.findViewById(R.id.image_home_goods_center_Id);
		image3 = (ImageView) content.findViewById(R.id.image_home_goods2_id);
		updateTimeH = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				long beijingTime = (Long) msg.obj;
				getTime("xyl", beijingTime);
				getTime(beijingTime);
			}
		};
	}

	LinearLayout llOpentTiming;
	RelativeLayout rlInOpent;

	private void addListener() {
		rlInOpent.setOnClickListener(this);
		llOpentTiming.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Built before the switch. Each branch starts it only when its goods entry exists, so a
		// tap before data arrives does nothing.
		Intent intent = new Intent(getActivity(), GoodsInfoActivity.class);// 跳转到商品详情
		switch (v.getId()) {
		// 闪购的图片
		case R.id.rl_home_in_opent_Id:
			if (mainGoods.get("zzqg") != null) {
				intent.putExtra("goods", mainGoods.get("zzqg"));
				intent.putExtra("actions", "zzqg");
				// The static mark and the actions extra both name the section; only the next-round
				// item also gets action 3.
				MyTAppilcation.mark = "zzqg";
				startActivity(intent);
			}
			break;
		case R.id.ll_home_opent_timing_Id:
			if (mainGoods.get("xyl") != null) {
				intent.putExtra("goods", mainGoods.get("xyl"));
				intent.putExtra("actions", "xyl");
				intent.putExtra("action", 3);
				MyTAppilcation.mark = "xyl";
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void lazyLoad() {
		// The banner image list is reloaded whenever its flag is false, even when no fetch
		// follows; onRefresh clears that flag.
		if (!MyTAppilcation.advertisingImgLoad) {
			MyTAppilcation.initAdvertisingImg();
		}
		// A fetch needs bound views, the inherited isVisible flag and no finished load.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		} else {
			UIHelper.showDialogForLoading(getActivity(), "正在加载中");
			setData();
		}

	}

	@SuppressLint("SimpleDateFormat")
	private void getTime(long beijingTime) {
		// Formats the network time for the refresh label, for example "05-14 09:30", in the
		// device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		Date date = new Date(beijingTime);
		String refreshTime = format.format(date);
		mScrollView.setRefreshTime(refreshTime);
	}

	@Override
	public void onRefresh() {
		// Both flags are cleared so lazyLoad fetches again and also reloads the banner images.
		mHasLoadedOnce = false;
		MyTAppilcation.advertisingImgLoad = false;
		lazyLoad();

	}

	@Override
	public void onLoadMore() {

	}

	/**计算出还有多长时间*/
	public void getTime(String text, long beijingTime) {
		try {
			format = new SimpleDateFormat("yyyy-MM-dd-HH", Locale.CHINA);
			String startTime = goods3.getSpetime();
			// 商品的活动开始时间
			Date startDate = format.parse(startTime);
			if (beijingTime != 0L) {
				// 距离的时间
				long lg = startDate.getTime() - beijingTime;
				// Only one countdown exists at a time. onFinish clears the field, so the next load
				// can create a new timer. A start already over 30 seconds past gets none: its
				// onFinish would reload at once and the reload would build the same timer again.
				if (myCountTime == null && lg + 30 * 1000 > 0) {

					// Continuing that example, the timer runs 120000 ms, ticking once a second and
					// ending 30 seconds after the start hour.
					myCountTime = new MyCountTime(lg + 30 * 1000, 1000);
					myCountTime.cancel();
					myCountTime.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**开抢倒计时*/
	class MyCountTime extends CountDownTimer {

		public MyCountTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 格式化时间
			Date dateTime = new Date(millisUntilFinished);
			SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
			String[] time = sdf.format(dateTime).split(":");
			// Both pairs of minute and second labels show the same value.
			tvMM.setText(time[0]);
			tvSS.setText(time[1]);
			tvRmm.setText(time[0]);
			tvRss.setText(time[1]);
			tvTime.setText("剩余时间 : ");
			tvUnderOpent.setText("下一轮开抢商品");
			tvDaojishi.setText("倒计时:");
		}

		// 倒计时结束
		@Override
		public void onFinish() {
			// This broadcast has no time extra, unlike the one sent when data loads.
			Intent intent = new Intent("action.update.adversting.tips");
			getActivity().sendBroadcast(intent);
			myCountTime.cancel();
			// Clearing the field lets getTime build a new timer after the reload below.
			myCountTime = null;
			tvUnderOpent.setText("下一轮开抢商品 ");
			tvDaojishi.setText("倒计时结束:");
			// Forces lazyLoad to fetch the next round; it still returns early if the fragment is
			// not visible.
			mHasLoadedOnce = false;
			lazyLoad();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown so onFinish cannot run after the fragment is destroyed.
		if (myCountTime != null) {
			myCountTime.cancel();
		}
		isEnd = false;
	}

	/**
	 * Makes one HomeBannerFragment per image path and gives each its index and the current syl
	 * goods.
	 */
	class HomeBannerFragmentAdapter extends FragmentPagerAdapter {

		private List<String> imgPath;

		public HomeBannerFragmentAdapter(FragmentManager fm, List<String> imgPath) {
			super(fm);
			this.imgPath = imgPath;
		}

		@Override
		public Fragment getItem(int oposition) {
			HomeBannerFragment fragment = new HomeBannerFragment();
			fragment.setImgPath(imgPath.get(oposition), oposition, mainGoods.get("syl"));
			return fragment;
		}

		@Override
		public int getCount() {
			return imgPath.isEmpty() ? 0 : imgPath.size();
		}
	}

	/**
	 * Uses reflection to replace ViewPager's private mScroller with a FixedSpeedScrolles built
	 * with an AccelerateInterpolator and setmDuration(5000). If the field is not found or cannot
	 * be set, the exception is printed and the pager keeps its own scroller.
	 */
	public void setvp() {
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			FixedSpeedScrolles scrolles = new FixedSpeedScrolles(vpHomeAdvertising.getContext(),
					new AccelerateInterpolator());
			scrolles.setmDuration(5000);
			field.set(vpHomeAdvertising, scrolles);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
