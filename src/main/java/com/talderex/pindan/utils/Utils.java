package com.talderex.pindan.utils;

import java.math.BigDecimal;

public class Utils {

    /**
     * Rounds value up to the given number of decimals for display, e.g. 37.51 → "37.6" and 45 →
     * "45.0". The float goes through its decimal string first, so 12.3f stays "12.3".
     */
    public static String ceiling(float value, int decimals) {
        return new BigDecimal(Float.toString(value)).setScale(decimals, BigDecimal.ROUND_CEILING).toPlainString();
    }
}
