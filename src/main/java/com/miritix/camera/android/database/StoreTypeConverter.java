/*
 * Room converter that stores an int[] as pipe-delimited text, with a pipe on each side of every
 * value, so {2, 5} is stored as "|2|5|". toSearchType builds a LIKE pattern that matches one value
 * inside such a column.
 */
package com.miritix.camera.android.database;

import android.arch.persistence.room.TypeConverter;
import android.text.TextUtils;

/**
 * @decs: StoreTypeConverter
 */
public class StoreTypeConverter {

    @TypeConverter
    public static int[] fromType(String type) {
        // Text shorter than three characters, such as "" or "||", reads back as null, so an empty
        // array saved by toType ("") comes back as null.
        if (TextUtils.isEmpty(type) || type.length() < 3) {
            return null;
        }
        String temp = type.substring(1, type.length() - 1);
        // The brackets make | a literal character instead of regex alternation: "|2|5|" is trimmed
        // to "2|5" and split into ["2","5"].
        String valueArray[] = temp.split("[|]");
        int[] intArray = new int[valueArray.length];
        for (int i = 0, size = intArray.length; i < size; i++) {
            intArray[i] = Integer.valueOf(valueArray[i]);
        }
        return intArray;
    }

    @TypeConverter
    public static String toType(int[] types) {
        if (types == null || types.length == 0) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder("|");
            for (int type : types) {
                sb.append(type);
                sb.append("|");
            }
            return sb.toString();
        }
    }

    /**
     * For 5 this gives "%|5|%", which matches "|2|5|" but not "|15|", because the pipes bound the
     * value on both sides.
     */
    public static String toSearchType(int type) {
        StringBuilder sb = new StringBuilder("%|");
        sb.append(type);
        sb.append("|%");
        return sb.toString();
    }

}
