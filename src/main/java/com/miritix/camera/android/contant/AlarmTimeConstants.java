/*
 * Durations in milliseconds, each multiplied by the shared factor TIME_OPTION and truncated to
 * long, so changing that factor rescales every value at once. With TIME_OPTION at 1.0, HOURS_8 is
 * 8*60*60*1000 = 28,800,000 ms and PERIOD_DELAY is 5*60*1000 = 300,000 ms.
 */
package com.miritix.camera.android.contant;

public class AlarmTimeConstants {

    /**
     * 时间选择
     */
    public static final double TIME_OPTION = 1.0;
    /**
     * 8小时
     */
    public static final long HOURS_8 = (long) (8 * 60 * 60 * 1000 * TIME_OPTION);
    /**
     * 4小时
     */
    public static final long HOURS_4 = (long) (4 * 60 * 60 * 1000 * TIME_OPTION);
    /**
     * 2小时
     */
    public static final long HOURS_2 = (long) (2 * 60 * 60 * 1000 * TIME_OPTION);
    /**
     * 1小时
     */
    public static final long HOURS_1 = (long) (60 * 60 * 1000 * TIME_OPTION);

    /**
     * 24小时
     */
    public static final long HOURS_24 = (long) (24 * 60 * 60 * 1000 * TIME_OPTION);

    /**
     * 间隔延迟5分钟
     */
    public static final long PERIOD_DELAY = (long) (5 * 60 * 1000 * TIME_OPTION);
}
