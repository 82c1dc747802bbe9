package com.lorbenex.shopping.biz;

import android.util.Log;

import com.lorbenex.shopping.util.GlobalConsts;
import com.lorbenex.shopping.util.HttpUtils;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Runs on the calling thread and blocks until the whole reply has been read.
 */
public class SendAddressBiz {

	/** Returns the reply's msg code, or null when the request fails or the reply cannot be read. */
	public String sendAddress(List<NameValuePair> pair) {
		String uri = GlobalConsts.NETURL + "pay_insert_entity_a.do";
		HttpEntity entity = HttpUtils.getHttpEntity(HttpUtils.HTTP_POST, uri, pair); 
		try {
			String msg = EntityUtils.toString(entity);
			Log.i("infd", msg);
			return new JSONObject(msg).getString("msg");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
		
	}
}
