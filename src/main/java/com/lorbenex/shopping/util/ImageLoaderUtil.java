/*
 * Downloads images on one background thread and hands each result back through a Handler to the
 * thread that created the loader. loadBitmaps queues a path unless an equal path is already
 * waiting, then wakes the worker. The worker takes tasks first in, first out, and fetches the
 * bytes by POST via HttpUtils. It decodes them through BitmapUtils with arguments 80 and 80, then
 * posts the task so the Callback receives the path and the bitmap. The task list is shared and
 * guarded by the worker thread object's monitor.
 */
package com.lorbenex.shopping.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class ImageLoaderUtil {

	private Context context;

	// 加载图片
	private Handler handler;

	// 工作线程
	private Thread workThread;

	// 是否就循环工作
	private boolean isLoop;

	// 任务集合
	private ArrayList<ImageLoadTack> tasks;

	// 回调接口
	public interface Callback {
		public void imageLoaded( String path, Bitmap bitmap );
	}

	// 任务
	class ImageLoadTack {
		public ImageLoadTack() {

		}

		public ImageLoadTack( String path ) {
			this.path = path;
		}

		private String path;

		private Bitmap bitmap;

		@Override
		public boolean equals( Object o ) {
			// 传入的对象转型
			ImageLoadTack task = ( ImageLoadTack ) o;
			// ArrayList.contains relies on this method, so duplicates are detected by path alone
			// and the bitmap is ignored.
			return path.equals( task.path );
		}

	}

	public ImageLoaderUtil( Context context, Callback callback ) {
		this.context = context;

		// 开启就循环
		this.isLoop = true;

		// 初始化任务集合
		this.tasks = new ArrayList<ImageLoadTack>();

		// 初始化接收任务的Hadnler
		this.handler = new Handler() {

			// Handler() binds to the Looper of the constructing thread, so callbacks run there.
			// Building the loader on a thread without a Looper throws.
			@Override
			public void handleMessage( Message msg ) {
				ImageLoadTack task = ( ImageLoadTack ) msg.obj;
				callback.imageLoaded( task.path, task.bitmap );
			}
		};

		// 初始化工作线程
		this.workThread = new Thread() {
			@Override
			public void run() {
				while ( isLoop ) {
					ImageLoadTack task;
					// 没有任务时等待
					synchronized ( workThread ) {
						try {
							// The while loop re-checks the list after each wake-up, so a spurious
							// or early notify never removes from an empty list.
							while ( tasks.isEmpty() ) {
								workThread.wait();
							}
						} catch ( InterruptedException e ) {
							e.printStackTrace();
							// After an interrupt, the loop goes back to re-check isLoop instead of
							// taking a task.
							continue;
						}
						// The head is removed while the lock is still held, so loadBitmaps cannot
						// change the list at the same moment.
						task = tasks.remove( 0 );
					}
					// The download runs outside the lock, so callers can keep queuing paths during
					// a slow request.
					loadBitmap( task );
					// If the request failed or decoding hit an IOException the bitmap stays
					// null, and the callback still receives it.
					sendMessge( 0, task );
				}
			}
		};
		this.workThread.start();
	}

	// Message消息发生到主线程进行设置
	public void sendMessge( int what, Object obj ) {
		// Message.obtain reuses a pooled Message that targets this loader's handler.
		Message msg = Message.obtain( handler, what, obj );
		msg.sendToTarget();
	}

	// 加载图片
	private void loadBitmap( ImageLoadTack task ) {
		HttpEntity entity = HttpUtils.getHttpEntity( HttpUtils.HTTP_POST, task.path, null );
		if ( entity == null ) {
			return;
		}
		try {
			task.bitmap = BitmapUtils.loadBitmaps(
					EntityUtils.toByteArray( entity ), 80, 80 );
		} catch ( IOException e ) {
			e.printStackTrace();
		}
	}

	// 向集合添加任务
	public void loadBitmaps( String path ) {
		ImageLoadTack task = new ImageLoadTack( path );
		
		// 锁
		synchronized ( workThread ) {
			// Duplicates are checked only against tasks still waiting. A path that is being
			// downloaded, or has already been delivered, gets queued and fetched again.
			if (!tasks.contains( task )) {
				tasks.add( task );
				workThread.notifyAll();
			}
		}
	}
}
