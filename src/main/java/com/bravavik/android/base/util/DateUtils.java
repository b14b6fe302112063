package com.bravavik.android.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public enum Type {
        ONLY_DAY("yyyy-MM-dd");

        private final String pattern;

        Type(String pattern) {
            this.pattern = pattern;
        }
    }

    public static String getCurrentDate(Type type) {
        return new SimpleDateFormat(type.pattern, Locale.getDefault()).format(new Date());
    }
}
