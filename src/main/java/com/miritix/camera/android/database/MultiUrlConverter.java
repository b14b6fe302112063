/*
 * Room type converter that stores a String array in one text column by joining its items with "##"
 * and splits the column back on read.
 */
package com.miritix.camera.android.database;

import android.arch.persistence.room.TypeConverter;
import android.text.TextUtils;

/**
 * 用来存储多个URL
 */

public class MultiUrlConverter {
    @TypeConverter
    public static String[] fromType(String useType) {
        // Null, empty, or fewer than three characters gives null.
        if(TextUtils.isEmpty(useType) || useType.length()<3){
            return null;
        }
        // toType joins with "##" and writes no brackets.
        String[] resType = useType.split("##");
        return resType;
    }

    @TypeConverter
    public static String toType(String[] useTypes) {
        // Null and empty arrays both become "", which fromType turns back into null, so an empty
        // array reads back as null; ["a","b"] becomes "a##b" and reads back as ["a","b"].
        if(useTypes == null || useTypes.length == 0){
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        int num = useTypes.length;
        for(int i=0;i<num;i++){
            stringBuilder.append(useTypes[i]);
            if(i!=num-1){
                //不是最后一个
                stringBuilder.append("##");
            }
        }
        return stringBuilder.toString();
    }
}
