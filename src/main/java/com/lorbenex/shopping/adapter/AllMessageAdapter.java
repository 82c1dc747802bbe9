/*
 * Shows messages as rows of title, time and text, and opens MsgActivity with the tapped message.
 * Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.lorbenex.shopping.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.activity.MsgActivity;
import com.lorbenex.shopping.entity.AllMessage;

import java.util.List;

/**
 * 消息列表, 点击一条打开消息详情
 */
public class AllMessageAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, so getCount and getView always read the caller's current list.
	 */
	private List<AllMessage> allMessages;

	public AllMessageAdapter(Context context, List<AllMessage> allMessages) {
		this.context = context;
		this.allMessages = allMessages;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvTime;
		TextView tvText;
	}

	@Override
	public int getCount() {
		return allMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return allMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.all_message_item, null);
			vh = new ViewHolder();
			vh.tvTitle = (TextView) convertView.findViewById(R.id.tv_all_message_title_Id);
			vh.tvTime = (TextView) convertView.findViewById(R.id.tv_all_message_time_Id);
			vh.tvText = (TextView) convertView.findViewById(R.id.tv_all_message_text_Id);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final AllMessage message = allMessages.get(position);
		vh.tvTitle.setText(message.getMesTitle());
		vh.tvTime.setText(message.getMesTimes());
		vh.tvText.setText(message.getMesText());
		// A new listener is set on every bind and captures this position's final message, so a
		// reused row always opens the message it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开消息详情
				Intent intent = new Intent(context, MsgActivity.class);
				intent.putExtra("message", message);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
