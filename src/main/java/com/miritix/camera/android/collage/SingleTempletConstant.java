/*
 * Builds a fixed table of collage layouts while the class is initialized. Each SimpleTemplet pairs
 * a Ratio constant with SingleBlock polygons whose corners lie in the unit square, taking y = 0 as
 * the top edge; the blocks of a templet meet edge to edge and fill the square. Layouts are grouped
 * into lists stored under integer keys 1 through 9. Within each list the RATIO_1_1 layouts come
 * first, then RATIO_3_4, then RATIO_4_3. Nothing is computed at lookup time: callers read
 * numberTemplet directly and get the same shared list and SimpleTemplet objects on every lookup,
 * so a change made through them is seen by every later reader.
 */
package com.miritix.camera.android.collage;

import android.graphics.PointF;
import android.util.SparseArray;

import com.miritix.camera.android.collage.entity.Ratio;
import com.miritix.camera.android.collage.entity.SimpleTemplet;
import com.miritix.camera.android.collage.entity.SingleBlock;

import java.util.ArrayList;

/**
 * Has no instance state and no methods; callers reach the layouts only through the public static
 * field, and building them needs nothing but the class being loaded.
 */
public class SingleTempletConstant {
	
	// Collage layouts keyed by photo count; block corners are fractions of the canvas size.
	public static final SparseArray<ArrayList<SimpleTemplet>> numberTemplet = new SparseArray<ArrayList<SimpleTemplet>>();
	
	static{
		
		// Eight layouts for key 1: a single full-canvas block, then halves and a 2 by 2 grid under
		// RATIO_1_1, then horizontal and vertical halves under RATIO_3_4 and again under
		// RATIO_4_3.
		ArrayList<SimpleTemplet> sing = new ArrayList<SimpleTemplet>();
		// The one local variable templet is pointed at a fresh SimpleTemplet before each layout,
		// so the blocks added next go only to the new object, while the objects already appended
		// to a list keep their own blocks.
		SimpleTemplet templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// Corners run top-left, top-right, bottom-right, bottom-left. This block covers the whole
		// unit square, so if its corners are scaled by a 1000 by 800 canvas as the field comment
		// describes, they become (0,0), (1000,0), (1000,800) and (0,800).
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1,0),new PointF(1,1),new PointF(0,1)));
		sing.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// Top half. Its bottom edge at y = 0.5 is the same line as the next block's top edge, so
		// the two halves meet with no gap and no overlap.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1,0),new PointF(1,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(1,0.5f),new PointF(1,1),new PointF(0,1)));
		sing.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// A 2 by 2 grid. Each cell is 0.5 on a side with area 0.25, and the four cells add up to
		// the whole square.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(1,0),new PointF(1,0.5f),new PointF(0.5f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(0.5f,0.5f),new PointF(0.5f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0.5f),new PointF(1,0.5f),new PointF(1,1),new PointF(0.5f,1)));
		sing.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// Left and right halves, split at x = 0.5. These two-way splits, horizontal and vertical,
		// recur below under the other Ratio values.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(1,0),new PointF(1,1),new PointF(0.5f,1)));
		sing.add(templet);
		// The corner fractions here are the same as in the RATIO_1_1 halves above. Only the Ratio
		// argument differs, so one set of fractions serves canvases of different shape.
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_3_4);
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1,0),new PointF(1,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(1,0.5f),new PointF(1,1),new PointF(0,1)));
		sing.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_3_4);
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(1,0),new PointF(1,1),new PointF(0.5f,1)));
		sing.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_4_3);
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1,0),new PointF(1,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(1,0.5f),new PointF(1,1),new PointF(0,1)));
		sing.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_4_3);
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(1,0),new PointF(1,1),new PointF(0.5f,1)));
		sing.add(templet);
		
		// SparseArray.put replaces any earlier mapping for the same key, so putting a second list
		// under 1 would drop this one rather than merge the two.
		numberTemplet.put(1, sing);
		
		// Nine layouts for key 2, three under each Ratio, each with exactly two blocks: horizontal
		// halves, vertical halves and a slanted split.
		ArrayList<SimpleTemplet> two = new ArrayList<SimpleTemplet>();
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1,0),new PointF(1,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(1,0.5f),new PointF(1,1),new PointF(0,1)));
		two.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(1,0),new PointF(1,1),new PointF(0.5f,1)));
		two.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// Slanted split: the shared edge runs from (0, 1/3) on the left to (1, 2/3) on the right.
		// The top block's height goes from 1/3 to 2/3, averaging 0.5, so both blocks have area 0.5
		// despite the slant.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1,0),new PointF(1,2f/3f),new PointF(0,1f/3f)));
		// Uses the same literal expressions 1f/3f and 2f/3f as the block above, so the shared
		// edge's endpoints are bit-identical floats. Writing 0.33f here would shift the edge by
		// about 0.003 and leave a sliver between the two blocks.
		templet.addBlock(new SingleBlock(new PointF(0,1f/3f),new PointF(1,2f/3f),new PointF(1,1),new PointF(0,1)));
		two.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_3_4);
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1,0),new PointF(1,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(1,0.5f),new PointF(1,1),new PointF(0,1)));
		two.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_3_4);
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(1,0),new PointF(1,1),new PointF(0.5f,1)));
		two.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_3_4);
		// The slanted split is repeated for RATIO_3_4 and then for RATIO_4_3 with unchanged
		// fractions.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1,0),new PointF(1,2f/3f),new PointF(0,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,1f/3f),new PointF(1,2f/3f),new PointF(1,1),new PointF(0,1)));
		two.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_4_3);
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1,0),new PointF(1,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(1,0.5f),new PointF(1,1),new PointF(0,1)));
		two.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_4_3);
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(1,0),new PointF(1,1),new PointF(0.5f,1)));
		two.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_4_3);
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1,0),new PointF(1,2f/3f),new PointF(0,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,1f/3f),new PointF(1,2f/3f),new PointF(1,1),new PointF(0,1)));
		two.add(templet);
		
		numberTemplet.put(2, two);
		
		// Eleven layouts for key 3, each with three blocks: five under RATIO_1_1, then three under
		// RATIO_3_4 and three under RATIO_4_3.
		ArrayList<SimpleTemplet> three = new ArrayList<SimpleTemplet>();
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// A full-height left half beside two stacked right quarters. The next two layouts instead
		// put a full-width half at the top, then at the bottom.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(1,0),new PointF(1,0.5f),new PointF(0.5f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0.5f),new PointF(1,0.5f),new PointF(1,1),new PointF(0.5f,1)));
		three.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1,0),new PointF(1,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(0.5f,0.5f),new PointF(0.5f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0.5f),new PointF(1,0.5f),new PointF(1,1),new PointF(0.5f,1)));
		three.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// Two quarter cells across the top over a full-width bottom half, the previous layout
		// turned upside down.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(1,0),new PointF(1,0.5f),new PointF(0.5f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(1,0.5f),new PointF(1,1),new PointF(0,1)));
		three.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// SingleBlock is built from three points here, a triangle. This one lies on the (0,1) side
		// of the diagonal from (0,0) to (1,1), which is the lower-left half with area 0.5.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1,1),new PointF(0,1)));
		// The other half of the square is cut again at the centre (0.5, 0.5) into a top triangle
		// and a right triangle. Each has base 1 and height 0.5, so each has area 0.25, and the
		// three areas sum to 1.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1,0),new PointF(0.5f,0.5f)));
		// The triangle's vertices turn the same way as the four-corner blocks: its shoelace sum is
		// 0.5 and that of the square (0,0),(1,0),(1,1),(0,1) is 2, both positive.
		templet.addBlock(new SingleBlock(new PointF(0.5f,0.5f),new PointF(1,0),new PointF(1,1)));
		three.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// A slanted cut from (0, 2/3) to (1, 1/3) crosses x = 0.5 at y = 2/3 − 1/3 × 0.5 = 0.5,
		// which is why the corner (0.5, 0.5) lies exactly on it. The region above the cut is then
		// divided by the segment from (1/3, 0) down to that point.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1f/3f,0),new PointF(0.5f,0.5f),new PointF(0,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0),new PointF(1,0),new PointF(1,1f/3f),new PointF(0.5f,0.5f)));
		// The block below the slanted cut. The cut's height averages (2/3 + 1/3) / 2 = 0.5, so
		// this block and the two above it each cover half of the square in total.
		templet.addBlock(new SingleBlock(new PointF(0,2f/3f),new PointF(1,1f/3f),new PointF(1,1),new PointF(0,1)));
		three.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_3_4);
		// The first RATIO_3_4 layout repeats the RATIO_1_1 split with a full-width top half; the
		// next one repeats the tall left half.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1,0),new PointF(1,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(0.5f,0.5f),new PointF(0.5f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0.5f),new PointF(1,0.5f),new PointF(1,1),new PointF(0.5f,1)));
		three.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_3_4);
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(1,0),new PointF(1,0.5f),new PointF(0.5f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0.5f),new PointF(1,0.5f),new PointF(1,1),new PointF(0.5f,1)));
		three.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_3_4);
		// Three equal horizontal bands, each 1/3 high. The bands share the edges y = 1/3 and y =
		// 2/3, written the same way in both neighbours.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1,0),new PointF(1,1f/3f),new PointF(0,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,1f/3f),new PointF(1,1f/3f),new PointF(1,2f/3f),new PointF(0,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,2f/3f),new PointF(1,2f/3f),new PointF(1,1),new PointF(0,1)));
		three.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_4_3);
		// Three equal vertical columns, each 1/3 wide, the RATIO_4_3 counterpart of the bands
		// above.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1f/3f,0),new PointF(1f/3f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0),new PointF(2f/3f,0),new PointF(2f/3f,1),new PointF(1f/3f,1)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,0),new PointF(1,0),new PointF(1,1),new PointF(2f/3f,1)));
		three.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_4_3);
		// Same fractions as the full-width top half layout under RATIO_1_1 and RATIO_3_4.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1,0),new PointF(1,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(0.5f,0.5f),new PointF(0.5f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0.5f),new PointF(1,0.5f),new PointF(1,1),new PointF(0.5f,1)));
		three.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_4_3);
		// Slanted columns: each divider moves left by 0.2 from top to bottom, 0.4 to 0.2 and 0.8
		// to 0.6. That gives trapezoid areas (0.4 + 0.2) / 2 = 0.3, then 0.4, then 0.3.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.4f,0),new PointF(0.2f,1),new PointF(0,1)));
		// The middle block is a parallelogram 0.4 wide at every height. Its corners reuse the
		// exact x values 0.4, 0.8, 0.2 and 0.6 of the neighbouring blocks.
		templet.addBlock(new SingleBlock(new PointF(0.4f,0),new PointF(0.8f,0),new PointF(0.6f,1),new PointF(0.2f,1)));
		templet.addBlock(new SingleBlock(new PointF(0.8f,0),new PointF(1,0),new PointF(1,1),new PointF(0.6f,1)));
		three.add(templet);
		
		// The order of the put calls does not affect lookup, because SparseArray keeps its keys
		// sorted whatever the insertion order.
		numberTemplet.put(3, three);
		// Nine layouts for key 4, each with four blocks: four under RATIO_1_1, three under
		// RATIO_3_4 and two under RATIO_4_3.
		ArrayList<SimpleTemplet> four = new ArrayList<SimpleTemplet>();
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(1,0),new PointF(1,0.5f),new PointF(0.5f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(0.5f,0.5f),new PointF(0.5f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0.5f),new PointF(1,0.5f),new PointF(1,1),new PointF(0.5f,1)));
		four.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,1),new PointF(0,1)));
		// A full-height left half beside a right half cut into thirds at y = 1/3 and 2/3, each
		// right cell 0.5 by 1/3.
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(1,0),new PointF(1,1f/3f),new PointF(0.5f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,1f/3f),new PointF(1,1f/3f),new PointF(1,2f/3f),new PointF(0.5f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,2f/3f),new PointF(1,2f/3f),new PointF(1,1),new PointF(0.5f,1)));
		four.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// Offset rows: the top row divides at x = 1/3 and the bottom row at x = 2/3, so no
		// vertical edge runs the full height. The areas are 1/6, 1/3, 1/3 and 1/6.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1f/3f,0),new PointF(1f/3f,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0),new PointF(1,0),new PointF(1,0.5f),new PointF(1f/3f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(2f/3f,0.5f),new PointF(2f/3f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,0.5f),new PointF(1,0.5f),new PointF(1,1),new PointF(2f/3f,1)));
		four.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// Four triangles meeting at the centre (0.5, 0.5), added in the order top, left, right,
		// bottom. Each has one side of the unit square as its base and height 0.5, so each has
		// area 0.25.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1,0),new PointF(0.5f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0.5f),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0.5f),new PointF(1,0),new PointF(1,1)));
		templet.addBlock(new SingleBlock(new PointF(0,1),new PointF(0.5f,0.5f),new PointF(1,1)));
		four.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_3_4);
		// The three RATIO_3_4 layouts repeat the 2 by 2 grid, the half beside thirds, and the
		// offset rows, with unchanged fractions.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(1,0),new PointF(1,0.5f),new PointF(0.5f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(0.5f,0.5f),new PointF(0.5f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0.5f),new PointF(1,0.5f),new PointF(1,1),new PointF(0.5f,1)));
		four.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_3_4);
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(1,0),new PointF(1,1f/3f),new PointF(0.5f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,1f/3f),new PointF(1,1f/3f),new PointF(1,2f/3f),new PointF(0.5f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,2f/3f),new PointF(1,2f/3f),new PointF(1,1),new PointF(0.5f,1)));
		four.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_3_4);
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1f/3f,0),new PointF(1f/3f,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0),new PointF(1,0),new PointF(1,0.5f),new PointF(1f/3f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(2f/3f,0.5f),new PointF(2f/3f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,0.5f),new PointF(1,0.5f),new PointF(1,1),new PointF(2f/3f,1)));
		four.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_4_3);
		// The RATIO_4_3 group opens with the same half-beside-thirds split used in the other two
		// groups.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(1,0),new PointF(1,1f/3f),new PointF(0.5f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,1f/3f),new PointF(1,1f/3f),new PointF(1,2f/3f),new PointF(0.5f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,2f/3f),new PointF(1,2f/3f),new PointF(1,1),new PointF(0.5f,1)));
		four.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_4_3);
		// Blocks are not added in row order here: both left cells come first, then the right
		// column. The right column divides at y = 2/3 instead of 0.5, giving right cells of area
		// 0.5 × 2/3 = 1/3 and 0.5 × 1/3 = 1/6.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(0.5f,0.5f),new PointF(0.5f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(1,0),new PointF(1,2f/3f),new PointF(0.5f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,2f/3f),new PointF(1,2f/3f),new PointF(1,1),new PointF(0.5f,1)));
		four.add(templet);
		
		numberTemplet.put(4, four);
		// Eight layouts for key 5, each with five blocks: four under RATIO_1_1, then two each
		// under RATIO_3_4 and RATIO_4_3.
		ArrayList<SimpleTemplet> five = new ArrayList<SimpleTemplet>();
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// Three top cells 1/3 wide over two bottom cells 0.5 wide, with both rows 0.5 high.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1f/3f,0),new PointF(1f/3f,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0),new PointF(2f/3f,0),new PointF(2f/3f,0.5f),new PointF(1f/3f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,0),new PointF(1,0),new PointF(1,0.5f),new PointF(2f/3f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(0.5f,0.5f),new PointF(0.5f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0.5f),new PointF(1,0.5f),new PointF(1,1),new PointF(0.5f,1)));
		five.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// A left column in halves beside a right column in thirds, added in the order left-top,
		// right-top, left-bottom, right-middle, right-bottom instead of column by column.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(1,0),new PointF(1,1f/3f),new PointF(0.5f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(0.5f,0.5f),new PointF(0.5f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,1f/3f),new PointF(1,1f/3f),new PointF(1,2f/3f),new PointF(0.5f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,2f/3f),new PointF(1,2f/3f),new PointF(1,1),new PointF(0.5f,1)));
		five.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// Two top halves over three bottom thirds, the first layout's rows swapped.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(1,0),new PointF(1,0.5f),new PointF(0.5f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(1f/3f,0.5f),new PointF(1f/3f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0.5f),new PointF(2f/3f,0.5f),new PointF(2f/3f,1),new PointF(1f/3f,1)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,0.5f),new PointF(1,0.5f),new PointF(1,1),new PointF(2f/3f,1)));
		five.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// Pinwheel: four 1/3 by 2/3 blocks wrap a central 1/3 square, placed upright on the left,
		// lying on top, upright on the right and lying at the bottom. Each outer block has area
		// 2/9 and the centre 1/9, so 4 × 2/9 + 1/9 = 1.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1f/3f,0),new PointF(1f/3f,2f/3f),new PointF(0,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0),new PointF(1,0),new PointF(1,1f/3f),new PointF(1f/3f,1f/3f)));
		// Each of the centre cell's four edges is shared with a different one of the surrounding
		// blocks.
		templet.addBlock(new SingleBlock(new PointF(1f/3f,1f/3f),new PointF(2f/3f,1f/3f),new PointF(2f/3f,2f/3f),new PointF(1f/3f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,1f/3f),new PointF(1,1f/3f),new PointF(1,1),new PointF(2f/3f,1)));
		templet.addBlock(new SingleBlock(new PointF(0,2f/3f),new PointF(2f/3f,2f/3f),new PointF(2f/3f,1),new PointF(0,1)));
		five.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_3_4);
		// Both RATIO_3_4 layouts repeat the second and third RATIO_1_1 fractions, and the two
		// RATIO_4_3 layouts below repeat the same pair again.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(1,0),new PointF(1,1f/3f),new PointF(0.5f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(0.5f,0.5f),new PointF(0.5f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,1f/3f),new PointF(1,1f/3f),new PointF(1,2f/3f),new PointF(0.5f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,2f/3f),new PointF(1,2f/3f),new PointF(1,1),new PointF(0.5f,1)));
		five.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_3_4);
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(1,0),new PointF(1,0.5f),new PointF(0.5f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(1f/3f,0.5f),new PointF(1f/3f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0.5f),new PointF(2f/3f,0.5f),new PointF(2f/3f,1),new PointF(1f/3f,1)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,0.5f),new PointF(1,0.5f),new PointF(1,1),new PointF(2f/3f,1)));
		five.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_4_3);
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(1,0),new PointF(1,1f/3f),new PointF(0.5f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(0.5f,0.5f),new PointF(0.5f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,1f/3f),new PointF(1,1f/3f),new PointF(1,2f/3f),new PointF(0.5f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,2f/3f),new PointF(1,2f/3f),new PointF(1,1),new PointF(0.5f,1)));
		five.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_4_3);
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(1,0),new PointF(1,0.5f),new PointF(0.5f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(1f/3f,0.5f),new PointF(1f/3f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0.5f),new PointF(2f/3f,0.5f),new PointF(2f/3f,1),new PointF(1f/3f,1)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,0.5f),new PointF(1,0.5f),new PointF(1,1),new PointF(2f/3f,1)));
		five.add(templet);
		
		numberTemplet.put(5, five);
		
		// Nine layouts for key 6, each with six blocks: five under RATIO_1_1, two under RATIO_3_4
		// and two under RATIO_4_3.
		ArrayList<SimpleTemplet> six = new ArrayList<SimpleTemplet>();
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// Two columns by three rows, each cell 0.5 wide and 1/3 high.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,1f/3f),new PointF(0,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(1,0),new PointF(1,1f/3f),new PointF(0.5f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,1f/3f),new PointF(0.5f,1f/3f),new PointF(0.5f,2f/3f),new PointF(0,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,1f/3f),new PointF(1,1f/3f),new PointF(1,2f/3f),new PointF(0.5f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,2f/3f),new PointF(0.5f,2f/3f),new PointF(0.5f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,2f/3f),new PointF(1,2f/3f),new PointF(1,1),new PointF(0.5f,1)));
		six.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// A left column in halves beside a right column in quarters at y = 0.25, 0.5 and 0.75, so
		// each right cell is 0.5 by 0.25.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(1,0),new PointF(1,0.25f),new PointF(0.5f,0.25f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0.25f),new PointF(1,0.25f),new PointF(1,0.5f),new PointF(0.5f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(0.5f,0.5f),new PointF(0.5f,1f),new PointF(0,1f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0.5f),new PointF(1,0.5f),new PointF(1,0.75f),new PointF(0.5f,0.75f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0.75f),new PointF(1,0.75f),new PointF(1,1f),new PointF(0.5f,1f)));
		six.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// Two top halves over four bottom cells, each 0.25 wide.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(1,0),new PointF(1,0.5f),new PointF(0.5f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(0.25f,0.5f),new PointF(0.25f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(0.25f,0.5f),new PointF(0.5f,0.5f),new PointF(0.5f,1),new PointF(0.25f,1)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0.5f),new PointF(0.75f,0.5f),new PointF(0.75f,1),new PointF(0.5f,1)));
		templet.addBlock(new SingleBlock(new PointF(0.75f,0.5f),new PointF(1,0.5f),new PointF(1,1),new PointF(0.75f,1)));
		six.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// Three columns by two rows. The same fractions open the RATIO_4_3 group below.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1f/3f,0),new PointF(1f/3f,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0),new PointF(2f/3f,0),new PointF(2f/3f,0.5f),new PointF(1f/3f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,0),new PointF(1,0),new PointF(1,0.5f),new PointF(2f/3f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(1f/3f,0.5f),new PointF(1f/3f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0.5f),new PointF(2f/3f,0.5f),new PointF(2f/3f,1),new PointF(1f/3f,1)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,0.5f),new PointF(1,0.5f),new PointF(1,1),new PointF(2f/3f,1)));
		six.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// Mirrored rows: the top row is a half then two quarter-width cells, and the bottom row is
		// two quarter-width cells then a half, so the wide cells sit in opposite corners.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(0.75f,0),new PointF(0.75f,0.5f),new PointF(0.5f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0.75f,0),new PointF(1,0),new PointF(1,0.5f),new PointF(0.75f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(0.25f,0.5f),new PointF(0.25f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(0.25f,0.5f),new PointF(0.5f,0.5f),new PointF(0.5f,1),new PointF(0.25f,1)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0.5f),new PointF(1,0.5f),new PointF(1,1),new PointF(0.5f,1)));
		six.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_3_4);
		// The RATIO_3_4 pair repeats the first two RATIO_1_1 layouts unchanged.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,1f/3f),new PointF(0,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(1,0),new PointF(1,1f/3f),new PointF(0.5f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,1f/3f),new PointF(0.5f,1f/3f),new PointF(0.5f,2f/3f),new PointF(0,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,1f/3f),new PointF(1,1f/3f),new PointF(1,2f/3f),new PointF(0.5f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,2f/3f),new PointF(0.5f,2f/3f),new PointF(0.5f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,2f/3f),new PointF(1,2f/3f),new PointF(1,1),new PointF(0.5f,1)));
		six.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_3_4);
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(1,0),new PointF(1,0.25f),new PointF(0.5f,0.25f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0.25f),new PointF(1,0.25f),new PointF(1,0.5f),new PointF(0.5f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(0.5f,0.5f),new PointF(0.5f,1f),new PointF(0,1f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0.5f),new PointF(1,0.5f),new PointF(1,0.75f),new PointF(0.5f,0.75f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0.75f),new PointF(1,0.75f),new PointF(1,1f),new PointF(0.5f,1f)));
		six.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_4_3);
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1f/3f,0),new PointF(1f/3f,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0),new PointF(2f/3f,0),new PointF(2f/3f,0.5f),new PointF(1f/3f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,0),new PointF(1,0),new PointF(1,0.5f),new PointF(2f/3f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(1f/3f,0.5f),new PointF(1f/3f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0.5f),new PointF(2f/3f,0.5f),new PointF(2f/3f,1),new PointF(1f/3f,1)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,0.5f),new PointF(1,0.5f),new PointF(1,1),new PointF(2f/3f,1)));
		six.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_4_3);
		// Staggered columns: each 1/3-wide column is cut at a different height, 2/3 on the left,
		// 0.5 in the middle and 1/3 on the right. The three top cells are added first, then the
		// three bottom cells.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1f/3f,0),new PointF(1f/3f,2f/3f),new PointF(0,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0),new PointF(2f/3f,0),new PointF(2f/3f,0.5f),new PointF(1f/3f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,0),new PointF(1,0),new PointF(1,1f/3f),new PointF(2f/3f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,2f/3f),new PointF(1f/3f,2f/3f),new PointF(1f/3f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0.5f),new PointF(2f/3f,0.5f),new PointF(2f/3f,1),new PointF(1f/3f,1)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,1f/3f),new PointF(1,1f/3f),new PointF(1,1),new PointF(2f/3f,1)));
		six.add(templet);
		
		numberTemplet.put(6, six);
		
		// Nine layouts for key 7, each with seven blocks: four under RATIO_1_1, three under
		// RATIO_3_4 and two under RATIO_4_3.
		ArrayList<SimpleTemplet> seven = new ArrayList<SimpleTemplet>();
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// The left two thirds of the width form a 2 by 2 grid split at y = 0.5, and the right
		// third is cut into three at 1/3 and 2/3. The add order mixes columns, placing the
		// right-hand cells third, fourth and seventh.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1f/3f,0),new PointF(1f/3f,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0),new PointF(2f/3f,0),new PointF(2f/3f,0.5f),new PointF(1f/3f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,0),new PointF(1,0),new PointF(1,1f/3f),new PointF(2f/3f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,1f/3f),new PointF(1,1f/3f),new PointF(1,2f/3f),new PointF(2f/3f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(1f/3f,0.5f),new PointF(1f/3f,1),new PointF(0,1f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0.5f),new PointF(2f/3f,0.5f),new PointF(2f/3f,1),new PointF(1f/3f,1)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,2f/3f),new PointF(1,2f/3f),new PointF(1,1),new PointF(2f/3f,1)));
		seven.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// A full-height left half beside a grid of two columns 0.25 wide and three rows 1/3 high.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,1),new PointF(0,1f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(0.75f,0),new PointF(0.75f,1f/3f),new PointF(0.5f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0.75f,0),new PointF(1,0),new PointF(1,1f/3f),new PointF(0.75f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,1f/3f),new PointF(0.75f,1f/3f),new PointF(0.75f,2f/3f),new PointF(0.5f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0.75f,1f/3f),new PointF(1,1f/3f),new PointF(1,2f/3f),new PointF(0.75f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,2f/3f),new PointF(0.75f,2f/3f),new PointF(0.75f,1f),new PointF(0.5f,1f)));
		templet.addBlock(new SingleBlock(new PointF(0.75f,2f/3f),new PointF(1,2f/3f),new PointF(1,1),new PointF(0.75f,1)));
		seven.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// A full-width top half over a bottom half cut into three columns and two rows 0.25 high.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1,0),new PointF(1,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(1f/3f,0.5f),new PointF(1f/3f,0.75f),new PointF(0,0.75f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0.5f),new PointF(2f/3f,0.5f),new PointF(2f/3f,0.75f),new PointF(1f/3f,0.75f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,0.5f),new PointF(1,0.5f),new PointF(1,0.75f),new PointF(2f/3f,0.75f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.75f),new PointF(1f/3f,0.75f),new PointF(1f/3f,1f),new PointF(0,1f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0.75f),new PointF(2f/3f,0.75f),new PointF(2f/3f,1),new PointF(1f/3f,1)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,0.75f),new PointF(1,0.75f),new PointF(1,1),new PointF(2f/3f,1)));
		seven.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// Three rows 1/3 high: the top row is a small cell then a 2/3-wide cell, the middle row
		// three small cells, and the bottom row a 2/3-wide cell then a small one.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1f/3f,0),new PointF(1f/3f,1f/3f),new PointF(0,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0),new PointF(1,0),new PointF(1,1f/3f),new PointF(1f/3f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,1f/3f),new PointF(1f/3f,1f/3f),new PointF(1f/3f,2f/3f),new PointF(0,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,1f/3f),new PointF(2f/3f,1f/3f),new PointF(2f/3f,2f/3f),new PointF(1f/3f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,1f/3f),new PointF(1,1f/3f),new PointF(1,2f/3f),new PointF(2f/3f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,2f/3f),new PointF(2f/3f,2f/3f),new PointF(2f/3f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,2f/3f),new PointF(1,2f/3f),new PointF(1,1),new PointF(2f/3f,1)));
		seven.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_3_4);
		// Quarter-height bands: one full-width strip on top, then three rows of two halves, 1 + 6
		// = 7.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1,0),new PointF(1,0.25f),new PointF(0,0.25f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.25f),new PointF(0.5f,0.25f),new PointF(0.5f,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0.25f),new PointF(1,0.25f),new PointF(1,0.5f),new PointF(0.5f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(0.5f,0.5f),new PointF(0.5f,0.75f),new PointF(0,0.75f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0.5f),new PointF(1,0.5f),new PointF(1,0.75f),new PointF(0.5f,0.75f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.75f),new PointF(0.5f,0.75f),new PointF(0.5f,1),new PointF(0,1f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0.75f),new PointF(1,0.75f),new PointF(1,1),new PointF(0.5f,1)));
		seven.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_3_4);
		// Same fractions as the first RATIO_1_1 layout for key 7.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1f/3f,0),new PointF(1f/3f,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0),new PointF(2f/3f,0),new PointF(2f/3f,0.5f),new PointF(1f/3f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,0),new PointF(1,0),new PointF(1,1f/3f),new PointF(2f/3f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,1f/3f),new PointF(1,1f/3f),new PointF(1,2f/3f),new PointF(2f/3f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(1f/3f,0.5f),new PointF(1f/3f,1),new PointF(0,1f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0.5f),new PointF(2f/3f,0.5f),new PointF(2f/3f,1),new PointF(1f/3f,1)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,2f/3f),new PointF(1,2f/3f),new PointF(1,1),new PointF(2f/3f,1)));
		seven.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_3_4);
		// Full-width strips 0.25 high at top and bottom frame a middle band 0.5 high, which holds
		// two cells on each side and one tall centre cell.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1,0),new PointF(1,0.25f),new PointF(0,0.25f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.25f),new PointF(1f/3f,0.25f),new PointF(1f/3f,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(1f/3f,0.5f),new PointF(1f/3f,0.75f),new PointF(0,0.75f)));
		// The tall centre block, 1/3 wide and 0.5 high, spans y = 0.25 to 0.75 and borders both
		// small cells on each side.
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0.25f),new PointF(2f/3f,0.25f),new PointF(2f/3f,0.75f),new PointF(1f/3f,0.75f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,0.25f),new PointF(1,0.25f),new PointF(1,0.5f),new PointF(2f/3f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,0.5f),new PointF(1,0.5f),new PointF(1,0.75f),new PointF(2f/3f,0.75f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.75f),new PointF(1,0.75f),new PointF(1,1),new PointF(0,1f)));
		seven.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_4_3);
		// The left and right thirds are each cut into three cells, with one full-height column
		// between them. The left column is added first, then the centre, then the right.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1f/3f,0),new PointF(1f/3f,1f/3f),new PointF(0,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,1f/3f),new PointF(1f/3f,1f/3f),new PointF(1f/3f,2f/3f),new PointF(0,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,2f/3f),new PointF(1f/3f,2f/3f),new PointF(1f/3f,1),new PointF(0,1f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0),new PointF(2f/3f,0),new PointF(2f/3f,1),new PointF(1f/3f,1)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,0),new PointF(1f,0),new PointF(1,1f/3f),new PointF(2f/3f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,1f/3f),new PointF(1f,1f/3f),new PointF(1,2f/3f),new PointF(2f/3f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,2f/3f),new PointF(1f,2f/3f),new PointF(1,1),new PointF(2f/3f,1)));
		seven.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_4_3);
		// The wide cells alternate sides: the top row is small then wide, the middle row wide then
		// small, and the bottom row three small cells.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1f/3f,0),new PointF(1f/3f,1f/3f),new PointF(0,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0),new PointF(1f,0),new PointF(1,1f/3f),new PointF(1f/3f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,1f/3f),new PointF(2f/3f,1f/3f),new PointF(2f/3f,2f/3f),new PointF(0,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,1f/3f),new PointF(1f,1f/3f),new PointF(1,2f/3f),new PointF(2f/3f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,2f/3f),new PointF(1f/3f,2f/3f),new PointF(1f/3f,1),new PointF(0,1f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,2f/3f),new PointF(2f/3f,2f/3f),new PointF(2f/3f,1),new PointF(1f/3f,1)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,2f/3f),new PointF(1f,2f/3f),new PointF(1,1),new PointF(2f/3f,1)));
		seven.add(templet);
		
		numberTemplet.put(7, seven);
		
		// Eight layouts for key 8, each with eight blocks: four under RATIO_1_1, two under
		// RATIO_3_4 and two under RATIO_4_3.
		ArrayList<SimpleTemplet> eight = new ArrayList<SimpleTemplet>();
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// Three columns 1/3 wide: the outer two in thirds and the middle one in halves at y = 0.5,
		// for 3 + 2 + 3 blocks added in a mixed order.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1f/3f,0),new PointF(1f/3f,1f/3f),new PointF(0,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0),new PointF(2f/3f,0),new PointF(2f/3f,0.5f),new PointF(1f/3f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,0),new PointF(1,0),new PointF(1,1f/3f),new PointF(2f/3f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,1f/3f),new PointF(1f/3f,1f/3f),new PointF(1f/3f,2f/3f),new PointF(0,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0.5f),new PointF(2f/3f,0.5f),new PointF(2f/3f,1),new PointF(1f/3f,1)));
		templet.addBlock(new SingleBlock(new PointF(0,2f/3f),new PointF(1f/3f,2f/3f),new PointF(1f/3f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,1f/3f),new PointF(1,1f/3f),new PointF(1,2f/3f),new PointF(2f/3f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,2f/3f),new PointF(1,2f/3f),new PointF(1,1),new PointF(2f/3f,1)));
		eight.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// Three rows 1/3 high: thirds on top, halves in the middle, thirds at the bottom, 3 + 2 +
		// 3 = 8.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1f/3f,0),new PointF(1f/3f,1f/3f),new PointF(0,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0),new PointF(2f/3f,0),new PointF(2f/3f,1f/3f),new PointF(1f/3f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,0),new PointF(1,0),new PointF(1,1f/3f),new PointF(2f/3f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,1f/3f),new PointF(0.5f,1f/3f),new PointF(0.5f,2f/3f),new PointF(0,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,1f/3f),new PointF(1,1f/3f),new PointF(1,2f/3f),new PointF(0.5f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,2f/3f),new PointF(1f/3f,2f/3f),new PointF(1f/3f,1),new PointF(0,1f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,2f/3f),new PointF(2f/3f,2f/3f),new PointF(2f/3f,1),new PointF(1f/3f,1)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,2f/3f),new PointF(1,2f/3f),new PointF(1,1),new PointF(2f/3f,1)));
		eight.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// Four columns 0.25 wide over two rows 0.5 high. The same grid closes the RATIO_4_3 group.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.25f,0),new PointF(0.25f,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0.25f,0),new PointF(0.5f,0),new PointF(0.5f,0.5f),new PointF(0.25f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(0.75f,0),new PointF(0.75f,0.5f),new PointF(0.5f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0.75f,0),new PointF(1,0),new PointF(1,0.5f),new PointF(0.75f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(0.25f,0.5f),new PointF(0.25f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(0.25f,0.5f),new PointF(0.5f,0.5f),new PointF(0.5f,1),new PointF(0.25f,1)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0.5f),new PointF(0.75f,0.5f),new PointF(0.75f,1),new PointF(0.5f,1)));
		templet.addBlock(new SingleBlock(new PointF(0.75f,0.5f),new PointF(1,0.5f),new PointF(1,1),new PointF(0.75f,1)));
		eight.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// A 3 by 3 grid of thirds with the two lower-left cells merged into one block 2/3 wide,
		// which leaves eight.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1f/3f,0),new PointF(1f/3f,1f/3f),new PointF(0,1f/3f)));
		// The y value 1/3f divides the int 1 by the float 3f. Java widens the 1 to float first, so
		// the result equals 1f/3f rather than the integer quotient 0, and this corner lines up
		// with its neighbours.
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0),new PointF(2f/3f,0),new PointF(2f/3f,1/3f),new PointF(1f/3f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,0),new PointF(1,0),new PointF(1,1f/3f),new PointF(2f/3f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,1f/3f),new PointF(1f/3f,1f/3f),new PointF(1f/3f,2f/3f),new PointF(0,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,1f/3f),new PointF(2f/3f,1f/3f),new PointF(2f/3f,2f/3f),new PointF(1f/3f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,1f/3f),new PointF(1,1f/3f),new PointF(1,2f/3f),new PointF(2f/3f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,2f/3f),new PointF(2f/3f,2f/3f),new PointF(2f/3f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,2f/3f),new PointF(1,2f/3f),new PointF(1,1),new PointF(2f/3f,1)));
		eight.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_3_4);
		// Two columns by four rows, each cell 0.5 by 0.25.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,0.25f),new PointF(0,0.25f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(1,0),new PointF(1,0.25f),new PointF(0.5f,0.25f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.25f),new PointF(0.5f,0.25f),new PointF(0.5f,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0.25f),new PointF(1,0.25f),new PointF(1,0.5f),new PointF(0.5f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(0.5f,0.5f),new PointF(0.5f,0.75f),new PointF(0,0.75f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0.5f),new PointF(1,0.5f),new PointF(1,0.75f),new PointF(0.5f,0.75f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.75f),new PointF(0.5f,0.75f),new PointF(0.5f,1),new PointF(0,1f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0.75f),new PointF(1,0.75f),new PointF(1,1),new PointF(0.5f,1)));
		eight.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_3_4);
		// Quarter-height strips at top and bottom enclose two rows of three cells each, 1 + 3 + 3
		// + 1 = 8.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1,0),new PointF(1,0.25f),new PointF(0,0.25f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.25f),new PointF(1f/3f,0.25f),new PointF(1f/3f,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0.25f),new PointF(2f/3f,0.25f),new PointF(2f/3f,0.5f),new PointF(1f/3f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,0.25f),new PointF(1,0.25f),new PointF(1,0.5f),new PointF(2f/3f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(1f/3f,0.5f),new PointF(1f/3f,0.75f),new PointF(0,0.75f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0.5f),new PointF(2f/3f,0.5f),new PointF(2f/3f,0.75f),new PointF(1f/3f,0.75f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,0.5f),new PointF(1,0.5f),new PointF(1,0.75f),new PointF(2f/3f,0.75f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.75f),new PointF(1,0.75f),new PointF(1,1f),new PointF(0,1f)));
		eight.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_4_3);
		// Columns 1/3 wide: the left in halves, the middle and right in thirds, 2 + 3 + 3 blocks.
		// The lower left half is added sixth, after the middle cells of the other two columns.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1f/3f,0),new PointF(1f/3f,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0),new PointF(2f/3f,0),new PointF(2f/3f,1f/3f),new PointF(1f/3f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,0),new PointF(1f,0),new PointF(1,1f/3f),new PointF(2f/3f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,1f/3f),new PointF(2f/3f,1f/3f),new PointF(2f/3f,2f/3f),new PointF(1f/3f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,1f/3f),new PointF(1f,1f/3f),new PointF(1,2f/3f),new PointF(2f/3f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(1f/3f,0.5f),new PointF(1f/3f,1),new PointF(0,1f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,2f/3f),new PointF(2f/3f,2f/3f),new PointF(2f/3f,1),new PointF(1f/3f,1)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,2f/3f),new PointF(1f,2f/3f),new PointF(1,1),new PointF(2f/3f,1)));
		eight.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_4_3);
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.25f,0),new PointF(0.25f,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0.25f,0),new PointF(0.5f,0),new PointF(0.5f,0.5f),new PointF(0.25f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(0.75f,0),new PointF(0.75f,0.5f),new PointF(0.5f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0.75f,0),new PointF(1,0),new PointF(1,0.5f),new PointF(0.75f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(0.25f,0.5f),new PointF(0.25f,1),new PointF(0,1)));
		templet.addBlock(new SingleBlock(new PointF(0.25f,0.5f),new PointF(0.5f,0.5f),new PointF(0.5f,1),new PointF(0.25f,1)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0.5f),new PointF(0.75f,0.5f),new PointF(0.75f,1),new PointF(0.5f,1)));
		templet.addBlock(new SingleBlock(new PointF(0.75f,0.5f),new PointF(1,0.5f),new PointF(1,1),new PointF(0.75f,1)));
		eight.add(templet);
		
		numberTemplet.put(8, eight);
		
		// Seven layouts for key 9, each with nine blocks: three under RATIO_1_1, two under
		// RATIO_3_4 and two under RATIO_4_3.
		ArrayList<SimpleTemplet> nine = new ArrayList<SimpleTemplet>();
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// A plain 3 by 3 grid of thirds. The RATIO_3_4 and RATIO_4_3 groups each open with the
		// same grid.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1f/3f,0),new PointF(1f/3f,1f/3f),new PointF(0,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0),new PointF(2f/3f,0),new PointF(2f/3f,1f/3f),new PointF(1f/3f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,0),new PointF(1f,0),new PointF(1,1f/3f),new PointF(2f/3f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,1f/3f),new PointF(1f/3f,1f/3f),new PointF(1f/3f,2f/3f),new PointF(0,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,1f/3f),new PointF(2f/3f,1f/3f),new PointF(2f/3f,2f/3f),new PointF(1f/3f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,1f/3f),new PointF(1f,1f/3f),new PointF(1,2f/3f),new PointF(2f/3f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,2f/3f),new PointF(1f/3f,2f/3f),new PointF(1f/3f,1),new PointF(0,1f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,2f/3f),new PointF(2f/3f,2f/3f),new PointF(2f/3f,1),new PointF(1f/3f,1)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,2f/3f),new PointF(1f,2f/3f),new PointF(1,1),new PointF(2f/3f,1)));
		nine.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// Three rows 1/3 high holding 2, 3 and 4 cells: halves on top, thirds in the middle,
		// quarters at the bottom.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.5f,0),new PointF(0.5f,1f/3f),new PointF(0,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0),new PointF(1,0),new PointF(1,1f/3f),new PointF(0.5f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,1f/3f),new PointF(1f/3f,1f/3f),new PointF(1f/3f,2f/3f),new PointF(0,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,1f/3f),new PointF(2f/3f,1f/3f),new PointF(2f/3f,2f/3f),new PointF(1f/3f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,1f/3f),new PointF(1,1f/3f),new PointF(1,2f/3f),new PointF(2f/3f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,2f/3f),new PointF(0.25f,2f/3f),new PointF(0.25f,1f),new PointF(0,1f)));
		templet.addBlock(new SingleBlock(new PointF(0.25f,2f/3f),new PointF(0.5f,2f/3f),new PointF(0.5f,1f),new PointF(0.25f,1f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,2f/3f),new PointF(0.75f,2f/3f),new PointF(0.75f,1f),new PointF(0.5f,1f)));
		templet.addBlock(new SingleBlock(new PointF(0.75f,2f/3f),new PointF(1,2f/3f),new PointF(1,1f),new PointF(0.75f,1f)));
		nine.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_1_1);
		// A large centre block sits between two columns of two small cells, above a bottom row of
		// four quarter-width cells, 2 + 1 + 2 + 4 = 9.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.25f,0),new PointF(0.25f,1f/3f),new PointF(0,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,1f/3f),new PointF(0.25f,1f/3f),new PointF(0.25f,2f/3f),new PointF(0,2f/3f)));
		// The centre block has area 0.5 × 2/3 = 1/3. Each of the eight small cells is 0.25 × 1/3 =
		// 1/12, and 1/3 + 8 × 1/12 = 1.
		templet.addBlock(new SingleBlock(new PointF(0.25f,0),new PointF(0.75f,0),new PointF(0.75f,2f/3f),new PointF(0.25f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0.75f,0),new PointF(1,0),new PointF(1,1f/3f),new PointF(0.75f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0.75f,1f/3f),new PointF(1,1f/3f),new PointF(1,2f/3f),new PointF(0.75f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,2f/3f),new PointF(0.25f,2f/3f),new PointF(0.25f,1),new PointF(0,1f)));
		templet.addBlock(new SingleBlock(new PointF(0.25f,2f/3f),new PointF(0.5f,2f/3f),new PointF(0.5f,1f),new PointF(0.25f,1f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,2f/3f),new PointF(0.75f,2f/3f),new PointF(0.75f,1f),new PointF(0.5f,1f)));
		templet.addBlock(new SingleBlock(new PointF(0.75f,2f/3f),new PointF(1,2f/3f),new PointF(1,1f),new PointF(0.75f,1f)));
		nine.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_3_4);
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1f/3f,0),new PointF(1f/3f,1f/3f),new PointF(0,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0),new PointF(2f/3f,0),new PointF(2f/3f,1f/3f),new PointF(1f/3f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,0),new PointF(1f,0),new PointF(1,1f/3f),new PointF(2f/3f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,1f/3f),new PointF(1f/3f,1f/3f),new PointF(1f/3f,2f/3f),new PointF(0,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,1f/3f),new PointF(2f/3f,1f/3f),new PointF(2f/3f,2f/3f),new PointF(1f/3f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,1f/3f),new PointF(1,1f/3f),new PointF(1,2f/3f),new PointF(2f/3f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,2f/3f),new PointF(1f/3f,2f/3f),new PointF(1f/3f,1f),new PointF(0,1f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,2f/3f),new PointF(2f/3f,2f/3f),new PointF(2f/3f,1f),new PointF(1f/3f,1f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,2f/3f),new PointF(1f,2f/3f),new PointF(1,1f),new PointF(2f/3f,1f)));
		nine.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_3_4);
		// A top row of three cells 0.25 high, then three rows of two halves, 3 + 6 = 9.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1f/3f,0),new PointF(1f/3f,0.25f),new PointF(0,0.25f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0),new PointF(2f/3f,0),new PointF(2f/3f,0.25f),new PointF(1f/3f,0.25f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,0),new PointF(1f,0),new PointF(1,0.25f),new PointF(2f/3f,0.25f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.25f),new PointF(0.5f,0.25f),new PointF(0.5f,0.5f),new PointF(0,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0.25f),new PointF(1,0.25f),new PointF(1,0.5f),new PointF(0.5f,0.5f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.5f),new PointF(0.5f,0.5f),new PointF(0.5f,0.75f),new PointF(0,0.75f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0.5f),new PointF(1,0.5f),new PointF(1,0.75f),new PointF(0.5f,0.75f)));
		templet.addBlock(new SingleBlock(new PointF(0,0.75f),new PointF(0.5f,0.75f),new PointF(0.5f,1),new PointF(0,1f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,0.75f),new PointF(1,0.75f),new PointF(1,1),new PointF(0.5f,1)));
		nine.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_4_3);
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(1f/3f,0),new PointF(1f/3f,1f/3f),new PointF(0,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,0),new PointF(2f/3f,0),new PointF(2f/3f,1f/3f),new PointF(1f/3f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,0),new PointF(1f,0),new PointF(1,1f/3f),new PointF(2f/3f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,1f/3f),new PointF(1f/3f,1f/3f),new PointF(1f/3f,2f/3f),new PointF(0,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,1f/3f),new PointF(2f/3f,1f/3f),new PointF(2f/3f,2f/3f),new PointF(1f/3f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,1f/3f),new PointF(1,1f/3f),new PointF(1,2f/3f),new PointF(2f/3f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,2f/3f),new PointF(1f/3f,2f/3f),new PointF(1f/3f,1f),new PointF(0,1f)));
		templet.addBlock(new SingleBlock(new PointF(1f/3f,2f/3f),new PointF(2f/3f,2f/3f),new PointF(2f/3f,1f),new PointF(1f/3f,1f)));
		templet.addBlock(new SingleBlock(new PointF(2f/3f,2f/3f),new PointF(1f,2f/3f),new PointF(1,1f),new PointF(2f/3f,1f)));
		nine.add(templet);
		templet = new SimpleTemplet(Ratio.RATIO.RATIO_4_3);
		// Same fractions as the third RATIO_1_1 layout for key 9, with the large centre block.
		templet.addBlock(new SingleBlock(new PointF(0,0),new PointF(0.25f,0),new PointF(0.25f,1f/3f),new PointF(0,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,1f/3f),new PointF(0.25f,1f/3f),new PointF(0.25f,2f/3f),new PointF(0,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0.25f,0),new PointF(0.75f,0),new PointF(0.75f,2f/3f),new PointF(0.25f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0.75f,0),new PointF(1f,0),new PointF(1,1f/3f),new PointF(0.75f,1f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0.75f,1f/3f),new PointF(1f,1f/3f),new PointF(1,2f/3f),new PointF(0.75f,2f/3f)));
		templet.addBlock(new SingleBlock(new PointF(0,2f/3f),new PointF(0.25f,2f/3f),new PointF(0.25f,1f),new PointF(0,1f)));
		templet.addBlock(new SingleBlock(new PointF(0.25f,2f/3f),new PointF(0.5f,2f/3f),new PointF(0.5f,1f),new PointF(0.25f,1f)));
		templet.addBlock(new SingleBlock(new PointF(0.5f,2f/3f),new PointF(0.75f,2f/3f),new PointF(0.75f,1f),new PointF(0.5f,1f)));
		templet.addBlock(new SingleBlock(new PointF(0.75f,2f/3f),new PointF(1f,2f/3f),new PointF(1,1),new PointF(0.75f,1)));
		nine.add(templet);
		
		// Key 9 is the last mapping added. No list is stored under 0 or above 9, so lookups for
		// those counts return null.
		numberTemplet.put(9, nine);
	}

}
