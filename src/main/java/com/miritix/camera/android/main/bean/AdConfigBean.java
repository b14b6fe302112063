/*
 * Serializable holder for ad settings: a result code, a channel string, a hot-start time and two
 * integer switches. Each is exposed through a plain getter and setter with no checks or defaults
 * beyond Java's zero and null.
 */
package com.miritix.camera.android.main.bean;

import java.io.Serializable;

public class AdConfigBean implements Serializable {

    public int code;
    public String channel;

    public int hot_start_time;
    public int noad;
    public int nomoney;

    public int getCode() {
        return code;
    }

    public String getChannel() {
        return channel;
    }

    public int getHot_start_time() {
        return hot_start_time;
    }

    public int getNoad() {
        return noad;
    }

    public int getNomoney() {
        return nomoney;
    }


    public void setCode(int code) {
        this.code = code;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setHot_start_time(int hot_start_time) {
        this.hot_start_time = hot_start_time;
    }

    public void setNoad(int noad) {
        this.noad = noad;
    }

    public void setNomoney(int nomoney) {
        this.nomoney = nomoney;
    }
}
