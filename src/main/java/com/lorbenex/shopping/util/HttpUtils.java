/*
 * Sends one HTTP GET or POST per call, each time through a new Apache DefaultHttpClient. POST
 * parameters are form-encoded as UTF-8. getHttpEntity returns only the response body; testPost
 * returns the whole response. Both return null on any exception.
 */
package com.lorbenex.shopping.util;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 网络访问工具类
 */
public class HttpUtils {

	/**
	 * These codes select the request type for both methods. Any other int sends no request.
	 */
	public static final int HTTP_GET = 0;
	public static final int HTTP_POST = 1;

	public static HttpEntity getHttpEntity(int method, String path,
			List<NameValuePair> params) {
		// A fresh client is created on every call, so no connection or cookie state carries over
		// between calls.
		HttpClient client = new DefaultHttpClient();
		HttpResponse response = null;
		try {
			switch (method) {
			case HTTP_GET:
				HttpGet get = new HttpGet(path);
				response = client.execute(get);
				break;
			case HTTP_POST:
				HttpPost post = new HttpPost(path);
				if (params != null) {
					// Encodes the pairs as a form body; for example, a=1 and b=x become a=1&b=x.
					// When params is null the POST has no body but still sends the form content
					// type.
					HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
					post.setEntity(entity);
				}
				//指定请求内容的类型
				// application/x-www-form-urlencoded 表单数据的键值对进行编码
				post.setHeader("Content-Type",
						"application/x-www-form-urlencoded");
				response = client.execute(post);
				break;
			default:
				break;
			}
			// For an unknown method code, response is still null here. The resulting
			// NullPointerException is caught, so the method returns null.
			return response.getEntity();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static HttpResponse testPost(int method, String path, List<NameValuePair> params) {
		HttpClient client = new DefaultHttpClient();
		HttpResponse response = null;
		switch (method) {
		case HTTP_GET:
			try {
				HttpGet get = new HttpGet(path);
				response = client.execute(get);
			} catch (Exception e) {
				e.printStackTrace();
				response = null;
			}
			return response;

		case HTTP_POST:
			try {
				HttpPost post = new HttpPost(path);
				if(params != null){
					HttpEntity entity = new UrlEncodedFormEntity(params,"utf-8");
					post.setEntity(entity);
				}
				post.setHeader("Content-Type", "application/x-www-form-urlencoded");
				response = client.execute(post);
			} catch (Exception e) {
				e.printStackTrace();
				response = null;
				return response;
			}
			return response;
		default:
			// An unknown method code returns null without creating a request.
			return null;
		}
	}
}
