/*
 * Holds app-wide constants: server base addresses, integer status codes, action and key strings,
 * and storage locations. The class has no behavior beyond static initialization. The external
 * storage root is read from Environment once, when the class is first loaded, and both
 * VALIDATION_PATH and PHOTO_DIR are built from that value. PHOTO_DIR concatenates the storage File
 * with a string, which uses the File's path text, and wraps the result in a new File.
 */
package com.lorbenex.shopping.util;

import android.os.Environment;

import java.io.File;

public class GlobalConsts {

  /**
   * NETURL is not final, so other code can reassign it at runtime and every later read sees the
   * new value. The final string constants below are compile-time constants, which Java copies into
   * each caller at compile time. Changing one of those means recompiling every class that uses it.
   */
  public static String NETURL = "http://shop-server.example/";
	public static final String NETURLS = "http://v.juhe.cn/exp/index";
	
	/**
	 * Status codes are plain ints and callers compare them by value. The numbering is not
	 * contiguous: after 9 the next value is 12.
	 */
	public final static int    STATUS_LOGIN_SUCCESS								      = 1;			//登录
	public final static int    STATUS_CONNECT_FAILURE							      = 2;			//链接失败
	public final static int    STATUS_LOGIN_FAILURE						              = 3;			//登录失败
	public final static int    STATUS_REGISTER_FAILURE						          = 4;			//注册失败
	public final static int    STATUS_VALIDATION_ERROR						          = 5;      //验证码错误
	public final static int    STATUS_HAS_REGISTER						                = 6;      //已经注册过
	public final static int    STATUS_MY_PHOTO                                    = 7 ;     //我的头像
	public final static int    STATUS_REGISTER_CONFIRM_FAILURE                    = 7 ;     //未确认注册
	public final static int    STATUS_LOGIN_PD_ACCOUNT                            = 8;      //用户未确认
	public final static int    STATUS_REGISTER_CONFIRM_SUCCESS                    = 9;      //已确认
	public final static int    STATUS_REGISTER_SUCCESS                            = 12;     //注册成功
	
	/**
	 * Only the string values matter to a sender and its receiver, not the constant names. The
	 * prefixes vary: some values start with the app package, one uses a different dotted prefix,
	 * and the rest are bare dotted names.
	 */
	public final static String ACTION_LOGIN	                                      = "com.lorbenex.shopping.action_login";										//登录广播
	public final static String ACTION_FORGET_PD	                                  = "com.lorbenex.shopping.action_forgetpd";									//找回密码广播
	public final static String ACTION_PERSONAL_DATA	                              = "com.lorbenex.shopping.action_personal_data";							  //更新个人信息广播传递给用户个人信息
	public final static String ACTION_UPDARA_PERSONAL_DATA	                      = "com.lorbenex.shopping.action_updata_personal_data";					//更新个人信息成功
	public final static String ACTION_FORGET_PASSWOD                              = "com.jigejiazuo.action_forgetpasswod";                      //忘记密码
	public static final String ACTION_UPDATE_GOODS_NUMBER                         = "action.update_goods_number";                               //更新商品数量
	public static final String ACTION_SHOPPING_TYPE                               = "action.shopping.type";                                     //商品种类s
	public static final String ACTION_ORDER_RECORD                                = "action.order.record";                                      //订单记录
	public static final String ACTION_EXIT_LOGIN                                  = "action.exit.login";                                        //退出登录
	public static final String ACTION_PAY_RECORDS                                 = "action.pay.records";                                       //订单付款
	public static final String ACTION_PUSH_UPDATE_HOME                            = "action.push.updata.home";                                  //主界面
	public static final String ACTION_SHOPPING_GOODS                              = "action.shopping.goods";                                    //商品详情
	public static final String ACTION_CLOSE_DIALOG_ACTIVITY                       = "action.close.dialog.activity";                             //关闭对话框activity
	public static final String ACTION_MSG                                         = "action.msg";                                               //消息
	public static final String ACTION_COOPERATION_SNED_IMAGE                      = "cooperation.send.image";
	public static final String ACTION_ADVERTISING_SYL_DATA                        = "action.advertising.syl.data";                              //商品资讯数据
	/**
	 * KEY_DATA is a data key rather than an action, although it sits among the action strings.
	 */
	public static final String KEY_DATA                                           = "key_data";
	public static final String ACTION_REFUND_SNED_IMAGE                           = "refund.send.image";                                        //通知gridview，退款成功，更新页面数据
	public static final String ACTION_UPDATE_ADVERSTING_TIPS                      = "action.update.adversting.tips";                            //消息提醒
	
	/**
	 * These two strings share a comment but hold different values, so they act as distinct keys.
	 */
	public static final String UPDATE_PRIVATE_DATA = "UPDATE_PRIVATE_DATA";// 更新头像
	public static final String MY_UPDATE_PRIVATE_DATA = "MY_UPDATE_PRIVATE_DATA";// 更新头像

	/**
	 * Unlike NETURL, this address is final and cannot be swapped in at runtime.
	 */
	public static final String TEST_URL = "http://192.168.1.119:8080/jigejiazuoShopping/";

	/**
	 * SDcard根路径
	 */
	public static final String SDCARD_ROOT = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	
	/**
	 * This must stay declared after SDCARD_ROOT, because Java rejects an initializer that reads a
	 * static field by simple name before that field's declaration.
	 */
	public static final String VALIDATION_PATH = SDCARD_ROOT + "/SHOPPING/validation";
	
	
	/**
	 * 拍照获得的图片存放路径
	 */
	public static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");


}
