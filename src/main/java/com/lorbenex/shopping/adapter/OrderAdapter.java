/*
 * Shows a courier's tracking messages in a list, one order_list row per CourierMsg showing its
 * datetime and remark. The message list is read from the Courier once, in the constructor, and
 * rows are recycled through a ViewHolder kept in the view tag.
 */
package com.lorbenex.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.entity.Courier;
import com.lorbenex.shopping.entity.CourierMsg;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

	private Context context;
	private List<CourierMsg> courierMsgs;

	class ViewHolder {
		TextView tvTimeItem;
		TextView tvAddresItem;

	}

	public OrderAdapter(Context context, Courier courier) {
		super();
		this.context = context;
		// getCount and getView read this list directly, so the Courier must supply a non-null
		// list.
		this.courierMsgs = courier.getCourierMsg();
	}

	@Override
	public int getCount() {
		return courierMsgs.size();
	}

	@Override
	public Object getItem(int position) {
		return courierMsgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Child views are looked up and cached only when no row is offered for reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_list, null);
			vh = new ViewHolder();
			vh.tvTimeItem = (TextView) convertView
					.findViewById(R.id.tv_order_time_id);
			vh.tvAddresItem = (TextView) convertView
					.findViewById(R.id.tv_order_addres_id);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		CourierMsg courierMsg = courierMsgs.get(position);
		vh.tvTimeItem.setText(courierMsg.getDatetime());
		vh.tvAddresItem.setText(courierMsg.getRemark());

		return convertView;
	}
}
