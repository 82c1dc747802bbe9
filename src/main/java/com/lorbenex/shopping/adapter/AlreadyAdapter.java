/*
 * Binds TradingGooods orders to rows of the already_order_itm layout. getView recycles rows
 * through a ViewHolder kept as the view tag, turns each order's trade type into a status label and
 * colour, runs five specification strings through addTextView and hands the photo URL to the
 * Universal Image Loader singleton. The list passed in is held, not copied, so
 * updateAdvertisingList appends to the caller's list too. A static listener remembers displayed
 * URLs so each image fades in only once.
 */
package com.lorbenex.shopping.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.entity.TradingGooods;
import com.lorbenex.shopping.util.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AlreadyAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	List<TradingGooods> listg;
	private DisplayImageOptions options;
	int id = 0;

	public AlreadyAdapter(Context context, List<TradingGooods> tdlisr) {
		this.context = context;
		this.listg = tdlisr;
		inflater = LayoutInflater.from(context);
		initOptions();
	}

	/**
	 * Builds options that show the bdefault drawable while loading, for an empty URI and on
	 * failure, and that honour EXIF orientation.
	 */
	private void initOptions() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bdefault)
				.showImageForEmptyUri(R.drawable.bdefault)
				.showImageOnFail(R.drawable.bdefault).cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)
				// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.build();
	}

	class ViewHolder {
		TextView tvGOodsName;
		TextView tvGoodsStater;
		ImageView ivGoods;
		TextView tvType1;
		TextView tvType2;
		TextView tvType3;
		TextView tvType4;
		TextView tvType5;
	}

	@Override
	public int getCount() {
		return !listg.isEmpty() ? listg.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listg.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// With no row to recycle, a row is inflated and a new holder is attached as its tag; a
		// recycled row gives back the holder made when it was inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.already_order_itm, null);
			vh = new ViewHolder();
			vh.tvGOodsName = (TextView) convertView
					.findViewById(R.id.text_order_goods_name_Id);
			vh.tvGoodsStater = (TextView) convertView
					.findViewById(R.id.text_order_goods_status_Id);
			vh.ivGoods = (ImageView) convertView
					.findViewById(R.id.image_ordre_goods_name_Id);

			vh.tvType1 = (TextView) convertView
					.findViewById(R.id.tv_order_type_1);
			vh.tvType2 = (TextView) convertView
					.findViewById(R.id.tv_order_type_2);
			vh.tvType3 = (TextView) convertView
					.findViewById(R.id.tv_order_type_3);
			vh.tvType4 = (TextView) convertView
					.findViewById(R.id.tv_order_type_4);
			vh.tvType5 = (TextView) convertView
					.findViewById(R.id.tv_order_type_5);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		TradingGooods tdbGoods = listg.get(position);
		vh.tvGOodsName.setText(tdbGoods.getCotNames());
		// The default colour is reset on every bind because a recycled row may still carry the
		// orange set for type 0 or 3. Types 1, 2 and 4 keep the default colour. A type outside 0
		// to 4 keeps whatever label the recycled row already had.
		vh.tvGoodsStater.setTextColor(context.getResources().getColor(R.color.content_color));

		switch (tdbGoods.getTraType()) {
		case 0:
			vh.tvGoodsStater.setText("等待发货");
			vh.tvGoodsStater.setTextColor(0xfff8a50b);
			break;
		case 1:
			vh.tvGoodsStater.setText("已发货");
			break;
		case 2:
			vh.tvGoodsStater.setText("完成交易");
			break;
		case 3:
			vh.tvGoodsStater.setText("退货中");
			vh.tvGoodsStater.setTextColor(0xfff8a50b);
			break;
		case 4:
			vh.tvGoodsStater.setText("已退货");
			break;
		}

		// Specifications go into the five slots in the order 1, 3, 5, 2, 4.
		String ts1 = tdbGoods.getCotSpecification1();
		String ts2 = tdbGoods.getCotSpecification3();
		String ts3 = tdbGoods.getCotSpecification5();
		String ts4 = tdbGoods.getCotSpecification2();
		String ts5 = tdbGoods.getCotSpecification4();
		addTextView(vh.tvType1, ts1);
		addTextView(vh.tvType2, ts2);
		addTextView(vh.tvType3, ts3);
		addTextView(vh.tvType4, ts4);
		addTextView(vh.tvType5, ts5);

		String path = tdbGoods.getCotPhoto2();
		try {
			ImageLoader.getInstance().displayImage(path, vh.ivGoods,
					Options.getListOptions(),
					new AnimateFirstDisplayListeners());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Appends rather than replaces; notifyDataSetChanged then makes the list view rebind its rows.
	 */
	public void updateAdvertisingList(List<TradingGooods> list) {
		listg.addAll(list);
		this.notifyDataSetChanged();
	}

	/**
	 * A text that starts with # is split on /@/, its first segment is dropped and the rest are
	 * joined, each followed by a space. So #a/@/red/@/blue shows as "red blue " with a trailing
	 * space. Any other text is shown as it is.
	 */
	public void addTextView(TextView tvType, String text) {
		if (text.startsWith("#")) {
			String[] textArray = text.split("/@/");
			StringBuffer buffer = new StringBuffer();
			for (int i = 1; i < textArray.length; i++) {
				buffer.append(textArray[i] + " ");
			}
			tvType.setText(buffer.toString());
			return;
		}
		tvType.setText(text);
	}

	private static class AnimateFirstDisplayListeners extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every listener instance shares one record of URIs across
		 * loader threads; it gains one entry per distinct URI.
		 */
		static final List<String> displayedImage = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Fades in over 1000 ms only the first time a URI completes with a bitmap; later loads
			// of that URI show without animation.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean isfist = !displayedImage.contains(imageUri);
				if (isfist) {
					FadeInBitmapDisplayer.animate(imageView, 1000);
					displayedImage.add(imageUri); // 记录已显示过的图片URL
				}
			}
		}
	}
}
