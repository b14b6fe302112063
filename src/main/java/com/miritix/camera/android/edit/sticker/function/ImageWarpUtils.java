/*
 * Applies drag-driven local warps to an image and its mask on the GPU through a RenderScript
 * translate kernel, keeping separate state and history for each caller id. Each id owns a Wrapper
 * with three image allocations (untouched base, scratch cache, current output), the same set for
 * the mask, and an undo/redo history of WarpParams. A drag enters through doOperation, which turns
 * the two points into WarpParams, and the Wrapper applies it on top of the current output and
 * records it. Undo rebuilds the output by replaying the remaining history from the base, while
 * redo reapplies a single step. getOrCreateWrapper must run for an id before any other per-id call
 * has an effect, and release destroys the script and the RenderScript context, so the instance
 * cannot be reused after it.
 */
package com.miritix.camera.android.edit.sticker.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.util.SparseArray;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.util.DimensUtil;
import com.jb.zcamera.renderscript.ScriptC_Translate;

import java.util.List;

public class ImageWarpUtils {
    public static final int OUTPUT_BITMAP = 0;
    public static final int OUTPUT_MASK_BITMAP = 1;
    private static final float RADIUS_SIZE = DimensUtil.dip2px(CameraApp.getApplication(), 45.0F);
    private static final float RADIUS_SIZE_SQUARE = RADIUS_SIZE * RADIUS_SIZE;
    /**
     * The undo list has to grow beyond this size before addHistory folds its oldest entry into the
     * base allocations.
     */
    private static final int MAX_HISTORY_SIZE = Integer.MAX_VALUE - 1;
    private ScriptC_Translate mWarpScript;
    private RenderScript mRs;
    /**
     * Holds one Wrapper per caller id. Per-id methods return null, 0 or nothing when the id has no
     * entry here.
     */
    private SparseArray<Wrapper> mData = new SparseArray<>();

    public ImageWarpUtils(Context context){
        mRs = RenderScript.create(context);
        mWarpScript = new ScriptC_Translate(mRs);
    }

    /**
     * Creates a wrapper only when the id has none, so calling again for an existing id ignores the
     * bitmaps passed in.
     */
    public void getOrCreateWrapper(int id, Bitmap bitmap,Bitmap maskBitmap){
        if (mData.get(id) == null){
            newWrapper(id, bitmap,maskBitmap);
        }
    }

    private void newWrapper(int id, Bitmap bitmap,Bitmap maskBitmap){
        mData.put(id, new Wrapper(bitmap, maskBitmap));
    }

    /**
     * Builds one warp step from a drag: the origin is the drag start, the radius comes from the
     * wrapper, and the drag vector is clamped to that radius and then divided by 9. For example,
     * with radius 100 and a drag from (0,0) to (300,400), the squared length 250000 exceeds 10000,
     * so r = 100/500 = 0.2 and the vector becomes (60,80), giving mou_dx ≈ 6.67 and mou_dy ≈ 8.89.
     * The returned array is the wrapper's shared pair of output bitmaps.
     */
    public Bitmap[] doOperation(int id,
                                    float startX,
                                    float startY,
                                    float endX,
                                    float endY){
        Wrapper wrapper = mData.get(id);

        if (wrapper != null){

            WarpParams p = new WarpParams();
            p.orig_x = startX;
            p.orig_y = startY;
            p.max_dist = wrapper.getCurrentRadius();
            p.max_dist_sq = p.max_dist * p.max_dist;
            // Squared drag length, compared with max_dist_sq so that a square root is taken only
            // when clamping is needed.
            float left = (endX - startX) * (endX - startX) + (endY - startY) * (endY - startY);

            // clamp the drag length to the current radius
            float r;
            if (left > p.max_dist_sq) {
                r = (float) (p.max_dist / Math.sqrt(left));
            } else {
                r = 1.0f;
            }

            p.mou_dx = (endX - startX) * r / 9.0f;
            p.mou_dy = (endY - startY) * r / 9.0f;

            return wrapper.doTranslateBitmapSinceLast(p);
        }
        return null;
    }
    public Bitmap getCurEffect(int id){
        Wrapper wrapper = mData.get(id);
        if (wrapper != null){
            return wrapper.getEffectBitmap();
        }
        return null;
    }
    /**
     * Applies one step without touching history. isFirst starts from the base image and later
     * calls start from the current output, so a history list can be replayed by passing true for
     * its first item only.
     */
    public Bitmap undoTranslateBitmap(int id, Bitmap maskBitmap, WarpParams item, boolean isFirst){
        Wrapper wrapper = mData.get(id);
        if (wrapper != null){
            return wrapper.doTranslateBitmap(maskBitmap, item, isFirst);
        }
        return null;
    }

    /**
     * Rebuilds the image and mask without the most recent step.
     */
    public Bitmap[] doUndo(int id){
        Wrapper wrapper = mData.get(id);
        if (wrapper != null){
            return wrapper.undo();
        }
        return null;
    }

    public Bitmap[] doRedo(int id){
        Wrapper wrapper = mData.get(id);
        if (wrapper != null){
            return wrapper.redo();
        }
        return null;
    }

    /**
     * Applies a step to the current image and mask without recording it, and returns only the mask
     * bitmap.
     */
    public Bitmap doOperationSinceLast(int id, WarpParams op){
        Wrapper wrapper = mData.get(id);
        if (wrapper != null){
            return wrapper.doOperationSinceLast(op);
        }
        return null;
    }

    /**
     * Replaces only the current mask output, not the base mask, so a later undo replays from the
     * base mask and discards this mask.
     */
    public void setMaskBitmap(int id, Bitmap maskBitmap){
        Wrapper wrapper = mData.get(id);
        if (wrapper != null){
            wrapper.setMaskBitmap(maskBitmap);
        }
    }

    public Bitmap getMaskBitmap(int id){
        Wrapper wrapper = mData.get(id);
        if (wrapper != null){
            return wrapper.getMaskBitmap();
        }
        return null;
    }

    public void changeRadiusProgress(int id, int progress){
        Wrapper wrapper = mData.get(id);
        if (wrapper != null){
            wrapper.changeRadiusProgress(progress);
        }
    }

    public double getMaxRadius(int id){
        Wrapper wrapper = mData.get(id);
        if (wrapper != null){
            return wrapper.getMaxRadius();
        }
        return 0;
    }

    public int getRadiusProgress(int id){
        Wrapper wrapper = mData.get(id);
        if (wrapper != null){
            return wrapper.getRadiusProgress();
        }
        return 0;
    }

    public double getCurrentRadius(int id){
        Wrapper wrapper = mData.get(id);
        if (wrapper != null){
            return wrapper.getCurrentRadius();
        }
        return 0;
    }


    public void removeWrapper(int id){
        Wrapper wrapper = mData.get(id);
        if (wrapper != null){
            wrapper.release();
            mData.remove(id);
        }
    }

    public void release(){
        int n = mData.size();
        for (int i=0;i<n;i++){
            Wrapper w = mData.valueAt(i);
            w.release();
        }
        mData.clear();
        mWarpScript.destroy();
        mRs.destroy();
    }

    public boolean isUndoListEmpty(int id){
        Wrapper wrapper = mData.get(id);
        return wrapper == null || wrapper.isUndoListEmpty();
    }
    public boolean isRedoListEmpty(int id){
        Wrapper wrapper = mData.get(id);
        return wrapper == null || wrapper.isRedoListEmpty();
    }

    /**
     * Unlike the other per-id queries, an unknown id reports true here.
     */
    public boolean isEffected(int id){
        Wrapper wrapper = mData.get(id);
        return wrapper == null || wrapper.isEffected();
    }

    public HistoryHelper<WarpParams> getHistoryHelper(int id){
        Wrapper wrapper = mData.get(id);
        if (wrapper != null){
            return wrapper.getHistoryHelper();
        }
        return null;
    }

    /**
     * Per-image warp state. The kernel reads from the cache allocation and writes to an output
     * allocation, so each step first copies its source into the cache.
     */
    private class Wrapper{

        private int mImageWidth;
        private int mImageHeight;
        /**
         * Brush radius setting in the range implied by progress / 100, starting at 0.5.
         */
        private float mRadiusRatio;
        private Bitmap[] mOutputBitmaps;
        private HistoryHelper<WarpParams> mHistoryHelper;
        private Allocation mBaseMaskInputAllocation;
        private Allocation mOutputMaskAllocation;

        /**
         * Scratch input for the kernel, shared by the image pass and the mask pass, so it must be
         * refilled before each pass.
         */
        private Allocation mCacheAllocation;
        private Allocation mOutputAllocation;
        private Allocation mBaseInputAllocation;

        /**
         * Set once a step has been folded into the base allocations, so that isEffected stays true
         * even when the undo list is empty.
         */
        private boolean mAlwaysEffected = false;

        /**
         * Both output bitmaps take the input bitmap's size and config, so the mask bitmap copied
         * in below must have the same dimensions as the input image.
         */
        Wrapper(Bitmap inputBitmap, Bitmap maskBitmap){
            mImageWidth = inputBitmap.getWidth();
            mImageHeight = inputBitmap.getHeight();
            mRadiusRatio = 0.5F;
            mOutputBitmaps = new Bitmap[2];
            mOutputBitmaps[OUTPUT_BITMAP] = Bitmap.createBitmap(inputBitmap.getWidth(),
                    inputBitmap.getHeight(), inputBitmap.getConfig());
            mOutputAllocation = Allocation.createFromBitmap(mRs, mOutputBitmaps[OUTPUT_BITMAP]);
            mBaseInputAllocation = Allocation.createTyped(mRs, mOutputAllocation.getType());
            mCacheAllocation = Allocation.createTyped(mRs, mOutputAllocation.getType());
            mBaseInputAllocation.copyFrom(inputBitmap);
            mOutputAllocation.copyFrom(mBaseInputAllocation);

            mOutputBitmaps[OUTPUT_MASK_BITMAP] = Bitmap.createBitmap(inputBitmap.getWidth(),
                    inputBitmap.getHeight(), inputBitmap.getConfig());
            mOutputMaskAllocation = Allocation.createFromBitmap(mRs, mOutputBitmaps[OUTPUT_MASK_BITMAP]);
            mBaseMaskInputAllocation = Allocation.createTyped(mRs, mOutputMaskAllocation.getType());
            mOutputMaskAllocation.copyFrom(maskBitmap);
            mBaseMaskInputAllocation.copyFrom(mOutputMaskAllocation);

            mHistoryHelper = new HistoryHelper<>();
        }

        /**
         * Radius grows linearly with the ratio between diag/16 and 3·diag/16. For a 300×400 image
         * the diagonal is 500, so ratio 0.5 gives 31.25 + 31.25 = 62.5 and ratio 1 gives 93.75,
         * which equals getMaxRadius.
         */
        double getCurrentRadius(){
            double f1 = Math.sqrt(mImageWidth * mImageWidth + mImageHeight * mImageHeight);
            return ((f1 * mRadiusRatio) / 8) + (f1 / 16);
        }

        double getMaxRadius(){
            double f1 = Math.sqrt(mImageWidth * mImageWidth + mImageHeight * mImageHeight);
            return (f1 / 16.0 * 3);
        }

        /**
         * Truncates, so a ratio of 0.505 reports 50.
         */
        int getRadiusProgress(){
            return (int) (mRadiusRatio * 100);
        }

        void changeRadiusProgress(int progress){
            mRadiusRatio = progress / 100f;
        }

        /**
         * Passes the step to the kernel together with the bounding box of its circle. Only the
         * lower bounds are clamped to 0: origin x 10 with radius 62.5 gives x_min (int)(-51.5) =
         * -51, clamped to 0, and x_max (int)71.5 = 71.
         */
        private void setScriptParams(ScriptC_Translate script, WarpParams p) {
            script.set_orig_x(p.orig_x);
            script.set_orig_y(p.orig_y);
            script.set_max_dist_sq(p.max_dist_sq);
            script.set_mou_dx(p.mou_dx);
            script.set_mou_dy(p.mou_dy);
            script.set_width(mOutputBitmaps[OUTPUT_BITMAP].getWidth());
            script.set_height(mOutputBitmaps[OUTPUT_BITMAP].getHeight());

            int xMin = (int) (p.orig_x - p.max_dist + 1);
            int yMin = (int) (p.orig_y - p.max_dist + 1);
            script.set_x_min(xMin < 0 ? 0 : xMin);
            script.set_x_max((int) (p.orig_x + p.max_dist - 1));
            script.set_y_min(yMin < 0 ? 0 : yMin);
            script.set_y_max((int) (p.orig_y + p.max_dist - 1));
        }

        Bitmap[] doTranslateBitmapSinceLast(WarpParams p){
            return doTranslateBitmapSinceLast(p, true);
        }

        /**
         * Incremental path: each pass copies the current output into the cache and warps it back
         * into the output. The image pass and mask pass both need this, because they share the one
         * cache allocation. Returns the same two Bitmap objects on every call.
         */
        Bitmap[] doTranslateBitmapSinceLast(WarpParams p, boolean saveToHistory){

            if (p != null){

                //main bitmap
                mCacheAllocation.copyFrom(mOutputAllocation);
                mWarpScript.set_inputAllocation(mCacheAllocation);
                setScriptParams(mWarpScript, p);
                mWarpScript.forEach_translateBitmap(mCacheAllocation, mOutputAllocation);
                mOutputAllocation.copyTo(mOutputBitmaps[OUTPUT_BITMAP]);

                mCacheAllocation.copyFrom(mOutputMaskAllocation);
                mWarpScript.set_inputAllocation(mCacheAllocation);
                setScriptParams(mWarpScript, p);
                mWarpScript.forEach_translateBitmap(mCacheAllocation, mOutputMaskAllocation);

                mOutputMaskAllocation.copyTo(mOutputBitmaps[OUTPUT_MASK_BITMAP]);

                if (saveToHistory) {
                    addHistory(p);
                }
            }

            return mOutputBitmaps;
        }

        /**
         * Rebuilds the output from the base by applying every step in order. Copying each result
         * back into the cache lets the next step see it. A null or empty list resets the image and
         * mask to the base.
         */
        private Bitmap[] doTranslateBitmapFull(List<WarpParams> list){

            if (list != null && !list.isEmpty()) {

                int n = list.size();

                //main bitmap
                mCacheAllocation.copyFrom(mBaseInputAllocation);
                for (int i=0;i<n; i++){
                    WarpParams item = list.get(i);

                    mWarpScript.set_inputAllocation(mCacheAllocation);
                    setScriptParams(mWarpScript, item);
                    mWarpScript.forEach_translateBitmap(mCacheAllocation, mOutputAllocation);
                    mCacheAllocation.copyFrom(mOutputAllocation);
                }

                mCacheAllocation.copyFrom(mBaseMaskInputAllocation);
                for (int i=0;i<n; i++){
                    WarpParams item = list.get(i);

                    mWarpScript.set_inputAllocation(mCacheAllocation);
                    setScriptParams(mWarpScript, item);
                    mWarpScript.forEach_translateBitmap(mCacheAllocation, mOutputMaskAllocation);
                    mCacheAllocation.copyFrom(mOutputMaskAllocation);
                }
            } else {
                mOutputAllocation.copyFrom(mBaseInputAllocation);
                mOutputMaskAllocation.copyFrom(mBaseMaskInputAllocation);
            }

            mOutputAllocation.copyTo(mOutputBitmaps[OUTPUT_BITMAP]);
            mOutputMaskAllocation.copyTo(mOutputBitmaps[OUTPUT_MASK_BITMAP]);

            return mOutputBitmaps;
        }


        /**
         * Returns only the mask result, while the warped image stays in mOutputAllocation and is
         * not copied to its bitmap. A null mask bitmap gets a new ARGB_8888 bitmap, and the mask
         * then starts from the base mask instead of the current mask. A null step copies the
         * source through unchanged.
         */
        private Bitmap doTranslateBitmap(Bitmap maskBitmap, WarpParams p, boolean first){

            if (first){
                mCacheAllocation.copyFrom(mBaseInputAllocation);
            } else {
                mCacheAllocation.copyFrom(mOutputAllocation);
            }

            if (p != null) {
                mWarpScript.set_inputAllocation(mCacheAllocation);
                setScriptParams(mWarpScript, p);
                mWarpScript.forEach_translateBitmap(mCacheAllocation, mOutputAllocation);
            } else {
                mOutputAllocation.copyFrom(mCacheAllocation);
            }

            Bitmap bitmap;
            if (maskBitmap == null){
                bitmap = Bitmap.createBitmap(mOutputBitmaps[OUTPUT_MASK_BITMAP].getWidth(),
                        mOutputBitmaps[OUTPUT_MASK_BITMAP].getHeight(), Bitmap.Config.ARGB_8888);

                mCacheAllocation.copyFrom(mBaseMaskInputAllocation);
            } else {
                bitmap = maskBitmap;
                mCacheAllocation.copyFrom(mOutputMaskAllocation);
            }

            if (p != null) {
                mWarpScript.set_inputAllocation(mCacheAllocation);
                setScriptParams(mWarpScript, p);
                mWarpScript.forEach_translateBitmap(mCacheAllocation, mOutputMaskAllocation);
            } else {
                mOutputMaskAllocation.copyFrom(mCacheAllocation);
            }

            mOutputMaskAllocation.copyTo(bitmap);

            return bitmap;
        }

        /**
         * Not recorded in history, so undo and redo do not know about this step.
         */
        public Bitmap doOperationSinceLast(WarpParams op){
            return doTranslateBitmapSinceLast(op, false)[OUTPUT_MASK_BITMAP];
        }

        /**
         * Moves the last step to the redo list and replays everything left from the base. When
         * nothing is left, the base image is restored.
         */
        public Bitmap[] undo() {
            WarpParams temp = mHistoryHelper.popUndo();
            mHistoryHelper.pushRedo(temp);
            return doTranslateBitmapFull(mHistoryHelper.getUndoList());
        }

        /**
         * Reapplies the step incrementally on the current output. It pushes the step to undo
         * without clearing the redo list, unlike addHistory.
         */
        public Bitmap[] redo(){
            if (mHistoryHelper.getRedoList().isEmpty()){
                return null;
            }
            WarpParams temp = mHistoryHelper.popRedo();
            mHistoryHelper.pushUndo(temp);
            return doTranslateBitmapSinceLast(temp, false);
        }

        /**
         * A new step clears the redo list. When the list exceeds MAX_HISTORY_SIZE, the oldest step
         * is removed and baked into the base image and base mask, so that replaying the remaining
         * list from the base still gives the same result. The kernel can write straight into the
         * base because the cache holds its copy.
         */
        void addHistory(WarpParams bean) {
            mHistoryHelper.pushUndo(bean);
            mHistoryHelper.clearRedo();
            if (mHistoryHelper.getUndoList().size() > MAX_HISTORY_SIZE){
                mAlwaysEffected = true;
                //fold the oldest operation into the base allocations
                WarpParams op = mHistoryHelper.getUndoList().remove(0);
                mCacheAllocation.copyFrom(mBaseInputAllocation);
                mWarpScript.set_inputAllocation(mCacheAllocation);
                setScriptParams(mWarpScript, op);
                mWarpScript.forEach_translateBitmap(mCacheAllocation, mBaseInputAllocation);

                mCacheAllocation.copyFrom(mBaseMaskInputAllocation);
                mWarpScript.set_inputAllocation(mCacheAllocation);
                setScriptParams(mWarpScript, op);
                mWarpScript.forEach_translateBitmap(mCacheAllocation, mBaseMaskInputAllocation);

            }
        }

        boolean isUndoListEmpty(){
            return mHistoryHelper.getUndoList().isEmpty();
        }

        boolean isRedoListEmpty(){
            return mHistoryHelper.getRedoList().isEmpty();
        }

        boolean isEffected(){
            return mAlwaysEffected || !isUndoListEmpty();
        }

        HistoryHelper<WarpParams> getHistoryHelper(){
            return mHistoryHelper;
        }

        public void setMaskBitmap(Bitmap maskBitmap) {
            mOutputMaskAllocation.copyFrom(maskBitmap);
        }

        /**
         * Copies the current mask allocation into the shared bitmap before returning it, so the
         * result reflects setMaskBitmap and any steps applied since.
         */
        public Bitmap getMaskBitmap() {
            mOutputMaskAllocation.copyTo(mOutputBitmaps[OUTPUT_MASK_BITMAP]);
            return mOutputBitmaps[OUTPUT_MASK_BITMAP];
        }

        public Bitmap getEffectBitmap() {
            mOutputAllocation.copyTo(mOutputBitmaps[OUTPUT_BITMAP]);
            return mOutputBitmaps[OUTPUT_BITMAP];
        }

        /**
         * Recycles the shared output bitmaps, so any array returned earlier by this wrapper must
         * no longer be drawn.
         */
        private void release(){
            mOutputBitmaps[OUTPUT_BITMAP].recycle();
            mOutputBitmaps[OUTPUT_MASK_BITMAP].recycle();
            mBaseInputAllocation.destroy();
            mCacheAllocation.destroy();
            mOutputAllocation.destroy();
            mOutputMaskAllocation.destroy();
            mBaseMaskInputAllocation.destroy();
            mHistoryHelper.clear();
        }
    }
}
