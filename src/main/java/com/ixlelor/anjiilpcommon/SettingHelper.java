/*
 * Loads the settings.properties asset once into a static Properties and answers lookups from it; a
 * failed load resets it to null, so lookups return null and the next call retries.
 */
package com.ixlelor.anjiilpcommon;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class SettingHelper {
	private static Properties props;
	public static String GetSettingValue(Context ctx, String settingName)
	{
		if(props==null)
		{
			props = new Properties();
			try {
				InputStream in = ctx.getAssets().open("settings.properties");
				try {
					props.load(in); 
				} finally {
					in.close();
				}
			} catch (Exception e) {
				props = null;
				e.printStackTrace();
			}			
		}
		return props==null? null : props.getProperty(settingName);
	}
}
