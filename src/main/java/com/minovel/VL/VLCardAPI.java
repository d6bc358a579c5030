/*
 * Declares native methods implemented in the AndroidVLCard library, which the static block loads
 * when the class first initializes. None of these methods can run until that load succeeds.
 */
package com.minovel.VL;

import android.content.Context;
import android.telephony.TelephonyManager;

public class VLCardAPI 
{	
	static 
	{
		System.loadLibrary("AndroidVLCard");
	}
	
	public native int VLKernalInit(String value1, String value2, String value3, int iWidth, int iHeight, TelephonyManager telephonyManager, Context applicationContext);
 
	public native void VLKernalUnInit();
	
	public native int VLRecognizeNV21(byte[] data, int iWidth, int iHeight, char[] vcNum, int iNumLen);
	
	public native String VLGetResult(int index);
	
}
