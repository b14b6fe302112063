/*
 * Expands one parent cutout resource, whose zip path ends in "zip", into a list of child cutout
 * beans. The parent zip is unzipped into a Cutout folder under
 * InnerResourceUtils.RESOURCE_DIR_PATH. Each nested .zip in the parent's package folder then
 * becomes a bean, is unzipped in turn, and supplies a cover icon and an operation photo from its
 * files. Children copy the parent's store type and are marked present, free, unlocked, non-VIP and
 * not new. The list is sorted by the number in each name, and null is returned when the path check
 * fails or any exception occurs.
 */
package com.miritix.camera.android.database.cutout;

import com.miritix.camera.android.database.InnerResourceUtils;
import com.miritix.camera.android.edit.base.ResourceType;
import com.miritix.camera.android.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取抠图的对应bean的集合
 */
public class CutoutBeanHelper {
    /**
     * The parent's zip path must be non-null, because endsWith is called on it directly.
     */
    public static List<DbCutoutBean> warp(DbCutoutBean dbCutoutBeanParent) {
        String baseUnzipDir = InnerResourceUtils.RESOURCE_DIR_PATH + "Cutout";
        String zipPathParent = dbCutoutBeanParent.getZipPath();
        List<DbCutoutBean> dbCutoutBeanList = new ArrayList<DbCutoutBean>();
        if (zipPathParent.endsWith("zip")) {
            try {
                // 解压资源到baseUnzipDir
                boolean isSuccess = FileUtil.unzipFolder(dbCutoutBeanParent.getZipPath(), baseUnzipDir);
                // If unzipping the parent fails, no children are built and an empty list is
                // returned, not null.
                if (isSuccess) {
                    String baseUnzipDirChildren = baseUnzipDir + File.separator + dbCutoutBeanParent.getPackageName();
                    File baseUnzipDirChildrenFile = new File(baseUnzipDirChildren);
                    // listFiles gives null when the package folder is missing or unreadable; the
                    // children are then skipped and an empty list is returned.
                    File[] list = baseUnzipDirChildrenFile.listFiles();
                    if (list != null) {
                        for (int i = 0; i < list.length; i++) {
                            String path = list[i].getAbsolutePath();
                            if (path.endsWith(".zip")) {
                                DbCutoutBean dbCutoutBean = new DbCutoutBean();
                                dbCutoutBean.setZipPath(path);
                                // Both split arguments are regexes, so "." matches any character.
                                // Example: ".../<parent
                                // pkg>/com.miritix.camera.android.cutout.heart3.zip" leaves
                                // ".heart3". That gives the package name
                                // "com.miritix.camera.android.cutout.heart3" and the name "heart3".
                                String[] split = (path.split(dbCutoutBeanParent.getPackageName() + File.separator + "com.miritix.camera.android.cutout")[1]).split(".zip");
                                String packName = "com.miritix.camera.android.cutout" + split[0];
                                dbCutoutBean.setName((packName.split("cutout.")[1]));
                                dbCutoutBean.setPackageName(packName);
                                dbCutoutBean.setLockStatus(false);
                                dbCutoutBean.setNeedPay(false);
                                dbCutoutBean.setNew(false);
                                dbCutoutBean.setResType(ResourceType.CUTOUT_TEMPLATE);
                                dbCutoutBean.setVipResource(false);
                                dbCutoutBean.setDownload(true);
                                dbCutoutBean.setStoreType(dbCutoutBeanParent.getStoreType());
                                // Each child zip is expected to unpack into a folder named after
                                // its derived package name, inside the parent's package folder.
                                String cutoutDirPath = baseUnzipDirChildren + File.separator + packName;
                                // If a child fails to unzip, its bean is still added, but without
                                // an icon or an operation photo path.
                                if (FileUtil.unzipFolder(path, baseUnzipDirChildren)) {
                                    // zip已解压，遍历解压后的文件
                                    File cutoutDir = new File(cutoutDirPath);
                                    File[] files2 = cutoutDir.listFiles();
                                    // 解压目录无法读取时停止处理剩余的资源
                                    if (files2 == null) {
                                        // This break leaves the outer loop before the add at the
                                        // end, so the current bean is dropped along with all the
                                        // remaining ones.
                                        break;
                                    }
                                    for (int j = 0; j < files2.length; j++) {
                                        String path2 = files2[j].getAbsolutePath();
                                        // Both tests run on the absolute path, which includes the
                                        // package-named folder, so every non-cover file passes the
                                        // second test; when several files match, the last one
                                        // listed wins.
                                        if (path2.contains("cover")) {
                                            dbCutoutBean.setIconPath(path2);
                                        } else if (path2.contains("com.miritix.camera.android.cutout") && !path2.contains("cover")) {
                                            dbCutoutBean.setOperationPhotoPath(path2);
                                        }
                                    }
                                }
                                dbCutoutBeanList.add(dbCutoutBean);
                            }
                        }
                    }
                }
                // Names are compared by their digits alone. For example, heart10 against heart3
                // gives 10 - 3 = 7, so heart3 sorts first, unlike plain string order.
                Collections.sort(dbCutoutBeanList, new Comparator<DbCutoutBean>() {
                    @Override
                    public int compare(DbCutoutBean o1, DbCutoutBean o2) {
                        String name1 = o1.getName();
                        String name2 = o2.getName();
                        String regEx = "[^0-9]";
                        Pattern p = Pattern.compile(regEx);
                        Matcher m1 = p.matcher(name1);
                        Matcher m2 = p.matcher(name2);
                        String digits1 = m1.replaceAll("").trim();
                        String digits2 = m2.replaceAll("").trim();
                        // A name without digits leaves an empty string, and Integer.valueOf then
                        // throws NumberFormatException; the catch below turns that into a null
                        // result.
                        Integer number1 = Integer.valueOf(digits1);
                        Integer number2 = Integer.valueOf(digits2);
                        return number1 - number2;
                    }
                });
                return dbCutoutBeanList;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        } else {
            return null;
        }
    }
}
