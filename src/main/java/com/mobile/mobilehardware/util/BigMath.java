/*
 * Multiplies and divides doubles through BigDecimal built from each value's decimal string. This
 * avoids the binary rounding noise of plain double arithmetic, and division rounds half up to a
 * given scale.
 */
package com.mobile.mobilehardware.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BigMath {
    private static final Integer DEFAULT_SCALE = 2;

    public static Double multiply(Double pa, Double pb) {
        // Double.toString yields the short decimal form, so 0.1 * 0.2 returns 0.02 rather than
        // 0.020000000000000004; a null argument throws on unboxing.
        BigDecimal a = new BigDecimal(Double.toString(pa));
        BigDecimal b = new BigDecimal(Double.toString(pb));
        return a.multiply(b).doubleValue();
    }

    /**
     * 提供（相对）精确的除法运算。<br/>
     * 由于 Java 的简单类型不能够精确的对浮点数进行运算，这个工具类提供精确的浮点除法运算,默认精度为2
     *
     * @param pa 被除数
     * @param pb 除数
     * @return 除（商）
     */
    public static Double divide(final Double pa, final Double pb) {
        return divide(pa, pb, DEFAULT_SCALE);
    }

    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。<br/>
     * 由于 Java 的简单类型不能够精确的对浮点数进行运算，这个工具类
     * 提供精确的浮点除法运算。
     *
     * @param pa    被除数
     * @param pb    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static Double divide(final Double pa, final Double pb, final Integer scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal a = new BigDecimal(Double.toString(pa));
        BigDecimal b = new BigDecimal(Double.toString(pb));
        // For example 2.0 / 3.0 at scale 2 gives 0.67, and 1.0 / 0.0 throws ArithmeticException
        // from BigDecimal.
        return a.divide(b, scale, RoundingMode.HALF_UP).doubleValue();
    }
}
