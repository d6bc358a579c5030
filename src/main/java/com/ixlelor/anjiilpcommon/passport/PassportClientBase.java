/*
 * Keeps one process-wide passport identity, loaded lazily from shared phone storage as JSON and
 * cached in a volatile static field. Setting a value writes it to storage and then drops the
 * cache, so the next read parses the stored JSON again.
 */
package com.ixlelor.anjiilpcommon.passport;

import android.content.Context;
import android.text.TextUtils;

import com.ixlelor.anjiilpcommon.PhoneHelper;
import com.ixlelor.anjiilpcommon.StringHelper;

public class PassportClientBase {
	private static  volatile PassportIdentity currentPassportIdentity;

	public static final String passportClientKey="CurrentPasssportIdentity";
	public static PassportIdentity GetCurrentPassportIdentity(Context ctx) {
		// Double-checked locking: the volatile field lets the unlocked check skip the lock once
		// loaded, and an empty stored string leaves the cache null so each later call retries.
		if(currentPassportIdentity==null){
			synchronized (PassportIdentity.class) {
				if(currentPassportIdentity==null){
					String json=PhoneHelper.getString(ctx, PhoneHelper.passportFileName,passportClientKey);
					if(!TextUtils.isEmpty(json))
						currentPassportIdentity=StringHelper.FromJson(json, PassportIdentity.class);
				}
			}
		}
		return currentPassportIdentity;
	}
	
	public static void SetCurrentPassportIdentity(Context ctx,
			PassportIdentity value) {
		
      if(value!=null)
      {
      	PhoneHelper.SetSharedData(ctx, PhoneHelper.passportFileName, passportClientKey, StringHelper.ToJson(value));
      }
      // A null value writes nothing, but the cache is still cleared.
      clearCurrentPassportIdentity();
	}	
	
	public static void clearCurrentPassportIdentity()
	{
		currentPassportIdentity=null;
	}
}
