/*
 * Static helpers for dates, cursors and reflection. Dates are formatted and parsed with the
 * "yyyy-MM-dd HH:mm" pattern, and each call makes a new SimpleDateFormat, so no formatter is
 * shared between threads. Cursor rows are mapped onto the public fields of a class whose names
 * equal the column names: CursorToObjects and CursorToObject look the fields up and SetFieldValue
 * converts each value, using the column's type where the platform reports it and falling back to
 * SetFieldValue2 otherwise. Other helpers turn public fields into maps, pick the min or max of a
 * list, and build relative "time ago" labels.
 */
package com.ixlelor.anjiilpcommon;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.util.Log;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class DataHelper {

	public static final String DateTimeFormat = "yyyy-MM-dd HH:mm";
	
	/**
	 * parse reads only the leading "yyyy-MM-dd HH:mm" part, so the trailing seconds and
	 * milliseconds are ignored.
	 */
	public static Date UTCDate = StringToDate("1970-01-01 00:00:00.000");
	
	/**
	 * 日期对象转换成 字符串
	 * @param date
	 * @return
	 */
	public static String DateToString(Date date) {
		return new SimpleDateFormat(DateTimeFormat).format(date);
	}
	
	public static String LongDateToString(Long date){
		// A null input gives null instead of a formatted string.
		return date==null?null:new SimpleDateFormat(DateTimeFormat).format(new Date(date));
	}
	
	/**
	 * 日期对象转换成 字符串
	 * @param date
	 * @return
	 */
	public static String DateToString(Date date,String style) {
		return new SimpleDateFormat(style).format(date);
	}
	
	/**
	 * 字符串转换为日期对象
	 * @param strDate   字符串对象
	 * @return
	 */
	public static Date StringToDate(String strDate) {
		// Stays null if the text does not match the pattern; the parse error is only printed.
		Date date = null;
		try {
			date = new SimpleDateFormat(DateTimeFormat).parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	public static List<?> CursorToObjects(Class<?> objectType, Cursor cursor) {
		int len = cursor == null ? 0 : cursor.getCount();
		List<Object> ret = null;
		if (cursor != null && len > 0) {
			String[] filedNames = cursor.getColumnNames();
			List<FieldContext> fieldContexts = new ArrayList<FieldContext>();
			for (String filedName : filedNames) {
				Field field = null;
				try {
					// getField finds only public fields, including inherited ones; columns with no
					// such field are skipped.
					field = objectType.getField(filedName);
				} catch (NoSuchFieldException e) {
					continue;
				}
				int columnIndex = cursor.getColumnIndex(filedName);
				fieldContexts.add(new FieldContext(field, columnIndex));
			}
			if (fieldContexts.size() > 0) {
				ret = new ArrayList<Object>();
				// moveToNext starts from the cursor's current position, so rows before it are not
				// read. len caps the loop at getCount rows.
				while (cursor.moveToNext()) {
					if (len <= 0) {
						break;
					}
					len--;
					Object item = null;
					try {
						item = objectType.newInstance();
					} catch (InstantiationException | IllegalAccessException e) {
						e.printStackTrace();
						// A row whose object cannot be created is dropped, and len has already
						// been counted down for it.
						continue;
					}
					for (FieldContext fc : fieldContexts) {
						int columnIndex = fc.ColumnIndex;
						Field field = fc.Field;
						SetFieldValue(item, field, cursor, columnIndex);
					}
					ret.add(item);
				}
			}
		}
		return ret;
	}

	@SuppressLint({ "SimpleDateFormat", "NewApi" })
	public static Object CursorToObject(Class<?> objectType, Cursor cursor) {
		Object item = null;
		String[] filedNames = cursor.getColumnNames();
		try {
			item = objectType.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			e.printStackTrace();
			return null;
		}
		for (int i = 0;i < filedNames.length;i++) {
			String filedName = filedNames[i];
			Field field = null;
			int columnIndex = cursor.getColumnIndex(filedName);
			try {
				field = objectType.getField(filedName);
			} catch (NoSuchFieldException e) {
				continue;
			}
			SetFieldValue(item, field, cursor, columnIndex);
		}
		return item;
	}

	/**
	 * Used on platforms without Cursor.getType: it reads the column as a string first, so a SQL
	 * NULL leaves the field unchanged, and then converts by the field's declared type.
	 */
	private static void SetFieldValue2(Object item, Field field,Cursor cursor, int columnIndex) {
		String sv = cursor.getString(columnIndex);
		
		if(sv==null){return;}
		
		Class<?> theType = field.getType();
		Object val = null;
		if (theType == String.class) {
			val = sv;
		} else if (theType == boolean.class || theType == Boolean.class) {
			// Only "true", in any letter case, gives true; any other text gives false.
			val = Boolean.parseBoolean(sv);
		} else if (theType == int.class || theType == Integer.class) {
			val = cursor.getInt(columnIndex);
		} else if (theType == long.class || theType == Long.class) {
			val = cursor.getLong(columnIndex);
		} else if (theType == double.class || theType == Double.class) {
			val = cursor.getDouble(columnIndex);
		} else if (theType == float.class || theType == Float.class) {
			val = cursor.getFloat(columnIndex);
		} else if (theType == short.class || theType == Short.class) {
			val = cursor.getShort(columnIndex);
		} else if (theType == Date.class) {
			try {
				val = new SimpleDateFormat(DateTimeFormat).parse(sv);
			} catch (ParseException e) {
				e.printStackTrace();
				return;
			}
		} else {
			// Fields of any other type are logged and left unset.
			Log.v("DataHelper.SetFieldValue2.UnknownFieldType",
					field.getName() + "=" + val + ":"
							+ theType.getSimpleName());
			return;
		}

		if (val != null) {
			try {
				field.setAccessible(true);
				field.set(item, val);
			} catch (IllegalAccessException e) {
				Log.v("DataHelper.SetFieldValue2", field.getName() + "=" + val);
				e.printStackTrace();
			}
		}
		
	}

	private static void SetFieldValue(Object item, Field field,Cursor cursor, int columnIndex) {
		// Cursor.getType is available only from Honeycomb on.
		if(!PhoneHelper.hasHoneycomb()){
			SetFieldValue2(item, field, cursor, columnIndex);
		}
		else{
			int type = cursor.getType(columnIndex);
			Object val = null;
			switch (type) {
			case Cursor.FIELD_TYPE_INTEGER:
				Class<?> intType = field.getType();
				// Integer columns become Long for long or Long fields and Integer otherwise; an
				// Integer can still widen into other field types when Field.set is called.
				val = (intType == long.class || intType == Long.class) ? (Object) cursor.getLong(columnIndex) : (Object) cursor.getInt(columnIndex);
				break;
			case Cursor.FIELD_TYPE_FLOAT:
				// Float columns always give a Double, so for a float field Field.set throws
				// IllegalArgumentException, which is caught below and only logged.
				val = cursor.getDouble(columnIndex);
				break;
			case Cursor.FIELD_TYPE_STRING:
				String sv = cursor.getString(columnIndex);
				Class<?> theType = field.getType();

				if (theType == Date.class) {
					try {
						val = new SimpleDateFormat(DateTimeFormat).parse(sv);
					} catch (ParseException e) {
						e.printStackTrace();
						return;
					}
				} else if (theType == boolean.class
						|| theType == Boolean.class) {
					val = Boolean.parseBoolean(sv);
				} else {
					val = sv;
				}

				// NULL and BLOB columns leave val null, so the field keeps its current value.
				break;
			}

			if (val != null) {
				try {
					field.setAccessible(true);
					field.set(item, val);
				} catch (IllegalAccessException | IllegalArgumentException e) {
					Log.v("DataHelper.SetFieldValue", field.getName() + "="+ val);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null, after printing the trace, when the public field is missing or cannot be read.
	 */
	public static Object GetFieldValue(Object item, String filedName) {
		Class<?> objectType = item.getClass();
		try {
			Field field = objectType.getField(filedName);
			return field.get(item);
		} catch (NoSuchFieldException | IllegalAccessException
				| IllegalArgumentException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Map<String, Object> ObjectToDictionary(Object item) {
		Class<?> objectType = item.getClass();
		Map<String, Object> map = new HashMap<String, Object>();
		// getFields covers public static fields as well as instance fields; a field that throws on
		// read is left out of the map.
		for (Field field : objectType.getFields()) {
			try {
				map.put(field.getName(), field.get(item));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * A null list gives an empty list, with one map per element in the same order.
	 */
	public static List<Map<String, Object>> GetData(List<?> list) {
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		if (list != null) {
			for (Object item : list) {
				Map<String, Object> map = DataHelper.ObjectToDictionary(item);
				ret.add(map);
			}
		}
		return ret;
	}
	
	/**
	 * Null items are skipped; on ties the earliest item wins because the comparison is strict. A
	 * null list or a list of only nulls returns null.
	 */
	public static <T> T MaxItem(List<T> list,Comparator<T> comparator){
		T ret = null;
		if(list!=null){
			for(T item:list){
				if(item==null){
					continue;
				}
				if(ret==null){
					ret = item;
					continue;
				}
				if(comparator.compare(item, ret)>0){
					ret = item;
				}
			}
		}
		return ret;
	} 
	
	/**
	 * Mirror of MaxItem: the first of several equal minima is kept.
	 */
	public static <T> T MinItem(List<T> list,Comparator<T> comparator){
		T ret = null;
		if(list!=null){
			for(T item:list){
				if(item==null){
					continue;
				}
				if(ret==null){
					ret = item;
					continue;
				}
				if(comparator.compare(item, ret)<0){
					ret = item;
				}
			}
		}
		return ret;
	} 
	
	/**
	 * A year is counted as 12 months of 31 days, which is 372 days; a month is 31 days.
	 */
	private static final long year = 12 * 31 * 24 * 3600000L;
	private static final long month = 31 * 24 * 3600000L;
	private static final long day = 24 * 3600000L;
	private static final long hour = 3600000L;
	private static final long minute = 60000L;

	/**
	 * The thresholds are strict. For example, exactly one hour ago gives "60分钟前", 10 days gives
	 * 10/7 = 1 week, and 30 days is still under a 31-day month, so it gives 30/7 = 4 weeks. A
	 * future date gives a negative difference and falls through to "刚刚".
	 */
	public static String GetDateDisplayValue(Date date){
		String ret = "";
		if(date==null){
			return ret;
		}
		Date now = new Date();
		long val = now.getTime() - date.getTime();
		if(val>year){
			long v = val / year;
			ret = v+"年前";
		}
		else if(val>month){
			long v = val / month;
			ret = v+"个月前";
		}
		else if(val>day){
			long v = val / day;
			if(v<=7){
				ret = v+"天前";
			}
			else{
				ret = (v/7)+"周前";
			}
		}
		else if(val>hour){
			long v = val / hour;
			ret = v+"小时前";
		}
		else if(val>minute){
			long v = val / minute;
			ret = v+"分钟前";
		}
		else{
			ret ="刚刚";
		}
		return ret;
	}
}
