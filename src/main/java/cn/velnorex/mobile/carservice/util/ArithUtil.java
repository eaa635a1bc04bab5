/*
 * Rounds a double to a fixed number of decimals using half-up rounding and returns it as plain
 * text. For example, 2.345 with 2 digits gives "2.35".
 */
package cn.velnorex.mobile.carservice.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数值计算
 */
public class ArithUtil {

	/** 保留digits位小数（四舍五入） */
	public static String formatFractionDigits(double value, int digits) {
		return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).toPlainString();
	}
}
