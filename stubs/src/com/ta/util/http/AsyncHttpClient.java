// Stand-in for the ThinkAndroid library's AsyncHttpClient: only the members this app calls.
// Form POSTs through Apache HttpClient on a small pool of background threads.
package com.ta.util.http;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import android.content.Context;

/**
 * Each post runs on one of three daemon threads, with a fresh DefaultHttpClient and 10-second
 * connect and read timeouts. A status of 300 or more is reported as a failure. Calling
 * cancelRequests with a null context aborts every pending request and drops its callback; a
 * non-null context cancels nothing.
 */
public class AsyncHttpClient {
	private static final int TIMEOUT = 10 * 1000;

	private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AsyncHttpClient");
			t.setDaemon(true);
			return t;
		}
	});
	// 未完成的请求
	private final List<Request> pending = new ArrayList<Request>();

	public void post(String url, AsyncHttpResponseHandler handler) {
		post(url, null, handler);
	}

	public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		HttpPost post = new HttpPost(url);
		if (params != null) {
			post.setEntity(new UrlEncodedFormEntity(params.getParamsList(),
					java.nio.charset.StandardCharsets.UTF_8));
		}
		Request request = new Request(post, handler);
		synchronized (pending) {
			pending.add(request);
		}
		executor.execute(request);
	}

	// 请求都不带 Context: 只有 null 取消未完成的请求
	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		if (context != null) {
			return;
		}
		synchronized (pending) {
			for (Request r : pending) {
				r.cancelled = true;
				r.post.abort();
			}
			pending.clear();
		}
	}

	private class Request implements Runnable {
		final HttpPost post;
		final AsyncHttpResponseHandler handler;
		volatile boolean cancelled;

		Request(HttpPost post, AsyncHttpResponseHandler handler) {
			this.post = post;
			this.handler = handler;
		}

		@Override
		public void run() {
			int status = 0;
			Header[] headers = null;
			String body = null;
			Throwable error = null;
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), TIMEOUT);
			try {
				HttpResponse response = httpClient.execute(post);
				status = response.getStatusLine().getStatusCode();
				headers = response.getAllHeaders();
				body = response.getEntity() == null ? null
						: EntityUtils.toString(response.getEntity(), "UTF-8");
				if (status >= 300) {
					error = new HttpResponseException(status,
							response.getStatusLine().getReasonPhrase());
				}
			} catch (Throwable e) {
				error = e;
			} finally {
				httpClient.getConnectionManager().shutdown();
				synchronized (pending) {
					pending.remove(this);
				}
			}
			if (!cancelled && handler != null) {
				handler.sendResult(status, headers, body, error);
			}
		}
	}
}
