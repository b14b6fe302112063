/*
 * Models one row of tb_store_type: a store category identified by a server id and a resource type,
 * with a display name, a logo URL and a sort position. Room fills it through the no-argument
 * constructor and setters, while code builds new entries with the five-argument constructor. That
 * constructor leaves mId at 0, so the database assigns the id on insert. The unique index lets a
 * server id appear once per resource type. Equality and hashing look at the server id alone, and
 * natural ordering puts higher order_index values first.
 */
package com.miritix.camera.android.database.type;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.miritix.camera.android.edit.base.ResourceType;

import java.io.Serializable;

/**
 * <br> ClassName:   StoreTypeBean
 */
@Entity(tableName = "tb_store_type",
        indices = {
                @Index(value = {"server_id", "res_type"}, unique = true)
        })
public class StoreTypeBean implements Serializable, Comparable<StoreTypeBean> {

    @ColumnInfo(name = "_id")
    @PrimaryKey(autoGenerate = true)
    private int mId;

    // Id of the category on the server; unique only in combination with mResType.
    @ColumnInfo(name = "server_id")
    private int mServerId;

    @ColumnInfo(name = "type_name")
    private String mName;
    // Stored in an integer column; values pass through ResourceTypeConverter in both directions.
    @ColumnInfo(name = "res_type")
    private ResourceType mResType;

    @ColumnInfo(name = "logo_url")
    private String mLogoUrl;

    // Sort position; the queries list rows in ascending order of it, while compareTo ranks larger
    // values first.
    @ColumnInfo(name = "order_index")
    private int mOrderIndex;

    public StoreTypeBean() {

    }

    // Marked @Ignore so Room builds rows through the empty constructor; mId keeps its default of
    // 0.
    @Ignore
    public StoreTypeBean(ResourceType type, int serverId, String name, String logoUrl, int order) {
        mResType = type;
        mServerId = serverId;
        mName = name;
        mLogoUrl = logoUrl;
        mOrderIndex = order;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public ResourceType getResType() {
        return mResType;
    }

    public void setResType(ResourceType resType) {
        mResType = resType;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        mLogoUrl = logoUrl;
    }

    public int getOrderIndex() {
        return mOrderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        mOrderIndex = orderIndex;
    }

    public int getServerId() {
        return mServerId;
    }

    public void setServerId(int serverId) {
        mServerId = serverId;
    }

    // Orders in descending order: comparing a bean with index 3 against one with index 5 returns
    // 1, so sorting places the index-5 bean first, and equal indexes return 0.
    @Override
    public int compareTo(@NonNull StoreTypeBean o) {
        if (getOrderIndex() - o.getOrderIndex() < 0) {
            return 1;
        } else if (getOrderIndex() - o.getOrderIndex() == 0) {
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    public String toString() {
        return "StoreTypeBean{" +
                "mId=" + mId +
                ", mServerId=" + mServerId +
                ", mName='" + mName + '\'' +
                ", mResType=" + mResType +
                ", mLogoUrl='" + mLogoUrl + '\'' +
                ", mOrderIndex=" + mOrderIndex +
                '}';
    }

    // Equality depends only on the server id; id, name, resource type and order are not compared,
    // and any object that is not a StoreTypeBean, null included, is unequal.
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof StoreTypeBean) {
            StoreTypeBean typeBean = (StoreTypeBean) obj;
            return typeBean.getServerId() == getServerId();
        } else {
            return false;
        }
    }


    // Returns the server id, which keeps hashCode consistent with equals.
    @Override
    public int hashCode() {
        return getServerId();
    }
}
