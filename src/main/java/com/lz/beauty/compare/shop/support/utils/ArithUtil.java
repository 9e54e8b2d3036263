/*
 * Performs double arithmetic through BigDecimal.valueOf, which uses each value's shortest decimal
 * string. As a result, 0.1 + 0.2 returns 0.3 rather than 0.30000000000000004.
 */
package com.lz.beauty.compare.shop.support.utils;

import java.math.BigDecimal;

/**
 * @Description: 精确的小数运算
 */
public class ArithUtil {
    public static double add(double v1, double v2) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double div(double v1, double v2) {
        // Rounds half-up to ten decimal places, so 1 / 3 gives 0.3333333333. A zero divisor throws
        // ArithmeticException.
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), 10, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
