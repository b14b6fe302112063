/*
 * Assigns this install to one of three test groups and keeps the choice in preferences, so it
 * survives restarts. The lazily created singleton loads the stored group on first use. When none
 * is stored, it draws one at random and saves it at once. CameraApp.getApplication must already
 * return the instance when getInstance is first called, since both the load and the save go
 * through it.
 */
package com.miritix.camera.android.application;

import com.miritix.camera.android.util.PreferenceHelper;

import java.util.Random;

/**
 * AB测试分组：首次使用时随机分到a、b、c组中的一组并保存，测试窗口可手动修改
 */
public class ABTest {
    private static final String KEY_USER = "ab_test_user";
    private static final String[] USERS = {"a", "b", "c"};
    private static ABTest sInstance;
    private String mUser;

    public static synchronized ABTest getInstance() {
        if (sInstance == null) {
            sInstance = new ABTest();
        }
        return sInstance;
    }

    private ABTest() {
        mUser = PreferenceHelper.getString(CameraApp.getApplication(), KEY_USER, null);
        if (mUser == null) {
            // Each of the three groups has a one-in-three chance.
            setUser(USERS[new Random().nextInt(USERS.length)]);
        }
    }

    /**
     * Any string is accepted and saved; a value other than b or c makes both test checks return
     * false, the same as group a.
     */
    public void setUser(String user) {
        mUser = user;
        PreferenceHelper.setString(CameraApp.getApplication(), KEY_USER, user);
    }

    /**
     * 艺术滤镜入口先进相册选图
     */
    public boolean isArtFilterTest1() {
        return "b".equals(mUser);
    }

    /**
     * 相册选艺术滤镜图片时用多选样式
     */
    public boolean isArtFilterTest2() {
        return "c".equals(mUser);
    }
}
