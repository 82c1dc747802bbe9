/*
 * Collects delivery details for an order and passes them on when the pay button is pressed. While
 * registered, it listens on the local broadcast "action.shopping.type" and keeps the latest joined
 * option string in style. Pressing pay checks that address, phone and name are filled in and that
 * the phone has 11 characters. It then sends an app-restricted "action.shopping.goods" broadcast
 * carrying style and a UserEntity, and closes the activity. The add-address button opens a
 * dropdown PopupWindow listing the current user's saved addresses, and picking one fills the
 * address field.
 */
package com.lorbenex.shopping.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.activity.MyTAppilcation;
import com.lorbenex.shopping.activity.ServiceActivity;
import com.lorbenex.shopping.entity.AddressTb;
import com.lorbenex.shopping.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;

public class DataFragment2 extends Fragment implements OnClickListener,OnItemClickListener{

	private View view;
	private ImageButton ivButton;
	private TextView tvAgreement;
	private Button btnPay;
	private EditText etAddress;
	private EditText etPhone;
	private EditText etName;
	private ScrollView sl;
	private float mDenisty;
	private List<String> listAddres;
	private PopupWindow poWindow;
	private GetSelectTypeBroad gSelectTypeBroad;
	/**
	 * Stays null until a style broadcast arrives; if none arrives, the pay broadcast carries a
	 * null style.
	 */
	private String style;
	protected Spinner spinner;
	private UserEntity user;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.datafragment_item2, container, false);
		
		setView();
		// setView must come first so the listener targets have already been found.
		addLstener();
		
		try {
			gSelectTypeBroad = new GetSelectTypeBroad();
			IntentFilter inFilter = new IntentFilter();
			inFilter.addAction("action.shopping.type");
			// Paired with the unregister in onDestroy; a registration failure is only printed,
			// which leaves style unset.
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(gSelectTypeBroad, inFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	
	class GetSelectTypeBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			style = intent.getStringExtra("style");
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(gSelectTypeBroad);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setView() {
		ivButton = (ImageButton)view.findViewById(R.id.iv_add_address_id);
		tvAgreement = (TextView)view.findViewById(R.id.tv_pay_shopping_agreement_id);
		btnPay = (Button)view.findViewById(R.id.btn_pay_id);
		etAddress = (EditText)view.findViewById(R.id.et_address);
		etPhone = (EditText)view.findViewById(R.id.et_contacts);
		etName = (EditText)view.findViewById(R.id.et_contact_name);
		sl = (ScrollView)view.findViewById(R.id.sll_data_item2);
		
		// Replaces the paint flags with underline plus antialiasing so the agreement text reads
		// like a link.
		tvAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);
		initAddress();
	}

	private void addLstener() {
		btnPay.setOnClickListener(this);
		tvAgreement.setOnClickListener(this);
		ivButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_add_address_id:
				setPoputWindows();
				break;
			case R.id.btn_pay_id:
				String address = etAddress.getText().toString();
				String phonts = etPhone.getText().toString();
				String name = etName.getText().toString();
				
				// Only the length is checked, not the characters, so any 11-character input
				// passes.
				if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(phonts) && !TextUtils.isEmpty(name)) {
					if (phonts.length() == 11) {
						user = new UserEntity();
						user.setUserAddress(address);
						user.setUserContacts(phonts);
						user.setUserName(name);
						
						Intent intent = new Intent("action.shopping.goods");
						// Limits delivery to receivers in this app's package.
						intent.setPackage(getActivity().getPackageName());
						Bundle bundle = new Bundle();
						intent.putExtra("style", style);
						bundle.putSerializable("user", user);
						// putExtras merges the bundle into the intent, so the style extra set
						// above is kept alongside user.
						intent.putExtras(bundle);
						getActivity().sendBroadcast(intent);
						// Closes the host activity right after sending; any follow-up is left to
						// whoever receives the broadcast.
						getActivity().finish();
					} else {
						Toast.makeText(getActivity(), "请正确输入手机号码", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "请填入联系方式", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.tv_pay_shopping_agreement_id:
				Intent intent = new Intent(getActivity(),ServiceActivity.class);
				intent.putExtra("service", "serviceShopping");
				startActivity(intent);
				break;
		}
	}
	
	private void initAddress() {
		// Reads the user held statically by the application class; the snapshot is taken once per
		// view setup, so addresses added later appear only after the view is rebuilt.
		List<AddressTb> list = MyTAppilcation.currentUser.getAdres();
		listAddres = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			listAddres.add(list.get(i).getAddtxt());
		}
	}
	
	private void setPoputWindows() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		mDenisty = getResources().getDisplayMetrics().density;
		ListView lv = new ListView(getActivity());
		lv.setVerticalScrollBarEnabled(false);
		lv.setBackgroundResource(R.drawable.icon_spinner_listview_background);
		lv.setOnItemClickListener(this); 
		lv.setDivider(getResources().getDrawable(R.color.content_color)); 
		lv.setDividerHeight(1); 
		AddAdressAdapter adapter = new AddAdressAdapter();
		lv.setAdapter(adapter);
		
		// Width is the address field's measured width minus 4 pixels, which matches the 2-pixel
		// offset in showAsDropDown so the popup sits inside the field. Height is 220 dp, for
		// example 440 pixels at density 2.0.
		poWindow = new PopupWindow(lv,etAddress.getWidth() - 4,(int)(220*mDenisty));
		poWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup.
		poWindow.setBackgroundDrawable(new BitmapDrawable());
		poWindow.setFocusable(true);
		poWindow.showAsDropDown(etAddress, 2, 2);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (listAddres.isEmpty() || listAddres == null) {
			return ;
		}
		// The position indexes listAddres directly because the adapter builds its rows from the
		// same list in the same order.
		String address = listAddres.get(position);
		etAddress.setText(address);
		poWindow.dismiss();
	}
	
	class AddAdressAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {	
			// The row count follows listAddres, so an empty list shows an empty popup.
			return listAddres.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AddresViewHolder mHolder;
			// A row is inflated only when no recycled view is offered; recycled rows reuse the
			// holder stored in their tag instead of calling findViewById again.
			if (convertView == null) {
				mHolder = new AddresViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.refund_spinner_item, null);
				mHolder.tvItem = (TextView) convertView.findViewById(R.id.tv_poputWindows_item);
				convertView.setTag(mHolder);
			} else {
				mHolder = (AddresViewHolder) convertView.getTag();
			}
			mHolder.tvItem.setText(listAddres.get(position));
			
			return convertView;
		}
	}
	
	class AddresViewHolder {
		TextView tvItem;
	}
	
	
}
