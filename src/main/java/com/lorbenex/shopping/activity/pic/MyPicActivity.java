/*
 * Lets the user pick a picture from the device's image store and hands its file path on according
 * to the "uPhoto" extra. loadPaths fills paths once in onCreate, before the adapter is set, and
 * PicAdapter and the click listener both index that same list.
 */
package com.lorbenex.shopping.activity.pic;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.activity.BaseActivity;
import com.lorbenex.shopping.util.GlobalConsts;
import com.lorbenex.shopping.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册：列出手机里的图片，点一张按uPhoto交给下一步
 * uPhoto 1、2 头像(去裁剪)，50~53 合作申请，60~62 退货
 */
public class MyPicActivity extends BaseActivity {
	private RelativeLayout rlBack;
	private GridView gvPic;
	private List<String> paths = new ArrayList<String>();
	/**
	 * Routing code from the caller; the default of 0 matches no branch, so a tap then just closes
	 * the screen.
	 */
	private int uPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_pic);
		uPhoto = getIntent().getIntExtra("uPhoto", 0);
		rlBack = (RelativeLayout) findViewById(R.id.rl_my_pic_returns);
		gvPic = (GridView) findViewById(R.id.gv_my_pic_Id);
		loadPaths();
		gvPic.setAdapter(new PicAdapter());
		addListener();
	}

	/**查询图片，最新的在前*/
	private void loadPaths() {
		// Reads only the DATA column (the file path), newest DATE_ADDED first, with DATE_MODIFIED
		// breaking ties. A null cursor leaves paths empty and the grid blank.
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC, "
						+ MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			paths.add(cursor.getString(0));
		}
		cursor.close();
	}

	private void addListener() {
		rlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gvPic.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				// Codes 1 and 2 go through CutPicActivity; 50 to 53 and 60 to 62 broadcast the
				// path directly, e.g. 61 sends ACTION_REFUND_SNED_IMAGE with "refundPath". Every
				// branch, and any unmatched code, ends in finish().
				if (uPhoto == 1 || uPhoto == 2) {
					//头像：先裁剪
					Intent intent = new Intent(MyPicActivity.this, CutPicActivity.class);
					intent.putExtra("bitmappath", path);
					intent.putExtra("uPhoto", uPhoto);
					startActivity(intent);
				} else if (uPhoto >= 50 && uPhoto <= 53) {
					//合作申请的图片
					Intent intent = new Intent(GlobalConsts.ACTION_COOPERATION_SNED_IMAGE);
					intent.putExtra("uPhoto", uPhoto);
					intent.putExtra("heZuoPath", path);
					sendBroadcast(intent);
				} else if (uPhoto >= 60 && uPhoto <= 62) {
					//退货的图片
					Intent intent = new Intent(GlobalConsts.ACTION_REFUND_SNED_IMAGE);
					intent.putExtra("uPhoto", uPhoto);
					intent.putExtra("refundPath", path);
					sendBroadcast(intent);
				}
				finish();
			}
		});
	}

	class PicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, and the ImageView's tag holds the bitmap it currently shows so that
			// bitmap can be freed when the row is rebound.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyPicActivity.this).inflate(R.layout.item_my_pic, null);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_my_pic_item);
			Bitmap old = (Bitmap) iv.getTag();
			Bitmap bm = null;
			// Each call decodes from the file on the UI thread; a failed decode leaves the cell
			// empty and its tag null.
			try {
				// 缩小解码，边长不小于120像素
				bm = Tools.loadBitmap(paths.get(position), 120, 120);
			} catch (Exception e) {
				e.printStackTrace();
			}
			iv.setImageBitmap(bm);
			iv.setTag(bm);
			// The old bitmap is recycled only after the view has been given the new one, so the
			// view never draws a recycled bitmap.
			if (old != null) {
				old.recycle();
			}
			return convertView;
		}
	}
}
