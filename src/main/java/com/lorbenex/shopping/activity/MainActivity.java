/*
 * Shows a two-page welcome pager at startup, with an enter button made visible only on the second
 * page. It reads the isLogin flag that LoginActivity stores in the "start" preferences. When the
 * flag is set, the enter button logs in again through Loginbiz with the saved phone and password
 * and stays on this screen. Otherwise it opens MainPageActivity and closes itself. JPush is also
 * told of each resume and pause.
 */
package com.lorbenex.shopping.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.adapter.FragmentAdapter;
import com.lorbenex.shopping.biz.Loginbiz;
import com.lorbenex.shopping.fragment.WelcomeFragment1;
import com.lorbenex.shopping.fragment.WelcomeFragment2;
import com.lorbenex.shopping.view.MyViewPager;
import com.ta.util.http.RequestParams;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * app启动后 引导界面
 */
public class MainActivity extends FragmentActivity {
	MyViewPager vp;
	List<Fragment> listfm;
	private TextView tvEnter;
	private CirclePageIndicator mIndicator;
	private SharedPreferences sharedPreferences;
	private boolean isLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		sharedPreferences = getSharedPreferences("start", Context.MODE_PRIVATE);
		// Read once in onCreate; a login that finishes later while this screen is alive does not
		// change it.
		isLogin = sharedPreferences.getBoolean("isLogin", false);
		// The fragments must exist before setViewPager builds the adapter from listfm, and the
		// pager must exist before setPageIndicator attaches to it, so this order is required.
		addFragmet();
		setViews();
		setViewPager();
		setListener();
		setPageIndicator();
	}
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	private void setViews() {
		tvEnter = (TextView) findViewById(R.id.tv_main_enter_Id);
	}

	private void addFragmet() {
		listfm = new ArrayList<Fragment>();
		listfm.add(new WelcomeFragment1());
		listfm.add(new WelcomeFragment2());
	}

	private void setViewPager() {
		vp = (MyViewPager) findViewById(R.id.view_pagerId);
		FragmentAdapter adapter = new FragmentAdapter(listfm,
				getSupportFragmentManager());
		vp.setAdapter(adapter);
	}

	private void setListener() {
		tvEnter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLogin) { // 已登录过,用保存的账号密码登录
					RequestParams params = new RequestParams();
					// "user" and "password" are the keys LoginActivity writes on success;
					// getString returns null if either is absent.
					params.put("UsePhone", sharedPreferences.getString("user", null));
					params.put("UsePassword", sharedPreferences.getString("password", null));
					new Loginbiz(MainActivity.this).login(params);
					// Returns without finishing or navigating; what follows the login request is
					// left to Loginbiz.
					return;
				}
				Intent intent = new Intent(MainActivity.this,
						MainPageActivity.class);
				startActivity(intent);
				// Finishing keeps the welcome screen off the back stack, so pressing back from
				// MainPageActivity does not return here.
				finish();
				overridePendingTransition(R.anim.home, R.anim.login);
			}
		});
	}

	/**
	 * 点的下面轮播
	 */
	private void setPageIndicator() {
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator_main_Id);
		mIndicator.setViewPager(vp);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Position 1 is the second and last of the two fragments; swiping back to page 0
				// hides the button again.
				if (position == 1) {
					tvEnter.setVisibility(View.VISIBLE);
				} else {
					tvEnter.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Has no body, so calling it has no effect.
	 */
	public void update(Context context) {
	}
}
