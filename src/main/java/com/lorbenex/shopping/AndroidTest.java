/*
 * Exercises server endpoints from an Android instrumentation test by posting form parameters
 * through HttpUtils.testPost and logging what comes back. Each of the four tests builds its own
 * URL and NameValuePair list and sends one POST. It logs the response body only on HTTP 200, then
 * logs every response header prefixed with the reason phrase. No test asserts anything, so a run
 * passes unless an exception escapes; parse and I/O errors from reading the body are caught and
 * printed instead. The name and password fields are shared by testPhoto and testDingDan.
 */
package com.lorbenex.shopping;

import android.test.AndroidTestCase;
import android.util.Log;

import com.lorbenex.shopping.util.GlobalConsts;
import com.lorbenex.shopping.util.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

//用来测试http请求
public class AndroidTest extends AndroidTestCase {
	
	/**
	 * Shared request values; testLogin sends the same two values as literals, so changing these
	 * fields does not affect it.
	 */
	public String name="1666";
	public String password="321";
	public void testLogin()
	{
		String path ="http://192.168.1.119:8080/jigejiazuoShopping/ue_select_entity.do";
		List<NameValuePair> parms =new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("UsePhone", "1666"));
		parms.add(new BasicNameValuePair("UsePassword", "321"));
		// The response is dereferenced below without a null check, so these tests depend on
		// testPost returning a response object.
		HttpResponse portresponse = HttpUtils.testPost(HttpUtils.HTTP_POST,path,parms);
		
		try {
			int code = portresponse.getStatusLine().getStatusCode();
			String msg = portresponse.getStatusLine().getReasonPhrase();
			
			// The body is read only for status 200; for any other code only the headers are
			// logged.
			if(code==200)
			{
				String returnEntity=EntityUtils.toString(portresponse.getEntity());
				Log.i("tag",returnEntity);
			}
			
			Header[] headers = portresponse.getAllHeaders();
			for(Header h :headers)
			{
				String key=h.getName();
				String value=h.getValue();
				// Produces one log line per header, e.g. reason "OK" with a Content-Type of
				// text/html gives "OK||Content-Type--->text/html".
				String hea=msg+"||"+key+"--->"+value;
				Log.i("tag",hea);
			}
		} catch (ParseException e) {
			// Catching here means a malformed or unreadable body is printed as a stack trace
			// rather than failing the test.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void testPhoto()
	{
			String path ="http://192.168.1.119:8080/jigejiazuoShopping/ue_update_Photo.do";
			List<NameValuePair> parms =new ArrayList<NameValuePair>();
			parms.add(new BasicNameValuePair("UsePhone", name));
			parms.add(new BasicNameValuePair("UsePassword", password));
			
			HttpResponse portresponse = HttpUtils.testPost(HttpUtils.HTTP_POST,path,parms);
			
			try {
				int code = portresponse.getStatusLine().getStatusCode();
				String msg = portresponse.getStatusLine().getReasonPhrase();
				
				if(code==200)
				{		
					String returnEntity=EntityUtils.toString(portresponse.getEntity());
					Log.i("tag",returnEntity);
				}
				
				Header[] headers = portresponse.getAllHeaders();
				for(Header h :headers)
				{
					String key=h.getName();
					String value=h.getValue();
					String hea=msg+"||"+key+"--->"+value;
					Log.i("tag",hea);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	public void testDingDan()
	{
		String path ="http://192.168.1.119:8080/jigejiazuoShopping/select_trad_entity.do";
		List<NameValuePair> parms =new ArrayList<NameValuePair>();
		// The order lookup is keyed by the shared name value under the traUsekey parameter.
		parms.add(new BasicNameValuePair("traUsekey", name));
		
		HttpResponse portresponse = HttpUtils.testPost(HttpUtils.HTTP_POST,path,parms);

		try {
			int code = portresponse.getStatusLine().getStatusCode();
			String msg = portresponse.getStatusLine().getReasonPhrase();
			
			if(code==200)
			{		
				String returnEntity=EntityUtils.toString(portresponse.getEntity());
				Log.i("tag",returnEntity);
			}
			
			Header[] headers = portresponse.getAllHeaders();
			for(Header h :headers)
			{
				String key=h.getName();
				String value=h.getValue();
				String hea=msg+"||"+key+"--->"+value;
				Log.i("tag",hea);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void testGoodsCount()
	{
		// Unlike the other tests, this endpoint is resolved against GlobalConsts.NETURL, so it
		// follows whatever base address that constant holds.
		final String url =GlobalConsts.NETURL+"spe_nube_a.do";
		
		List<NameValuePair> parms1 =new ArrayList<NameValuePair>();
		parms1.add(new BasicNameValuePair("speids","201507241335739b1dc"));
		HttpResponse portresponse = HttpUtils.testPost(HttpUtils.HTTP_POST,url,parms1);
		try {
			int code = portresponse.getStatusLine().getStatusCode();
			String msg = portresponse.getStatusLine().getReasonPhrase();
			
			if(code==200)
			{		
				String returnEntity=EntityUtils.toString(portresponse.getEntity());
				Log.i("tag",returnEntity);
			}
			
			Header[] headers = portresponse.getAllHeaders();
			for(Header h :headers)
			{
				String key=h.getName();
				String value=h.getValue();
				String hea=msg+"||"+key+"--->"+value;
				Log.i("tag",hea);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
}
