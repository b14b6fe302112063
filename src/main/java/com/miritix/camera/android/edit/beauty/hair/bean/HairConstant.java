/*
 * Supplies the fixed hair-colour palette, a list that pairs each swatch image resource with the
 * colour value used for it.
 */
package com.miritix.camera.android.edit.beauty.hair.bean;

import android.graphics.Color;

import com.miritix.camera.android.R;

import java.util.ArrayList;

public class HairConstant {

    /**
     * Builds a new list on every call, so a caller can edit its copy without affecting anyone
     * else. Entries come in the order they are added here, which is not the numeric order of the
     * resource names.
     */
    public static ArrayList<HairColorBean> getColorBgBean() {
        ArrayList<HairColorBean> data = new ArrayList<>();

        // A six-digit hex string parses to a packed int with full alpha.
        data.add(new HairColorBean(R.mipmap.hair_0, Color.parseColor("#131212")));
        data.add(new HairColorBean(R.mipmap.hair_5, Color.parseColor("#e372c0")));
        data.add(new HairColorBean(R.mipmap.hair_13, Color.parseColor("#cc77db")));
        data.add(new HairColorBean(R.mipmap.hair_4, Color.parseColor("#9961de")));
        data.add(new HairColorBean(R.mipmap.hair_6, Color.parseColor("#cb827f")));
        data.add(new HairColorBean(R.mipmap.hair_15, Color.parseColor("#a19ddf")));
        data.add(new HairColorBean(R.mipmap.hair_16, Color.parseColor("#96aebe")));
        data.add(new HairColorBean(R.mipmap.hair_2, Color.parseColor("#59d3d4")));
        data.add(new HairColorBean(R.mipmap.hair_1, Color.parseColor("#4885d0")));
        data.add(new HairColorBean(R.mipmap.hair_11, Color.parseColor("#87b3b7")));
        // This entry has the same colour value as the hair_16 entry, so only the image tells the
        // two apart.
        data.add(new HairColorBean(R.mipmap.hair_14, Color.parseColor("#96aebe")));
        data.add(new HairColorBean(R.mipmap.hair_12, Color.parseColor("#c4d3e2")));
        data.add(new HairColorBean(R.mipmap.hair_10, Color.parseColor("#e3d3a4")));
        data.add(new HairColorBean(R.mipmap.hair_9, Color.parseColor("#aea99b")));
        data.add(new HairColorBean(R.mipmap.hair_8, Color.parseColor("#a8ad97")));
        data.add(new HairColorBean(R.mipmap.hair_7, Color.parseColor("#af9aa2")));
        data.add(new HairColorBean(R.mipmap.hair_3, Color.parseColor("#5a6bd6")));

        return data;
    }
}
