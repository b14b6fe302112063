/*
 * Declares an empty public class with no fields or methods.
 */
package com.miritix.camera.android.store;

public class StoreBaseView {
}
