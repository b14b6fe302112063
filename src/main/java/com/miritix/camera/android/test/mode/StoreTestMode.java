/*
 * Test mode identified by the constant NAME, which getName returns; everything else comes from
 * BaseTestMode.
 */
package com.miritix.camera.android.test.mode;

import com.miritix.camera.android.test.BaseTestMode;

/**
 * 商店测试模式
 */
public class StoreTestMode extends BaseTestMode {
    public static final String NAME = "StoreTestMode";

    @Override
    public String getName() {
        return NAME;
    }
}
