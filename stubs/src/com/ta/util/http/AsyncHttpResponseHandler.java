// Stand-in for the ThinkAndroid library's AsyncHttpResponseHandler: only the members this app
// calls or overrides. Results arrive on the main looper.
package com.ta.util.http;

import org.apache.http.Header;

import android.os.Handler;
import android.os.Looper;

/**
 * Results are posted to the main looper. onFinish runs after every success or failure callback,
 * even when that callback throws.
 */
public class AsyncHttpResponseHandler {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	// 后台线程调用: 把结果交给主线程
	void sendResult(final int statusCode, final Header[] headers, final String body,
			final Throwable error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (error == null) {
						handleSuccessMessage(statusCode, headers, body);
					} else {
						handleFailureMessage(error, body);
					}
				} finally {
					onFinish();
				}
			}
		});
	}

	protected void handleSuccessMessage(int statusCode, Header[] headers, String responseBody) {
		onSuccess(statusCode, headers, responseBody);
	}

	protected void handleFailureMessage(Throwable e, String responseBody) {
		onFailure(e, responseBody);
	}

	public void onSuccess(int statusCode, Header[] headers, String content) {
		onSuccess(statusCode, content);
	}

	public void onSuccess(int statusCode, String content) {
	}

	public void onFailure(Throwable error, String content) {
		onFailure(error);
	}

	public void onFailure(Throwable error) {
	}

	public void onFinish() {
	}
}
