package com.lorbenex.shopping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.lorbenex.shopping.activity.MyTAppilcation;
import com.lorbenex.shopping.biz.Loginbiz;
import com.lorbenex.shopping.entity.UserEntity;
import com.lorbenex.shopping.server.ShopServer;
import com.lorbenex.shopping.util.GlobalConsts;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared base of the tests: one shop server stand-in per JVM (stubs/server), started with the
 * shipped seed stubs/server/shop-data.json before the Application is created, and reloaded before
 * every test. GlobalConsts.NETURL points at it; http.proxyHost/http.proxyPort send the hard-coded
 * hosts (www.baidu.cn, v.juhe.cn, pictures) to it as well.
 *
 * <p>Seed users: 13800000001 / 123456 (张三, 男, 120 points, two addresses, one shipped trade
 * 201605011200000001 with parcel sf / SF1000000001, two pay records, two messages);
 * 13800000002 / 654321 (李四, 女, one address, nothing else).
 *
 * <p>Seed goods (rounds in hours from the hour the seed was loaded):
 * {@link #ON_SALE} 保温杯 on sale now (-1..2, 20 left, style "#/@/颜色/@/红色/@/蓝色"; zzqg),
 * {@link #FEATURED} 蓝牙耳机 on sale now (5 left; syl), {@link #NEXT} 双肩背包 next round (1..3; xyl),
 * 运动手环 (2..4) and 电热水壶 (3..5) coming later; the three not yet on sale fill the preview list.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
	public static final String USER = "13800000001", PASSWORD = "123456";
	public static final String USER2 = "13800000002", PASSWORD2 = "654321";
	public static final String ON_SALE = "201507241335739b1dc", FEATURED = "201507241335739b2ab",
			NEXT = "201507241335739b3cd";
	private static ShopServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = ShopServer.start(0, new File("stubs/server/shop-data.json"));
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
			GlobalConsts.NETURL = "http://127.0.0.1:" + server.getPort() + "/";
		}
	}

	@Before
	public void resetServer() throws Exception {
		// rounds change on the local hour: within a minute of it, wait until it has passed
		long now = System.currentTimeMillis();
		long toHour = 3_600_000L - (now + TimeZone.getDefault().getOffset(now)) % 3_600_000L;
		if (toHour < 60_000L) {
			Thread.sleep(toHour + 1000L);
		}
		server.store().reset();
		MyTAppilcation.currentUser = null;
		MyTAppilcation.isPaying = false;
		XiaomiUpdateAgent.setUpdateForTest(null);
	}

	@After
	public void cancelRequests() {
		MyTAppilcation.asyncHttpClient.cancelRequests(null, true);
		GlobalConsts.NETURL = "http://127.0.0.1:" + server.getPort() + "/";
	}

	/** Points GlobalConsts.NETURL at a closed local port (no network) until the test ends. */
	protected static void goOffline() throws Exception {
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			GlobalConsts.NETURL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		}
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The latest showing dialog_item dialog (UIHelper, Tools.showDialog, the screens' own), or null. */
	protected static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.tv_dialog_msg_content) != null) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** Message of {@link #dialog()}, or null. */
	protected static String dialogText() {
		Dialog d = dialog();
		return d == null ? null : ((TextView) d.findViewById(R.id.tv_dialog_msg_content)).getText().toString();
	}

	/** Clicks the positive button of {@link #dialog()}. */
	protected static void clickDialog() {
		dialog().findViewById(R.id.tv_dialog_positive).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static ShopServer server() {
		return server;
	}

	/** Idles the main looper until the condition holds; fails after 10 s. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.nanoTime() + 10_000_000_000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Logs in through Loginbiz.setLogin (ue_select_entity_a.do) and returns the current user. */
	protected static UserEntity login(String phone, String password) {
		new Loginbiz(Robolectric.buildActivity(Activity.class).create().get()).setLogin(phone, password);
		waitFor(() -> MyTAppilcation.currentUser != null);
		return MyTAppilcation.currentUser;
	}
}
