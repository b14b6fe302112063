/*
 * Copies built-in resource packages bundled in the app assets out to per-type folders under the
 * camera folder on external storage, and unpacks text template and typeface packages there. Two
 * static maps, filled once in the static initializer, hold the path setup: sAssetsInnerDirName
 * gives each ResourceType its asset subfolder and sTypedSDCardPath its destination directory, and
 * the methods look folders up there rather than building them. readInner hands each type not yet
 * marked initialized to its type-specific reader. Throughout, a package name is an archive's file
 * name up to its last dot. Template archives are expected to unpack into a templet.zip plus an
 * optional font folder, whose subfolders are moved into the typeface directory.
 */
package com.miritix.camera.android.database;

import android.content.Context;
import android.content.res.AssetManager;

import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.database.arsticker.ArStickerInnerUtil;
import com.miritix.camera.android.database.cutout.CutoutInnerUtil;
import com.miritix.camera.android.database.filter.FilterInnerUtil;
import com.miritix.camera.android.database.livefilter.LiveFilterInnerUtil;
import com.miritix.camera.android.database.sticker.StickerInnerUtil;
import com.miritix.camera.android.database.text.DbTextBean;
import com.miritix.camera.android.database.text.DbTypefaceBean;
import com.miritix.camera.android.database.text.InnerTempletBean;
import com.miritix.camera.android.database.text.TextInnerUtil;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.util.DirectoryUtil;
import com.miritix.camera.android.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * All members are static, so the two maps below are shared by every caller in the process.
 */
public class InnerResourceUtils {
    public static final String TAG = "InnerResourceUtils";
    //文件夹名称定义
    public static final HashMap<ResourceType, String> sTypedSDCardPath = new HashMap<>();
    /**
     * Asset subfolder per resource type, holding the same ten keys as sTypedSDCardPath; the two
     * text types point at nested folders under "text".
     */
    public static final HashMap<ResourceType, String> sAssetsInnerDirName = new HashMap<>();
    //SD卡路径
    public static final String RESOURCE_DIR_PATH = Constant.SDCARD_CAMERA_FOLDER + "resourceVersion2" + File.separator;
    public static final String FILTER_ZIP_DIR_PATH = RESOURCE_DIR_PATH + "Filter" + File.separator;
    public static final String NORMAL_STICKER_ZIP_DIR_PATH = RESOURCE_DIR_PATH + "Sticker" + File.separator;
    public static final String CHEST_STICKER_ZIP_DIR_PATH = RESOURCE_DIR_PATH + "ChestSticker" + File.separator;
    public static final String MALE_ABS_STICKER_ZIP_DIR_PATH = RESOURCE_DIR_PATH + "MaleAbsSticker" + File.separator;
    public static final String FEMALE_ABS_STICKER_ZIP_DIR_PATH = RESOURCE_DIR_PATH + "FemaleAbsSticker" + File.separator;
    public static final String AR_STICKER_ZIP_DIR_PATH = RESOURCE_DIR_PATH + "ArSticker" + File.separator;
    public static final String AR_CUTOUT_ZIP_DIR_PATH = RESOURCE_DIR_PATH + "Cutout" + File.separator;

    /**
     * Not entered in sTypedSDCardPath, so neither readInner nor writeInputStreamToSdCard ever
     * targets this folder.
     */
    public static final String AR_STICKER_UNZIP_DIR_PATH = RESOURCE_DIR_PATH + "ArStickerUnZip" + File.separator;

    public static final String LIVE_FILTER_DIR_PATH = RESOURCE_DIR_PATH + "LiveFilter" + File.separator;
    /**
     * Templates and typefaces share the Text parent folder but have separate subfolders; the
     * template methods move fonts from the first into the second.
     */
    public static final String TEXT_TEMPLET_DIR_PATH = RESOURCE_DIR_PATH + "Text" + File.separator + "Templet" + File.separator;
    public static final String TEXT_TYPEFACE_DIR_PATH = RESOURCE_DIR_PATH + "Text" + File.separator + "Typeface" + File.separator;

    static {
        // A type missing from this map is skipped by readInner, and writeInputStreamToSdCard would
        // build its output path from a null directory.
        sTypedSDCardPath.put(ResourceType.FILTER, FILTER_ZIP_DIR_PATH);
        sTypedSDCardPath.put(ResourceType.NORMAL_STICKER, NORMAL_STICKER_ZIP_DIR_PATH);
        sTypedSDCardPath.put(ResourceType.CHEST_STICKER, CHEST_STICKER_ZIP_DIR_PATH);
        sTypedSDCardPath.put(ResourceType.MALE_ABS_STICKER, MALE_ABS_STICKER_ZIP_DIR_PATH);
        sTypedSDCardPath.put(ResourceType.FEMALE_ABS_STICKER, FEMALE_ABS_STICKER_ZIP_DIR_PATH);
        sTypedSDCardPath.put(ResourceType.AR_STICKER, AR_STICKER_ZIP_DIR_PATH);
        sTypedSDCardPath.put(ResourceType.LIVEFILTER, LIVE_FILTER_DIR_PATH);
        sTypedSDCardPath.put(ResourceType.TEXT_TEMPLET, TEXT_TEMPLET_DIR_PATH);
        sTypedSDCardPath.put(ResourceType.TEXT_TYPEFACE, TEXT_TYPEFACE_DIR_PATH);
        sTypedSDCardPath.put(ResourceType.CUTOUT_TEMPLATE, AR_CUTOUT_ZIP_DIR_PATH);

        // These names must match the folder layout inside the APK assets, since AssetManager.list
        // and open are called with them as given.
        sAssetsInnerDirName.put(ResourceType.FILTER, "filter");
        sAssetsInnerDirName.put(ResourceType.NORMAL_STICKER, "sticker");
        sAssetsInnerDirName.put(ResourceType.CHEST_STICKER, "chest");
        sAssetsInnerDirName.put(ResourceType.MALE_ABS_STICKER, "maleAbs");
        sAssetsInnerDirName.put(ResourceType.FEMALE_ABS_STICKER, "femaleAbs");
        sAssetsInnerDirName.put(ResourceType.AR_STICKER, "arSticker");
        sAssetsInnerDirName.put(ResourceType.CUTOUT_TEMPLATE, "cutout");
        sAssetsInnerDirName.put(ResourceType.LIVEFILTER, "liveFilter");
        sAssetsInnerDirName.put(ResourceType.TEXT_TEMPLET, "text" + File.separator +"templet");
        sAssetsInnerDirName.put(ResourceType.TEXT_TYPEFACE, "text" + File.separator + "typeface");
    }


    /**
     * Iterates a HashMap key set, so the order in which types are initialized is unspecified.
     * Types whose init state in ResourceInitManager is already true are skipped. Both text types
     * call the same TextInnerUtil reader, so it can run twice in one pass when neither is
     * initialized yet. A single try wraps the whole loop, so an exception from one reader stops
     * the remaining types for that call.
     */
    public static void readInner() {
        try {
            for (ResourceType resourceType : sTypedSDCardPath.keySet()) {
                if (!ResourceInitManager.getInstance().getResourceInitState(resourceType)) {
                    if (resourceType == ResourceType.FILTER) {
                        FilterInnerUtil.readFilterBuildInAssetsBackground();
                    } else if (resourceType == ResourceType.NORMAL_STICKER) {
                        StickerInnerUtil.readStickerBuildInAssetsBackground();
                    } else if (resourceType == ResourceType.CHEST_STICKER) {
                        StickerInnerUtil.readChestStickerBuildInAssetsBackground();
                    } else if (resourceType == ResourceType.MALE_ABS_STICKER) {
                        StickerInnerUtil.readMaleAbsStickerBuildInAssetsBackground();
                    } else if (resourceType == ResourceType.FEMALE_ABS_STICKER) {
                        StickerInnerUtil.readFemaleAbsStickerBuildInAssetsBackground();
                    } else if (resourceType == ResourceType.AR_STICKER) {
                        ArStickerInnerUtil.readArStickerBuildInAssetsBackground();
                    } else if (resourceType == ResourceType.LIVEFILTER) {
                        LiveFilterInnerUtil.readFilterBuildInAssetsBackground();
                    } else if (resourceType == ResourceType.TEXT_TEMPLET || resourceType == ResourceType.TEXT_TYPEFACE) {
                        TextInnerUtil.readTextBuildInAssetsBackground();
                    }else if(resourceType == ResourceType.CUTOUT_TEMPLATE){
                        CutoutInnerUtil.readArStickerBuildInAssetsBackground();
                    }
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }


    /**
     * 读取assets资源文件夹中的zip包到临时文件中
     *
     * @param context
     * @param materialType
     * @return
     */
    public static List<InnerDataBean> readInnerZipFromAssets(Context context, ResourceType materialType) {
        // Returns one bean per asset zip that was copied, pairing its package name with its
        // external-storage path; an empty asset folder gives an empty list and an IOException
        // gives null, dropping beans already built.
        List<InnerDataBean> innerList = new ArrayList();
        AssetManager assets = context.getAssets();
        try {
            String dirName = sAssetsInnerDirName.get(materialType);
            String[] zipNameArray = assets.list(dirName);
            for (int i = 0; i < zipNameArray.length; i++) {
                String zipName = zipNameArray[i];
                // The open stream is passed on; writeInputStreamToSdCard closes it after a
                // completed copy.
                InputStream is = assets.open(dirName + "/" + zipName);
                String outputPath = writeInputStreamToSdCard(is, materialType, zipName);
                // A null path means that copy failed; the zip is left out of the list and the loop
                // goes on to the next one.
                if (outputPath != null) {
                    //获得包名
                    int endIndex = zipName.lastIndexOf(".");
                    String pkgName = zipName.substring(0, endIndex);
                    InnerDataBean bean = new InnerDataBean(pkgName, outputPath);
                    innerList.add(bean);
                }
            }
            return innerList;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 拷贝assets资源文件夹中的zip包到临时文件中
     *
     * @param context
     * @param materialType
     * @return
     */
    public static String copyInnerZipFromAssets(Context context, ResourceType materialType, String packageName) {
        // Looks for the single asset zip whose package name equals packageName and copies only
        // that one, returning at the first match. No match, a null listing or any Throwable all
        // give null.
        AssetManager assets = context.getAssets();
        try {
            String dirName = sAssetsInnerDirName.get(materialType);
            String[] zipNameArray = assets.list(dirName);
            if (zipNameArray == null) {
                return null;
            }
            for (int i = 0; i < zipNameArray.length; i++) {
                String zipName = zipNameArray[i];
                //获得包名
                int endIndex = zipName.lastIndexOf(".");
                String pkgName = zipName.substring(0, endIndex);
                if (pkgName.equals(packageName)) {
                    InputStream is = assets.open(dirName + "/" + zipName);
                    String outputPath = writeInputStreamToSdCard(is, materialType, zipName);
                    return outputPath;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * The file name is taken as given and appended to the type's directory. If a file of that name
     * already exists, its path is returned at once and the stream is not read, so an earlier copy
     * is reused whatever its contents. Any failure gives null.
     */
    public static String writeInputStreamToSdCard(InputStream inputStream, ResourceType resourceType, String zipNmae) {
        String dirPath = sTypedSDCardPath.get(resourceType);
        // The directory must exist before FileOutputStream can create the file inside it.
        DirectoryUtil.isDirExistsOrCreate(dirPath);
        String outputPath = dirPath + zipNmae;

        try {
            File file = new File(outputPath);
            if (!file.exists()) {
                byte[] buffer = new byte[4096];
                int length;
                FileOutputStream outputStream = new FileOutputStream(file);
                try {
                    // Copies in 4096-byte chunks until read returns -1 at end of stream.
                    while ((length = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, length);
                    }
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    try {
                        outputStream.close();
                    } catch (IOException ignored) {
                    }
                    // Removing the partial file matters because a later call would otherwise find
                    // it, take the exists branch and return a truncated zip.
                    file.delete();
                    // Rethrown so the outer catch logs it and the method returns null rather than
                    // a path.
                    throw e;
                }
                // Closed only after a completed copy.
                inputStream.close();
            }
            return outputPath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取assets资源文件夹中的zip包到临时文件中
     *
     * @param context
     * @return
     */
    public static List<InnerTempletBean> unzipTextTempletZipFromAssets(Context context, final List<String> buildInTempletPackageName, List<DbTypefaceBean> buildInTypeface) {
        // Unpacks every built-in template zip into the template folder and returns one bean per
        // zip in the caller's package-name order. It also appends a DbTypefaceBean to the caller's
        // buildInTypeface list for each bundled font folder holding exactly one font file, so that
        // list is changed in place. Any Throwable returns null, though files and typeface beans
        // from earlier zips stay.
        List<InnerTempletBean> innerList = new ArrayList();
        AssetManager assets = context.getAssets();
        try {
            String dirName = sAssetsInnerDirName.get(ResourceType.TEXT_TEMPLET);
            String[] zipNameArray = assets.list(dirName);
            //按内置模板包名列表的顺序排序
            Arrays.sort(zipNameArray, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    int endIndex = o1.lastIndexOf(".");
                    String pkgName1 = o1.substring(0, endIndex);

                    endIndex = o2.lastIndexOf(".");
                    String pkgName2 = o2.substring(0, endIndex);
                    int index1 = buildInTempletPackageName.indexOf(pkgName1);
                    int index2 = buildInTempletPackageName.indexOf(pkgName2);
                    if (index1 < index2) {
                        return -1;
                    } else if (index1 > index2) {
                        return 1;
                    }
                    return 0;
                }
            });
            String outputFilePath, outputTempletPath, outputTempletDstPath;
            for (int i = 0; i < zipNameArray.length; i++) {
                String zipName = zipNameArray[i];
                String zipFilePath = dirName + File.separator + zipName;
                InputStream is = assets.open(zipFilePath);
                outputFilePath = sTypedSDCardPath.get(ResourceType.TEXT_TEMPLET);
                // Each archive is expected to hold a templet.zip at its root; since every zip
                // unpacks that same name into the same folder, it is renamed after the outer zip
                // before the next iteration overwrites it.
                outputTempletPath = outputFilePath + "templet.zip";
                outputTempletDstPath = outputFilePath + zipName;
                FileUtil.unzipSteam(is, outputFilePath);
                FileUtil.moveFile(outputTempletPath, outputTempletDstPath);
                // Staging folder the archive's bundled fonts unpack into; its subfolders are moved
                // into the typeface directory.
                String fontOldPath = outputFilePath + "font";
                File fontOldFile = new File(fontOldPath);
                String typefacePath = sTypedSDCardPath.get(ResourceType.TEXT_TYPEFACE);
                // Order numbering continues from the last typeface in the list, or starts at 1
                // when it is empty. Because beans are appended below, the next zip continues the
                // count: if the last orderIndex is 4, two new fonts get 5 and 6 and the next zip
                // starts at 7.
                int order = 1;
                if (buildInTypeface.size() > 0) {
                    order = buildInTypeface.get(buildInTypeface.size() - 1).getOrderIndex() + 1;
                }
                if (fontOldFile.exists()) {
                    File[] files = fontOldFile.listFiles();
                    for (File singleFile : files) {
                        if (singleFile.isDirectory()) {
                            String newFontPath = typefacePath + singleFile.getName();
                            // Clearing the target first keeps files from an older copy of the same
                            // font package from mixing with the new ones.
                            if (FileUtil.isExistsFile(newFontPath)) {//如果目标字体包已经存在，先把字体包删除
                                FileUtil.deleteAllFileInDirectory(new File(newFontPath));
                            }
                            DirectoryUtil.getOrMakeDir(newFontPath);
                            FileUtil.moveDirectoryFile(singleFile.getPath(), newFontPath);
                            File newFontFolder = new File(newFontPath);
                            File[] fontFileList = newFontFolder.listFiles(new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String name) {
                                    return name.endsWith(".ttf") || name.endsWith(".otf");
                                }
                            });

                            // A bean is made only when the folder holds exactly one .ttf or .otf
                            // file; with none or several, the files are still moved but no
                            // typeface is recorded.
                            if (fontFileList != null && fontFileList.length == 1) {
                                String fontFileName = fontFileList[0].getName();
                                // The folder name becomes the first constructor argument and the
                                // font file's base name the second, e.g. "Roboto.ttf" gives
                                // "Roboto".
                                String packageName = fontFileName.substring(0, fontFileName.lastIndexOf("."));
                                DbTypefaceBean typefaceBean = new DbTypefaceBean(singleFile.getName(), packageName, ResourceType.TEXT_TYPEFACE, order, false, false, false);
                                typefaceBean.setTypefacePath(fontFileList[0].getPath());
                                buildInTypeface.add(typefaceBean);
                                order++;
                            }
                        }
                    }
                    // Removing the staging folder leaves it absent when the next zip is unpacked,
                    // so only that zip's fonts are found there.
                    FileUtil.deleteFolder(fontOldPath);
                }
                //获得包名
                int endIndex = zipName.lastIndexOf(".");
                String pkgName = zipName.substring(0, endIndex);
                InnerTempletBean bean = new InnerTempletBean(pkgName, outputTempletDstPath);
                // Records the typeface directory so font folders moved above can be found from the
                // template.
                bean.setTypefaceBasePath(typefacePath);
                innerList.add(bean);
                is.close();
            }
            return innerList;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 拷贝assets资源文件夹中的zip包到临时文件中
     *
     * @param context
     * @return
     */
    public static String copyTempletInnerZipFromAssets(Context context, ResourceType materialType, String packageName) {
        // Single-package version of unzipTextTempletZipFromAssets: it finds the asset zip named
        // packageName in materialType's asset folder, unpacks it into the template folder whatever
        // materialType is, moves its fonts, and returns the renamed template path. It builds no
        // typeface beans. No match, a null listing or any Throwable gives null.
        AssetManager assets = context.getAssets();
        try {
            String dirName = sAssetsInnerDirName.get(materialType);
            String[] zipNameArray = assets.list(dirName);
            if (zipNameArray == null) {
                return null;
            }
            String outputFilePath, outputTempletPath, outputTempletDstPath;
            for (int i = 0; i < zipNameArray.length; i++) {
                String zipName = zipNameArray[i];
                //获得包名
                int endIndex = zipName.lastIndexOf(".");
                String pkgName = zipName.substring(0, endIndex);
                if (pkgName.equals(packageName)) {
                    String zipFilePath = dirName + File.separator + zipName;
                    InputStream is = assets.open(zipFilePath);
                    outputFilePath = sTypedSDCardPath.get(ResourceType.TEXT_TEMPLET);
                    outputTempletPath = outputFilePath + "templet.zip";
                    outputTempletDstPath = outputFilePath + zipName;
                    FileUtil.unzipSteam(is, outputFilePath);
                    FileUtil.moveFile(outputTempletPath, outputTempletDstPath);
                    String fontOldPath = outputFilePath + "font";
                    File fontOldFile = new File(fontOldPath);
                    String typefacePath = sTypedSDCardPath.get(ResourceType.TEXT_TYPEFACE);

                    if (fontOldFile.exists()) {
                        File[] files = fontOldFile.listFiles();
                        for (File singleFile : files) {
                            if (singleFile.isDirectory()) {
                                String newFontPath = typefacePath + singleFile.getName();
                                if (FileUtil.isExistsFile(newFontPath)) {//如果目标字体包已经存在，先把字体包删除
                                    FileUtil.deleteAllFileInDirectory(new File(newFontPath));
                                }
                                DirectoryUtil.getOrMakeDir(newFontPath);
                                FileUtil.moveDirectoryFile(singleFile.getPath(), newFontPath);
                            }
                        }
                        FileUtil.deleteFolder(fontOldPath);
                    }
                    is.close();
                    return outputTempletDstPath;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 读取assets资源文件夹中的zip包到临时文件中
     *
     * @param context
     * @return
     */
    public static List<InnerDataBean> unzipTextTypefaceZipFromAssets(Context context) {
        // Unpacks every built-in typeface zip straight into the typeface directory and lifts each
        // font/<folder> up to that directory. Every moved folder holding exactly one .ttf or .otf
        // yields a bean with the zip's package name and the font file path, so a zip with several
        // such folders gives several beans sharing one name. Any Throwable returns null.
        List<InnerDataBean> innerList = new ArrayList();
        AssetManager assets = context.getAssets();
        try {
            String dirName = sAssetsInnerDirName.get(ResourceType.TEXT_TYPEFACE);
            String[] zipNameArray = assets.list(dirName);
            String outputFilePath;
            for (int i = 0; i < zipNameArray.length; i++) {
                String zipName = zipNameArray[i];
                String zipFilePath = dirName + File.separator + zipName;
                InputStream is = assets.open(zipFilePath);
                outputFilePath = sTypedSDCardPath.get(ResourceType.TEXT_TYPEFACE);
                FileUtil.unzipSteam(is, outputFilePath);
                //获得包名
                int endIndex = zipName.lastIndexOf(".");
                String pkgName = zipName.substring(0, endIndex);
                String fontOldPath = outputFilePath + "font";
                File fontOldFile = new File(fontOldPath);
                if (fontOldFile.exists()) {
                    File[] files = fontOldFile.listFiles();
                    for (File singleFile : files) {
                        if (singleFile.isDirectory()) {
                            // Source and destination sit in the same typeface directory here, one
                            // level apart: font/<name> becomes <name>.
                            String newFontPath = outputFilePath + singleFile.getName();
                            if (FileUtil.isExistsFile(newFontPath)) {//如果目标字体包已经存在，先把字体包删除
                                FileUtil.deleteAllFileInDirectory(new File(newFontPath));
                            }
                            DirectoryUtil.getOrMakeDir(newFontPath);
                            FileUtil.moveDirectoryFile(singleFile.getPath(), newFontPath);
                            File newFontFolder = new File(newFontPath);
                            File[] fontFileList = newFontFolder.listFiles(new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String name) {
                                    return name.endsWith(".ttf") || name.endsWith(".otf");
                                }
                            });

                            if (fontFileList != null && fontFileList.length == 1) {
                                InnerDataBean bean = new InnerDataBean(pkgName, fontFileList[0].getPath());
                                innerList.add(bean);
                            }
                        }
                    }
                    FileUtil.deleteFolder(fontOldPath);
                }
                is.close();
            }
            return innerList;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 解压单个字体
     *
     * @param zipFilePath
     * @return
     */
    public static String unzipSingleTypeface(String zipFilePath) {
        // Unpacks one typeface zip from a file path into the typeface directory and returns the
        // path of the first moved folder's font file, where that folder holds exactly one .ttf or
        // .otf. That early return skips the deleteFolder and close calls below, which run only
        // when no folder matched. No match or any Throwable gives null.
        try {
            InputStream is = new FileInputStream(new File(zipFilePath));
            String outputFilePath = sTypedSDCardPath.get(ResourceType.TEXT_TYPEFACE);
            FileUtil.unzipSteam(is, outputFilePath);
            String fontOldPath = outputFilePath + "font";
            File fontOldFile = new File(fontOldPath);
            if (fontOldFile.exists()) {
                File[] files = fontOldFile.listFiles();
                for (File singleFile : files) {
                    if (singleFile.isDirectory()) {
                        String newFontPath = outputFilePath + singleFile.getName();
                        if (FileUtil.isExistsFile(newFontPath)) {//如果目标字体包已经存在，先把字体包删除
                            FileUtil.deleteAllFileInDirectory(new File(newFontPath));
                        }
                        DirectoryUtil.getOrMakeDir(newFontPath);
                        FileUtil.moveDirectoryFile(singleFile.getPath(), newFontPath);
                        File newFontFolder = new File(newFontPath);
                        File[] fontFileList = newFontFolder.listFiles(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String name) {
                                return name.endsWith(".ttf") || name.endsWith(".otf");
                            }
                        });

                        if (fontFileList != null && fontFileList.length == 1) {
                            return fontFileList[0].getPath();
                        }
                    }
                }
                FileUtil.deleteFolder(fontOldPath);
            }
            is.close();

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 解压单个文字模板包
     *
     * @param textBean
     * @param zipFilePath
     * @return
     */
    public static String unzipSingleTextTemplet(DbTextBean textBean, String zipFilePath) {
        // Unpacks one template zip from a file path: its templet.zip is renamed to the source
        // file's name in the template folder, e.g. /x/love.zip gives love.zip there, and any
        // bundled fonts are moved to the typeface directory. No typeface beans are created here.
        try {
            File file = new File(zipFilePath);
            InputStream is = new FileInputStream(file);
            String outputFilePath = sTypedSDCardPath.get(ResourceType.TEXT_TEMPLET);
            FileUtil.unzipSteam(is, outputFilePath);

            String outputTempletPath = outputFilePath + "templet.zip";
            String outputTempletDstPath = outputFilePath + file.getName();
            FileUtil.moveFile(outputTempletPath, outputTempletDstPath);
            String fontOldPath = outputFilePath + "font";
            File fontOldFile = new File(fontOldPath);
            String typefacePath = sTypedSDCardPath.get(ResourceType.TEXT_TYPEFACE);

            if (fontOldFile.exists()) {
                File[] files = fontOldFile.listFiles();
                for (File singleFile : files) {
                    if (singleFile.isDirectory()) {
                        String newFontPath = typefacePath + singleFile.getName();
                        if (FileUtil.isExistsFile(newFontPath)) {//如果目标字体包已经存在，先把字体包删除
                            FileUtil.deleteAllFileInDirectory(new File(newFontPath));
                        }
                        DirectoryUtil.getOrMakeDir(newFontPath);
                        FileUtil.moveDirectoryFile(singleFile.getPath(), newFontPath);
                    }
                }
                FileUtil.deleteFolder(fontOldPath);
            }
            // Set only on the success path; on an exception textBean is left unchanged and null is
            // returned.
            textBean.setTypefaceBasePath(typefacePath);
            is.close();

            return outputTempletDstPath;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }





}
