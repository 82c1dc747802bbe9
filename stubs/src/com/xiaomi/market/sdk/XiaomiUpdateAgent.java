// Stand-in for the Xiaomi app-store update SDK's XiaomiUpdateAgent: only the members this app
// calls. It asks no store: update() answers "no update" (1) on the main looper after it returns,
// unless a test gave it an update to offer with setUpdateForTest.
package com.xiaomi.market.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XiaomiUpdateAgent {
	private static XiaomiUpdateListener listener;
	private static UpdateResponse updateForTest;
	// arrange() 被调用的次数 (测试读取)
	public static int arrangeCount;

	public static void update(Context context) {
		final UpdateResponse response = updateForTest;
		updateForTest = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(response != null ? 0 : 1, response);
				}
			}
		});
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(XiaomiUpdateListener l) {
		listener = l;
	}

	public static void arrange() {
		arrangeCount++;
	}

	// 仅供测试: 下一次 update() 以 0 和该版本回答
	public static void setUpdateForTest(UpdateResponse response) {
		updateForTest = response;
	}
}
