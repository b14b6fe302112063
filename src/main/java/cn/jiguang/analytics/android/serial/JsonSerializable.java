package cn.jiguang.analytics.android.serial;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Objects of JsonSerializable interface can be serialized as a JSONObject
 *
 */
public interface JsonSerializable extends Serializable {
    /**
     * convert current object to a JSONObject
     * @return a JSONObject which represents current object
     */
    JSONObject toJson();
}
