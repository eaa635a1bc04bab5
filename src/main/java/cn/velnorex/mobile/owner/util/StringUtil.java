/*
 * Static helpers for blank and phone-number checks, zero-padded number text, lenient-default int
 * and float parsing, and strict date parsing and formatting with a caller-given pattern.
 */
package cn.velnorex.mobile.owner.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串、数字与日期的转换
 */
public class StringUtil {

	public static boolean isBlank(String str) {
		// Whitespace-only strings count as blank; for example, "  " is blank.
		return str == null || str.trim().length() == 0;
	}

	/** 11位数字，以1开头 */
	public static boolean isCellPhone(String str) {
		// matches must cover the whole string, so exactly eleven digits starting with 1 pass and
		// twelve digits fail.
		return str != null && str.matches("1\\d{10}");
	}

	/** 今天，yyyy-MM-dd */
	public static String getCurrentDate() {
		return getDate(new Date(), "yyyy-MM-dd");
	}

	public static String valueOf(int i) {
		return String.valueOf(i);
	}

	/** 三位数字，不足补零 */
	public static String number3zero(int i) {
		// For example, 7 gives "007". A number with more than three digits is printed in full.
		return String.format("%03d", i);
	}

	/** 两位数字，不足补零 */
	public static String numberAdd(int i) {
		return String.format("%02d", i);
	}

	public static int getInt(String str, int defValue) {
		try {
			// Surrounding spaces are ignored, so " 42 " gives 42. null, non-numeric text and
			// values beyond int range all give defValue.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	public static float getFloat(String str, float defValue) {
		try {
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	/** 按格式解析日期，不合格式时为null */
	public static Date getDate(String str, String pattern) {
		if (str == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Strict parsing rejects an impossible day, such as the 30th of February, instead of
		// rolling it into the next month.
		format.setLenient(false);
		try {
			return format.parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 按格式输出日期，日期为null时为null */
	public static String getDate(Date date, String pattern) {
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}
}
