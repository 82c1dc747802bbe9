package com.lorbenex.shopping.view;

import android.annotation.TargetApi;
import android.view.View;

/**
 * View.postOnAnimation exists only from API 16. Check the version before calling.
 */
@TargetApi(16)
public class SDK16 {
	
	/**
	 * 用一个System Call执行Render(绘制)和Animation(动画)
	 * @param v
	 * @param run
	 */
	public static void postOnAnimation(View v,Runnable run){
		v.postOnAnimation(run);
	}

}
