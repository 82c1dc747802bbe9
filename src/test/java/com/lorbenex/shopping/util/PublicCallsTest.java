/*
 * Runs the app's utility classes against the server that server() exposes: form posts whose JSON
 * replies feed JSONParser, parsers given malformed JSON, RSA signing, text sizes scaled to the
 * screen width, and the two image loaders with their worker threads. The post helper turns
 * alternating name/value strings into form pairs and returns the reply body as text, so the HTTP
 * and image tests share one request path. Tests that call goOffline or close sockets check how
 * failures are answered: null entities and results, and callbacks that must still fire.
 */
package com.lorbenex.shopping.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.ShopTestBase;
import com.lorbenex.shopping.activity.MyTAppilcation;
import com.lorbenex.shopping.biz.AsyncImageLoader;
import com.lorbenex.shopping.entity.Goods;
import com.lorbenex.shopping.entity.UserEntity;
import com.lorbenex.shopping.view.AutoTextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The public calls, as their callers call them. */
public class PublicCallsTest extends ShopTestBase {
	/**
	 * The Robolectric application context, used to build every view and loader in these tests.
	 */
	private final Context c = RuntimeEnvironment.getApplication();

	/**
	 * kv alternates names and values, so ("UsePhone", USER, "UsePassword", PASSWORD) gives two
	 * pairs; an odd count drops the last name because kv.length / 2 rounds down.
	 */
	private static String post(String name, String... kv) throws Exception {
		NameValuePair[] p = new NameValuePair[kv.length / 2];
		for (int i = 0; i < p.length; i++) {
			p[i] = new BasicNameValuePair(kv[2 * i], kv[2 * i + 1]);
		}
		// With no pairs the entity is requested with null instead of an empty list; the body is
		// read as text for the caller to parse.
		return EntityUtils.toString(HttpUtils.getHttpEntity(HttpUtils.HTTP_POST, GlobalConsts.NETURL + name,
				p.length == 0 ? null : Arrays.asList(p)));
	}

	@Test
	public void httpUtilsRepliesParse() throws Exception {
		// Keeps the JSONArray itself so the end of the test can break one of its items and parse
		// it again.
		JSONArray notice = new JSONObject(post("spe_select_notice_a.do")).getJSONArray("obj");
		// The test expects three goods with the bag first, which depends on the shipped seed data
		// and the order the server gives the reply.
		List<Goods> goods = JSONParser.goodsParser(notice);
		assertEquals("双肩背包", goods.get(0).getCotName());
		assertEquals(3, goods.size());
		// Logging in with the test user's phone and password must yield the user with both seeded
		// addresses.
		UserEntity user = JSONParser.userInfoParser(post("ue_select_entity_a.do", "UsePhone", USER, "UsePassword", PASSWORD));
		assertEquals("张三", user.getUserName());
		assertEquals(2, user.getAdres().size());
		// a method it does not know, or no server: null
		assertNull(HttpUtils.testPost(5, GlobalConsts.NETURL, null));
		// After goOffline the same kind of POST that worked above must give a null entity rather
		// than throw.
		goOffline();
		assertNull(HttpUtils.getHttpEntity(HttpUtils.HTTP_POST, GlobalConsts.NETURL + "x", null));
		// one goods missing a key loses the whole list
		notice.getJSONObject(1).remove("speEndtime");
		assertNull(JSONParser.goodsParser(notice));
	}

	@Test
	public void parsersOnBadInput() throws Exception {
		// org.json accepts the unquoted values here, so this message has all seven fields the
		// parser reads.
		JSONObject msg = new JSONObject("{mesid:1,mesAdmin:a,mesTimes:t,mesTitle:b,mesText:c,mesType:d,mesUsekey:e}");
		// The second message has only mesid; the test expects allMsgParser to skip it and keep the
		// complete one, unlike goodsParser, which drops the whole list over one bad item.
		assertEquals(1, JSONParser.allMsgParser(new JSONArray().put(msg).put(new JSONObject("{mesid:2}"))).size());
		assertNull(JSONParser.parsers("{}"));
		// A null syl must give an empty result, not an exception.
		assertTrue(JSONParser.mainGoodsParser(new JSONObject("{syl:null}")).isEmpty());
		// courierParser must throw JSONException on this reply; returning normally reaches fail().
		try {
			JSONParser.courierParser("{resultcode:'200',reason:'',result:{com:sf,company:c,no:'1',status:'0',"
					+ "list:[{datetime:'d',remark:'r'}]}}");
			fail();
		} catch (JSONException expected) {
		}
	}

	@Test
	public void signatureVerifiesWithThePublicKey() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		// A new 1024-bit RSA pair each run, so the check below cannot pass on a stored signature.
		g.initialize(1024);
		KeyPair kp = g.generateKeyPair();
		String content = "subject=保温杯&total_fee=49.50";
		// SignUtils.sign takes the private key as Base64 of its PKCS#8 encoding, which is what
		// getEncoded gives for an RSA private key.
		String sign = SignUtils.sign(content, java.util.Base64.getEncoder().encodeToString(kp.getPrivate().getEncoded()));
		// Checks the result with the JDK alone: sign must return Base64 of a SHA1withRSA signature
		// over the UTF-8 bytes of content.
		Signature v = Signature.getInstance("SHA1WithRSA");
		v.initVerify(kp.getPublic());
		v.update(content.getBytes("UTF-8"));
		assertTrue(v.verify(java.util.Base64.getDecoder().decode(sign)));
		// Base64 text that is not a key encoding must make sign return null rather than throw.
		assertNull(SignUtils.sign(content, "bm90IGEga2V5"));
	}

	@Test
	public void textScalesWithTheScreenWidth() {
		// Builds root -> t1, inner(t2), t3, so one of the first two TextViews sits one level down.
		LinearLayout root = new LinearLayout(c), inner = new LinearLayout(c);
		TextView t1 = new TextView(c), t2 = new TextView(c), t3 = new TextView(c);
		inner.addView(t2);
		root.addView(t1);
		root.addView(inner);
		root.addView(t3);
		float untouched = t3.getTextSize();
		// With a count of 2 the test expects t1 and the nested t2 to be resized and t3 left alone,
		// so nested views count in order.
		MyTAppilcation.resetSize(root, 2, 36);
		// The expected size is screenWidth * 36 / 720 in sp, converted to pixels; a width of 1080
		// gives 54 sp.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MyTAppilcation.screenWidth * 36 / 720,
				c.getResources().getDisplayMetrics());
		assertEquals(px, t1.getTextSize(), 0.01);
		assertEquals(px, t2.getTextSize(), 0.01);
		assertEquals(untouched, t3.getTextSize(), 0.01);
		// A "72px" dimen attribute must give screenWidth * 72 / 720 raw pixels on the paint, with
		// no sp conversion as in resetSize.
		AutoTextView auto = new AutoTextView(c, Robolectric.buildAttributeSet().addAttribute(R.attr.dimen, "72px").build());
		assertEquals(MyTAppilcation.screenWidth * 72 / 720, auto.getPaint().getTextSize(), 0.01);
	}

	@Test
	public void imagesLoadScaledAndCached() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB), "png", png);
		post("ue_update_Photo_a.do", "UsePhone", USER, "cunchu", server().store().login(USER), "photo",
				java.util.Base64.getEncoder().encodeToString(png.toByteArray()));
		String url = server().store().user(USER).getString("usePhoto");
		Bitmap[] got = new Bitmap[2];
		// A 40 by 40 target; the callback runs off the test thread, so results go through the got
		// array and waitFor.
		AsyncImageLoader loader = new AsyncImageLoader(c, 40, 40, (path, bm) -> got[0] = bm);
		// as a caller would, let the worker thread wait first
		java.lang.reflect.Field worker = AsyncImageLoader.class.getDeclaredField("workThread");
		worker.setAccessible(true);
		waitFor(() -> {
			try {
				// Polls the private worker thread until it is parked in WAITING, so the request
				// below reaches an idle worker.
				return ((Thread) worker.get(loader)).getState() == Thread.State.WAITING;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		// The first request has nothing cached, so it must return null and load in the background.
		assertNull(loader.loadBitmap(url));
		waitFor(() -> got[0] != null);
		// The test expects the 160-wide image to come back 80 wide for a 40 by 40 target: halved,
		// not scaled down to the target.
		assertEquals(80, got[0].getWidth());
		// The second request must return the very Bitmap already delivered, straight from memory.
		assertSame(got[0], loader.loadBitmap(url));
		// The download must also be kept on disk, under the external cache dir with the URL as a
		// relative name.
		assertTrue(new File(c.getExternalCacheDir(), url).exists());
		ImageLoaderUtil util = new ImageLoaderUtil(c, (path, bm) -> got[1] = bm);
		Thread.sleep(300);// asked after its worker has been idle
		util.loadBitmaps(url);
		waitFor(() -> got[1] != null);
		// ImageLoaderUtil must deliver the image at its full 160-pixel width.
		assertEquals(160, got[1].getWidth());
	}

	@Test
	public void imageLoaderAnswersAFailedRequest() throws Exception {
		goOffline();
		String[] got = new String[1];
		// With no server the download fails, yet the callback must still be called with the path,
		// or the waitFor below never ends.
		new ImageLoaderUtil(c, (path, bm) -> got[0] = path).loadBitmaps(GlobalConsts.NETURL + "a.png");
		waitFor(() -> got[0] != null);
	}

	@Test
	public void asyncLoaderTakesAPathAskedAsAFailedRequestEnds() throws Exception {
		// The callback adds from the worker thread while the test thread reads, so the list must
		// tolerate both at once.
		List<String> answered = new CopyOnWriteArrayList<>();
		AsyncImageLoader loader = new AsyncImageLoader(c, 40, 40, (path, bm) -> answered.add(path));
		java.lang.reflect.Field f = AsyncImageLoader.class.getDeclaredField("workThread");
		f.setAccessible(true);
		Thread worker = (Thread) f.get(loader);
		// A local socket that accepts but never answers, with a backlog of 1, so the first
		// download hangs until the test closes it.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		server.setSoTimeout(10000);
		String url = "http://127.0.0.1:" + server.getLocalPort() + "/";
		loader.loadBitmap(url + "a.png");
		// Blocks until the worker connects, which shows the first request is in flight.
		Socket request = server.accept();
		synchronized (worker) {// as loadBitmap holds it, while the first request fails
			// Closing both sockets makes the hanging download fail while the test still holds the
			// worker's lock.
			server.close();
			request.close();
			// The failure has been answered and the worker now waits on the lock the test holds,
			// so the second path is added at that exact point.
			waitFor(() -> answered.size() == 1 && worker.getState() == Thread.State.BLOCKED);
			loader.loadBitmap(url + "b.png");
		}
		// Once the lock is released the worker must still pick up b.png, so a path asked during a
		// failure is not lost.
		waitFor(() -> answered.size() == 2);
	}
}
