/*
 * Maps a position in the art-filter list to a newly built filter group. The position is looked up
 * in the adapter's shared title array, and the title, not the position itself, chooses which
 * filter class is constructed, so each call returns a fresh instance.
 */
package com.miritix.camera.android.artfilter.utils;

import android.content.Context;

import com.miritix.camera.android.artfilter.ArtFilterGPUImageFilterGroup;
import com.miritix.camera.android.artfilter.adapter.ArtFilterListAdapter;
import com.miritix.camera.android.artfilter.filters.artfilter10_coal.ArtCoalFilter;
import com.miritix.camera.android.artfilter.filters.artfilter11_waterfilter.WaterFilterGroup;
import com.miritix.camera.android.artfilter.filters.artfilter12_flow.ArtFilter12;
import com.miritix.camera.android.artfilter.filters.artfilter13_bold.ArtFilter13;
import com.miritix.camera.android.artfilter.filters.artfilter1_oil.ArtFilter1;
import com.miritix.camera.android.artfilter.filters.artfilter2_ring.ArtFilter2;
import com.miritix.camera.android.artfilter.filters.artfilter3_pixy.ArtFilter3;
import com.miritix.camera.android.artfilter.filters.artfilter4_lively.ArtFilter4;
import com.miritix.camera.android.artfilter.filters.artfilter5_paint.ArtFilter5;
import com.miritix.camera.android.artfilter.filters.artfilter6_obama.ArtFilter6;
import com.miritix.camera.android.artfilter.filters.artfilter7_comics.ArtFilter7;
import com.miritix.camera.android.artfilter.filters.artfilter8_grain.ArtFilter8;
import com.miritix.camera.android.artfilter.filters.artfilter9_scribble.ArtFilter9;

public class ArtFilterFactory {
	/**
	 * 
	 * 根据列表位置创建对应的filter，未知名称返回null
	 * @param context
	 * @param index
	 */
	public static ArtFilterGPUImageFilterGroup getArtFilter(Context context, int index) {
		ArtFilterGPUImageFilterGroup filter = null;
		// ArtFilterListAdapter.mTitles links list order to filter choice. An index outside the
		// array throws ArrayIndexOutOfBoundsException, and a null title makes the string switch
		// throw NullPointerException.
		String name = ArtFilterListAdapter.mTitles[index];
		switch (name) {
		case "Oil":
			filter = new ArtFilter1(context);
			break;
		case "Cartoon":
			filter = new ArtFilter2(context);
			break;
		case "Wave":
			// Class numbering does not follow list order. For example, "Wave" builds ArtFilter12,
			// so match on titles, not on class names.
			filter = new ArtFilter12(context);
			break;
		case "Watercolor":
			filter = new WaterFilterGroup(context);
			break;
		case "Paint 1":
			filter = new ArtFilter13(context);
			break;
		case "Paint 2":
			filter = new ArtFilter5(context);
			break;
		case "Comics":
			filter = new ArtFilter7(context);
			break;
		case "POP 1":
			// "POP 1", "POP 2" and "Gold" all build ArtFilter6, and the list index is the only
			// argument that differs between them. Reordering mTitles therefore changes the index
			// ArtFilter6 receives for each of these titles.
			filter = new ArtFilter6(context, index);
			break;
		case "POP 2":
			filter = new ArtFilter6(context, index);
			break;
		case "Retro":
			filter = new ArtFilter3(context);
			break;
		case "Grain":
			filter = new ArtFilter8(context);
			break;
		case "Gold":
			filter = new ArtFilter6(context, index);
			break;
		case "Coal":
			filter = new ArtCoalFilter(context);
			break;
		case "Scribble":
			filter = new ArtFilter9(context);
			break;
		case "Sketch":
			filter = new ArtFilter4(context);
			break;
		default:
			break;
		}
		return filter;
	}
}
