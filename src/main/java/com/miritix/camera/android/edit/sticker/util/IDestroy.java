/*
 * Teardown callback; implementers free registrations or resources when their owner is finished
 * with them.
 */
package com.miritix.camera.android.edit.sticker.util;

public interface IDestroy {
    void destroy();
}
