package com.lorbenex.shopping.biz;

import android.util.Log;

import com.lorbenex.shopping.util.GlobalConsts;
import com.lorbenex.shopping.util.HttpUtils_2;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Runs on the calling thread and blocks until the whole reply has been read.
 */
public class SendAddressBiz {

	public void sendAddress(List<NameValuePair> pair) {
		String uri = GlobalConsts.NETURL + "pay_insert_entity_a.do";
		HttpEntity entity = HttpUtils_2.getHttpEntity(1, uri, pair); 
		try {
			String msg = EntityUtils.toString(entity);
			// The reply is only logged, and an IOException is only printed, so the caller never
			// learns the outcome.
			Log.i("infd", msg);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}
}
