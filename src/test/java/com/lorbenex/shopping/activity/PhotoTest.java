/*
 * Checks that album photos travel from MyPicActivity, sometimes through CutPicActivity, into the
 * screen that asked for them and on to the server. A Media ContentProvider, registered under the
 * "media" authority, answers MediaStore queries from an in-memory SQLite table. Before each test,
 * two JPEGs are written to a temporary folder and inserted there: an older 120x90 one and a newer
 * 800x400 one. Their width/height ratios under integer division, 1 and 2, let shows() and served()
 * tell which picture a view or an uploaded URL holds. A 300x300 crop also gives 1. The uPhoto
 * extra travels from slot to album to cropper and selects which screen and slot receives the
 * result.
 */
package com.lorbenex.shopping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.ShopTestBase;
import com.lorbenex.shopping.activity.pic.CutPicActivity;
import com.lorbenex.shopping.activity.pic.MyPicActivity;
import com.lorbenex.shopping.util.GlobalConsts;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Album photos picked in MyPicActivity (and cropped in CutPicActivity) reach the server. */
public class PhotoTest extends ShopTestBase {
	/**
	 * This is where the cropper's confirm writes its 300x300 result; it and its folder are removed
	 * after each test.
	 */
	private static final File CROPPED = new File("/sdcard/myheader/newpic.jpg");
	@Rule
	public TemporaryFolder album = new TemporaryFolder();
	/**
	 * JUnit makes a new instance per test, so this is read before any crop can create /sdcard, and
	 * cleanup removes /sdcard only when the test made it.
	 */
	private final boolean hadSdcard = new File("/sdcard").exists();
	/**
	 * Paths of the two album files, compared with the grid's items and with the path handed to the
	 * cropper.
	 */
	private String older, newest;

	/** MediaStore's images as the test offers them; queries keep their sort order. */
	public static class Media extends ContentProvider {
		/**
		 * Static so that cleanup can close it; each provider setup replaces it in onCreate.
		 */
		static SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database, which vanishes when closed.
			db = SQLiteDatabase.create(null);
			// The column names match MediaStore's DATA, DATE_ADDED and DATE_MODIFIED, so queries
			// written for MediaStore work unchanged.
			db.execSQL("create table images (_data text, date_added integer, date_modified integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// The uri is ignored, so every images query reads this one table.
			return db.query("images", columns, where, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			db.insert("images", null, values);
			// Returns the table uri unchanged rather than a row uri.
			return uri;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Deletes and updates change nothing and report zero rows.
		 */
		@Override
		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	@Before
	public void offerImages() throws Exception {
		// Clears a static bitmap held by MyTAppilcation, so a picture left by an earlier test
		// cannot show in this one.
		MyTAppilcation.bitmap = null;
		// "media" is the authority of MediaStore.Images.Media.EXTERNAL_CONTENT_URI, so the app's
		// album queries reach Media.
		Robolectric.setupContentProvider(Media.class, "media");
		// date_added 100 against 200 makes new.jpg the newest. Its 800x400 size gives ratio 2, and
		// old.jpg's 120x90 gives 1.
		older = image("old.jpg", 120, 90, 100);
		newest = image("new.jpg", 800, 400, 200);
	}

	@After
	public void removeCropped() {
		Media.db.close();
		CROPPED.delete();
		CROPPED.getParentFile().delete();
		if (!hadSdcard) {
			new File("/sdcard").delete();
		}
	}

	private String image(String name, int w, int h, long added) throws Exception {
		// TemporaryFolder deletes the file after the test.
		File f = album.newFile(name);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		// Later checks read only the image's size, so a single set pixel is enough content.
		img.setRGB(w / 2, h / 2, 0xFF0000);
		ImageIO.write(img, "jpg", f);
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, f.getPath());
		v.put(MediaStore.Images.Media.DATE_ADDED, added);
		v.put(MediaStore.Images.Media.DATE_MODIFIED, added);
		// Goes through the content resolver, so the row lands in Media.insert just as album
		// queries will find it.
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		return f.getPath();
	}

	/** Clicks the slot, then "相册" in the pick dialog, opens the album it starts and taps its newest image. */
	private MyPicActivity pickNewest(Activity screen, View slot, int uPhoto) {
		slot.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_content2).performClick();
		Intent i = shadowOf(screen).getNextStartedActivity();
		// The default 0 makes a missing uPhoto extra fail the check instead of matching.
		assertEquals(uPhoto, i.getIntExtra("uPhoto", 0));
		MyPicActivity pic = Robolectric.buildActivity(MyPicActivity.class, i).setup().get();
		GridView grid = pic.findViewById(R.id.gv_my_pic_Id);
		// Grid items are file paths, newest first, which the date_added sort of the inserted rows
		// must produce.
		assertEquals(newest, grid.getAdapter().getItem(0));
		assertEquals(older, grid.getAdapter().getItem(1));
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// The tap finishes the album at once.
		assertTrue(pic.isFinishing());
		// Runs whatever the tap posted to the main thread before the caller looks at the screen or
		// at started activities.
		shadowOf(Looper.getMainLooper()).idle();
		return pic;
	}

	/** Picks the newest image into the first slot and the older into the second before either upload is back. */
	private void pickTwo(Activity screen, ImageView first, ImageView second) {
		MyPicActivity[] pics = new MyPicActivity[2];
		View[] slots = { first, second };
		for (int n = 0; n < 2; n++) {
			slots[n].performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_content2).performClick();
			// Both albums are opened before either is tapped, so both results are pending
			// together.
			pics[n] = Robolectric.buildActivity(MyPicActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		}
		for (int n = 0; n < 2; n++) {
			GridView grid = pics[n].findViewById(R.id.gv_my_pic_Id);
			// The first album taps position 0 (newest, ratio 2) and the second position 1 (older,
			// ratio 1), so a swapped result shows as swapped ratios.
			grid.performItemClick(grid.getAdapter().getView(n, null, grid), n, n);
		}
		// Waiting until neither slot shows the placeholder, and only then checking each ratio,
		// catches a result that lands in the wrong slot.
		waitFor(() -> shows(first) != 0 && shows(second) != 0);
		assertEquals(2, shows(first));
		assertEquals(1, shows(second));
	}

	/** The album tap of a profile photo opens CutPicActivity; its confirm crops and broadcasts. */
	private void crop(MyPicActivity pic, int uPhoto) throws Exception {
		// A profile photo goes from the album on to the cropper instead of back to the caller,
		// with the picked path and the same uPhoto.
		Intent i = shadowOf(pic).getNextStartedActivity();
		assertEquals(CutPicActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(newest, i.getStringExtra("bitmappath"));
		assertEquals(uPhoto, i.getIntExtra("uPhoto", 0));
		CutPicActivity cut = Robolectric.buildActivity(CutPicActivity.class, i).setup().get();
		cut.findViewById(R.id.tv_cut_pic_confirm).performClick();
		assertTrue(cut.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		// Whatever the source size, here 800x400, the saved crop must be 300x300.
		BufferedImage saved = ImageIO.read(CROPPED);
		assertEquals(300, saved.getWidth());
		assertEquals(300, saved.getHeight());
	}

	/** Width / height of the picture the view shows (2: the newest image, 1: cropped), 0 for the layout's placeholder. */
	private static int shows(ImageView v) {
		Drawable d = v.getDrawable();
		// Anything other than a BitmapDrawable counts as no picture.
		Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
		// A drawable made from R.drawable.bdefault is the placeholder and counts as 0. Otherwise
		// the integer ratio applies: 800/400 = 2, 300/300 = 1, and also 120/90 = 1.
		return b == null || shadowOf(d).getCreatedFromResId() == R.drawable.bdefault ? 0 : b.getWidth() / b.getHeight();
	}

	/** Width / height of the picture the stand-in serves at the url. */
	private static int served(String url) throws Exception {
		// ImageIO fetches the picture over the URL, so this reads back what the server actually
		// stored.
		BufferedImage img = ImageIO.read(new URL(url));
		return img.getWidth() / img.getHeight();
	}

	@Test
	public void myTabPhotoIsCroppedUploadedAndShown() throws Exception {
		login(USER, PASSWORD);
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		// Opens the My tab, which holds the profile photo; its uPhoto is 2.
		main.findViewById(R.id.rl_main_my_id).performClick();
		ImageView photo = main.findViewById(R.id.image_my_photo_Id);
		crop(pickNewest(main, photo, 2), 2);
		waitFor(() -> "上传成功".equals(toast()));
		// The server keeps the uploaded URL in the user's "usePhoto"; ratio 1 is the 300x300 crop.
		assertEquals(1, served(server().store().user(USER).getString("usePhoto")));
		assertEquals(1, shows(photo));
	}

	@Test
	public void myTabPhotoShowsAgainOnARebuiltMainPage() throws Exception {
		login(USER, PASSWORD);
		ActivityController<MainPageActivity> first = Robolectric.buildActivity(MainPageActivity.class).setup();
		first.get().findViewById(R.id.rl_main_my_id).performClick();
		crop(pickNewest(first.get(), first.get().findViewById(R.id.image_my_photo_Id), 2), 2);
		waitFor(() -> "上传成功".equals(toast()));
		// The first page is destroyed completely before a second page is built, so the photo must
		// outlive the activity that showed it.
		first.pause().stop().destroy();
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.rl_main_my_id).performClick();
		ImageView photo = main.findViewById(R.id.image_my_photo_Id);
		// The rebuilt page must draw from a bitmap that is still usable after the first page was
		// destroyed.
		assertFalse(((BitmapDrawable) photo.getDrawable()).getBitmap().isRecycled());
		assertEquals(1, shows(photo));
	}

	@Test
	public void myTabWithoutACroppedFileLeavesNoUploadDialog() {
		login(USER, PASSWORD);
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		// Waiting for the home goods name lets the page's first load finish before the broadcast
		// is sent.
		waitFor(() -> ((TextView) main.findViewById(R.id.text_home_goods_name2_id)).getText().length() > 0);
		main.findViewById(R.id.rl_main_my_id).performClick();
		// Asks for the uPhoto 2 upload while no cropped file exists.
		main.sendBroadcast(new Intent(GlobalConsts.ACTION_UPDARA_PERSONAL_DATA).putExtra("uPhoto", 2).putExtra("action", "myUpload"));
		shadowOf(Looper.getMainLooper()).idle();
		// Passes when the latest dialog is not a ProgressDialog or is no longer showing.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void privateDataSavesTheNewPhoto() throws Exception {
		login(USER2, PASSWORD2);
		ActivityController<PrivateDataActivity> screen = Robolectric.buildActivity(PrivateDataActivity.class).setup();
		PrivateDataActivity a = screen.get();
		// uPhoto 1 is the private-data photo.
		crop(pickNewest(a, a.findViewById(R.id.rl_avtivity_privatedata_photo), 1), 1);
		// The crop shows right away, before the save.
		assertEquals(1, shows(a.findViewById(R.id.iv_activity_privatedata_photo)));
		a.findViewById(R.id.btn_privatedataId).performClick();
		waitFor(() -> "修改成功".equals(toast()));
		assertEquals(1, served(server().store().user(USER2).getString("usePhoto")));
		// Saving sends the name along with the photo.
		assertEquals("李四", server().store().user(USER2).getString("useName"));
		// left and opened again: the saved photo still shows
		screen.pause().stop().destroy();
		ImageView again = Robolectric.buildActivity(PrivateDataActivity.class).setup().get().findViewById(R.id.iv_activity_privatedata_photo);
		assertFalse(((BitmapDrawable) again.getDrawable()).getBitmap().isRecycled());
	}

	@Test
	public void cropCancelAndAlbumBackSendNothing() {
		CutPicActivity cut = Robolectric.buildActivity(CutPicActivity.class,
				new Intent().putExtra("bitmappath", newest).putExtra("uPhoto", 1)).setup().get();
		cut.findViewById(R.id.rl_cut_pic_returns).performClick();
		// Back from the cropper finishes it.
		assertTrue(cut.isFinishing());
		MyPicActivity pic = Robolectric.buildActivity(MyPicActivity.class, new Intent().putExtra("uPhoto", 1)).setup().get();
		pic.findViewById(R.id.rl_my_pic_returns).performClick();
		assertTrue(pic.isFinishing());
		// Neither back path writes a crop or sends any broadcast.
		assertFalse(CROPPED.exists());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
	}

	@Test
	public void cooperationPhotoFillsItsSlotAndIsSent() throws Exception {
		login(USER, PASSWORD);
		CooperationActivity a = Robolectric.buildActivity(CooperationActivity.class).setup().get();
		ImageView slot = a.findViewById(R.id.image02_coopertation_goodsId);
		// uPhoto 51 belongs to the second cooperation slot.
		pickNewest(a, slot, 51);
		waitFor(() -> shows(slot) == 2);
		// The first slot keeps its placeholder.
		assertEquals(0, shows(a.findViewById(R.id.image01_coopertation_goodsId)));
		((EditText) a.findViewById(R.id.et_activity_cooperation_goods)).setText("茶叶");
		((EditText) a.findViewById(R.id.et_activity_cooperation_name)).setText("王五");
		((EditText) a.findViewById(R.id.et_activity_cooperation_phones_numbers_Id)).setText("13900000003");
		((EditText) a.findViewById(R.id.et_activity_cooperation_province)).setText("浙江杭州");
		((EditText) a.findViewById(R.id.et_activity_cooperation_youzheng)).setText("310000");
		a.findViewById(R.id.text_cooperation_mrsId).performClick();
		a.findViewById(R.id.btn_coopertation_confirmId).performClick();
		waitFor(() -> "提交申请成功".equals(toast()));
		// Only the filled slot is sent: "aPhoto2" holds the newest image (ratio 2), and the
		// request has no "aPhoto1" key.
		JSONObject sent = server().store().applications().get(0);
		assertEquals(2, served(sent.getString("aPhoto2")));
		assertFalse(sent.has("aPhoto1"));
	}

	@Test
	public void cooperationPhotosPickedInQuickSuccessionKeepTheirSlots() {
		CooperationActivity a = Robolectric.buildActivity(CooperationActivity.class).setup().get();
		pickTwo(a, a.findViewById(R.id.image01_coopertation_goodsId), a.findViewById(R.id.image02_coopertation_goodsId));
	}

	@Test
	public void refundPhotosPickedInQuickSuccessionKeepTheirSlots() {
		RefundActivity a = Robolectric.buildActivity(RefundActivity.class).setup().get();
		pickTwo(a, a.findViewById(R.id.image1_refund_Id), a.findViewById(R.id.image2_refund_Id));
	}

	@Test
	public void refundWithThreeAlbumPhotosMakesTheOrderReturning() throws Exception {
		login(USER, PASSWORD);
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		ListView orders = ordersOf(main);
		// Opens the first trade after the header rows.
		orders.performItemClick(orders.getAdapter().getView(orders.getHeaderViewsCount(), null, orders), 1, 1);
		TdGoodsInfo details = Robolectric.buildActivity(TdGoodsInfo.class, shadowOf(main).getNextStartedActivity()).setup().get();
		details.findViewById(R.id.btn_order_apply_refund_id).performClick();
		RefundActivity a = Robolectric.buildActivity(RefundActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();

		View submit = a.findViewById(R.id.text_refund_submit_Id);
		submit.performClick();
		// With nothing filled in, the reason is the first thing reported missing.
		assertEquals("请输入退货说明", toast());
		a.findViewById(R.id.et_refund_why_Id).performClick();
		ListView why = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The reason field opens a popup list. Item 1 is chosen, and the server must then store
		// the second entry of R.array.refund_why.
		why.performItemClick(why.getAdapter().getView(1, null, why), 1, 1);
		((EditText) a.findViewById(R.id.et_refund_it_content_Id)).setText("杯盖漏水");
		int[] slots = { R.id.image1_refund_Id, R.id.image2_refund_Id, R.id.image3_refund_Id };
		// Each round submits while at least one photo is missing and expects the no-photo toast.
		// It then fills slot n using uPhoto 60, 61 and 62 in turn.
		for (int n = 0; n < 3; n++) {
			submit.performClick();
			assertEquals("您未上传图片", toast());
			ImageView slot = a.findViewById(slots[n]);
			pickNewest(a, slot, 60 + n);
			waitFor(() -> shows(slot) == 2);
		}
		submit.performClick();
		waitFor(() -> "申请退货成功".equals(toast()));
		JSONObject trade = server().store().trades(USER).get(0);
		// Type 3 is the returning state, which the rebuilt Orders tab must show as 退货中.
		assertEquals(3, trade.getInt("traType"));
		assertEquals("杯盖漏水", trade.getString("traText"));
		assertEquals(a.getResources().getStringArray(R.array.refund_why)[1], trade.getString("trabt"));
		assertEquals(2, served(trade.getString("traPhoto1")));
		assertEquals(2, served(trade.getString("traPhoto3")));

		ListView again = ordersOf(Robolectric.buildActivity(MainPageActivity.class).setup().get());
		View row = again.getAdapter().getView(again.getHeaderViewsCount(), null, again);
		assertEquals("退货中", ((TextView) row.findViewById(R.id.text_order_goods_status_Id)).getText().toString());
	}

	/**
	 * Unlike an exact-count wait, this returns once any data row is present.
	 */
	private ListView ordersOf(MainPageActivity main) {
		main.findViewById(R.id.rl_main_opent_hassingle_Id).performClick();
		ListView list = main.findViewById(R.id.listView_already_Id);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		return list;
	}
}
