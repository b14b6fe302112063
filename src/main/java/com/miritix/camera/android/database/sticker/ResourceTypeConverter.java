/*
 * Lets Room store a ResourceType in an integer column and rebuild it with ResourceType.from when
 * reading.
 */
package com.miritix.camera.android.database.sticker;

import android.arch.persistence.room.TypeConverter;

import com.miritix.camera.android.edit.base.ResourceType;

/**
 * Describe: 资源类别的自定义类型转化器.
 */
public class ResourceTypeConverter {

    @TypeConverter
    public static ResourceType fromType(int type) {
        return ResourceType.from(type);
    }

    @TypeConverter
    public static int toType(ResourceType resType) {
        return resType.toInt();
    }
}
