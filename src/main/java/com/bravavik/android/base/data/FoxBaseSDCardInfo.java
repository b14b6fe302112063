package com.bravavik.android.base.data;

/**
 * Sizes are long because byte counts overflow int. For example, a 64 GB card holds 68,719,476,736
 * bytes, which is far above Integer.MAX_VALUE (2,147,483,647). Both fields read 0 until set.
 */
public class FoxBaseSDCardInfo {

    /**
     * SDCard 总容量 Byte
     */
    public long total;
    /**
     * SDCard 剩余容量 Byte
     */
    public long free;

}
