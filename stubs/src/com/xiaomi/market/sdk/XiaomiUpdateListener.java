// Stand-in for the Xiaomi app-store update SDK's listener: only what this app implements.
package com.xiaomi.market.sdk;

public interface XiaomiUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
