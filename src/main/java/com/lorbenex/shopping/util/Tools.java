/*
 * Shared screen helpers: a mobile-number check, a one-button message dialog built on the
 * dialog_item layout, one progress dialog tracked in a static field, sampled decoding of image
 * files, JPEG-to-Base64 encoding, and a background thread that sends a server's date to a Handler.
 * progressDialog and closeProgressDialog work through the same field, so only the latest progress
 * dialog is tracked.
 */
package com.lorbenex.shopping.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorbenex.shopping.R;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.net.URLConnection;

public class Tools {

	/**
	 * Null before the first progressDialog call and after closeProgressDialog.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * 判断是否为手机号: 11位, 1开头, 第二位3-9
	 */
	public static boolean isMobileNO(String mobiles) {
		// matches() must fit the whole string, so only 11 digits pass. For example, 13800000001
		// passes and 12800000001 fails on the second digit.
		return mobiles.matches("1[3-9]\\d{9}");
	}

	/**
	 * 提示对话框, 只有一个按钮, 点击关闭
	 */
	public static void showDialog(Context context, String message, String button) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(false);
		// The window content is replaced only after show(), because the AlertDialog sets up its
		// own content when it is first shown and would otherwise cover this layout.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_item);
		((TextView) window.findViewById(R.id.tv_dialog_title)).setText("提示");
		((TextView) window.findViewById(R.id.tv_dialog_msg_content)).setText(message);
		// The negative button and its divider are hidden, so only the positive button is left.
		window.findViewById(R.id.tv_dialog_negate).setVisibility(View.GONE);
		window.findViewById(R.id.tv_line_b).setVisibility(View.GONE);
		TextView tvPositive = (TextView) window.findViewById(R.id.tv_dialog_positive);
		tvPositive.setText(button);
		tvPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 等待对话框
	 */
	public static void progressDialog(Activity activity, String message) {
		// Any earlier dialog is dismissed first, so the field never drops a dialog that is still
		// showing.
		closeProgressDialog();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(message);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**
	 * 关闭等待对话框
	 */
	public static void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 按控件大小缩小读取图片
	 */
	public static Bitmap loadBitmap(String path, int width, int height) throws Exception {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This bounds-only decode fills outWidth and outHeight from the file without loading
		// pixels.
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = 1;
		// 缩小一半后仍不小于控件大小时继续缩小
		while (width > 0 && height > 0 && opts.outWidth / (opts.inSampleSize * 2) >= width
				&& opts.outHeight / (opts.inSampleSize * 2) >= height) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 图片转成Base64字符串, 用于上传
	 */
	public static String uploadBitmap(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Compresses to JPEG at quality 80 into the in-memory stream, and those bytes are then
		// encoded.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encode(out.toByteArray());
	}

	/**
	 * 网络上获取北京时间, 以Long放在Message的obj中发给handler
	 */
	public static void getBiejingTime(final Handler handler) {
		new Thread() {
			public void run() {
				try {
					URL url = new URL("http://www.baidu.cn");// 取得资源对象
					URLConnection uc = url.openConnection();// 生成连接对象
					uc.connect(); // 发出连接
					Message msg = Message.obtain();
					// getDate() gives the response Date header in milliseconds since the epoch, or
					// 0 when the header is absent. The value is boxed into a Long.
					msg.obj = uc.getDate();
					handler.sendMessage(msg);
				} catch (Exception e) {
					// On any failure nothing is sent, so the handler receives no message.
					e.printStackTrace();
				}
			}
		}.start();
	}
}
