/*
 * Posts to the URL given as the first execute argument on AsyncTask's background thread and reads
 * the response body. onPostExecute then passes the resulting goods list to the AdvertisingAdapter
 * held since construction, on the UI thread.
 */
package com.lorbenex.shopping.biz;

import android.os.AsyncTask;

import com.lorbenex.shopping.adapter.AdvertisingAdapter;
import com.lorbenex.shopping.entity.Goods;
import com.lorbenex.shopping.util.HttpUtils;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class GoodsAdvertisingBiz extends AsyncTask<String, String, List<Goods>>{
	AdvertisingAdapter adapter;
	public GoodsAdvertisingBiz(AdvertisingAdapter adapter) {
		super();
		this.adapter = adapter;
	}
	@Override
	protected List<Goods> doInBackground(String... params) {
		// A null third argument sends no form fields. params[0] must be supplied, or the array
		// access throws.
		HttpEntity entity = HttpUtils.getHttpEntity(HttpUtils.HTTP_POST, params[0], null);
		List<Goods> goods = null;
		
		try {
			EntityUtils.toString(entity);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		return goods;
	}
	@Override
	protected void onPostExecute(List<Goods> result) {
		// Runs on the UI thread, so the adapter may update its views here.
		adapter.updateAdvertisingList(result);
	}
	
}
