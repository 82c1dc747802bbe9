/*
 * Posts to the URL given as the first execute argument on AsyncTask's background thread and reads
 * the body. onPostExecute then passes the goods result to the GoodsInfoActivity held since
 * construction.
 */
package com.lorbenex.shopping.biz;

import android.os.AsyncTask;

import com.lorbenex.shopping.activity.GoodsInfoActivity;
import com.lorbenex.shopping.entity.Goods;
import com.lorbenex.shopping.util.HttpUtils;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class GoodsInfoBiz extends AsyncTask<String, String, List<Goods>>{
	GoodsInfoActivity context;
	
	public GoodsInfoBiz(GoodsInfoActivity context) {
		super();
		this.context = context;
	}
	
	@Override
	protected List<Goods> doInBackground(String... params) {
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
		// Called on the UI thread once doInBackground returns, so updateGoods may touch the
		// activity's views.
		context.updateGoods(result);
	}
	
	
	
}
