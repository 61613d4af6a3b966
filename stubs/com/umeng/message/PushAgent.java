/*
 * Small replacement of the push client, which no registry serves: one agent per process keeps
 * its settings, alias and tags. There is no push server here to send them to.
 */
package com.umeng.message;

import android.content.Context;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class PushAgent
{
	private static PushAgent sInstance;

	private String mAppKey;
	private String mMessageSecret;
	private String mChannel;
	private boolean mEnabled;
	private String mAlias;
	private String mAliasType;
	private final TagManager mTagManager = new TagManager();

	public static synchronized PushAgent getInstance(Context context)
	{
		if (sInstance == null) {
			sInstance = new PushAgent();
		}
		return sInstance;
	}

	public void setAppkeyAndSecret(String appKey, String messageSecret)
	{
		mAppKey = appKey;
		mMessageSecret = messageSecret;
	}

	public void setMessageChannel(String channel)
	{
		mChannel = channel;
	}

	public void enable()
	{
		mEnabled = true;
	}

	public void onAppStart()
	{
	}

	public void setAlias(String alias, String aliasType)
	{
		mAlias = alias;
		mAliasType = aliasType;
	}

	public TagManager getTagManager()
	{
		return mTagManager;
	}

	public static class TagManager
	{
		private final Set<String> mTags = new LinkedHashSet<String>();

		public void reset()
		{
			mTags.clear();
		}

		public void add(String... tags)
		{
			mTags.addAll(Arrays.asList(tags));
		}
	}
}
