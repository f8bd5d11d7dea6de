/*
 * Holds one category collection tab: its collection id, name and picture, all strings, written to
 * and read from a Parcel in a fixed order.
 */
package com.evdelia.app.activity.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category collection tab. Parcelable, because the tab list travels in intents
 * ("tabElementEntities").
 */
public class TabElementEntity implements Parcelable {
    private String cate_collection_id;
    private String name;
    private String pic;

    public TabElementEntity() {
    }

    /**
     * Reads the three strings in the order writeToParcel writes them; changing one order without
     * the other swaps the fields.
     */
    protected TabElementEntity(Parcel in) {
        cate_collection_id = in.readString();
        name = in.readString();
        pic = in.readString();
    }

    /**
     * Android looks this public static field up by name to rebuild the object, so it must keep the
     * name CREATOR.
     */
    public static final Creator<TabElementEntity> CREATOR = new Creator<TabElementEntity>() {
        @Override
        public TabElementEntity createFromParcel(Parcel in) {
            return new TabElementEntity(in);
        }

        @Override
        public TabElementEntity[] newArray(int size) {
            // Used when a typed array of tabs is read from a Parcel; its slots start as null.
            return new TabElementEntity[size];
        }
    };

    public String getCate_collection_id() {
        return cate_collection_id;
    }

    public void setCate_collection_id(String cate_collection_id) {
        this.cate_collection_id = cate_collection_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    @Override
    public int describeContents() {
        // 0: the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as null, and readString reads it back as null.
        dest.writeString(cate_collection_id);
        dest.writeString(name);
        dest.writeString(pic);
    }
}
