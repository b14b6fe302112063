/*
 * Maps an art-filter list position to a newly built GPU filter group, and for some positions
 * chooses between two implementations using a global GL extension support flag. Positions outside
 * 0 to 14 yield null, so callers must check the result before using it.
 */
package com.miritix.camera.android.shoot.utils;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtFilterGPUImageFilterGroup;
import com.miritix.camera.android.artfilter.filters.artfilter10_coal.ArtCoalFilter;
import com.miritix.camera.android.artfilter.filters.artfilter11_waterfilter.WaterFilterGroup;
import com.miritix.camera.android.artfilter.filters.artfilter12_flow.ArtFilter12;
import com.miritix.camera.android.artfilter.filters.artfilter13_bold.ArtFilter13;
import com.miritix.camera.android.artfilter.filters.artfilter1_oil.ArtFilter1;
import com.miritix.camera.android.artfilter.filters.artfilter2_ring.ArtFilter2;
import com.miritix.camera.android.artfilter.filters.artfilter3_pixy.ArtFilter3;
import com.miritix.camera.android.artfilter.filters.artfilter4_lively.ArtFilter4;
import com.miritix.camera.android.artfilter.filters.artfilter5_paint.ArtFilter5;
import com.miritix.camera.android.artfilter.filters.artfilter6_obama.ArtFilter61;
import com.miritix.camera.android.artfilter.filters.artfilter6_obama.ArtFilter62;
import com.miritix.camera.android.artfilter.filters.artfilter7_comics.ArtFilter7;
import com.miritix.camera.android.artfilter.filters.artfilter8_grain.ArtFilter8;
import com.miritix.camera.android.artfilter.filters.artfilter9_scribble.ArtFilter9;
import com.miritix.camera.android.filter.core.GPUImageFilter;

/**艺术滤镜
 *
 */

public class ArtFilterCameraFactory {

    /**
     * A new group is built on every call and nothing is cached, so two calls with the same
     * position return separate objects.
     */
    public static ArtFilterGPUImageFilterGroup getArtFilter(Context context,int position){

        ArtFilterGPUImageFilterGroup artMGPUImageFilterGroup = null;

        // Positions follow the list order, not the class numbering: position 2 gives ArtFilter12
        // and position 4 gives ArtFilter13, so reordering the list means editing these cases.
        switch (position){

            case 0:
                artMGPUImageFilterGroup = new ArtFilter1(context);
                break;
            case 1:
                artMGPUImageFilterGroup = new ArtFilter2(context);
                break;
            case 2:
                artMGPUImageFilterGroup = new ArtFilter12(context);
                break;
            case 3:
                artMGPUImageFilterGroup = new WaterFilterGroup(context);
                break;
            case 4:
                artMGPUImageFilterGroup = new ArtFilter13(context);
                break;
            case 5:
                artMGPUImageFilterGroup = new ArtFilter5(context);
                break;
            case 6:
                artMGPUImageFilterGroup = new ArtFilter7(context);
                break;
            case 7:
                // Positions 7, 8 and 11 share the same pair of classes;
                // GPUImageFilter.isSupportGLExtensions picks ArtFilter61 when true and ArtFilter62
                // otherwise, and unlike the other cases the position itself is passed on to the
                // constructor.
                if (GPUImageFilter.isSupportGLExtensions){
                    artMGPUImageFilterGroup = new ArtFilter61(context,position);
                } else {
                    artMGPUImageFilterGroup = new ArtFilter62(context,position);
                }

                break;
            case 8:
                if (GPUImageFilter.isSupportGLExtensions){
                    artMGPUImageFilterGroup = new ArtFilter61(context,position);
                } else {
                    artMGPUImageFilterGroup = new ArtFilter62(context,position);
                }
                break;
            case 9:
                artMGPUImageFilterGroup = new ArtFilter3(context);
                break;
            case 10:
                artMGPUImageFilterGroup = new ArtFilter8(context);
                break;
            case 11:
                if (GPUImageFilter.isSupportGLExtensions){
                    artMGPUImageFilterGroup = new ArtFilter61(context,position);
                } else {
                    artMGPUImageFilterGroup = new ArtFilter62(context,position);
                }
                break;
            case 12:
                artMGPUImageFilterGroup = new ArtCoalFilter(context);
                break;
            case 13:
                artMGPUImageFilterGroup = new ArtFilter9(context);
                break;
            case 14:
                artMGPUImageFilterGroup = new ArtFilter4(context);
                break;

        }

        // Stays null when no case matched, for example for a position of 15 or -1.
        return artMGPUImageFilterGroup;
    }

}
