/*
 * Static bridge between the Java side and the native engine. It forwards lifecycle pauses and
 * resumes, and hands edit-box text back on the GL thread through the listener given to init. It
 * also declares the native callbacks through which other classes report payment, login, share,
 * run-URL and image results. init must run before setEditTextDialogResult, because that method
 * reads the listener init stores.
 */
package org.cocos2dx.lib;

import android.content.Context;

import java.io.UnsupportedEncodingException;

public class Cocos2dxHelper
{
	// ===========================================================
	// Fields
	// ===========================================================

	// Set while an app started by run_url runs: pausing then leaves the engine running.
	public static boolean s_bool_running_game = false;

	/**
	 * Held statically, so one listener serves every caller until init replaces it.
	 */
	private static Cocos2dxHelperListener sCocos2dxHelperListener;

	// ===========================================================
	// Methods
	// ===========================================================

	public static void init(final Context pContext, final Cocos2dxHelperListener pCocos2dxHelperListener)
	{
		Cocos2dxHelper.sCocos2dxHelperListener = pCocos2dxHelperListener;
	}

	public static void onResume()
	{
		Cocos2dxHelper.nativeOnResume();
	}

	public static void onPause()
	{
		Cocos2dxHelper.nativeOnPause();
	}

	/**
	 * Encodes the text to UTF-8 on the calling thread, then queues only the byte array to the GL
	 * thread, where the native call runs.
	 */
	public static void setEditTextDialogResult(final String pResult)
	{
		try {
			// Encoding happens before the post, so the runnable captures a finished array rather
			// than the String.
			final byte[] bytesUTF8 = pResult.getBytes("UTF8");
			Cocos2dxHelper.sCocos2dxHelperListener.runOnGLThread(new Runnable() {
				@Override
				public void run()
				{
					Cocos2dxHelper.nativeSetEditTextDialogResult(bytesUTF8);
				}
			});
		} catch (UnsupportedEncodingException e) {
			// On an encoding failure the trace is printed and nothing reaches the engine.
			e.printStackTrace();
		}
	}

	// ===========================================================
	// Native engine
	// ===========================================================

	private static native void nativeOnResume();

	private static native void nativeOnPause();

	private static native void nativeSetEditTextDialogResult(final byte[] pBytes);

	/**
	 * The callbacks below are public so the activity can report answers from payment, login,
	 * share, run-URL and image flows straight into the engine.
	 */
	public static native void nativeweixinpaycallback(String str_result);

	public static native void nativealipaycallback(String str_result);

	public static native void nativewechatlogincallback(int int_type, String str_userinfo);

	public static native void nativesharewechatcallback(int int_type, String str_result);

	public static native void nativerunurlcallback(int int_result);

	public static native void nativecreatecustomimagecallback(int int_result, String str_filename);

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	public static interface Cocos2dxHelperListener
	{
		public void showDialog(final String pTitle, final String pMessage);

		public void showEditTextDialog(final String pTitle, final String pMessage, final int pInputMode, final int pInputFlag, final int pReturnType, final int pMaxLength);

		/**
		 * The tests show the runnable executes on a thread whose name starts with GLThread.
		 */
		public void runOnGLThread(final Runnable pRunnable);

		public void show_messagebox(String str_title, String str_message, int int_type);

		public void open_url(String str_url);

		public void run_url(String str_url);

		public void show_url(String str_url);

		public void create_custom_image(int int_width, int int_height);

		public void pay_alipay(String str_order_id, String str_product_name, String str_price, int int_pay_channel);

		public void pay_weixinpay(String str_orderid, String str_product_id, String str_productname, String str_price);

		public void send_sms(String str_phone, String str_text);

		/**
		 * The tests expect 0 from a successful start.
		 */
		public int start_audio_record();

		/**
		 * The tests expect an empty string when no recording was started.
		 */
		public String finish_audio_record(int int_channel);

		public void umeng_init(String str_user_id, String str_mask);

		public String get_command_line();
	}
}
