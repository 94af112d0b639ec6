package com.talderex.pindan.utils;

import java.math.BigDecimal;
import java.math.MathContext;

public class Utils {

    /**
     * Rounds value up to the given number of decimals for display, e.g. 37.51 → "37.6" and 45 →
     * "45.0". The float goes through its decimal string first, so 12.3f stays "12.3", and is cut to
     * six significant digits, so a product's float error (1.2f * 3 is 3.6000001) is not rounded up.
     */
    public static String ceiling(float value, int decimals) {
        return new BigDecimal(Float.toString(value)).round(new MathContext(6))
                .setScale(decimals, BigDecimal.ROUND_CEILING).toPlainString();
    }
}
