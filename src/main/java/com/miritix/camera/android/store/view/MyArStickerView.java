/*
 * Lists downloaded AR stickers, in DAO order, on the shared local-resource page.
 */
package com.miritix.camera.android.store.view;

import android.content.Context;

import com.miritix.camera.android.database.ResourceDatabase;
import com.miritix.camera.android.database.arsticker.DbArStickerBean;
import com.miritix.camera.android.store.adapter.BaseLocalResourceAdapter;
import com.miritix.camera.android.store.adapter.LocalArStickerAdapter;

import java.util.ArrayList;

public class MyArStickerView extends MyBaseLocalView {
  private LocalArStickerAdapter mLocalArStickerAdapter;

  public MyArStickerView(Context context) {
    super(context);
  }

  /**
   * Called from the base constructor, where mContext is already set; the field keeps the adapter
   * because it has no initializer. The cast throws unless the DAO returns an ArrayList.
   */
  @Override
  protected BaseLocalResourceAdapter getPageAdapter() {
    ArrayList<DbArStickerBean> datas =
        (ArrayList<DbArStickerBean>) ResourceDatabase.getDatabase(mContext).getArStickerDao()
            .getAllDownloadListByOrder();

    mLocalArStickerAdapter = new LocalArStickerAdapter(mContext, datas);
    return mLocalArStickerAdapter;
  }

}
