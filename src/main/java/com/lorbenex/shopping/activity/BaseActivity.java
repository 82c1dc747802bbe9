package com.lorbenex.shopping.activity;

import android.app.Activity;

/**
 * 除三个FragmentActivity外所有界面的父类
 */
public class BaseActivity extends Activity {

}
