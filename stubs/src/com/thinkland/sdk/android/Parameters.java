// Stand-in for the Juhe data SDK's Parameters: only the members this app calls.
package com.thinkland.sdk.android;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Parameters {
	private final List<String[]> params = new ArrayList<String[]>();

	public void add(String key, String value) {
		params.add(new String[] { key, value });
	}

	// 编码成 a=1&b=2
	String encode() throws java.io.UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (String[] p : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
					.append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
		}
		return sb.toString();
	}
}
