/*
 * Checks StasmSDKHelper.mlsWithRigid on cases whose answer is known. Identical source and target
 * control points leave a 7x7 mesh from StasmUtil.createMeshPoints unchanged. Rotating and shifting
 * every control point moves each mesh point by that same map. A single moved control point carries
 * its own point exactly. All point arrays are flat x, y pairs.
 */
package com.miritix.camera.android.stasm;

import android.graphics.RectF;

import com.miritix.stasm.StasmSDKHelper;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The rigid moving-least-squares warp that face swap and time machine run on their meshes.
 */
public class MlsWarpTest {
    /**
     * Five control points as x, y pairs: the four corners of the square and an inner point at (50,
     * 30), which the third test moves.
     */
    private static final float[] SRC = {0, 0, 100, 0, 100, 100, 0, 100, 50, 30};

    @Test
    public void unchangedControlPointsKeepTheGrid() {
        float[] grid = StasmUtil.createMeshPoints(new RectF(-20, -20, 120, 120), 7, 7);
        assertArrayEquals(grid, StasmSDKHelper.mlsWithRigid(grid, SRC, SRC, false), 1e-3f);
    }

    @Test
    public void rigidlyMovedControlPointsMoveTheGridTheSameWay() {
        // turn by 90 degrees about the origin, then shift by (10, 5): (x, y) -> (10 - y, 5 + x)
        float[] dst = new float[SRC.length];
        // Example: corner (100, 0) maps to (10 - 0, 5 + 100) = (10, 105).
        for (int i = 0; i < SRC.length; i += 2) {
            dst[i] = 10 - SRC[i + 1];
            dst[i + 1] = 5 + SRC[i];
        }
        float[] grid = StasmUtil.createMeshPoints(new RectF(-20, -20, 120, 120), 7, 7);
        float[] out = StasmSDKHelper.mlsWithRigid(grid, SRC, dst, false);
        for (int i = 0; i < grid.length; i += 2) {
            assertEquals(10 - grid[i + 1], out[i], 1e-2f);
            assertEquals(5 + grid[i], out[i + 1], 1e-2f);
        }
    }

    @Test
    public void controlPointsLandOnTheirTargetsAndTheWarpKeepsLengthsNearThem() {
        // Only the fifth point, at indices 8 and 9, moves from (50, 30) to (70, 60); the four
        // corners stay fixed.
        float[] dst = SRC.clone();
        dst[8] = 70;
        dst[9] = 60;
        float[] out = StasmSDKHelper.mlsWithRigid(new float[]{50, 30, 0, 100}, SRC, dst, false);
        assertArrayEquals(new float[]{70, 60, 0, 100}, out, 1e-4f);
        // a point next to the moved control point follows it without stretching the step to it
        float[] near = StasmSDKHelper.mlsWithRigid(new float[]{51, 30}, SRC, dst, false);
        // The query point lies 1 unit from the moved control point, and a rigid local map keeps
        // that distance, so the result lands about 1 from (70, 60).
        assertEquals(1f, (float) Math.hypot(near[0] - 70, near[1] - 60), 0.05f);
    }
}
