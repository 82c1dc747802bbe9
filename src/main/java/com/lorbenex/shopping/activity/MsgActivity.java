/*
 * Shows a single message: it reads the AllMessage passed in the "message" extra and fills the
 * title, the author (prefixed with "-") and the text. The return view closes the screen.
 */
package com.lorbenex.shopping.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.entity.AllMessage;

/**
 * 
 * 消息展示页面
 * 
 * 
 */
public class MsgActivity extends BaseActivity {

	private RelativeLayout rlmsg;
	private TextView tvAuthor;
	private TextView tvContent;
	private TextView tvTitle;
	private AllMessage message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);
		// initViews reads this object right away, so the launching intent has to carry the
		// "message" extra.
		message = (AllMessage) getIntent().getSerializableExtra("message");
		initViews();
	}

	private void initViews() {
		rlmsg = (RelativeLayout) findViewById(R.id.rl_msg_returns);
		tvAuthor = (TextView) findViewById(R.id.tv_activity_msg_author);
		tvContent = (TextView) findViewById(R.id.tv_activity_msg_content);
		tvTitle = (TextView) findViewById(R.id.text_msgId);
		rlmsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle.setText(message.getMesTitle());
		tvAuthor.setText("-"+message.getMesAdmin());
		tvContent.setText(message.getMesText());
	}

}
