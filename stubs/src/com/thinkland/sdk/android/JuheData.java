// Stand-in for the Juhe data SDK's JuheData: only the call this app makes. It really sends the
// request (HttpURLConnection, on a background thread) and calls the callback on that thread.
package com.thinkland.sdk.android;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;

/**
 * Each call starts its own thread and makes the request itself, with 10-second timeouts. The
 * callback runs on that thread, not the main one. Only a 2xx response with no exception counts as
 * success.
 */
public class JuheData {
	public static void executeWithAPI(Context context, int apiId, final String url,
			final String method, final Parameters params, final DataCallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = -1;
				String body = null;
				Exception error = null;
				try {
					String query = params == null ? "" : params.encode();
					boolean post = "post".equalsIgnoreCase(method);
					HttpURLConnection conn = (HttpURLConnection) new URL(
							post || query.isEmpty() ? url : url + "?" + query).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					if (post) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(query.getBytes("UTF-8"));
						out.close();
					}
					code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					body = read(in);
					conn.disconnect();
				} catch (Exception e) {
					error = e;
				}
				if (error == null && code >= 200 && code < 300) {
					callBack.onSuccess(code, body);
				} else {
					callBack.onFailure(code, error != null ? error.toString() : body, error);
				}
				callBack.onFinish();
			}
		}, "JuheData").start();
	}

	private static String read(InputStream in) throws java.io.IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toString("UTF-8");
	}
}
