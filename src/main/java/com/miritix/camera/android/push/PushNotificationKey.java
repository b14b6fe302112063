/*
 * Names the two bundle keys that PushNotificationManager reads from push data: one for the action
 * string and one for its parameter. fromValue returns the constant whose key matches exactly, or
 * null for null or unknown text. hasValue reports the same match as a boolean and gives false for
 * null.
 */
package com.miritix.camera.android.push;

public enum PushNotificationKey {
    ACTION("push_action"),
    PARAM("push_param");
    
    private String mValue;

    private PushNotificationKey(String value) {
        this.mValue = value;
    }

    public String getValue() {
        return this.mValue;
    }

    public static boolean hasValue(String value) {
        for (PushNotificationKey type : values()) {
            if (type.getValue().equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static PushNotificationKey fromValue(String value) {
        if (value != null) {
            PushNotificationKey[] tmp = values();
            int cnt = tmp.length;
            for (int i = 0; i < cnt; i++) {
                PushNotificationKey type = tmp[i];
                if (type.getValue().equals(value)) {
                    return type;
                }
            }
        }
        return null;
    }
}
