/*
 * Hosts the main screen: a ViewPager of four fragments that the user can reach by swiping or by
 * tapping the bottom tab bar, with the tab icons and text recoloured to mark the selected page. In
 * onCreate, initView must run before addListener and setViewPager, since both use the views it
 * looks up, and addFragment must run before setViewPager so the adapter receives the filled list.
 * A receiver registered in onCreate and removed in onDestroy shows or hides a badge from push
 * broadcasts. The activity also starts an update check with its own upgrade dialog, opens the crop
 * screen after a camera result, and needs two back presses within three seconds to exit.
 */
package com.lorbenex.shopping.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.activity.pic.CutPicActivity;
import com.lorbenex.shopping.adapter.FragmentAdapter;
import com.lorbenex.shopping.fragment.AdvertisingFragment;
import com.lorbenex.shopping.fragment.AlreadyFragment;
import com.lorbenex.shopping.fragment.HomeFragment;
import com.lorbenex.shopping.fragment.MyFragment;
import com.lorbenex.shopping.view.ui.BadgeView;
import com.xiaomi.market.sdk.UpdateResponse;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;
import com.xiaomi.market.sdk.XiaomiUpdateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 主页
 * 
 * 
 */
@SuppressWarnings("deprecation")
public class MainPageActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Request codes for activity results; onActivityResult only acts on PHOTO_REQUEST_CAMERA.
	 */
	private static final int PHOTO_REQUEST_PHOTO = 17;
	private static final int PHOTO_REQUEST_CUT = 18;
	private static final int PHOTO_REQUEST_CAMERA = 19;
	private ViewPager vpMain;
	private ImageView ivHom, ivAdvertising, ivHasSingle, ivMy;
	private String filepath = "/sdcard/myheader";
	private String filepathimg = "";

	/**
	 * Base name of the camera picture; onActivityResult turns it into <external
	 * storage>/newpic.jpg.
	 */
	private String picname = "newpic";
	private TextView tvHome, tvAdvertising, tvHasSingle, tvMy;
	private RelativeLayout rlHome, rlAdvertiding, rlSingle, rlMy;
	/**
	 * The order of this list is the page order: 0 home, 1 advertising, 2 already, 3 my, the same
	 * indices used by onClick and onPageSelected.
	 */
	private List<Fragment> fs = new ArrayList<Fragment>();// 存放Fragment
	// 用来标记程序退出状态
	private boolean isExit;
	//handler
	private Handler mainHandler;
	private FragmentManager manager;
	private int CurrentStatus = 0;
	private int upStatus = 0;
	private LinearLayout llMyMsg;
	/**
	 * Created and registered in onCreate, unregistered in onDestroy.
	 */
	private MainPageBroadcast mpBroadcast;
	//消息角标
	private BadgeView msgNumView;
	private int msgCount = 0;
	private Fragment currentFragment;
	/**
	 * Set only by onClick before setCurrentItem; swiping changes the page without updating it.
	 */
	private int currentPage = 0; //设置viewPage显示当前的碎片
	//dialog
	private TextView dialogTitle;
	private TextView dialogContent;
	private TextView dialogNegate;
	private TextView dialogPositive;
	/**
	 * Created on the first setDialog call and reused by every later call.
	 */
	private AlertDialog alertDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_page);
		//自动检测更新
		XiaomiUpdateAgent.update(this);
		// The SDK's own popup is turned off, so the listener below shows setDialog instead.
		XiaomiUpdateAgent.setUpdateAutoPopup(false);

		XiaomiUpdateAgent
				.setUpdateListener(new XiaomiUpdateListener() {

					@Override
					public void onUpdateReturned(int updateStatus,
							UpdateResponse updateInfo) {
						// Only status 0 opens the upgrade prompt; every other status is ignored.
						switch (updateStatus) {
						case 0:
							setDialog("推荐您立即升级到最新的" + updateInfo.versionName + "版","开抢啦新版本");
							break;
						}
					};

				});
		// Created on the UI thread in onCreate, so its delayed reset of isExit in onBackPressed
		// runs on that thread too.
		mainHandler = new Handler();
		initView();
		addListener();
		addFragment();
		setViewPager();// 预加载ViewPager
		// If registration throws, the error is printed and the screen still opens, only without
		// badge updates.
		try {
			//注册广播  用于接收信极光推送的消息
			mpBroadcast = new MainPageBroadcast();
			IntentFilter intentFilter = new IntentFilter();  
			intentFilter.addCategory("com.lorbenex.shopping");  
			// A notification-received broadcast shows the badge and "action.msg" hides it; see
			// MainPageBroadcast.
			intentFilter.addAction(JPushInterface.ACTION_NOTIFICATION_RECEIVED);  
			intentFilter.addAction("action.msg");  
			//registerReceiver参数：  
			//broadcast：需要接收消息的广播，该类中创建的receiver继承自BroadcastReceiver  
			//intentFilter：intent的过滤器  
			registerReceiver(mpBroadcast, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An exception here, such as the receiver never having been registered, is printed so that
		// teardown still finishes.
		try {
			//注销广播
			 unregisterReceiver(mpBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with JPushInterface.onPause below so the push SDK tracks when this screen is in
		// the foreground.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	@Override
	public void onContentChanged() {
		super.onContentChanged();
	}

	public void printPortraintSentence() {
	}

	public void printLandscapeSentence() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Picks the landscape or portrait hook; any other orientation value calls neither.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			printLandscapeSentence();
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			printPortraintSentence();
		}
	}

	/**
	 * 添加监听事件
	 */
	private void addListener() {
		// All four tab layouts route to onClick, which chooses the page by view id.
		rlHome.setOnClickListener(this);
		rlAdvertiding.setOnClickListener(this);
		rlSingle.setOnClickListener(this);
		rlMy.setOnClickListener(this);

	}

	/**
	 * 初始化控件
	 */
	@SuppressLint("NewApi")
	private void initView() {
		rlHome = (RelativeLayout) findViewById(R.id.rl_main_home_Id_mkgfd);
		rlAdvertiding = (RelativeLayout) findViewById(R.id.rl_main_opent_adverising_Id);
		rlSingle = (RelativeLayout) findViewById(R.id.rl_main_opent_hassingle_Id);
		rlMy = (RelativeLayout) findViewById(R.id.rl_main_my_id);
		ivHom = (ImageView) findViewById(R.id.image_main_home_Id);
		ivAdvertising = (ImageView) findViewById(R.id.image_main_opent_advertising_Id);
		ivHasSingle = (ImageView) findViewById(R.id.image_main_hassingle_Id);
		ivMy = (ImageView) findViewById(R.id.image_main_my_Id);
		tvHome = (TextView) findViewById(R.id.text_main_home_Id);
		tvAdvertising = (TextView) findViewById(R.id.text_main_adcertising_Id);
		tvHasSingle = (TextView) findViewById(R.id.text_main_hassing_Id);
		tvMy = (TextView) findViewById(R.id.text_main_my_Id);
		//初始状态
		ivHom.setImageResource(R.drawable.home);
		// The home tab starts highlighted because page 0 is shown first; this is the same
		// highlight colour used in onPageSelected and onClick.
		tvHome.setTextColor(-482037);
		llMyMsg = (LinearLayout) findViewById(R.id.ll_main_my_id);
		
		//在逻辑中动态添加代码
		msgNumView = new BadgeView(this, llMyMsg);
		msgNumView.setTextSize(6);
		msgNumView.setBackgroundResource(R.drawable.circular_msg);
	}

	/**
	 * 添加ViewPage
	 */
	private void addFragment() {
		// The add order below differs from the construction order: alreadyFragment goes in at
		// index 2 and myFragment at index 3.
		HomeFragment homeFragment = new HomeFragment();
		AdvertisingFragment advertisingFragment = new AdvertisingFragment();
		MyFragment myFragment = new MyFragment();
		AlreadyFragment alreadyFragment = new AlreadyFragment();
		fs.add(homeFragment);
		fs.add(advertisingFragment);
		fs.add(alreadyFragment);
		fs.add(myFragment);
	}

	/**
	 * 添加ViewPage
	 */
	private void setViewPager() {
		vpMain = (ViewPager) findViewById(R.id.vp_main_Id);
		// With four pages, a limit of 4 covers all three off-screen pages, so once created no
		// fragment is destroyed by swiping.
		vpMain.setOffscreenPageLimit(4);
		vpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				// Clears all four tabs and then highlights the one at pos; this fires for swipes
				// and also for setCurrentItem calls from onClick.
				resetIconColor();
				switch (pos) {
				case 0:
					ivHom.setImageResource(R.drawable.home);
					tvHome.setTextColor(-482037);
					break;
				case 1:
					ivAdvertising.setImageResource(R.drawable.advertising);
					tvAdvertising.setTextColor(-482037);
					break;
				case 2:
					ivHasSingle.setImageResource(R.drawable.single);
					tvHasSingle.setTextColor(-482037);
					break;
				case 3:
					ivMy.setImageResource(R.drawable.my);
					tvMy.setTextColor(-482037);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// The adapter takes fs as filled by addFragment, so the list order becomes the page order.
		FragmentAdapter fragmentAdapter = new FragmentAdapter(fs,
				getSupportFragmentManager());
		vpMain.setAdapter(fragmentAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_page, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Mirrors onPageSelected: every tab is reset, the tapped one is highlighted, and its index
		// is stored in currentPage.
		resetIconColor();
		switch (v.getId()) {
		case R.id.rl_main_home_Id_mkgfd:
			currentPage = 0;
			ivHom.setImageResource(R.drawable.home);
			tvHome.setTextColor(-482037);
			break;
		case R.id.rl_main_opent_adverising_Id:
			currentPage = 1;
			ivAdvertising.setImageResource(R.drawable.advertising);
			tvAdvertising.setTextColor(-482037);
			break;
		case R.id.rl_main_opent_hassingle_Id:
			currentPage = 2;
			ivHasSingle.setImageResource(R.drawable.single);
			tvHasSingle.setTextColor(-482037);
			break;
		case R.id.rl_main_my_id:
			currentPage = 3;
			ivMy.setImageResource(R.drawable.my);
			tvMy.setTextColor(-482037);
			break;
		default:
			break;
		}
		// If the page actually changes, this also fires onPageSelected, which repeats the same
		// highlighting.
		vpMain.setCurrentItem(currentPage);
	}

	/**
	 * 重置颜色
	 */
	private void resetIconColor() {
		// The unselected text colour and the alternate drawables give every tab its idle look
		// before one is highlighted again.
		tvHome.setTextColor(-6908266);
		tvAdvertising.setTextColor(-6908266);
		tvHasSingle.setTextColor(-6908266);
		tvMy.setTextColor(-6908266);

		ivHom.setImageResource(R.drawable.homes);
		ivAdvertising.setImageResource(R.drawable.advertisings);
		ivHasSingle.setImageResource(R.drawable.singles);
		ivMy.setImageResource(R.drawable.mys);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results and request codes other than the camera one are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_CAMERA:
				// For example, with picname "newpic" this gives <external storage
				// path>/newpic.jpg.
				String bitmappath = Environment.getExternalStorageDirectory()
						.toString()
						+ "/"
						+ picname
						+ ".jpg";
				Intent intent = new Intent(MainPageActivity.this,
						CutPicActivity.class);
				intent.putExtra("bitmappath", bitmappath);
				// The picture path goes to CutPicActivity along with a uPhoto value of 2.
				intent.putExtra("uPhoto", 2);
				startActivity(intent);
				break;
			default:
				break;

			}

		}

	}
	@Override
	public void onBackPressed() {
		// Every back press, including the first one that only shows the toast, cancels the pending
		// requests tied to this context.
		if(MyTAppilcation.asyncHttpClient!= null){
			//取消网络请求
			MyTAppilcation.asyncHttpClient.cancelRequests(this, true);
		}
		// Example: a press at 0 s shows the toast and sets isExit; a second press at 2 s exits. A
		// press at 4 s only shows the toast again, because the runnable cleared isExit at 3 s.
		if (!isExit) {
			Toast.makeText(this, "再按一次退出开抢啦", Toast.LENGTH_SHORT).show();
			isExit = true;
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 3000);
		} else {
			super.onBackPressed();
		}
	}
	/**
	 * Note the parameter order: content comes first, then title.
	 */
	private void setDialog(String content,String title) {
		
		// Dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// A new builder is made on every call, but only the first call uses it to create the
		// dialog.
		if (alertDialog == null) {
			alertDialog = builder.create();
		}
		alertDialog.setCanceledOnTouchOutside(false);
		// show() runs before setContentView so the custom layout replaces the dialog's default
		// content; the views are then looked up from the window.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_item);
		dialogTitle = (TextView) window.findViewById(R.id.tv_dialog_title);
		dialogContent = (TextView) window.findViewById(R.id.tv_dialog_msg_content);
		dialogTitle.setText(title);
		dialogContent.setText(content);
		dialogNegate = (TextView) window
				.findViewById(R.id.tv_dialog_negate);
		dialogPositive = (TextView) window
				.findViewById(R.id.tv_dialog_positive);
		dialogNegate.setText("稍后升级");
		dialogPositive.setText("立即升级");
		// "Later" only dismisses the dialog, while "upgrade now" cancels it and hands off to
		// XiaomiUpdateAgent.arrange().
		dialogNegate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		dialogPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
				//立即升级
				XiaomiUpdateAgent.arrange();
			}
		});
	}
	//主页广播 用于消息角标的隐藏和显示
	class MainPageBroadcast extends BroadcastReceiver {
		/**
		 * As an inner class it reaches the activity's msgNumView directly.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The two actions are different strings, so at most one branch runs for each
			// broadcast.
			if("action.msg".equals(action)){
				msgNumView.hide();
			}
			if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
				msgNumView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT); 
				msgNumView.show(); 
			}
		}
	}

}
