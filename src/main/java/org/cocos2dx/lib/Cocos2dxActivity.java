/*
 * Hosts a Cocos2d-x game inside an Android Activity and bridges engine calls to platform services.
 * onCreate reads config.xml into static keys, builds the GL view, then starts the plugin SDK, push
 * agent, battery receiver and wake lock, in that order, because later steps read what earlier ones
 * set. UI work requested from the engine is posted as numbered messages to a Cocos2dxHandler, or
 * run via runOnUiThread. Static methods reach the live activity through m_instance, so they need
 * onCreate to have run first. Results of picker, crop and launched-activity flows come back
 * through onActivityResult and are reported to native callbacks.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.bookse.BKPluginsSDK.BKPluginsInterface;
import cn.bookse.BKPluginsSDK.BKPluginsSDK;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.cocos2dx.BaoHuang.GameClient;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class Cocos2dxActivity extends Activity implements Cocos2dxHelper.Cocos2dxHelperListener, BKPluginsInterface
{
	// ===========================================================
	// Constants
	// ===========================================================

	private static final String TAG = Cocos2dxActivity.class.getSimpleName();

	// ===========================================================
	// Fields
	// ===========================================================

	private PushAgent mPushAgent;

	/**
	 * Set in onCreate and returned by getContext; stays null until the first activity is created.
	 */
	private static Context sContext = null;

	/**
	 * Built by init(); onResume, onPause and runOnGLThread all use it, so it must exist before the
	 * first resume.
	 */
	private Cocos2dxGLSurfaceView mGLSurfaceView;

	/**
	 * Receives every numbered message posted below; the handler alone decides what each code does.
	 */
	private Cocos2dxHandler mHandler;
	/**
	 * Request code for activities started from elsewhere with a run URL; onActivityResult treats
	 * its return as the end of that external run.
	 */
	public static final int RETURN_RUN_URL = 12401;

	/**
	 * These three keep their empty defaults unless config.xml supplies matching entries, and
	 * PushAgent is configured with whatever they hold after parsing.
	 */
	public static String UMENG_APP_KEY = "";
	public static String UMENG_CHANNEL = "";
	public static String UMENG_MESSAGE_SECRET = "";

	/**
	 * Static so the static bridge methods can reach it; it is only assigned in onCreate, so those
	 * methods need onCreate to have run first.
	 */
	public static BKPluginsSDK pluginssdk;

	public static String WECHAT_APP_ID = "";
	public static String WECHAT_MCH_ID = "";
	public static String WECHAT_APP_KEY = "";

	/**
	 * Starts at 100; the BatteryReceiver registered in onCreate listens for ACTION_BATTERY_CHANGED
	 * broadcasts.
	 */
	public static int int_curr_battery = 100;
	private BatteryReceiver battery_receiver;

	/**
	 * Target size saved by create_custom_image and reused later for the crop output and the final
	 * scale.
	 */
	private int int_create_image_width = 0;
	private int int_create_image_height = 0;
	public static final int RETURN_PHOTO_IMAGE = 11230;
	public static final int RETURN_CLIP_IMAGE = 11231;
	private PowerManager mPowerManager;
	/**
	 * Created in onCreate, acquired on every resume and released on pause.
	 */
	private PowerManager.WakeLock mWakeLock;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	public static Context getContext()
	{
		// Null before onCreate has run.
		return sContext;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Hides system bars on every create; onResume repeats the same choice because the flags
		// can be cleared while the activity is in the background.
		if (android.os.Build.VERSION.SDK_INT > 11 && android.os.Build.VERSION.SDK_INT < 19) {
			View decorView = getWindow().getDecorView();
			int uiOptions = 8;
			decorView.setSystemUiVisibility(uiOptions);
		} else if (android.os.Build.VERSION.SDK_INT >= 19) {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}

		ApplicationInfo appInfo = getApplicationInfo();

		String packageName = appInfo.packageName;

		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
		strategy.setAppChannel(packageName);

		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);

		// Both statics are set before init and the SDK setup so that static bridge calls made
		// during startup already find an instance.
		sContext = this;
		m_instance = this;

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Each <config> element carries name and value attributes. A missing attribute throws
			// inside the loop, the catch below ends parsing, and any keys not yet read keep their
			// empty defaults.
			Document doc = builder.parse(getAssets().open("config.xml"));
			NodeList nlist = doc.getElementsByTagName("config");
			for (int i = 0; i < nlist.getLength(); i++) {
				Node the_node_item = nlist.item(i);
				String str_name = the_node_item.getAttributes().getNamedItem("name").getNodeValue();
				String str_value = the_node_item.getAttributes().getNamedItem("value").getNodeValue();
				// Unknown names fall through every branch and are ignored.
				if (str_name.equals("umeng_appkey")) {
					UMENG_APP_KEY = str_value;
				} else if (str_name.equals("umeng_channel")) {
					UMENG_CHANNEL = str_value;
				} else if (str_name.equals("umeng_message_secret")) {
					UMENG_MESSAGE_SECRET = str_value;
				} else if (str_name.equals("wechat_appid")) {
					WECHAT_APP_ID = str_value;
				} else if (str_name.equals("wechat_appkey")) {
					WECHAT_APP_KEY = str_value;
				} else if (str_name.equals("wechat_mchid")) {
					WECHAT_MCH_ID = str_value;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs after config parsing but before the SDKs start; it creates mGLSurfaceView, which
		// onResume needs.
		this.init();

		mHandler = new Cocos2dxHandler(this);

		pluginssdk = new BKPluginsSDK();
		pluginssdk.init(this, this);
		// Uses the WeChat values just read from config.xml, so this call must come after the
		// parse.
		pluginssdk.init_wechat(WECHAT_APP_ID, WECHAT_MCH_ID, WECHAT_APP_KEY);

		Cocos2dxHelper.init(this, this);

		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setAppkeyAndSecret(UMENG_APP_KEY, UMENG_MESSAGE_SECRET);
		mPushAgent.setMessageChannel(UMENG_CHANNEL);
		mPushAgent.enable();
		mPushAgent.onAppStart();
		// Registration starts only after the key, secret and channel have been applied just above.
		UmengRegistrar.getRegistrationId(this);

		IntentFilter battery_filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		battery_receiver = new BatteryReceiver();
		// Unregistered in onDestroy; registering twice without a matching unregister would leak a
		// receiver.
		registerReceiver(battery_receiver, battery_filter);
		
		this.mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Only created here; onResume acquires it.
		this.mWakeLock = this.mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SelfWakeLock");

	}

	/**
	 * Empty body: the back key does nothing.
	 */
	@Override
	public void onBackPressed()
	{
	}


	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent)
	{
		return super.onKeyDown(pKeyCode, pEvent);

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume()
	{

		super.onResume();
		if (android.os.Build.VERSION.SDK_INT > 11 && android.os.Build.VERSION.SDK_INT < 19) {
			// Same flag value as onCreate uses on these API levels.
			getWindow().getDecorView().setSystemUiVisibility(8);
		} else if (android.os.Build.VERSION.SDK_INT >= 19) {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}

		// Reset on every resume, so a stale "run" extra is dropped when the new intent lacks one.
		mCommandLine = "";

		Bundle bun = getIntent().getExtras();

		if (bun != null) {

			Set<String> keySet = bun.keySet();

			for (String key : keySet) {
				// Bundle.getString returns null when the value under the key is not a String, so
				// mCommandLine can become null.
				String value = bun.getString(key);

				if (key.equals("run")) {
					mCommandLine = value;
				}
			}

		}

		// 恢复 Cocos 引擎.

		Cocos2dxHelper.onResume();
		this.mGLSurfaceView.onResume();
		
		// Without reference counting, the acquire on each resume is undone by the single release
		// in onPause.
		this.mWakeLock.setReferenceCounted(false);
		this.mWakeLock.acquire();
		
		pluginssdk.resume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// While an external run is in progress (set elsewhere, cleared in onActivityResult), the
		// engine, GL view, wake lock and plugin are left running.
		if (!Cocos2dxHelper.s_bool_running_game) {
			// Cocos引擎暂停

			Cocos2dxHelper.onPause();

			this.mGLSurfaceView.onPause();
			
			this.mWakeLock.release();
			
			pluginssdk.pause();

		}
	}

	@Override
	protected void onDestroy()
	{
		// Balances the registerReceiver in onCreate.
		unregisterReceiver(battery_receiver);
		super.onDestroy();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	public void showDialog(String pTitle, String pMessage)
	{
		Message msg = new Message();
		// Code 1 with a DialogMessage; the handler shows it on its own thread, so this can be
		// called from the GL thread.
		msg.what = 1;

		msg.obj = new Cocos2dxHandler.DialogMessage(pTitle, pMessage);
		this.mHandler.sendMessage(msg);

	}

	@Override
	public void showEditTextDialog(String pTitle, String pMessage, int pInputMode, int pInputFlag, int pReturnType, int pMaxLength)
	{
		Message msg = new Message();
		// Code 2 carries the edit-box settings unchanged to the handler.
		msg.what = 2;
		msg.obj = new Cocos2dxHandler.EditBoxMessage(pTitle, pMessage, pInputMode, pInputFlag, pReturnType, pMaxLength);
		this.mHandler.sendMessage(msg);
	}

	@Override
	public void runOnGLThread(final Runnable pRunnable)
	{
		// Queues the runnable onto the GL renderer thread; engine state must be touched there, not
		// on the UI thread.
		this.mGLSurfaceView.queueEvent(pRunnable);
	}

	/**
	 * Stacks a full-width edit text under a full-screen GL view in one FrameLayout and links the
	 * two, so the GL view can drive text input.
	 */
	public void init()
	{

		// FrameLayout
		ViewGroup.LayoutParams framelayout_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		FrameLayout framelayout = new FrameLayout(this);
		framelayout.setLayoutParams(framelayout_params);

		// Cocos2dxEditText layout
		ViewGroup.LayoutParams edittext_layout_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		Cocos2dxEditText edittext = new Cocos2dxEditText(this);
		edittext.setLayoutParams(edittext_layout_params);

		// ...add to FrameLayout
		framelayout.addView(edittext);

		// Cocos2dxGLSurfaceView
		this.mGLSurfaceView = this.onCreateView();

		// ...add to FrameLayout
		framelayout.addView(this.mGLSurfaceView);

		// Switch to supported OpenGL (ARGB888) mode on emulator
		if (isAndroidEmulator())
			this.mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);

		// The renderer must be set before the view is laid out by setContentView below.
		this.mGLSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer());
		this.mGLSurfaceView.setCocos2dxEditText(edittext);

		// Set framelayout as the content view
		setContentView(framelayout);

	}

	/**
	 * Subclasses can override this to supply their own GL view; init calls it once.
	 */
	public Cocos2dxGLSurfaceView onCreateView()
	{
		return new Cocos2dxGLSurfaceView(this);
	}

	/**
	 * Only PRODUCT decides: "sdk" matches exactly, and a value such as "google_sdk" matches
	 * through "_sdk". A null PRODUCT yields false.
	 */
	private final static boolean isAndroidEmulator()
	{
		String model = Build.MODEL;
		String product = Build.PRODUCT;
		boolean isEmulator = false;
		if (product != null) {
			isEmulator = product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_");
		}
		return isEmulator;
	}

	private static Cocos2dxActivity m_instance;

	@Override
	public void show_messagebox(String str_title, String str_message, int int_type)
	{
		Message msg = new Message();
		// Code 3 reuses DialogMessage and passes the dialog type in arg1.
		msg.what = 3;

		msg.obj = new Cocos2dxHandler.DialogMessage(str_title, str_message);

		msg.arg1 = int_type;

		this.mHandler.sendMessage(msg);
	}

	@Override
	public void open_url(String str_url)
	{
		// URLs ending in ".apk" are handed to the plugin installer with a progress caption; every
		// other URL goes to the handler as code 4. run_url and show_url split the same way, with
		// codes 9 and 5.
		if (str_url.endsWith(".apk")) {

			pluginssdk.install(str_url, "正在下载中...");

		} else {
			Message msg = new Message();
			msg.what = 4;

			msg.obj = str_url;

			this.mHandler.sendMessage(msg);

		}
	}

	@Override
	public void run_url(String str_url)
	{
		if (str_url.endsWith(".apk")) {

			pluginssdk.install(str_url, "正在下载中...");

		} else {
			Message msg = new Message();
			msg.what = 9;

			msg.obj = str_url;

			this.mHandler.sendMessage(msg);

		}
	}

	@Override
	public void show_url(String str_url)
	{
		if (str_url.endsWith(".apk")) {

			pluginssdk.install(str_url, "正在下载中...");

		} else {
			Message msg = new Message();

			msg.what = 5;
			msg.obj = str_url;

			this.mHandler.sendMessage(msg);

		}
	}

	/**
	 * True once the plugin reports version 1 or higher; a version of 0 means false.
	 */
	public static boolean get_install_plugin()
	{
		return get_plugin_version() >= 1;
	}

	public static int get_plugin_version()
	{
		return pluginssdk.get_plugins_version();
	}

	public static boolean wechat_login()
	{
		return pluginssdk.auth();
	}

	/**
	 * The icon is read from the app's assets, not from a file path. Any failure while opening,
	 * decoding or sharing is caught and reported as false.
	 */
	public static boolean share_wechat(String str_title, String str_message, String str_icon, String str_url, int int_type)
	{
		boolean result = false;
		try {
			InputStream icon = m_instance.getAssets().open(str_icon);
			Bitmap thumb = BitmapFactory.decodeStream(icon);
			icon.close();
			result = pluginssdk.share(str_title, str_message, str_url, thumb, int_type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Unlike share_wechat, str_icon here is a file system path.
	 */
	public static boolean share_wechat_image(String str_icon, int int_type)
	{
		boolean result = false;
		try {
			FileInputStream fis = new FileInputStream(str_icon);
			Bitmap thumb = BitmapFactory.decodeStream(fis);
			fis.close();
			result = pluginssdk.share_image(thumb, int_type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Writes to the clipboard asynchronously on the UI thread and returns true before the write
	 * has happened.
	 */
	public static boolean set_copy_string(final String str_detail)
	{
		m_instance.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				try {
					ClipboardManager cmb = (ClipboardManager) m_instance.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setPrimaryClip(ClipData.newPlainText(null, str_detail));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return true;
	}

	/**
	 * Shared between the caller's thread and the UI thread; volatile makes the UI thread's writes
	 * visible to the polling loop.
	 */
	public static volatile String sstr_copy_data = "";
	public static volatile boolean sbool_copy_data = false;

	/**
	 * Reads the clipboard on the UI thread and blocks the caller until sbool_copy_data is cleared
	 * or 10 sleeps of 200 ms have passed. After about 2 seconds it returns whatever is there,
	 * possibly "". Only the first clip item's text is returned.
	 */
	public static String get_copy_string()
	{
		sstr_copy_data = "";
		sbool_copy_data = true;
		m_instance.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				try {
					ClipboardManager cmb = (ClipboardManager) m_instance.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clipData = cmb.getPrimaryClip();
					if (clipData != null && clipData.getItemCount() > 0) {
						// 从数据集中获取（粘贴）第一条文本数据
						sstr_copy_data = clipData.getItemAt(0).getText().toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				sbool_copy_data = false;
			}
		});

		// Checks after each sleep, so even an immediate result costs at least 200 ms.
		for (int i = 0; i < 10; i++) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {

			}
			if (!sbool_copy_data) {
				break;
			}
		}

		return sstr_copy_data;
	}

	/**
	 * Launches the launcher activity of package com.tencent.mm in a new task; if it is not
	 * installed, the start throws and the exception is only printed.
	 */
	public static void open_wechat_app()
	{
		m_instance.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				try {
					Intent intent = new Intent();
					ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(cmp);
					m_instance.startActivityForResult(intent, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Saves the requested size, for example 128 by 128, then opens the gallery picker. The flow
	 * continues in onActivityResult under RETURN_PHOTO_IMAGE, then RETURN_CLIP_IMAGE.
	 */
	@Override
	public void create_custom_image(int int_width, int int_height)
	{
		int_create_image_width = int_width;
		int_create_image_height = int_height;
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, RETURN_PHOTO_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Clearing the flag lets the next onPause pause the engine again; the callback is always
		// reported with 0.
		if (requestCode == RETURN_RUN_URL) {
			Cocos2dxHelper.s_bool_running_game = false;
			Cocos2dxHelper.nativerunurlcallback(0);
			return;
		}

		if (requestCode == RETURN_PHOTO_IMAGE) {
			if (resultCode == RESULT_OK) {
				// Asks for a 1:1 crop at the saved size and for the bitmap in the result's "data"
				// extra. A cancelled pick reports code 1 instead.
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(data.getData(), "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", int_create_image_width);
				intent.putExtra("outputY", int_create_image_height);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", true);
				intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
				intent.putExtra("noFaceDetection", true);
				startActivityForResult(intent, RETURN_CLIP_IMAGE);
			} else {
				Cocos2dxHelper.nativecreatecustomimagecallback(1, "");
			}
		}
		if (requestCode == RETURN_CLIP_IMAGE) {
			if (resultCode == RESULT_OK) {
				// Some crop activities return only a file path; the extras are checked for
				// "filePath" when no bitmap is attached.
				Bitmap photo = data.getParcelableExtra("data");

				if (photo == null) {
					Bundle extra = data.getExtras();
					String filePath = extra.getString("filePath");
					if (filePath != null && filePath.length() != 0) {
						photo = BitmapFactory.decodeFile(filePath);
					}
				}

				if (photo != null) {

					// Rescaled to exactly the requested size even if the crop returned another
					// size.
					photo = Bitmap.createScaledBitmap(photo, int_create_image_width, int_create_image_height, true);

					// Name uses thread CPU time in milliseconds, e.g. filesDir + "/head-1234.png".
					String str_head_filename = getFilesDir().getAbsolutePath() + "/head-" + SystemClock.currentThreadTimeMillis() + ".png";
					File handle_head_image = new File(str_head_filename);

					if (handle_head_image.exists()) {
						handle_head_image.delete();
					}
					try {
						FileOutputStream out = new FileOutputStream(str_head_filename);
						photo.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
						// Result codes: 0 with the file path on success, 1 for a cancelled pick, 2
						// for a cancelled crop, 3 for a failed write, 4 when no bitmap could be
						// obtained.
						Cocos2dxHelper.nativecreatecustomimagecallback(3, "");
						return;
					}

					Cocos2dxHelper.nativecreatecustomimagecallback(0, str_head_filename);

				} else {
					Cocos2dxHelper.nativecreatecustomimagecallback(4, "");
				}
			} else {

				Cocos2dxHelper.nativecreatecustomimagecallback(2, "");
			}
		}

	}

	@Override
	public void pay_alipay(String str_order_id, String str_product_name, String str_price, int int_pay_channel)
	{
		// Only a synchronous false from pay is reported here as "fail"; the Alipay channel
		// argument is passed through.
		if(!pluginssdk.pay(str_product_name, str_order_id, str_price, GameClient.PayAliResultType, int_pay_channel)){
			Cocos2dxHelper.nativealipaycallback("fail");
		}
	}

	@Override
	public void pay_weixinpay(String str_orderid, String str_product_id, String str_productname, String str_price)
	{
		// Sent with channel 0.
		if(!pluginssdk.pay(str_productname, str_orderid, str_price, GameClient.PayWechatResultType, 0)){
			Cocos2dxHelper.nativeweixinpaycallback("fail");
		}
		
	}

	@Override
	public void send_sms(String str_phone, String str_text)
	{
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("phone", str_phone);
		params.put("text", str_text);		
		Message msg = new Message();
		// Code 23 carries the phone number and text as a map keyed "phone" and "text".
		msg.what = 23;
		msg.obj = params;
		this.mHandler.sendMessage(msg);
	}

	/**
	 * Static, so one recording at a time is shared across instances.
	 */
	private static Thread audio_record_Thread = null;
	private static AudioRecord audio_record = null;
	public static volatile boolean is_audio_recording = false;

	/**
	 * Deletes previous sound.raw and sound.wav, stops any earlier recording thread, then starts a
	 * new one. It always returns 0, before recording has begun.
	 */
	@Override
	public int start_audio_record()
	{

		try {
			File raw_file = new File(getFilesDir().getAbsolutePath() + "/sound.raw");
			File wav_file = new File(getFilesDir().getAbsolutePath() + "/sound.wav");
			if(raw_file.exists()){
				raw_file.delete();
			}		
			if(wav_file.exists()){
				wav_file.delete();
			}
		} catch (Exception e1) {
		}
		

		is_audio_recording = true;

		// Briefly clearing the flag makes the old thread's read loop exit; join waits for it, and
		// the flag is then set again for the new thread.
		if (audio_record_Thread != null) {
			try {
				is_audio_recording = false;
				audio_record_Thread.join();
				is_audio_recording = true;
				audio_record_Thread = null;
			} catch (Exception e1) {

			}
		}

		audio_record_Thread = new Thread(new Runnable() {
			@Override
			public void run()
			{
				try {

					// The 200 ms pause happens before the microphone opens, so the start of the
					// recording is lost.
					Thread.sleep(200);

					if (audio_record != null) {
						audio_record.stop();
						audio_record.release();
						audio_record = null;
					}

					// 8000 Hz, stereo, 16-bit PCM: 32000 bytes per second are written to
					// sound.raw.
					int int_sample_rate = 8000;
					int minBufSize = AudioRecord.getMinBufferSize(int_sample_rate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);

					audio_record = new AudioRecord(MediaRecorder.AudioSource.MIC, int_sample_rate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT,
							minBufSize);

					if (audio_record != null) {
						audio_record.startRecording();
						byte[] audiodata = new byte[minBufSize];
						FileOutputStream fos = new FileOutputStream(getFilesDir().getAbsolutePath() + "/sound.raw");

						// Loops until finish_audio_record or a new start clears the flag; reads
						// that return ERROR_INVALID_OPERATION or 0 bytes are skipped.
						while (is_audio_recording) {
							int readsize = audio_record.read(audiodata, 0, minBufSize);
							if (AudioRecord.ERROR_INVALID_OPERATION != readsize) {
								if (fos != null && readsize > 0) {
									fos.write(audiodata, 0, readsize);
								}
							}
						}
						fos.close();
						audio_record.stop();
						audio_record.release();
						audio_record = null;
						// Copies sound.raw byte for byte into sound.wav after the recorder is
						// released.
						byte[] data = new byte[minBufSize];
						FileInputStream in = new FileInputStream(getFilesDir().getAbsolutePath() + "/sound.raw");
						FileOutputStream out = new FileOutputStream(getFilesDir().getAbsolutePath() + "/sound.wav");

						int count;
						while ((count = in.read(data)) != -1) {
							out.write(data, 0, count);
						}

						in.close();
						out.close();

					}

				} catch (Throwable t) {
				}

			}
		});
		audio_record_Thread.start();

		return 0;
	}

	/**
	 * Stops the loop and polls every 100 ms until the thread ends. The int_channel argument is not
	 * read.
	 */
	@Override
	public String finish_audio_record(int int_channel)
	{
		is_audio_recording = false;

		if (audio_record_Thread != null) {
			while (audio_record_Thread.isAlive()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}
			audio_record_Thread = null;
		} else {
			// No recording was started, so there is nothing to wait for.
			return "";
		}
		String str_pcm_filename = getFilesDir().getAbsolutePath() + "/sound.wav";

		File wav_file = new File(str_pcm_filename);

		// An empty string is returned when the copy to sound.wav never completed.
		if (!wav_file.exists()) {
			str_pcm_filename = "";
		}

		return str_pcm_filename;
	}

	/**
	 * Runs on the UI thread: sets the alias with type "SINA_WEIBO", clears all tags, then adds
	 * each comma-separated entry. "a,b" adds two tags, while "" adds one empty tag.
	 */
	@Override
	public void umeng_init(final String str_user_id, final String str_mask)
	{
		runOnUiThread(new Runnable() {

			@Override
			public void run()
			{
				try {
					mPushAgent.setAlias(str_user_id, "SINA_WEIBO");

					mPushAgent.getTagManager().reset();
					System.out.println(str_mask);
					String[] str_mask_array = str_mask.split(",");
					for (int i = 0; i < str_mask_array.length; i++) {
						System.out.println(str_mask_array[i]);
						mPushAgent.getTagManager().add(str_mask_array[i]);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Holds the "run" extra captured in onResume.
	 */
	private String mCommandLine;

	@Override
	public String get_command_line()
	{
		return mCommandLine;
	}

	/**
	 * Static result slot shared with native code through set_command_line_result and
	 * get_command_line_result.
	 */
	public static String str_command_line_result = "";

	public static String get_command_line_result()
	{
		return str_command_line_result;
	}

	/**
	 * Overwrites any earlier value and always returns true.
	 */
	public static boolean set_command_line_result(String str_result)
	{
		str_command_line_result = str_result;
		return true;
	}


}
