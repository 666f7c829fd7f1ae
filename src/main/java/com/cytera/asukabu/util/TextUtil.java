package com.cytera.asukabu.util;

public class TextUtil {

    /**
     * True for a string with content: not null, not blank and not the text "null".
     */
    public static boolean isValid(String text) {
        return text != null && !text.trim().isEmpty() && !"null".equalsIgnoreCase(text.trim());
    }
}
