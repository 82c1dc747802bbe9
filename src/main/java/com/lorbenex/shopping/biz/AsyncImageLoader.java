/*
 * Loads bitmaps by URL without blocking the caller. loadBitmap(path) returns a bitmap still held
 * in the soft-reference cache, or else queues a task and returns null. One worker thread takes
 * tasks in order, downloads each one and decodes it to the configured size, caches it and saves it
 * under the external cache directory. It then posts the task to a Handler, which calls
 * Callback.imageLoaded on the thread that built the loader, so the loader must be constructed on a
 * thread with a Looper.
 */
package com.lorbenex.shopping.biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.lorbenex.shopping.util.BitmapUtils;
import com.lorbenex.shopping.util.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

public class AsyncImageLoader {

	private Handler handler;
	private Context context;
	private int width;
	private int hight;
	private boolean isLoop;

	private ConcurrentHashMap<String, SoftReference<Bitmap>> caches;
	private ArrayList<ImageLoadTask> tasks;
	private Thread workThread;

	public AsyncImageLoader(Context context, int width, int hight,
			final Callback callback) {
		this.context = context;
		this.width = width;
		this.hight = hight;
		isLoop = true;
		caches = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
		tasks = new ArrayList<ImageLoadTask>();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ImageLoadTask task = (ImageLoadTask) msg.obj;
				callback.imageLoaded(task.path, task.bitmap);
			}
		};

		workThread = new Thread() {
			@Override
			public void run() {

				while (isLoop) {
					ImageLoadTask task;
					// Inside the anonymous Thread, this is workThread itself. That is the same
					// monitor loadBitmap(String) locks before calling notify, so waiting and
					// queueing never interleave.
					synchronized (this) {
						try {
							while (tasks.isEmpty()) {
								// 线程的等待
								wait();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
							// An interrupt skips to the next pass of the loop instead of taking a
							// task.
							continue;
						}
						task = tasks.remove(0);
					}
					loadBitmap(task);
					caches.put(task.path, new SoftReference<Bitmap>(
							task.bitmap));
					try {
						BitmapUtils.save(task.bitmap, getFileInfo(task.path));
					} catch (IOException e) {
						e.printStackTrace();
					}
					sendMessage(0, task);
				}
			}
		};
		workThread.start();
	}

	/**
	 * The path string is used as a file name relative to the external cache directory.
	 */
	private File getFileInfo(String path) {
		File dir = context.getExternalCacheDir();	
		return new File(dir, path);
	}

	private void loadBitmap(ImageLoadTask task) {
		HttpEntity entity;
		try {
			entity = HttpUtils.getHttpEntity(HttpUtils.HTTP_GET, task.path, null);
			if (entity == null) {
				return;
			}
			byte[] data = EntityUtils.toByteArray(entity);
			task.bitmap = BitmapUtils.loadBitmaps(data, width, hight);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void sendMessage(int what, Object obj) {
		Message msg = Message.obtain(handler, what, obj);
		msg.sendToTarget();
	}

	public Bitmap loadBitmap(String path) {

		// 1、检查内存缓存
		if (caches.containsKey(path)) {
			// A cleared soft reference means the bitmap was reclaimed, so the entry is dropped and
			// the image is queued again.
			Bitmap bm = caches.get(path).get();
			if (bm != null)
				// 存在内存缓存
				return bm;
			else {// 出现了内存吃紧的情况
				// 移除缓存
				caches.remove(path);

			}
		}
		// 2、没有内存缓存
		ImageLoadTask task = new ImageLoadTask(path);
		synchronized (workThread) {
			// contains relies on ImageLoadTask.equals comparing paths, so a path that is already
			// waiting is not queued twice.
			if (!tasks.contains(task)) {
				tasks.add(task);
				// 唤醒工作线程处理任务
				try {
					workThread.notify();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	public interface Callback {
		void imageLoaded(String path, Bitmap bm);
	}

	private class ImageLoadTask {
		private Bitmap bitmap;
		private String path;

		public ImageLoadTask() {

		}

		public ImageLoadTask(String path) {
			this.path = path;
		}

		@Override
		public boolean equals(Object o) {
			ImageLoadTask task = (ImageLoadTask) o;
			return path.equals(task.path);
		}
	}

}
