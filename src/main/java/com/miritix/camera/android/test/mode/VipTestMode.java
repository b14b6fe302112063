/*
 * Test mode identified by the constant NAME, which getName returns; everything else is inherited
 * from BaseTestMode.
 */
package com.miritix.camera.android.test.mode;

import com.miritix.camera.android.test.BaseTestMode;

/**
 * VIP测试模式：只是一个开关记录，不授予VIP
 */
public class VipTestMode extends BaseTestMode {
    public static final String NAME = "VipTestMode";

    @Override
    public String getName() {
        return NAME;
    }
}
