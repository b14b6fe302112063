/*
 * Interface with URL-taking methods for landing and prize pages, plus no-argument popup close and
 * show methods.
 */
package com.bravavik.android.nativead;

public interface PopupActivityController {
    void jump2Land(String url);

    void openMyPrize(String url);

    void popupClose();

    void popupShow();
}
