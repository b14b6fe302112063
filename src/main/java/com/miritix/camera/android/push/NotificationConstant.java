/*
 * Shared identifier strings, push and recommend, for notification code.
 */
package com.miritix.camera.android.push;

public class NotificationConstant {
    public static final String CHANNEL_ID_PUSH = "push";
    public static final String RECOMMEND_ID_PUSH = "recommend";
}
