/*
 * Stand-in for the pay, WeChat login and share plugin SDK, which no registry serves.
 * It stands for an installed plugin (version 1) whose user cancels every request: pay answers
 * unpaid, login and share answer "cancel", each through the listener that init got.
 */
package cn.bookse.BKPluginsSDK;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public class BKPluginsSDK
{
	private Activity mActivity;
	private BKPluginsInterface mListener;

	public void init(Activity activity, BKPluginsInterface listener)
	{
		mActivity = activity;
		mListener = listener;
	}

	// No WeChat here to register with.
	public void init_wechat(String app_id, String mch_id, String app_key)
	{
	}

	// No plugin answer comes in through intents here.
	public void handle_message(Intent intent)
	{
	}

	public void resume()
	{
	}

	public void pause()
	{
	}

	public int get_plugins_version()
	{
		return 1;
	}

	public void install(String url, String tip)
	{
		mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public boolean pay(String product_name, String order_id, String price, int type, int channel)
	{
		mListener.on_pay_ret(type, -1, "fail");
		return true;
	}

	public boolean auth()
	{
		mListener.on_auth_ret(1, "cancel", "");
		return true;
	}

	public boolean share(String title, String message, String url, Bitmap thumb, int type)
	{
		mListener.on_share_ret(type, "cancel");
		return true;
	}

	public boolean share_image(Bitmap image, int type)
	{
		mListener.on_share_ret(type, "cancel");
		return true;
	}
}
