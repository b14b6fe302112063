/*
 * Single callback telling a listener to take its next step.
 */
package com.miritix.camera.android.edit.body.utils;

public interface INextDoListener {

    void onNext();

}
