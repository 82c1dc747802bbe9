/*
 * Binds each AddressTb's getAddtxt text into a one-line row; ChangeAddressActivity passes the same
 * list it uses to map taps back to addresses.
 */
package com.lorbenex.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.entity.AddressTb;

import java.util.List;

/**
 * 收货地址列表, 一行一个地址
 */
public class SelectAddressAdapter extends BaseAdapter {

	private Context context;
	private List<AddressTb> lists;

	public SelectAddressAdapter(Context context, List<AddressTb> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Reuses the refund_spinner_item row layout; with no ViewHolder, the text view is
			// looked up on every bind.
			convertView = LayoutInflater.from(context).inflate(R.layout.refund_spinner_item, null);
		}
		TextView tvItem = (TextView) convertView.findViewById(R.id.tv_poputWindows_item);
		tvItem.setText(lists.get(position).getAddtxt());
		return convertView;
	}
}
