/*
 * Text view whose size comes from the custom dimen attribute in pixels (default 12), scaled by
 * screen width over 720 with integer math, e.g. 24 on a 1080-wide screen gives 24*1080/720 = 36.
 */
package com.lorbenex.shopping.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.activity.MyTAppilcation;

public class AutoTextView extends TextView{

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		//自定义属性 dimen
		TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.AutoTextView);
		int textSize=typedArray.getDimensionPixelSize(R.styleable.AutoTextView_dimen, 12);
		typedArray.recycle();
		//变化的尺寸
		int textX=MyTAppilcation.screenWidth*textSize/720;
		//设置尺寸
		getPaint().setTextSize(textX);
	}

}
