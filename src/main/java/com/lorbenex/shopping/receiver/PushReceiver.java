/*
 * Opens MessageActivity each time this receiver fires, passing push=1, the notification's title
 * and alert text, and the time of receipt in "push_time".
 */
package com.lorbenex.shopping.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.lorbenex.shopping.activity.MessageActivity;

/**
 * 极光推送：用户打开通知后，进入消息页面显示这条通知
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent msgIntent = new Intent(context, MessageActivity.class);
		msgIntent.putExtra("push", 1);
		msgIntent.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE));
		msgIntent.putExtra(JPushInterface.EXTRA_ALERT, intent.getStringExtra(JPushInterface.EXTRA_ALERT));
		//收到的时间
		msgIntent.putExtra("push_time", System.currentTimeMillis());
		// A broadcast receiver's context is not an activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		msgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(msgIntent);
	}
}
