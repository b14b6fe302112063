/*
 * Defines the Intent extra keys for resource-related screens and static helpers that read each key
 * back with fixed defaults. The writer stores values under these constants, and the receiver calls
 * the matching parse method on the same Intent.
 */
package com.miritix.camera.android.edit.base;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.miritix.camera.android.database.type.StoreTypeBean;
import com.miritix.camera.android.image.source.PhotoSourceBean;

public class ResIntentUtil {

    public static final String EXTRA_RES_PACKAGE_NAME = "res_package_name";

    public static final String EXTRA_RES_TYPE = "res_type";

    public static final String EXTRA_PHOTO_BEAN = "res_bean";

    public static final String EXTRA_FUNCTION_ID = "fuction_id";

    public static final String EXTRA_RES_STORE_TYPE_BEAN = "extra_res_store_type_bean";

    public static final String EXTRA_RES_SERVERID = "extra_res_serverid";

    public static ResourceType parseResourceType(@NonNull Intent intent){
        // A missing extra reads as 0, and no ResourceType has code 0, so this returns null unless
        // the type was put in the Intent.
        return ResourceType.from(intent.getIntExtra(EXTRA_RES_TYPE,0));
    }

    public static PhotoSourceBean parsePhotoResourceBean(@NonNull Intent intent){
        return intent.getParcelableExtra(EXTRA_PHOTO_BEAN);
    }

    public static String parseResourcePackageName(@NonNull Intent intent){
        return intent.getStringExtra(EXTRA_RES_PACKAGE_NAME);
    }
    public static StoreTypeBean parseStoreTypBean(@NonNull Intent intent){
        // Returns null when the extra is absent; a different Serializable stored under this key
        // throws ClassCastException here.
        return (StoreTypeBean) intent.getSerializableExtra(EXTRA_RES_STORE_TYPE_BEAN);
    }

    public static int parseFunctionId(@NonNull Intent intent){
        // A missing function id falls back to 1, not 0.
        return intent.getIntExtra(EXTRA_FUNCTION_ID,1);
    }

    public static int getServerId(@NonNull Intent intent){
        return intent.getIntExtra(EXTRA_RES_SERVERID,0);
    }

}
