/*
 * Shows the about screen and routes taps on its four rows. The return row closes the screen, while
 * the contact, feedback and agreement rows each start their own activity on top of it.
 */
package com.lorbenex.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorbenex.shopping.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	
	private RelativeLayout rlReturn;
	RelativeLayout rlContact;
	RelativeLayout rlUserFeedback;
	RelativeLayout rlUserAgreement;
	ImageView ivUp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_we);
		// setViews must run before addListener, since the listeners attach to the row fields it
		// assigns.
		setViews();
		addListener();
	}
	
	private void setViews(){
		rlReturn=(RelativeLayout) findViewById(R.id.rl_about_we_returns);
		rlContact=(RelativeLayout) findViewById(R.id.rl_about_contact_we_Id);
		rlUserFeedback=(RelativeLayout) findViewById(R.id.rl_about_user_feedback_Id);
		rlUserAgreement=(RelativeLayout) findViewById(R.id.rl_about_user_agreement_Id);
		ivUp=(ImageView) findViewById(R.id.image_about_we_On_weId);
	}
	private void addListener(){
		rlReturn.setOnClickListener(this);
		rlContact.setOnClickListener(this);
		rlUserFeedback.setOnClickListener(this);
		rlUserAgreement.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_about_we_returns:
			finish();
			// The transition is set right after finish so the closing screen uses the same
			// slide-out as a back press.
			AboutActivity.this.overridePendingTransition(R.anim.h_about_left_in, R.anim.about_right_out);
			break;
		case R.id.rl_about_contact_we_Id:
			// Contact opens AboutServiceActivity, which loads the announcement and phone numbers
			// from the server.
			Intent intent2=new Intent(AboutActivity.this,AboutServiceActivity.class);
			startActivity(intent2);
			break;
		case R.id.rl_about_user_feedback_Id:
			Intent intent1=new Intent(AboutActivity.this,UserFeedbackActivity.class);
			startActivity(intent1);
			break;
		case R.id.rl_about_user_agreement_Id:
			Intent intent=new Intent(AboutActivity.this,ServiceActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
		
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same animation as the return row, so both ways out of the screen look the same.
		AboutActivity.this.overridePendingTransition(R.anim.h_about_left_in, R.anim.about_right_out);
	}
}
