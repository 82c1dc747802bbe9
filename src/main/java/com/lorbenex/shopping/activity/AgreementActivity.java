/*
 * Displays the agreement layout; its one interactive element is the back row, which finishes the
 * activity.
 */
package com.lorbenex.shopping.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorbenex.shopping.R;

public class AgreementActivity extends BaseActivity implements View.OnClickListener{

	RelativeLayout rlBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		setViews();
		// addListener must run after setViews because it uses the rlBack field that setViews
		// assigns.
		addListener();
	}
	private void addListener(){
		rlBack.setOnClickListener(this);
	}
	private void setViews(){
		rlBack=(RelativeLayout) findViewById(R.id.rl_agreement_back);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_agreement_back:
			finish();
			break;

		default:
			break;
		}
	}
}
