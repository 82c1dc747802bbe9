/*
 * Shows the current user's saved delivery addresses and opens AddressChangedActivity for the
 * tapped one. onCreate reads the address list from MyTAppilcation.currentUser before setViews and
 * addListener run, because the adapter and the click handler both use that same list.
 */
package com.lorbenex.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.adapter.SelectAddressAdapter;
import com.lorbenex.shopping.entity.AddressTb;

import java.util.List;

/**
 * 收货地址列表,点击一条去修改
 */
public class ChangeAddressActivity extends BaseActivity {
	private RelativeLayout rlBack;
	ListView lvAddress;
	List<AddressTb> lists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_address);
		// currentUser must already be set when this screen opens, and the list is read only here,
		// in onCreate.
		lists=MyTAppilcation.currentUser.getAdres();
		setViews();
		addListener();
	}
	/**设置数据*/
	private void setViews(){
		rlBack=(RelativeLayout) findViewById(R.id.rl_change_address_back_id);
		lvAddress=(ListView) findViewById(R.id.listView_change_address_Id);
		lvAddress.setAdapter(new SelectAddressAdapter(this, lists));
	}
	/**添加监听器*/
	private void addListener(){
		rlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lvAddress.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				/**去修改这条地址*/
				Intent intent=new Intent(ChangeAddressActivity.this, AddressChangedActivity.class);
				// The position indexes the same list the adapter shows, so tapping row 2 sends the
				// text and id of lists.get(2).
				intent.putExtra("address", lists.get(position).getAddtxt());
				intent.putExtra("id", lists.get(position).getAddid());
				startActivity(intent);
			}
		});
	}
}
