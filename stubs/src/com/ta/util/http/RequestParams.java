// Stand-in for the ThinkAndroid library's RequestParams: only the members this app calls.
package com.ta.util.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	// 值为 null 时不放入
	public void put(String key, String value) {
		if (key != null && value != null) {
			params.put(key, value);
		}
	}

	List<NameValuePair> getParamsList() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		return list;
	}
}
