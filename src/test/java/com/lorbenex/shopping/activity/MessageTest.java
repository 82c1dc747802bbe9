/*
 * Covers the message list, opening a message, a push notification opened with no user logged in,
 * and the badges on the main page. Messages come from the server for a logged-in user, or from the
 * extras of an opened push when there is none. The badge test follows a received-notification
 * broadcast through to the moment MessageActivity loads its list.
 */
package com.lorbenex.shopping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.ShopTestBase;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Messages, an opened push and the main page's message badge. */
public class MessageTest extends ShopTestBase {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The BadgeView put next to the target view. */
	private static View badge(View target) {
		// Takes the child at index 1 of the target's parent, which is where the test expects the
		// badge.
		return ((ViewGroup) target.getParent()).getChildAt(1);
	}

	private static ListView listOf(MessageActivity a, int n) {
		ListView list = a.findViewById(R.id.lv_activity_message_all_Id);
		// Waits until the adapter exists and holds exactly n rows.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
		return list;
	}

	@Test
	public void messagesAreListedAndARowOpensIt() {
		login(USER, PASSWORD);
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView list = listOf(a, 2);
		// Row 1 is the second of USER's two messages.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("2016-05-01 18:10:00", text(row, R.id.tv_all_message_time_Id));
		row.performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(MsgActivity.class.getName(), i.getComponent().getClassName());
		MsgActivity msg = Robolectric.buildActivity(MsgActivity.class, i).setup().get();
		assertEquals("订单已发货", text(msg.getWindow().getDecorView(), R.id.text_msgId));
		assertEquals("-客服", text(msg.getWindow().getDecorView(), R.id.tv_activity_msg_author));
		assertEquals("您的保温杯已由顺丰速运发出", text(msg.getWindow().getDecorView(), R.id.tv_activity_msg_content));
		// The return button finishes MsgActivity.
		msg.findViewById(R.id.rl_msg_returns).performClick();
		assertTrue(msg.isFinishing());
	}

	@Test
	public void anOpenedPushWithoutUserShowsThatMessage() {
		Application app = RuntimeEnvironment.getApplication();
		// Sends JPush's notification-opened action with a title and an alert while no one is
		// logged in.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "今晚八点开抢")
				.putExtra(JPushInterface.EXTRA_ALERT, "蓝牙耳机五折"));
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), i.getComponent().getClassName());
		// The activity is started from the application, which is not an activity, so
		// FLAG_ACTIVITY_NEW_TASK must be set.
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class, i).setup().get();
		ListView list = listOf(a, 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("今晚八点开抢", text(row, R.id.tv_all_message_title_Id));
		assertEquals("蓝牙耳机五折", text(row, R.id.tv_all_message_text_Id));
		// The row's time is the time of receipt, so it starts with today's date in yyyy-MM-dd.
		assertTrue(text(row, R.id.tv_all_message_time_Id).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		// The list is built from the push alone, with no request to the message endpoint.
		assertEquals(0, server().store().hits("mes_select_all_a.do"));
	}

	@Test
	public void badgeShowsOnANotificationAndHidesOnceMessagesLoad() {
		login(USER, PASSWORD);
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		View mainBadge = badge(main.findViewById(R.id.ll_main_my_id)), myBadge = badge(main.findViewById(R.id.iv_my_msg_Id));
		assertEquals(View.GONE, mainBadge.getVisibility());
		main.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED));
		waitFor(() -> mainBadge.getVisibility() == View.VISIBLE && myBadge.getVisibility() == View.VISIBLE);

		main.findViewById(R.id.rl_main_my_id).performClick();
		main.findViewById(R.id.ll_fragment_my_msg).performClick();
		// Tapping messages hides the My tab's badge at once; the main tab's badge hides only after
		// MessageActivity has loaded.
		assertEquals(View.GONE, myBadge.getVisibility());
		Robolectric.buildActivity(MessageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		waitFor(() -> mainBadge.getVisibility() == View.GONE);
	}
}
