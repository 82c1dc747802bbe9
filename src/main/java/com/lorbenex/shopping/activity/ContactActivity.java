/*
 * Collects a name and contact details from four text fields and forwards them to GoodsInfoActivity
 * as string extras.
 */
package com.lorbenex.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lorbenex.shopping.R;

public class ContactActivity extends BaseActivity{

	EditText etcontact,etcontacts,etName,etContactAddress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_address_item);
		setView();
	}
	private void setView(){
	}
	public void doClick(View view){
		String contactAddress=etcontact.getText().toString();
		String contact=etcontacts.getText().toString();
		String contacts=etContactAddress.getText().toString();
		String name=etName.getText().toString();
		Intent intent=new Intent(ContactActivity.this,GoodsInfoActivity.class);
		// Extras are keyed as written here: contacts holds etContactAddress, contactAddress holds
		// etcontact and contact holds etcontacts.
		intent.putExtra("contacts", contacts);
		intent.putExtra("contactAddress", contactAddress);
		intent.putExtra("contact", contact);
		intent.putExtra("name", name);
		startActivity(intent);
		
	}
}
