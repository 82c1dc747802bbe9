/*
 * Binds upcoming flash-sale goods to list rows and labels each row with a start-time tip. Rows
 * reuse a ViewHolder kept in the view's tag. The tip compares each item's start hour with
 * currentHours, which the owner sets through setCurrentHours. updateAdvertisingList replaces the
 * contents in place and refreshes the list.
 */
package com.lorbenex.shopping.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.entity.Goods;
import com.lorbenex.shopping.util.Options;
import com.lorbenex.shopping.view.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 预告商品列表
 */
public class AdvertisingAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept by reference, so the clear and addAll in updateAdvertisingList
	 * change that same list.
	 */
	private List<Goods> listGoods;
	private LayoutInflater inflater;
	// 当前开抢的整点, 由预告页的广播更新
	private String currentHours;

	public AdvertisingAdapter(List<Goods> listGoods, Context context, MyListView listView) {
		this.listGoods = listGoods;
		inflater = LayoutInflater.from(context);
	}

	class ViewHolder {
		ImageView ivGoods;
		TextView tvName;
		TextView tvPrice;
		TextView tvDiscountPrice;
		TextView tvTime;
		TextView tvTips;
	}

	@Override
	public int getCount() {
		return listGoods.size();
	}

	@Override
	public Object getItem(int position) {
		return listGoods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.advertising_item, null);
			vh = new ViewHolder();
			vh.ivGoods = (ImageView) convertView.findViewById(R.id.image_advertising_goods_Id);
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_advertising_goods_name_Id);
			vh.tvPrice = (TextView) convertView.findViewById(R.id.tv_advertising_goods_price_Id);
			vh.tvDiscountPrice = (TextView) convertView.findViewById(R.id.tv_advertising_goods_discount_Id);
			vh.tvTime = (TextView) convertView.findViewById(R.id.tv_advertising_goods_time_Id);
			vh.tvTips = (TextView) convertView.findViewById(R.id.tv_advertising_goods_tips_Id);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Goods goods = listGoods.get(position);
		vh.tvName.setText(goods.getCotName());
		vh.tvPrice.setText("原价 : " + goods.getCotPrice());
		vh.tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		vh.tvDiscountPrice.setText(goods.getCotDiscount() + "折  ￥" + goods.getCotDiscountPrice());
		// 开抢时间格式 yyyy-MM-dd-HH
		String hours = goods.getSpetime().substring(11);
		vh.tvTime.setText("开抢时间 : " + goods.getSpetime().substring(5, 10) + " " + hours + ":00");
		vh.tvTips.setText(getTips(hours));
		ImageLoader.getInstance().displayImage(goods.getCotPhoto2(), vh.ivGoods, Options.getListOptions());
		return convertView;
	}

	/**
	 * 与当前开抢的整点比较: 同一整点正在开抢, 下一整点即将开抢, 其余显示几点开抢
	 */
	private String getTips(String hours) {
		// The hour must parse as an integer or this throws. With currentHours "23", hour 23 gives
		// 正在开抢, hour 0 gives 即将开抢 through the modulo wrap, and hour 9 gives "9点开抢". With no
		// currentHours, every row uses that last form.
		int hour = Integer.parseInt(hours);
		if (!TextUtils.isEmpty(currentHours)) {
			int current = Integer.parseInt(currentHours);
			if (hour == current) {
				return "正在开抢";
			}
			if (hour == (current + 1) % 24) {
				return "即将开抢";
			}
		}
		return hour + "点开抢";
	}

	public String getCurrentHours() {
		return currentHours;
	}

	/**
	 * Does not refresh the rows; the tips change only on the next getView, such as after
	 * updateAdvertisingList.
	 */
	public void setCurrentHours(String currentHours) {
		this.currentHours = currentHours;
	}

	/**
	 * 替换为新的商品列表
	 */
	public void updateAdvertisingList(List<Goods> goods) {
		// A null list keeps the old contents but still triggers a redraw.
		if (goods != null) {
			listGoods.clear();
			listGoods.addAll(goods);
		}
		notifyDataSetChanged();
	}
}
