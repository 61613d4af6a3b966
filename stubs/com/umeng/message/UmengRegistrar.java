/*
 * Part of the small replacement of the push client: with no push server here, no device is
 * ever registered, so the registration id is empty.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar
{
	public static String getRegistrationId(Context context)
	{
		return "";
	}
}
