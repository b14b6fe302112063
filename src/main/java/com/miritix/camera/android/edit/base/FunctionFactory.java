/*
 * Builds the edit-function tree and the tab lists that drive navigation between edit pages.
 * getEditFunction returns a new SparseArray that maps each function id to a FunctionBean recording
 * its parent id, controller class and associated resource types. The parent ids form a tree rooted
 * at home, whose parent is FUNCTION_ID_NONE. Each bean creates one controller by reflection on
 * first request, wires it with ids, resources, delegate and source, and caches it. The tab-list
 * methods return new lists of TabBean that pair a function id with label and icon resources; each
 * id they use has a map entry under the matching parent. FunctionId holds the integer ids used as
 * keys and parent links.
 */
package com.miritix.camera.android.edit.base;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.miritix.camera.android.R;
import com.miritix.camera.android.edit.adjust.AdjustController;
import com.miritix.camera.android.edit.adjust.AdjustFunctionController;
import com.miritix.camera.android.edit.beauty.BeautyController;
import com.miritix.camera.android.edit.beauty.enlarge.EyesController;
import com.miritix.camera.android.edit.beauty.facelift.FaceLiftController;
import com.miritix.camera.android.edit.beauty.hair.HairController;
import com.miritix.camera.android.edit.beauty.skin.SkinController;
import com.miritix.camera.android.edit.beauty.smooth.SmoothController;
import com.miritix.camera.android.edit.blur.BlurController;
import com.miritix.camera.android.edit.body.BodyController;
import com.miritix.camera.android.edit.body.sexy.SexyController;
import com.miritix.camera.android.edit.body.slim.SlimController;
import com.miritix.camera.android.edit.body.sticker.BodyStickerController;
import com.miritix.camera.android.edit.body.taller.TallerController;
import com.miritix.camera.android.edit.crop.CropController;
import com.miritix.camera.android.edit.filter.FilterController;
import com.miritix.camera.android.edit.home.HomeController;
import com.miritix.camera.android.edit.mosaic.MosaicController;
import com.miritix.camera.android.edit.rotate.RotateController;
import com.miritix.camera.android.edit.sticker.StickerController;
import com.miritix.camera.android.edit.text.TextController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FunctionFactory {

    /**
     * Each call builds new beans, so controllers cached in one returned map are not shared with
     * another. To reuse controllers, a caller has to keep the map it got. SparseArray.put
     * overwrites an existing key, so every id put here must be distinct.
     */
    public static SparseArray<FunctionBean> getEditFunction() {
        SparseArray<FunctionBean> editFunctions = new SparseArray<>();
        //一级页面
        editFunctions.put(FunctionId.FUNCTION_ID_HOME, new FunctionBean<>(FunctionId.FUNCTION_ID_HOME, FunctionId.FUNCTION_ID_NONE, HomeController.class));
        // First-level entries all have FUNCTION_ID_HOME as parent, so navigationToParent from any
        // of them returns to home.
        editFunctions.put(FunctionId.FUNCTION_ID_BEAUTY, new FunctionBean<>(FunctionId.FUNCTION_ID_BEAUTY, FunctionId.FUNCTION_ID_HOME, BeautyController.class));
        editFunctions.put(FunctionId.FUNCTION_ID_ADJUST, new FunctionBean<>(FunctionId.FUNCTION_ID_ADJUST, FunctionId.FUNCTION_ID_HOME, AdjustController.class));
        editFunctions.put(FunctionId.FUNCTION_ID_BODY, new FunctionBean<>(FunctionId.FUNCTION_ID_BODY, FunctionId.FUNCTION_ID_HOME, BodyController.class));
        // Filter and sticker pass a resource type, so their controllers accept matching activity
        // results through dealActivityIntent. For example, the sticker controller takes only
        // NORMAL_STICKER. Entries that pass no type get an empty list and accept none.
        editFunctions.put(FunctionId.FUNCTION_ID_FILTER, new FunctionBean<>(FunctionId.FUNCTION_ID_FILTER, FunctionId.FUNCTION_ID_HOME, FilterController.class, ResourceType.FILTER));
        editFunctions.put(FunctionId.FUNCTION_ID_STICKER, new FunctionBean<>(FunctionId.FUNCTION_ID_STICKER, FunctionId.FUNCTION_ID_HOME, StickerController.class, ResourceType.NORMAL_STICKER));

        //二级界面
        editFunctions.put(FunctionId.FUNCTION_ID_BRIGHTNESS, new FunctionBean<>(FunctionId.FUNCTION_ID_BRIGHTNESS, FunctionId.FUNCTION_ID_ADJUST, AdjustFunctionController.class));
        // Second-level entries name the first-level page that lists them as parent. Several ids
        // share AdjustFunctionController, but each has its own bean and so its own controller
        // instance, told apart by the function id set on it.
        editFunctions.put(FunctionId.FUNCTION_ID_CONTRAST, new FunctionBean<>(FunctionId.FUNCTION_ID_CONTRAST, FunctionId.FUNCTION_ID_ADJUST, AdjustFunctionController.class));
        editFunctions.put(FunctionId.FUNCTION_ID_VIGNETTE, new FunctionBean<>(FunctionId.FUNCTION_ID_VIGNETTE, FunctionId.FUNCTION_ID_ADJUST, AdjustFunctionController.class));
        editFunctions.put(FunctionId.FUNCTION_ID_BLUR, new FunctionBean<>(FunctionId.FUNCTION_ID_BLUR, FunctionId.FUNCTION_ID_ADJUST, BlurController.class));
        editFunctions.put(FunctionId.FUNCTION_ID_FADE, new FunctionBean<>(FunctionId.FUNCTION_ID_FADE, FunctionId.FUNCTION_ID_ADJUST, AdjustFunctionController.class));
        editFunctions.put(FunctionId.FUNCTION_ID_TEMPERATURE, new FunctionBean<>(FunctionId.FUNCTION_ID_TEMPERATURE, FunctionId.FUNCTION_ID_ADJUST, AdjustFunctionController.class));
        editFunctions.put(FunctionId.FUNCTION_ID_SATURATION, new FunctionBean<>(FunctionId.FUNCTION_ID_SATURATION, FunctionId.FUNCTION_ID_ADJUST, AdjustFunctionController.class));
        editFunctions.put(FunctionId.FUNCTION_ID_SHARPEN, new FunctionBean<>(FunctionId.FUNCTION_ID_SHARPEN, FunctionId.FUNCTION_ID_ADJUST, AdjustFunctionController.class));
        // Rotation, crop, mosaic and text also sit under ADJUST, matching the ids in
        // getAdjustTabBean.
        editFunctions.put(FunctionId.FUNCTION_ID_ROTATION, new FunctionBean<>(FunctionId.FUNCTION_ID_ROTATION, FunctionId.FUNCTION_ID_ADJUST, RotateController.class));
        editFunctions.put(FunctionId.FUNCTION_ID_CROP, new FunctionBean<>(FunctionId.FUNCTION_ID_CROP, FunctionId.FUNCTION_ID_ADJUST, CropController.class));
        // Body functions, including the three entries that share BodyStickerController, return to
        // FUNCTION_ID_BODY.
        editFunctions.put(FunctionId.FUNCTION_ID_SLIM, new FunctionBean<>(FunctionId.FUNCTION_ID_SLIM, FunctionId.FUNCTION_ID_BODY, SlimController.class));
        editFunctions.put(FunctionId.FUNCTION_ID_SEXY, new FunctionBean<>(FunctionId.FUNCTION_ID_SEXY, FunctionId.FUNCTION_ID_BODY, SexyController.class));
        editFunctions.put(FunctionId.FUNCTION_ID_TALLER, new FunctionBean<>(FunctionId.FUNCTION_ID_TALLER, FunctionId.FUNCTION_ID_BODY, TallerController.class));
        // Beauty functions return to FUNCTION_ID_BEAUTY, matching geBeautyTabBean.
        editFunctions.put(FunctionId.FUNCTION_ID_SMOOTH, new FunctionBean<>(FunctionId.FUNCTION_ID_SMOOTH, FunctionId.FUNCTION_ID_BEAUTY, SmoothController.class));
        editFunctions.put(FunctionId.FUNCTION_ID_SKIN, new FunctionBean<>(FunctionId.FUNCTION_ID_SKIN, FunctionId.FUNCTION_ID_BEAUTY, SkinController.class));
        editFunctions.put(FunctionId.FUNCTION_ID_FACELIFT, new FunctionBean<>(FunctionId.FUNCTION_ID_FACELIFT, FunctionId.FUNCTION_ID_BEAUTY, FaceLiftController.class));
        editFunctions.put(FunctionId.FUNCTION_ID_ENLARGE, new FunctionBean<>(FunctionId.FUNCTION_ID_ENLARGE, FunctionId.FUNCTION_ID_BEAUTY, EyesController.class));
        editFunctions.put(FunctionId.FUNCTION_ID_HAIR, new FunctionBean<>(FunctionId.FUNCTION_ID_HAIR, FunctionId.FUNCTION_ID_BEAUTY, HairController.class));
        editFunctions.put(FunctionId.FUNCTION_ID_MALE_ABS, new FunctionBean<>(FunctionId.FUNCTION_ID_MALE_ABS, FunctionId.FUNCTION_ID_BODY, BodyStickerController.class));
        editFunctions.put(FunctionId.FUNCTION_ID_FEMALE_ABS, new FunctionBean<>(FunctionId.FUNCTION_ID_FEMALE_ABS, FunctionId.FUNCTION_ID_BODY, BodyStickerController.class));
        editFunctions.put(FunctionId.FUNCTION_ID_CHEST, new FunctionBean<>(FunctionId.FUNCTION_ID_CHEST, FunctionId.FUNCTION_ID_BODY, BodyStickerController.class));
        editFunctions.put(FunctionId.FUNCTION_ID_MOSAIC, new FunctionBean<>(FunctionId.FUNCTION_ID_MOSAIC, FunctionId.FUNCTION_ID_ADJUST, MosaicController.class));
        editFunctions.put(FunctionId.FUNCTION_ID_TEXT, new FunctionBean<>(FunctionId.FUNCTION_ID_TEXT, FunctionId.FUNCTION_ID_ADJUST, TextController.class));
        return editFunctions;
    }


    /**
     * List order is the order of the add calls. Each id here is a first-level entry of
     * getEditFunction whose parent is home.
     */
    public static List<TabBean> getHomeTabBean() {
        List<TabBean> homeTabs = new ArrayList<>();
        homeTabs.add(new TabBean(FunctionId.FUNCTION_ID_ADJUST, R.string.edit_adjust, R.mipmap.edit_adjust));
        homeTabs.add(new TabBean(FunctionId.FUNCTION_ID_BEAUTY, R.string.edit_beauty, R.mipmap.edit_beauty));
        homeTabs.add(new TabBean(FunctionId.FUNCTION_ID_BODY, R.string.edit_body, R.mipmap.edit_body));
        homeTabs.add(new TabBean(FunctionId.FUNCTION_ID_STICKER, R.string.edit_stickers, R.mipmap.edit_stickers));
        homeTabs.add(new TabBean(FunctionId.FUNCTION_ID_FILTER, R.string.edit_filter, R.mipmap.edit_filter));
        return homeTabs;
    }

    /**
     * Each id here has an entry in getEditFunction with parent FUNCTION_ID_ADJUST, so returning
     * from any of them lands on the adjust page.
     */
    public static List<TabBean> getAdjustTabBean() {
        List<TabBean> homeTabs = new ArrayList<>();
        homeTabs.add(new TabBean(FunctionId.FUNCTION_ID_CROP, R.string.edit_crop, R.mipmap.edit_crop));
        homeTabs.add(new TabBean(FunctionId.FUNCTION_ID_ROTATION, R.string.edit_rotation, R.mipmap.edit_rotate));
        homeTabs.add(new TabBean(FunctionId.FUNCTION_ID_MOSAIC, R.string.edit_mosaic, R.mipmap.mosaic_icon));
        homeTabs.add(new TabBean(FunctionId.FUNCTION_ID_TEXT, R.string.edit_text, R.mipmap.edit_text));
        homeTabs.add(new TabBean(FunctionId.FUNCTION_ID_BRIGHTNESS, R.string.edit_brightness, R.mipmap.edit_brightness));
        homeTabs.add(new TabBean(FunctionId.FUNCTION_ID_CONTRAST, R.string.edit_constrast, R.mipmap.edit_contrast));
        homeTabs.add(new TabBean(FunctionId.FUNCTION_ID_VIGNETTE, R.string.edit_vignette, R.mipmap.edit_vignette));
        homeTabs.add(new TabBean(FunctionId.FUNCTION_ID_BLUR, R.string.edit_blur, R.mipmap.edit_blur));
        homeTabs.add(new TabBean(FunctionId.FUNCTION_ID_FADE, R.string.edit_fade, R.mipmap.edit_fade));
        homeTabs.add(new TabBean(FunctionId.FUNCTION_ID_TEMPERATURE, R.string.edit_temperature, R.mipmap.edit_temperature));
        homeTabs.add(new TabBean(FunctionId.FUNCTION_ID_SATURATION, R.string.edit_saturation, R.mipmap.edit_saturation));
        homeTabs.add(new TabBean(FunctionId.FUNCTION_ID_SHARPEN, R.string.edit_sharpen, R.mipmap.edit_sharpen));
        return homeTabs;
    }

    /**
     * Each id here has an entry with parent FUNCTION_ID_BODY. The three ab and chest tabs share
     * one controller class but map to separate beans.
     */
    public static List<TabBean> getBodyTabBean() {
        List<TabBean> homeTabs = new ArrayList<>();
        homeTabs.add(new TabBean(FunctionId.FUNCTION_ID_SLIM, R.string.edit_slim, R.mipmap.edit_slim));
        homeTabs.add(new TabBean(FunctionId.FUNCTION_ID_SEXY, R.string.edit_sexy, R.mipmap.edit_sexy));
        homeTabs.add(new TabBean(FunctionId.FUNCTION_ID_TALLER, R.string.edit_taller, R.mipmap.edit_taller));
        homeTabs.add(new TabBean(FunctionId.FUNCTION_ID_MALE_ABS, R.string.edit_male_abs, R.mipmap.edit_male_abs));
        homeTabs.add(new TabBean(FunctionId.FUNCTION_ID_FEMALE_ABS, R.string.edit_female_abs, R.mipmap.edit_female_abs));
        homeTabs.add(new TabBean(FunctionId.FUNCTION_ID_CHEST, R.string.edit_chest, R.mipmap.edit_chest));
        return homeTabs;
    }

    /**
     * Each id here has an entry with parent FUNCTION_ID_BEAUTY.
     */
    public static List<TabBean> geBeautyTabBean() {
        List<TabBean> homeTabs = new ArrayList<>();
        homeTabs.add(new TabBean(FunctionId.FUNCTION_ID_SMOOTH, R.string.edit_smooth, R.mipmap.edit_smooth));
        homeTabs.add(new TabBean(FunctionId.FUNCTION_ID_SKIN, R.string.edit_skin, R.mipmap.edit_skin));
        homeTabs.add(new TabBean(FunctionId.FUNCTION_ID_FACELIFT, R.string.edit_facelift, R.mipmap.edit_facelift));
        homeTabs.add(new TabBean(FunctionId.FUNCTION_ID_ENLARGE, R.string.edit_enlarge, R.mipmap.edit_enlarge));
        homeTabs.add(new TabBean(FunctionId.FUNCTION_ID_HAIR, R.string.edit_female_hair, R.mipmap.edit_hair));
        return homeTabs;
    }

    /**
     * Holds one function's fixed description plus its controller once created. The field uses the
     * raw EditBaseController type, so the fallback HomeController can be stored whatever T is.
     */
    public static class FunctionBean<T extends EditBaseController> {
        int mFunctionId;
        int mParentFunctionId;
        EditBaseController mController;//引用当前已存在的controller
        Class<T> mControllerClass;
        List<ResourceType> mAssociatedResource;

        /**
         * Stores the given list as is, without copying it.
         */
        public FunctionBean(int functionId, int parentFunctionId, Class<T> controllerClass, List<ResourceType> associatedResource) {
            mFunctionId = functionId;
            mParentFunctionId = parentFunctionId;
            mControllerClass = controllerClass;
            mAssociatedResource = associatedResource;
        }

        /**
         * Arrays.asList gives a fixed-size list backed by the varargs array. With no arguments it
         * is empty, so isAssociated returns false for every type.
         */
        public FunctionBean(int functionId, int parentFunctionId, Class<T> controllerClass, ResourceType... associatedResource) {
            mFunctionId = functionId;
            mParentFunctionId = parentFunctionId;
            mControllerClass = controllerClass;
            mAssociatedResource = Arrays.asList(associatedResource);
        }

        /**
         * A cached controller is returned after only its source is refreshed; the delegate and ids
         * stay as first set. Otherwise a controller is created through newInstance, which needs an
         * accessible no-argument constructor, and is wired with ids, resources, delegate and
         * source before it is returned.
         */
        public EditBaseController getOrCreateController(PhotoEditDelegate delegate, SourceContainer<Bitmap> source) {
            if (mController != null) {
                mController.setSource(source);
                return mController;
            }
            try {
                mController = mControllerClass.newInstance();
                mController.setFunctionId(mFunctionId);
                mController.setParentFunctionId(mParentFunctionId);
                mController.setAssociatedResource(mAssociatedResource);
                mController.setEditDelegate(delegate);
                mController.setSource(source);
            } catch (Throwable e) {
                e.printStackTrace();
                mController = new HomeController();
                mController.setFunctionId(mFunctionId);
                mController.setParentFunctionId(mParentFunctionId);
                mController.setAssociatedResource(mAssociatedResource);
                mController.setEditDelegate(delegate);
                mController.setSource(source);
            }
            return mController;
        }

        /**
         * Null until getOrCreateController has run once.
         */
        public EditBaseController getController() {
            return mController;
        }

        public int getFunctionId() {
            return mFunctionId;
        }

        public int getParentFunctionId() {
            return mParentFunctionId;
        }
    }

    /**
     * Pairs a function id with string and mipmap resource ids for one tab. Its fields are set only
     * by the constructor.
     */
    public static class TabBean {
        int mFunctionId;
        int mTextResId;
        int mIconResId;

        public TabBean(int functionId, int textResId, int iconResId) {
            mFunctionId = functionId;
            mTextResId = textResId;
            mIconResId = iconResId;
        }

        public int getIconResId() {
            return mIconResId;
        }

        public int getFunctionId() {
            return mFunctionId;
        }

        public int getTextResId() {
            return mTextResId;
        }
    }

    /**
     * Integer ids used as SparseArray keys and as parent links, so each must be distinct.
     * FUNCTION_ID_NONE (0) appears only as the home entry's parent, never as a key.
     */
    public static final class FunctionId {
        public static final int FUNCTION_ID_NONE = 0;

        public static final int FUNCTION_ID_HOME = 1;
        public static final int FUNCTION_ID_ADJUST = 2;
        public static final int FUNCTION_ID_BEAUTY = 3;
        public static final int FUNCTION_ID_BODY = 4;
        public static final int FUNCTION_ID_STICKER = 5;
        public static final int FUNCTION_ID_FILTER = 6;

        public static final int FUNCTION_ID_BRIGHTNESS = 9;
        public static final int FUNCTION_ID_CONTRAST = 10;
        public static final int FUNCTION_ID_VIGNETTE = 11;
        public static final int FUNCTION_ID_BLUR = 12;
        public static final int FUNCTION_ID_FADE = 13;
        public static final int FUNCTION_ID_TEMPERATURE = 14;
        public static final int FUNCTION_ID_SATURATION = 15;
        public static final int FUNCTION_ID_SHARPEN = 16;
        public static final int FUNCTION_ID_SMOOTH = 17;
        public static final int FUNCTION_ID_SKIN = 18;
        public static final int FUNCTION_ID_FACELIFT = 19;
        public static final int FUNCTION_ID_ENLARGE = 20;
        public static final int FUNCTION_ID_CONCEALER = 21;
        public static final int FUNCTION_ID_HAIR = 22;
        public static final int FUNCTION_ID_LIPSTICK = 23;
        public static final int FUNCTION_ID_SLIM = 24;
        public static final int FUNCTION_ID_SEXY = 25;
        public static final int FUNCTION_ID_TALLER = 26;
        public static final int FUNCTION_ID_MALE_ABS = 27;
        public static final int FUNCTION_ID_FEMALE_ABS = 28;
        public static final int FUNCTION_ID_CHEST = 29;
        public static final int FUNCTION_ID_COLLAGE = 30;
        public static final int FUNCTION_ID_COLLAGE_REPLACE = 31;
        public static final int FUNCTION_ID_CHOOSE_WALLPAPER = 32;
        public static final int FUNCTION_ID_MOSAIC = 33;
        public static final int FUNCTION_ID_TEXT = 34;
        public static final int FUNCTION_ID_TIME_MACHINR = 35;
        public static final int FUNCTION_ID_ART_FILTER = 36;
        public static final int FUNCTION_ID_CHOOSE_CUTOUT_FORE = 37;
        public static final int FUNCTION_ID_CHOOSE_CUTOUT_BACKGROUND = 38;
        public static final int FUNCTION_ID_CAMERA_ART = 39;
        /**
         * CROP and ROTATION fill 7 and 8, the gap between FILTER (6) and BRIGHTNESS (9), even
         * though they are listed last.
         */
        public static final int FUNCTION_ID_CROP = 7;
        public static final int FUNCTION_ID_ROTATION = 8;
        public static final int FUNCTION_ID_FACESWAP = 40;
    }
}
