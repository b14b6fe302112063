/*
 * Maps the action strings carried in push data to the four actions that PushNotificationManager
 * dispatches on. fromValue scans the constants in declaration order and returns the exact,
 * case-sensitive match, or null for null or unknown input. hasValue does the same scan but returns
 * false instead of null.
 */
package com.miritix.camera.android.push;

public enum PushNotificationAction {
    URI("uri"),
    GP("gp"),
    FB("fb"),
    ACTIVITY("activity");
    
    private String mValue;

    private PushNotificationAction(String value) {
        this.mValue = value;
    }

    public String getValue() {
        return this.mValue;
    }

    public static boolean hasValue(String value) {
        for (PushNotificationAction type : values()) {
            if (type.getValue().equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static PushNotificationAction fromValue(String value) {
        if (value != null) {
            PushNotificationAction[] tmp = values();
            int cnt = tmp.length;
            for (int i = 0; i < cnt; i++) {
                PushNotificationAction type = tmp[i];
                if (type.getValue().equals(value)) {
                    return type;
                }
            }
        }
        return null;
    }
}
