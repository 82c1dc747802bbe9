/*
 * Application subclass that, on start, sets up crash reporting, the Juhe SDK, the image loader and
 * push, stores screen size and density in static fields, and sends two asynchronous POSTs that
 * fill the static advertising lists. Other screens read the shared statics directly, such as
 * currentUser, asyncHttpClient and the ad path lists, so these hold real values only after
 * onCreate has run and, for the ad lists, after the server has answered. The two ad requests
 * return on their own schedule, so imagePaths, listPath and advertisingImgLoad may still hold
 * their initial values when the first activity reads them.
 */
package com.lorbenex.shopping.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lorbenex.shopping.entity.TradingGooods;
import com.lorbenex.shopping.entity.UserEntity;
import com.lorbenex.shopping.util.GlobalConsts;
import com.lorbenex.shopping.util.JSONParser;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.ta.TAApplication;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.tencent.bugly.crashreport.CrashReport;
import com.thinkland.sdk.android.JuheSDKInitializer;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyTAppilcation extends TAApplication {

    /**
     * Counts failed ad loads, both network failures and 9002 replies, so the blank placeholder
     * path goes into imagePaths only on the first failure; later failures only clear
     * advertisingImgLoad.
     */
    private static int adLoadFailureCount = 0;

    public static MyTAppilcation instance;
    public static UserEntity currentUser;
    public static TradingGooods currentGI;
    public static boolean zoomTag = false;
    public static boolean isPaying = false;

    public static int screenWidth;// 屏幕宽度
    public static int screenHeight;// 屏幕高度
    public static String fvCode = null;
    public static String vCode = null;
    public static String mark = null;
    public static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
    public static Bitmap bitmap;

    public static float mDenisty;

    /**
     * Bitmap cache keyed by string; it is created in onCreate, so it is null until the application
     * has started.
     */
    public static HashMap<String, SoftReference<Bitmap>> caches;

    /**
     * Ad image paths; a 9001 reply assigns a new list here, so code still holding the old
     * reference does not see the update.
     */
    public static List<String> imagePaths = new ArrayList<String>();
    /**
     * Starts true and stays true until a network failure or a 9002 reply sets it false; a later
     * 9001 reply sets it back to true.
     */
    public static boolean advertisingImgLoad = true;
    public static Bitmap startAdvertisingImage;
    public boolean isTest = false;
    /**
     * Start-screen ad paths, appended two at a time on each 8005 reply and never cleared in this
     * class.
     */
    public static List<String> listPath = new ArrayList<String>();

    @Override
    public void onCreate() {
        super.onCreate();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        caches = new HashMap<String, SoftReference<Bitmap>>();
        JuheSDKInitializer.initialize(getApplicationContext());
        instance = this;
        // screenWidth is 0 until this runs, and resetSize would then set every text size to 0.
        getScreenSize();
        // Only the Context overload is called here, so its three-thread, LRU-cached configuration
        // is the one the shared ImageLoader receives.
        initImageLoader(getApplicationContext());
        JPushInterface.setDebugMode(false); // 关闭 JPush 调试日志
        JPushInterface.init(this); // 初始化 JPush
        setMobileDenisty(); // 获取屏幕密度
        // Both ad requests are asynchronous; onCreate returns before either one answers.
        initAdvertisingImg(); /* 初始化广告图片 */
        initStartAdvertisingImg(); // 启动界面广告图片
    }

    /**
     * 手机分辨系数
     */
    private void setMobileDenisty() {
        DisplayMetrics dm = new DisplayMetrics();
        // density is the dp-to-pixel scale, for example 2.0 on a 320 dpi screen, where 1 dp is 2
        // pixels.
        mDenisty = getResources().getDisplayMetrics().density;
    }

    private void setImageLoade() {
        ImageLoaderConfiguration imaConfiguration = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCache(new WeakMemoryCache()).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(imaConfiguration);
    }

    @Override
    public void onTerminate() {
        Toast.makeText(this, "tuichle", Toast.LENGTH_LONG).show();
        Log.i("tag", "tuichule. .");
        super.onTerminate();
    }

    private void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2) // 当前线程的优先级
                .diskCacheFileCount(50).diskCacheSize(50 * 1024 * 1024) // 50MB
                .denyCacheImageMultipleSizesInMemory() // 拒绝在缓存时使用多个尺寸
                .memoryCache(new WeakMemoryCache()) // 缓存形式 弱引用
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO) // 图片加载顺序
                .writeDebugLogs() // Remove for release app
                .build();

        ImageLoader.getInstance().init(config);
    }

    /* 获取屏幕分辨率  */
    private void getScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The fields are static, so writing them through this still sets the class-wide values
        // that other classes read.
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
    }

    /**
     * Walks the first count children of viewC, which must be a ViewGroup, and scales every
     * TextView's size to the screen width against a 720-pixel baseline, recursing into nested
     * groups with their full child count. Integer division truncates: defaultSize 16 on a 480-wide
     * screen gives 7680 / 720 = 10, and on a 1080-wide screen it gives 24.
     */
    public static void resetSize(View viewC, int count, int defaultSize) {
        for (int i = 0; i < count; i++) {
            View v = ((ViewGroup) viewC).getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTextSize((screenWidth * defaultSize) / 720);
            }
            if (v instanceof ViewGroup) {
                int c = ((ViewGroup) v).getChildCount();
                resetSize(v, c, defaultSize);
            }
        }
    }

    /**
     * Configures the shared ImageLoader with three worker threads at priority MIN_PRIORITY + 2,
     * newest requests first, MD5-named disk cache files, and a memory limit of 2048 passed both to
     * LruMemoryCache and to memoryCacheSize.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(Thread.MIN_PRIORITY + 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2048))
                .memoryCacheSize(2048)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();

        ImageLoader.getInstance().init(config);
    }

    /* 初始化广告图片 */
    public void initStartAdvertisingImg() {
        // Posts with no parameters. An 8005 reply appends msgtext and msgtext2 to listPath, an
        // 8006 reply changes nothing, and a network failure goes only to the base handler.
        asyncHttpClient.post(GlobalConsts.NETURL + "sys_scgg_a.do",
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        try {
                            // An empty body is skipped. Malformed JSON or a missing key throws and
                            // is only printed; if msgtext was read but msgtext2 is missing, one
                            // new entry remains.
                            if (!TextUtils.isEmpty(content)) {
                                JSONObject obj = new JSONObject(content);
                                if (obj.getString("msg").equals("8005")) {
                                    listPath.add(obj.getString("msgtext"));
                                    listPath.add(obj.getString("msgtext2"));
                                }
                                if (obj.getString("msg").equals("8006")) {
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /* 广告图片数据 */
    public static void initAdvertisingImg() {
        // Fetches ad image paths. Success is handled in handleSuccessMessage rather than
        // onSuccess, and a network failure and a 9002 reply take the same fallback path.
        asyncHttpClient.post(GlobalConsts.NETURL + "sele_adver_a.do",
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        try {
                            adLoadFailureCount += 1;
                            // Only the first failure adds the blank placeholder, so repeated
                            // failures do not stack empty entries; it stays in imagePaths until a
                            // 9001 reply replaces the list.
                            if (adLoadFailureCount == 1) {
                                imagePaths.add("");/* 增加一个默认图片 */
                            }
                            advertisingImgLoad = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void handleSuccessMessage(int statusCode,
                            Header[] headers, String responseBody) {
                        super.handleSuccessMessage(statusCode, headers, responseBody);
                        try {
                            // A null body throws here and lands in the catch, which marks the load
                            // as failed.
                            if (!responseBody.isEmpty()) {
                                JSONObject obj = new JSONObject(responseBody);
                                String msg = obj.getString("msg");
                                if (msg.equals("9001")) {
                                    JSONArray array = obj.getJSONArray("obj");
                                    // The parsed list replaces imagePaths outright, dropping any
                                    // placeholder added by earlier failures.
                                    imagePaths = JSONParser.ParserAdverisingImg(array);
                                    advertisingImgLoad = true;
                                }
                                if (msg.equals("9002")) {
                                    adLoadFailureCount += 1;
                                    if (adLoadFailureCount == 1) {
                                        imagePaths.add("");/* 增加一个默认图片 */
                                    }
                                    advertisingImgLoad = false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            advertisingImgLoad = false;
                        }
                    }
                });
    }
}
