/*
 * Posts the given name-value pairs to the URL passed as the first execute argument, on the
 * AsyncTask background thread, and returns the response body as a string.
 */
package com.lorbenex.shopping.biz;

import android.os.AsyncTask;

import com.lorbenex.shopping.activity.MainPageActivity;
import com.lorbenex.shopping.util.HttpUtils;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.util.EntityUtils;

public class ChangePhotoBiz extends AsyncTask<String, String, String> {

	private List<NameValuePair> pair;
	private MainPageActivity context;
	public ChangePhotoBiz(MainPageActivity context, List<NameValuePair> pair) {
		this.pair=pair;
		this.context=context;
	}

	@Override
	protected String doInBackground(String... params) {
		String s = null;
		try {
			// Any exception, including a missing URL argument, is logged and leaves the result
			// null.
			HttpEntity entity = HttpUtils.getHttpEntity(HttpUtils.HTTP_POST, params[0], pair);
			s = EntityUtils.toString(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	@Override
	protected void onPostExecute(String result) {
		
	}

}
