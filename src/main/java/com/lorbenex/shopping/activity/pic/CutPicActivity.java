/*
 * Turns a chosen picture into a square avatar. The image named by the "bitmappath" extra is
 * decoded at reduced size and shown. On confirm, its centre square is cropped, capped at MAX_SIZE,
 * written as a JPEG, and broadcast with the "uPhoto" value the screen was opened with.
 */
package com.lorbenex.shopping.activity.pic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.activity.BaseActivity;
import com.lorbenex.shopping.util.GlobalConsts;
import com.lorbenex.shopping.util.Tools;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪头像：取图片中间的正方形，存到filepath/picname.jpg，再广播给个人信息和"我的"页面
 */
public class CutPicActivity extends BaseActivity {
	/** 头像的最大边长 */
	private static final int MAX_SIZE = 300;
	/**
	 * cut writes to /sdcard/myheader/newpic.jpg and overwrites that file each time.
	 */
	private String filepath = "/sdcard/myheader";
	private String picname = "newpic";
	private RelativeLayout rlBack;
	private TextView tvConfirm;
	private ImageView ivPic;
	private Bitmap bm;
	private int uPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cut_pic);
		uPhoto = getIntent().getIntExtra("uPhoto", 0);
		rlBack = (RelativeLayout) findViewById(R.id.rl_cut_pic_returns);
		tvConfirm = (TextView) findViewById(R.id.tv_cut_pic_confirm);
		ivPic = (ImageView) findViewById(R.id.iv_cut_pic);
		// If decoding throws, bm stays null; the view is then cleared and cut refuses with a
		// toast.
		try {
			// 缩小解码，短边不小于MAX_SIZE
			bm = Tools.loadBitmap(getIntent().getStringExtra("bitmappath"), MAX_SIZE, MAX_SIZE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ivPic.setImageBitmap(bm);
		rlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cut();
			}
		});
	}

	/**取中间的正方形，保存并通知*/
	private void cut() {
		if (bm == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// Crops the largest centred square, so a 400x600 bitmap gives side 400 at offset (0, 100).
		// The square is scaled only when larger than MAX_SIZE: a 250-pixel square stays as it is,
		// and a 400-pixel one becomes 300x300.
		int side = Math.min(bm.getWidth(), bm.getHeight());
		Bitmap square = Bitmap.createBitmap(bm, (bm.getWidth() - side) / 2, (bm.getHeight() - side) / 2, side, side);
		if (side > MAX_SIZE) {
			square = Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true);
		}
		try {
			File dir = new File(filepath);
			// The result of mkdirs is ignored. If the folder cannot be made, opening the stream
			// fails, and the catch toasts and returns before any broadcast.
			dir.mkdirs();
			FileOutputStream fos = new FileOutputStream(new File(dir, picname + ".jpg"));
			square.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// The broadcast carries the cropped bitmap itself, with "action" set to myUpload and the
		// original uPhoto; the screen closes only after a successful save.
		Intent intent = new Intent(GlobalConsts.ACTION_UPDARA_PERSONAL_DATA);
		intent.putExtra("uPhoto", uPhoto);
		intent.putExtra("action", "myUpload");
		intent.putExtra("bitmap", square);
		sendBroadcast(intent);
		finish();
	}
}
