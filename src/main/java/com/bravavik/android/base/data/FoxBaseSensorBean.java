package com.bravavik.android.base.data;

/**
 * Element type of a FoxBaseCollectBean list. Nothing in the SDK fills these lists yet.
 */
public class FoxBaseSensorBean {
}
