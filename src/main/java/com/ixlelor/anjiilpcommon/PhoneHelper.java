/*
 * Groups static Android device helpers: screen and view geometry, typed access to private
 * SharedPreferences files, cached device identity, app version and manifest meta-data,
 * soft-keyboard control, dp/px conversion, network classification, last-known location with a
 * bounding box and spherical distances, and a merged list of phone and SIM contacts. Each
 * preference method reopens the named file and keeps it in the shared static sp field.
 * GetClientMac reads the identity values once, and later calls are answered from static fields.
 * Contacts are normalized, hashed and cached in a static table keyed by the raw number, so repeat
 * calls reuse earlier UserContact objects.
 */
package com.ixlelor.anjiilpcommon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;

import com.ixlelor.anjiilpcommon.passport.UserContact;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhoneHelper {
	/**
	 * GetNetworkType returns these codes, and returns 0 when none of them applies.
	 */
	public static final int NETTYPE_WIFI = 0x01;
	public static final int NETTYPE_CMWAP = 0x02;
	public static final int NETTYPE_CMNET = 0x03;
	/**
	 * Earth radius in metres, so the ranges and distances in the location methods below are in
	 * metres.
	 */
	public static final double EarthRadius = 6378137.0; 

	private static final String[] PHONES_PROJECTION = new String[] {
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Phone.NUMBER };
	/**
	 * Column positions within PHONES_PROJECTION; they must follow its order.
	 */
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	private static final int PHONES_NUMBER_INDEX = 1;

	/**
	 * Bounds in degrees; GetLocationSquare puts each minimum in an A field and each maximum in a B
	 * field.
	 */
	public static class LocationSquare {
		public double LatitudeA;
		public double LatitudeB;
		public double LongitudeA;
		public double LongitudeB;
	}

	/**
	 * These three are filled together on the first GetClientMac call and never refreshed.
	 */
	private static String ClientMac;
	private static String ClientMacHash;
	private static String PhoneNumber;

	public static String defaultFileName = "__Settings__";
	public static String passportFileName = "__Passport__";

	private static SharedPreferences sp;
	/**
	 * Contacts already built by AddContacts, keyed by the number exactly as the cursor returned
	 * it, and shared across all calls and user ids.
	 */
	private static final Hashtable<String, UserContact> mLocalContacts = new Hashtable<String, UserContact>();
	
	public static int getWindowHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public static int getWindowWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int[] getLocationInWindow(View view) {
		int[] locations = new int[2];
		view.getLocationInWindow(locations);
		return locations;
	}

	public static int[] getLocationOnScreen(View view) {
		int[] locations = new int[2];
		view.getLocationOnScreen(locations);
		return locations;
	}

	public static boolean SetSharedData(Context context, String fileName,
			String key, Object value) {
		boolean result = false;
		// Every preference method opens the file anew and overwrites the shared sp field.
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// commit writes synchronously and its result is returned; a value of any other type, null
		// included, stores nothing and returns false.
		if (value instanceof String) {
			result = edit.putString(key, (String) value).commit();
		} else if (value instanceof Boolean) {
			result = edit.putBoolean(key, (Boolean) value).commit();
		} else if (value instanceof Float) {
			result = edit.putFloat(key, (Float) value).commit();
		} else if (value instanceof Integer) {
			result = edit.putInt(key, (Integer) value).commit();
		} else if (value instanceof Long) {
			result = edit.putLong(key, (Long) value).commit();
		} else if (value instanceof Set) {
			new IllegalArgumentException("Value can not be Set object!");
		}
		return result;
	}

	public static boolean getBoolean(Context context, String fileName,
			String key) {
		// Missing keys read as false here, as "" in getString and as 0 in the numeric getters.
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}

	public static String getString(Context context, String fileName, String key) {
		String result = "";
		// A value stored under this key with another type raises an exception that is printed,
		// leaving the "" default.
		try {
			sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
			result = sp.getString(key, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static Float getFloat(Context context, String fileName, String key) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.getFloat(key, 0);
	}

	public static int getInt(Context context, String fileName, String key) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.getInt(key, 0);
	}

	public static long getLong(Context context, String fileName, String key) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.getLong(key, 0);
	}

	public static Map<String, ?> GetAllSharedData(Context context,
			String fileName) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		Map<String, ?> values = sp.getAll();
		return values;
	}

	public static boolean ClearSharedData(Context context, String fileName) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.edit().clear().commit();
	}

	public static String GetClientMac(Context context) {
		// Once ClientMac is set, even to "", the device is not queried again, so all three cached
		// values stay as first read.
		if (ClientMac == null) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imeiPwd = telephonyManager.getDeviceId();
			// A missing device id becomes "" with an empty hash rather than the MD5 of "".
			if (imeiPwd == null) {
				imeiPwd = "";
				ClientMacHash = "";
			} else {
				ClientMacHash = StringHelper.MD5(imeiPwd);
			}
			String phoneNumber = telephonyManager.getLine1Number();
			if (phoneNumber == null)
				phoneNumber = "";
			ClientMac = imeiPwd;
			PhoneNumber = phoneNumber;
		}
		return ClientMac;
	}

	public static String GetClientMacHash(Context context) {
		// Called only to fill the cache before the cached field is read.
		GetClientMac(context);
		return ClientMacHash;
	}

	public static String GetPhoneNumber(Context context) {
		GetClientMac(context);
		return PhoneNumber;
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static void SetOverflowMenuVisibility(Context context) {
		try {
			ViewConfiguration config = ViewConfiguration.get(context);
			// Reflection clears the private flag on this ViewConfiguration so the device is
			// treated as having no hardware menu key and the overflow menu button is shown; any
			// failure is printed and ignored.
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static int GetVersion(Context context) {
		try {
			int verCode = 0;
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			verCode = info.versionCode;
			return verCode;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Reached only after a failed lookup, so 0 means the version could not be read.
		return 0;
	}

	public static String GetVersionString(Context context) {
		String verCode = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			verCode = info.versionName;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return verCode;
	}

	public static String GetApplicationMetaValue(Context context, String name) {
		String result = "";
		try {
			PackageManager manager = context.getPackageManager();
			ApplicationInfo info = manager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// A missing key yields null; a missing meta-data bundle or a failed lookup is caught
			// and leaves "".
			result = info.metaData.getString(name);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static void CloseInputMethod(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive() with no view reports whether any view is currently served by the input
		// method; the keyboard is hidden only then.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static boolean InputMethodIsActive(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		return isOpen;
	}

	public static void AutoInputMethod(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Shows the keyboard when it is hidden and hides it when it is shown.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static void RequestInputMethod(View view, boolean open) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (open)
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		else
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to nearest: 3 dp at density 1.5
		// gives 4.5 + 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	@SuppressLint("DefaultLocale")
	public static int GetNetworkType(Context context) {
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			int nType = networkInfo.getType();
			// Mobile connections are split by APN name: "cmnet" in any case gives NETTYPE_CMNET,
			// any other non-empty name gives NETTYPE_CMWAP, and an empty name leaves 0.
			if (nType == ConnectivityManager.TYPE_MOBILE) {
				String extraInfo = networkInfo.getExtraInfo();
				if (!TextUtils.isEmpty(extraInfo)) {
					if (extraInfo.toLowerCase().equals("cmnet")) {
						netType = NETTYPE_CMNET;
					} else {
						netType = NETTYPE_CMWAP;
					}
				}
			} else if (nType == ConnectivityManager.TYPE_WIFI) {
				netType = NETTYPE_WIFI;
			}
		}
		return netType;
	}

	public static Location getLastKnownLocation(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = locationManager.getAllProviders();
		Location currentLocation = null;
		// The first provider that has a cached fix wins.
		for (String provider : providers) {
			currentLocation = locationManager.getLastKnownLocation(provider);
			if (currentLocation != null)
				break;

			// Providers without a fix get a one-shot update with a no-op listener on the calling
			// thread's looper, so a later call may find a cached fix; this call still returns null
			// when none exists yet.
			locationManager.requestSingleUpdate(provider,
					new LocationListener() {
						public void onLocationChanged(Location location) {
						}

						public void onProviderDisabled(String provider) {
						}

						public void onProviderEnabled(String provider) {
						}

						public void onStatusChanged(String provider,
								int status, Bundle extras) {
						}
					}, null);
		}
		return currentLocation;
	}

	public static String GetLastKnownLocationString(Context context) {
		Location location = getLastKnownLocation(context);
		return location == null ? null : ToLocationString(location);
	}

	public static String ToLocationString(Location location) {
		// Longitude comes first: "<longitude>:<latitude>".
		return location == null ? null : location.getLongitude() + ":"
				+ location.getLatitude();
	}

	public static LocationSquare GetLocationSquare(Location location,
			double range) {
		// dlng widens with latitude through the division by cos(latitude); at 60° it is about
		// 0.017966°, twice dlat for 1000 m. Near the poles the asin argument can exceed 1 and give
		// NaN.
		double dlng = 2 * Math.asin(Math.sin(range / (2 * EarthRadius))
				/ Math.cos(Math.toRadians(location.getLatitude())))
				* (180 / Math.PI);
		// The range as an arc angle in degrees: 1000 m gives 1000 / 6378137 × 57.2958 ≈ 0.008983°.
		double dlat = range / EarthRadius * (180 / Math.PI);
		double maxLongitude = location.getLongitude() + dlng;
		double minLongitude = location.getLongitude() - dlng;
		double maxLatitude = location.getLatitude() + dlat;
		double minLatitude = location.getLatitude() - dlat;

		// Each bound is rounded to six decimal places.
		maxLongitude = (Math.round(maxLongitude * 1000000)) / 1000000.0;
		minLongitude = (Math.round(minLongitude * 1000000)) / 1000000.0;
		maxLatitude = (Math.round(maxLatitude * 1000000)) / 1000000.0;
		minLatitude = (Math.round(minLatitude * 1000000)) / 1000000.0;

		LocationSquare ls = new LocationSquare();
		ls.LongitudeA = minLongitude;
		ls.LongitudeB = maxLongitude;
		ls.LatitudeA = minLatitude;
		ls.LatitudeB = maxLatitude;
		return ls;
	}

	/**
	 * Haversine distance from the A corner to the B corner, so on a GetLocationSquare result it is
	 * the box diagonal.
	 */
	public static double GetDistance(LocationSquare ls) {
		// 维度（单位是角度），经度（单位是角度）
		double radLat1 = (ls.LatitudeA * Math.PI) / 180;
		double radLat2 = (ls.LatitudeB * Math.PI) / 180;
		double a = radLat1 - radLat2;
		double radLng1 = (ls.LongitudeA * Math.PI) / 180.0;
		double radLng2 = (ls.LongitudeB * Math.PI) / 180.0;
		double b = radLng1 - radLng2;
		// 转化为弧度，然后使用反正弦函数就可以求出两点间的距离，不过这个距离是按照地球看作正球体且半径为r来计算的。
		double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)))
				* EarthRadius;
		return distance;
	}
	/**
	 * 获取两点间距离
	 * @param LatitudeA 点A纬度
	 * @param LatitudeB 点B纬度
	 * @param LongitudeA 点A经度
	 * @param LongitudeB 点B经度
	 * @return 两点间距离（米）
	 */
	public static double GetDistance(double LatitudeA,double LatitudeB, double LongitudeA, double LongitudeB) {
		// 维度（单位是角度），经度（单位是角度）
		double radLat1 = (LatitudeA * Math.PI) / 180;
		// Same computation as the LocationSquare overload, on separate coordinates.
		double radLat2 = (LatitudeB * Math.PI) / 180;
		double a = radLat1 - radLat2;
		double radLng1 = (LongitudeA * Math.PI) / 180.0;
		double radLng2 = (LongitudeB * Math.PI) / 180.0;
		double b = radLng1 - radLng2;
		// 转化为弧度，然后使用反正弦函数就可以求出两点间的距离，不过这个距离是按照地球看作正球体且半径为r来计算的。
		double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)))
				* EarthRadius;
		return distance;
	}

	public static String GetDisplayDistance(LocationSquare ls) {
		double distance = GetDistance(ls);
		// Distances under 10 m are shown as 10 m, the smallest display value of 0.01 km.
		if (distance < 10)
			distance = 10;
		// Rounds to tens of metres, then the division by 100 gives kilometres with two decimals:
		// 1234 m → round(123.4) = 123 → 1.23 km.
		distance = Math.round(distance / 10.0);
		return String.valueOf(distance / 100) + " km";
	}

	public static List<UserContact> GetLocalContacts(Context ctx, long userId) {
		// fetchNew is false here, so contacts already cached are returned as well.
		return GetLocalContacts(ctx, userId, false);
	}
	public static List<UserContact> GetLocalContacts(Context ctx, long userId, boolean fetchNew) {
		ArrayList<UserContact> list = new ArrayList<UserContact>();
	
		// 得到手机通讯录联系人信息
		ContentResolver resolver = ctx.getContentResolver();

		// 获取手机联系人
		Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION,
                null,
                null,
                null);
		// Device contacts come first, then SIM contacts, into the same list.
		AddContacts(userId, list, phoneCursor, fetchNew);
		
		// 获取SIM联系人
		Uri uri = Uri.parse("content://icc/adn");
		// A failed SIM query is swallowed and leaves the cursor null, and AddContacts skips a null
		// cursor.
		phoneCursor = null;
		try{
			 phoneCursor = resolver.query(uri,PHONES_PROJECTION, null, null, null);
		}
		catch(Throwable ex){
			
		}
		AddContacts(userId, list, phoneCursor, fetchNew);
		
		return list;
	}

	private static void AddContacts(long userId, ArrayList<UserContact> list,
			Cursor phoneCursor, boolean fetchNew) {
		if (phoneCursor != null) {
			Date now = new Date();
			while (phoneCursor.moveToNext()) {
				// 得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				if (!TextUtils.isEmpty(phoneNumber)) {
					// Lookup uses the raw number, matching the key stored below.
					UserContact oldUserContact = mLocalContacts.get(phoneNumber);
					if(oldUserContact!=null){
						// With fetchNew true, known numbers are left out, so only new ones are
						// returned; otherwise the shared cached object is re-stamped, which also
						// changes the same object in lists returned earlier.
						if(!fetchNew){
							oldUserContact.UserID = userId;
							oldUserContact.UpdateTime = now;
							list.add(oldUserContact);
						}
					}
					else{
						String originalNumber = phoneNumber;
						// Example: "+1 555-0100" → "+15550100" → "+" dropped → "15550100"; longer
						// digit strings keep their last 11 digits.
						phoneNumber = phoneNumber.replace(" ", "").replace("-", "");
	
						// 去除前缀
						if (phoneNumber.startsWith("+86"))
							phoneNumber = phoneNumber.substring(3);
						else if (phoneNumber.startsWith("+"))
							phoneNumber = phoneNumber.substring(1);
	
						// Numbers with other characters left after cleanup are skipped and not
						// cached, so they are checked again on every call.
						if (TextUtils.isDigitsOnly(phoneNumber)) {
	
							// 取最后十一位
							if (phoneNumber.length() > 11)
								phoneNumber = phoneNumber.substring(phoneNumber
										.length() - 11);
	
							// UserCode is the MD5 of the normalized number, so differently
							// formatted entries of one number share it.
							String userCode = StringHelper.MD5(phoneNumber);
	
							// 得到联系人名称
							String contactName = phoneCursor
									.getString(PHONES_DISPLAY_NAME_INDEX);
			
							UserContact userContact = new UserContact();
							userContact.UserID = userId;
							userContact.UserCode = userCode;
							userContact.PhoneNumber = phoneNumber;
							userContact.DisplayName = contactName;
							userContact.UpdateTime = now;
			
							list.add(userContact);
							// Cached under the raw number, so another formatting of the same
							// number becomes a separate entry.
							mLocalContacts.put(originalNumber, userContact);
						}
					}
				}
			}
	
			// The cursor is closed only when non-null, after all rows are read.
			phoneCursor.close();
		}
	}
}
