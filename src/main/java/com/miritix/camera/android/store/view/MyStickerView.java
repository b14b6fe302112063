/*
 * Lists stickers from the sticker DAO's ordered download query on the shared local-resource page.
 */
package com.miritix.camera.android.store.view;

import android.content.Context;

import com.miritix.camera.android.contant.Constant;
import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.sticker.DbStickerBean;
import com.miritix.camera.android.store.adapter.BaseLocalResourceAdapter;
import com.miritix.camera.android.store.adapter.LocalStickerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyStickerView extends MyBaseLocalView {
    public MyStickerView(Context context) {
        super(context);
    }

    /**
     * Called from the base constructor with mContext set; the query is given Constant.DOWNLOAD and
     * true, and the cast throws unless its result is an ArrayList.
     */
    @Override
    protected BaseLocalResourceAdapter getPageAdapter() {
        List<DbStickerBean> datas = ResourceDatabase.getDatabase(mContext).getStickerDao()
                .getAllDownloadNormalListByOrder(Constant.DOWNLOAD, true);
        return new LocalStickerAdapter(mContext,(ArrayList<DbStickerBean>) datas);
    }
}
