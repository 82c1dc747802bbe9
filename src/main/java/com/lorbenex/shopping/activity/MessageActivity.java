/*
 * Shows a list of messages. With no current user, a launch whose "push" extra is 1 builds a single
 * message from the notification extras and shows it at once; without that extra the list stays
 * empty. With a user, it asks MessageBiz for all messages, keyed by the user's phone and cunchu
 * values. The back button and the return view both close the screen with the same exit animation.
 */
package com.lorbenex.shopping.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.adapter.AllMessageAdapter;
import com.lorbenex.shopping.biz.MessageBiz;
import com.lorbenex.shopping.entity.AllMessage;
import com.ta.util.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {
	private RelativeLayout rlmsgR;
	private ListView lvAllMsg;
	private List<AllMessage> allMessages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		setView();
		addListener();
		RequestParams params = new RequestParams();
		
		if(MyTAppilcation.currentUser == null){
			//没有注册
			if(getIntent().getIntExtra("push", 0)==1){
				//来自第三方推送
				String title = getIntent().getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE);
				String alert = getIntent().getStringExtra(JPushInterface.EXTRA_ALERT);
				// A missing push_time defaults to 0, the epoch, and is formatted with the device's
				// time zone.
				long pushTime = getIntent().getLongExtra("push_time",0);
				List<AllMessage> msg = new ArrayList<AllMessage>();
				AllMessage allMessage = new AllMessage(null,null,new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(pushTime), title, alert, null, null);
				msg.add(allMessage);
				setListView(msg);
			}
		}else{
		// The params are filled only on this branch; the push branch never sends a request.
		params.put("MesUsekey",MyTAppilcation.currentUser.getUserPhone());
		params.put("cunchu", MyTAppilcation.currentUser.getCunchu());
		MessageBiz biz = new MessageBiz(this);
		biz.getAllMsg(params);
		}
	}
	
	private void setView() {
		rlmsgR = (RelativeLayout) findViewById(R.id.rl_message_returns);
		lvAllMsg = (ListView) findViewById(R.id.lv_activity_message_all_Id);
	}
	private void addListener(){
		rlmsgR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.home_msg_left_in,R.anim.msg_right_out);
			}
		});
	}
	
	/**
	 * Replaces the stored list and sets a new adapter, so each call shows exactly the list passed
	 * in.
	 */
	public void setListView(List<AllMessage> allMessages){
		this.allMessages = allMessages;
		AllMessageAdapter adapter = new AllMessageAdapter(this, allMessages);
		lvAllMsg.setAdapter(adapter);
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.message, menu);
		return true;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.home_msg_left_in,R.anim.msg_right_out);
	}

}
