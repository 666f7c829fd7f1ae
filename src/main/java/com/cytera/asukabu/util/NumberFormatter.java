package com.cytera.asukabu.util;

import java.text.DecimalFormat;

/**
 * Numbers with a thousands separator, e.g. 12345 gives "12,345" and 1234.5f gives "1,234.5".
 */
public class NumberFormatter {

    public static String format(int number) {
        return new DecimalFormat("#,##0").format(number);
    }

    public static String format(float number) {
        return new DecimalFormat("#,##0.##").format(number);
    }

    /**
     * A text that is not a number is returned as it is.
     */
    public static String format(String number) {
        try {
            return new DecimalFormat("#,##0.##").format(Double.parseDouble(number));
        } catch (NumberFormatException e) {
            return number;
        }
    }
}
