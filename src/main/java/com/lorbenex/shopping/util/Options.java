/*
 * Builds the image-loader display settings for list images: one placeholder while loading, for an
 * empty URI and on failure, with memory and disk caching switched on.
 */
package com.lorbenex.shopping.util;

import com.lorbenex.shopping.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class Options {

	/**
	 * 列表图片的显示配置
	 */
	public static DisplayImageOptions getListOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bdefault)
				.showImageForEmptyUri(R.drawable.bdefault)
				.showImageOnFail(R.drawable.bdefault)
				// 缓存在内存中
				.cacheInMemory(true)
				// 缓存在SD卡中
				.cacheOnDisk(true)
				.build();
	}
}
