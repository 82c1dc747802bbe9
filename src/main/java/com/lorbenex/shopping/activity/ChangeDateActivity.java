/*
 * Edits one text value (nickname, phone or address), chosen by the title extra, and hands it back
 * to the caller in a result intent under the data key.
 */
package com.lorbenex.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbenex.shopping.R;

/*
 * 修改昵称,联系电话,地址
 */
public class ChangeDateActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout rlchangeR;
	private TextView tvTitle;
	private EditText etData;
	private Button btnDo;
	/**
	 * One result intent is reused for every click and for back, so the back path returns whatever
	 * text the last click captured.
	 */
	private Intent intent=new Intent();
	private String title,changData,data;
	private ImageView ivBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_data);
		// The title must be present, since onClick compares it with the three titles and would
		// fail on null.
		title=getIntent().getStringExtra("title");
		changData=getIntent().getStringExtra("data");
		initViews();
		addListener();
	}
	private void addListener(){
		btnDo.setOnClickListener(this);
		rlchangeR.setOnClickListener(this);
		etData.setOnClickListener(this);
	}
	private void initViews(){
		rlchangeR=(RelativeLayout) findViewById(R.id.rl_change_data_retuens);
		tvTitle=(TextView) findViewById(R.id.tv_activity_change_data_title);
		etData=(EditText) findViewById(R.id.et_activity_change_data);
		btnDo=(Button) findViewById(R.id.btn_activity_change_button);
		tvTitle.setText(title);
	}
	@Override
	public void onClick(View v) {
		// Every click first copies the field's text into the result, so the confirm button returns
		// what is typed at that moment.
		data=etData.getText().toString();
		intent.putExtra("data",data);
		switch (v.getId()) {
		case R.id.rl_change_data_retuens:
			
			setResult(RESULT_CANCELED, intent);
			finish();
			
		case R.id.et_activity_change_data:
			//设置长度
			if(title.equals("修改昵称")){
				etData.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
			}
			if(title.equals("修改联系电话")){
				etData.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
				etData.setInputType(InputType.TYPE_CLASS_PHONE);
			}
			if(title.equals("修改地址")){
				etData.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
			}
			break;
		case R.id.btn_activity_change_button:	
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
		
	}
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED, intent);
		super.onBackPressed();
	}
	
}
