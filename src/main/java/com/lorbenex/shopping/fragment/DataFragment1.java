/*
 * Builds a goods option picker from the "goods" extra of the host activity's intent. Each
 * specification string becomes either a plain text line or, when it starts with "#", a titled
 * group of tappable option boxes laid out in a FlowLayout. In each group the first option is
 * preselected and recorded, and tapping another box moves the highlight and replaces the recorded
 * value. Choices are kept in maps keyed by group title, with the titles held in insertion order,
 * so print joins the chosen values in the order the groups were added. sendBroad publishes that
 * joined string as a local broadcast.
 */
package com.lorbenex.shopping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.activity.MyTAppilcation;
import com.lorbenex.shopping.entity.Goods;
import com.lorbenex.shopping.view.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataFragment1 extends Fragment {

	private View view;
	private LinearLayout llGoodsType;
	/**
	 * Interpreted by setTextSize as scaled pixels.
	 */
	private int TEXT_SIZE=16;
	/**
	 * Holds a resource id only until onCreateView swaps in the resolved color, because
	 * setTextColor expects a color value, not an id.
	 */
	private int TEXT_COLOR = R.color.text_gray_color;
	private Goods goods;
	/**
	 * Group title to the currently chosen option text.
	 */
	private Map<String,String> contents = new HashMap<String,String>();
	/**
	 * Group title to its option views, used to clear the highlight across a whole group on click.
	 */
	private Map<String,List<TextView>> textViews = new HashMap<String,List<TextView>>();
	/**
	 * Group titles in the order they were added; this order drives print.
	 */
	private List<String> type = new ArrayList<String>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.datafragment_item1, container, false);
		TEXT_COLOR = getResources().getColor(R.color.text_gray_color);
		// Must run before getGoods, because addView appends into llGoodsType.
		setView();
		getGoods();
		
		return view;
	}
	
	private void getGoods() {
		goods = (Goods)getActivity().getIntent().getSerializableExtra("goods");
		// The call order sets both the screen order and the order of values in print; the third
		// specification is added before the second.
		addView(goods.getCotCategory());
		addView(goods.getCotSpecification1());
		addView(goods.getCotSpecification3());
		addView(goods.getCotSpecification2());
		addView(goods.getCotSpecification4());
		addView(goods.getCotSpecification5());
		addView(goods.getCotSpecification6());
	}
	
	private void setView() {
		llGoodsType = (LinearLayout)view.findViewById(R.id.ll_goods_type_id);
	}
	
	public void addView(String content) {
		// Grouped content is split on "/@/": index 1 is the title and index 2 onward are the
		// options, so at least three parts are needed. Example: "#/@/Color/@/Red/@/Blue" gives the
		// title "Color" and the options Red and Blue, and Red is recorded as the initial choice.
		if (content.startsWith("#")) {
			
			final List<TextView> textViewList = new ArrayList<TextView>();
			final String[] ary = content.split("/@/");
		
			LinearLayout ll = new LinearLayout(getActivity());
			LayoutParams llpar = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			// Horizontal margins stay in raw pixels, while vertical ones are scaled by the density
			// factor.
			llpar.setMargins(0, 0, 0, (int)(6 * MyTAppilcation.mDenisty));
			ll.setLayoutParams(llpar);
			
			TextView tv = new TextView(getActivity());
			LayoutParams tv1par = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			tv1par.setMargins(10, (int)(10 * MyTAppilcation.mDenisty), 0, (int)(10 * MyTAppilcation.mDenisty));
			tv.setLayoutParams(tv1par);
			tv.setTextSize(TEXT_SIZE);
			tv.setTextColor(TEXT_COLOR);
			tv.setText(ary[1]);
			type.add(ary[1]);
			// A repeated title overwrites the earlier map entries but adds a second entry to type,
			// so print would emit the later group's value twice.
			contents.put(ary[1], ary[2]);
			
			LayoutParams flpar = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			
			FlowLayout flowLayout = new FlowLayout(getActivity());
			flowLayout.setLayoutParams(flpar);
			addTextView(ary, textViewList, flowLayout);
			
			textViews.put(ary[1], textViewList);
			ll.addView(tv);
			ll.addView(flowLayout);
			llGoodsType.addView(ll);
		} else {
			TextView tv = new TextView(getActivity());
			LayoutParams tvpar = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			tvpar.setMargins(10, (int)(6 *MyTAppilcation.mDenisty), 2, (int)(6 * MyTAppilcation.mDenisty));
			tv.setLayoutParams(tvpar);
			tv.setTextSize(TEXT_SIZE);
			tv.setTextColor(TEXT_COLOR);
			tv.setText(content);
			llGoodsType.addView(tv);
		}
	}

	public void addTextView(final String[] ary,final List<TextView> textViewList,FlowLayout flowLayout) {
		// Skips the leading marker and the title; for the Color example count is 2, so boxes are
		// built for indexes 2 and 3.
		int count = ary.length - 2;
		for (int i = 0;i < count;i++) {
			final TextView tvs = new TextView(getActivity());
			tvs.setTextSize(TEXT_SIZE);
			tvs.setTextColor(TEXT_COLOR);
			// The tag carries the group title, so the click handler knows which contents entry to
			// update.
			tvs.setTag(ary[1]);
			tvs.setText(ary[i+2]);
			tvs.setBackgroundResource(R.drawable.select_box);
			FlowLayout.LayoutParams tvpar = new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			tvpar.setMargins(10, (int)(10 * MyTAppilcation.mDenisty), 2, (int)(6 * MyTAppilcation.mDenisty));
			tvs.setLayoutParams(tvpar);
			
			// Highlights the same option that addView stored as the default in contents.
			if (i == 0) {
				tvs.setBackgroundResource(R.drawable.select_box_theme_color);
			}
			tvs.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The list is looked up at click time; it is registered in textViews after
					// this loop finishes, which is before any click can happen.
					for (TextView view:textViews.get(ary[1])) {
						view.setBackgroundResource(R.drawable.select_box);
					}
					contents.put(v.getTag().toString(),((TextView)v).getText().toString());
					v.setBackgroundResource(R.drawable.select_box_theme_color);
				}
			});
			
			textViewList.add(tvs);
			flowLayout.addView(tvs);
		}
	}

	/**
	 * Picked up by the local receiver for "action.shopping.type" in DataFragment2, which stores
	 * the string as the order style.
	 */
	public void sendBroad() {
		String content = print();
		Intent intent = new Intent("action.shopping.type");
		intent.putExtra("style", content);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}
	
	public String print() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < type.size(); i++) {
			sb.append(contents.get(type.get(i)));
		}
		
		return sb.toString();
	}
}
