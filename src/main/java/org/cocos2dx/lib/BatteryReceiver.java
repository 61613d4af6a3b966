/*
 * Turns each battery broadcast into a whole percentage and stores it in the static
 * Cocos2dxActivity.int_curr_battery.
 */
package org.cocos2dx.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatteryReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// The multiplication comes before the division, so level 30 on scale 60 gives 3000 / 60 =
		// 50 rather than 0.
		Cocos2dxActivity.int_curr_battery = level * 100 / scale;
	}
}
