/*
 * Shows one page of the home banner: position 0 renders a product card from a Goods object, and
 * other positions render an advertising image loaded from a path. setImgPath must be called before
 * the view is created, since onCreateView reads the path, position and goods it stores. While the
 * view exists, a local receiver listens for "action.advertising.syl.data" and replaces the stored
 * goods.
 */
package com.lorbenex.shopping.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.activity.GoodsInfoActivity;
import com.lorbenex.shopping.entity.Goods;
import com.lorbenex.shopping.util.Options;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeBannerFragment extends Fragment {
	
	private String imgPath;
	private ImageView imgAdvertising;
	private int oposition;
	private Goods sylGoods;
	private TextView tvName;
	private TextView tvPrice1;
	private TextView tvPrice2;
	private ImageView ivGoodsImg;
	private LinearLayout llHomeSyl;
	private View view;
	private advertisingBroadcast aBroadcast;
	
	//设置路径
	public void setImgPath(String path,int oposition,Goods syl) {
		imgPath = path;
		this.oposition = oposition;
		this.sylGoods = syl;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		initView(inflater, container);
		
		// Only the first page gets the product card; every other position shows a plain image.
		if (oposition == 0) {
			imgAdvertising.setVisibility(View.GONE);
			llHomeSyl.setVisibility(View.VISIBLE);
			
			// With no goods yet, the card stays visible but empty and gets no click listener.
			if (sylGoods != null) {
				tvName.setText(sylGoods.getCotName());
				tvPrice1.setText("原价 : " + sylGoods.getCotPrice());
				// Example: a discount of 8 with a discount price of 64 displays as "8折  ￥64".
				tvPrice2.setText(sylGoods.getCotDiscount() + "折" + "  " + "￥" + sylGoods.getCotDiscountPrice());
				// Strikes through the original price; antialiasing is set along with it because
				// setFlags replaces all flags.
				tvPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);
				
				ImageLoader.getInstance().displayImage(sylGoods.getCotPhoto2(), ivGoodsImg, Options.getListOptions());
				llHomeSyl.setOnClickListener(new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	Intent intent = new Intent(getActivity(),GoodsInfoActivity.class);	//跳转到详情页面
		    			intent.putExtra("action", 1);
		    			// The listener reads the field when clicked, so goods delivered later by
		    			// the broadcast are the ones opened.
		    			intent.putExtra("goods", sylGoods);
		    			startActivity(intent);
		            }
				});
			}
		} else {
			imgAdvertising.setVisibility(View.VISIBLE);
			llHomeSyl.setVisibility(View.GONE);
			// Loading and caching are left to the image loader with the shared list options.
			ImageLoader.getInstance().displayImage(imgPath, imgAdvertising, Options.getListOptions());
		}
		
		try {
			aBroadcast = new advertisingBroadcast();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("action.advertising.syl.data");
			// Registered on every view creation and paired with the unregister in onDestroyView.
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(aBroadcast, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(aBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initView(LayoutInflater inflater,ViewGroup container) {
		view = inflater.inflate(R.layout.home_banner_fragment, container, false);
		imgAdvertising = (ImageView)view.findViewById(R.id.iv_home_banner_advertising_id);
		llHomeSyl = (LinearLayout)view.findViewById(R.id.ll_home_banner);
		tvName = (TextView)view.findViewById(R.id.tv_home_banner_gname1);
		tvPrice1 = (TextView)view.findViewById(R.id.tv_home_banner_price1);
		tvPrice2 = (TextView)view.findViewById(R.id.tv_home_banner_price2);
		ivGoodsImg = (ImageView)view.findViewById(R.id.iv_home_banner_gimage);
	}

	class advertisingBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals("action.advertising.syl.data")){
					// Only the field changes; the texts and image on screen are not refreshed
					// until the view is created again.
					sylGoods = (Goods) intent.getSerializableExtra("syl");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}
