/*
 * Lists the current user's saved addresses; tapping one returns its text to the caller as the
 * address extra with result code 1 and closes the screen.
 */
package com.lorbenex.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.adapter.SelectAddressAdapter;
import com.lorbenex.shopping.entity.AddressTb;

import java.util.ArrayList;
import java.util.List;

public class SelectAddress extends BaseActivity {
	ListView lvAddress;
	List<AddressTb> lists;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_address);
		lists=new ArrayList<AddressTb>();
		// Replaces the empty list just created; MyTAppilcation.currentUser must be set before this
		// screen opens, because it is dereferenced here.
		lists=MyTAppilcation.currentUser.getAdres();
		setViews();
		addListener();
	}
	/**设置数据*/
	private void setViews(){
		lvAddress=(ListView) findViewById(R.id.listView_select_address_Id);
		SelectAddressAdapter adapter=new SelectAddressAdapter(this, lists);
		lvAddress.setAdapter(adapter);
	}
	/**添加监听器*/
	private void addListener(){
		lvAddress.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				/**获取数据*/
				String address=lists.get(position).getAddtxt();
				Intent intent=new Intent();
				intent.putExtra("address", address);
				setResult(1, intent);
				finish();
			}
		});
	}
}
