/*
 * Picks one of two GIF mipmap resource ids at random, each equally likely.
 */
package com.miritix.camera.android.util;

import com.miritix.camera.android.R;

import java.util.Random;

public class RandomResUtils {

    public static int getResId() {
        int[] res = {R.mipmap.gif_art, R.mipmap.gif_time_old};
        Random random = new Random();
        int i = random.nextInt(2);
        return res[i];
    }

}
