/*
 * Click listener that keeps a position-taking MyOnClickListener, set through setListener, next to
 * its own view-based onClick.
 */
package com.lorbenex.shopping.view;

import android.view.View;

 /**
  * 选择货物事件
  *
  */
 public class SelectOnClickListener implements View.OnClickListener{
    
 	/**
 	 * 选择商品
 	 */
 	private MyOnClickListener myOnClickListener;
 	
 	/**
 	 * 设置事件
 	 * @param listener
 	 */
 	public void setListener(MyOnClickListener listener)
 	{
 		myOnClickListener=listener;
 	}
 	
 	@Override
 	public void onClick(View v) {
 	}
 	
 	/**
 	 * 选择商品接口
 	 *
 	 */
 	interface MyOnClickListener
 	{
 		/**
 		 * 点击
 		 */
 		void onClick(int position);
 	}

 }
