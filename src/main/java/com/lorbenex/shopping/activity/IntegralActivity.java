/*
 * Shows the signed-in user's accumulated points and a fixed note on how points are earned. When
 * the screen is closed from its header or with the back key, both paths play the same slide-out
 * animation.
 */
package com.lorbenex.shopping.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbenex.shopping.R;

/**
 * @类的用途：积分
 * 
 */
public class IntegralActivity extends BaseActivity {

	ImageView imageIntegral;
	private RelativeLayout rlRetuens;
	TextView tvIContent;
	TextView tvCumulative;
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral);
		setView();
		addListener();
	}
	
	

	private void setView(){
		rlRetuens	=	(RelativeLayout)findViewById(R.id.rl_integral_returns);
		tvIContent	=	(TextView)findViewById(R.id.text_integral_contentId);
		tvCumulative	=	(TextView)findViewById(R.id.text_lieji_Id);
		// With no current user, the label keeps whatever text the layout gives it.
		if (MyTAppilcation.currentUser !=null) {
			tvCumulative.setText("积分累计:"+MyTAppilcation.currentUser.getUserIntegra());
		}
		tvIContent.setText("1元兑换1分 (四舍五入)\n 初始登录即送100积分");
	}
	
	private void addListener(){
		rlRetuens.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IntegralActivity.this.finish();
				// Set right after finish so that leaving by the header button animates the same
				// way as the back key.
				overridePendingTransition(R.anim.home_integral_left_in, R.anim.integral_right_out);
			}
		});
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.integral, menu);
		return true;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Overrides the default exit animation, and must come after super.onBackPressed has
		// finished the activity.
		overridePendingTransition(R.anim.home_integral_left_in, R.anim.integral_right_out);
	}
}
