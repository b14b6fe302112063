/*
 * Static shortcuts to the filter DAO, each call fetching the database from the application before
 * using it.
 */
package com.miritix.camera.android.database;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.database.filter.DbFilterBean;
import com.miritix.camera.android.database.filter.FilterDao;

import java.util.List;

public class FilterDbHelper {

    public static void insertFilter(DbFilterBean bean) {
        FilterDao filterDao = ResourceDatabase.getDatabase(CameraApp.getApplication()).getFilterDao();
        // The new row gets an order_index one below the current smallest, so with a minimum of 3
        // it gets 2.
        bean.setOrder_index(filterDao.getMinOrder() - 1);
        filterDao.insert(bean);
    }

    public static List<DbFilterBean> getAllListByOrder() {
        return ResourceDatabase.getDatabase(CameraApp.getApplication()).getFilterDao().getDownloadedListByOrder();
    }

    public static void insertList(List<DbFilterBean> list) {
        ResourceDatabase.getDatabase(CameraApp.getApplication()).getFilterDao().insertList(list);
    }

    public static boolean isExit(String packageName) {
        // True when findByPackageName returns a non-null row.
        return null != ResourceDatabase.getDatabase(CameraApp.getApplication()).getFilterDao().findByPackageName(packageName);

    }
}
