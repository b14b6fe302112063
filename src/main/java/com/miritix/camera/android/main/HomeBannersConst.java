/*
 * An empty class with no members.
 */
package com.miritix.camera.android.main;

public class HomeBannersConst {
}
