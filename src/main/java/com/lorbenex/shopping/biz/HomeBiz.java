/*
 * Issues a POST to the URL given as the first execute argument on AsyncTask's background thread
 * and reads the response body. The MainPageActivity passed at construction is kept for the whole
 * life of the task.
 */
package com.lorbenex.shopping.biz;

import android.os.AsyncTask;

import com.lorbenex.shopping.activity.MainPageActivity;
import com.lorbenex.shopping.entity.Goods;
import com.lorbenex.shopping.util.HttpUtils;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class HomeBiz extends AsyncTask<String, String, List<Goods>>{
	MainPageActivity context;
	
	public HomeBiz(MainPageActivity context) {
		super();
		this.context = context;
	}
	
	@Override
	protected List<Goods> doInBackground(String... params) {
		// Blocks this worker thread until the reply arrives. params[0] must be supplied.
		HttpEntity entity = HttpUtils.getHttpEntity(HttpUtils.HTTP_POST, params[0], null);
		List<Goods> goods = null;
		
		try {
			EntityUtils.toString(entity);
		} catch (IOException e) {
			e.printStackTrace();
		}
		 
		return goods;
	}
	
	@Override
	protected void onPostExecute(List<Goods> result) {
	}
}
