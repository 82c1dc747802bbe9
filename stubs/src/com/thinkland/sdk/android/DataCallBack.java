// Stand-in for the Juhe data SDK's DataCallBack: the callbacks this app implements.
package com.thinkland.sdk.android;

public interface DataCallBack {
	void onSuccess(int statusCode, String responseString);

	void onFinish();

	void onFailure(int statusCode, String responseString, Throwable throwable);
}
