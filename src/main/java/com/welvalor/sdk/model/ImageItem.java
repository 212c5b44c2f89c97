/*
 * Describes one picked image through its upload lifecycle: state 0 is pending, 1 uploading and 2
 * done. It can be passed between Android components as a Parcelable. Identity rests on the file
 * path alone, because equals and hashCode both use path, so two items for the same file match even
 * with different ids or states. copyFrom moves upload progress from one item to another without
 * touching path, name or size.
 */
package com.welvalor.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import utils.JsonUtils;

/**
 * 图片条目模型
 */
public class ImageItem implements Parcelable {
    public int type;// 展示类型
    public String path; // 文件路径
    public String compressedPath; // 压缩文件路径
    public String name; // 图片的名字
    public long size; // 图片大小
    public long createTime;//创建时间
    public String imgId; // 图片ID
    public int state;
    /**
     * Shared by all instances and updated under the class lock in the constructor, so creation
     * stamps rise strictly even across threads; for example two items made at time 1000 get 1000
     * and 1001.
     */
    private static long lastCreateTime;

    /**
     * A new item is pending (state 0), has type 0 and no compressed path, and is stamped with the
     * current time, or one past the last stamp, so items made in one millisecond differ.
     */
    public ImageItem(String filePath, String name, long size, String imgId) {
        synchronized (ImageItem.class) { this.createTime = lastCreateTime = Math.max(JsonUtils.currentTimeMillis(), lastCreateTime + 1); }
        this.path = filePath;
        this.compressedPath = null;
        this.name = name;
        this.size = size;
        this.imgId = imgId;
        this.type = 0;
        this.state = 0;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Copies imgId, type, createTime, state and compressedPath but keeps this item's path, name
     * and size, so the result still equals items with its own path.
     */
    public void copyFrom(ImageItem image) {
        this.setImgId(image.getImgId());
        this.setType(image.getType());
        this.setCreateTime(image.getCreateTime());
        this.setState(image.getState());
        this.setCompressedPath(image.getCompressedPath());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setCompressedPath(String compressedPath) {
        this.compressedPath = compressedPath;
    }

    @Override
    public boolean equals(Object obj) {
        try {
            if (obj == null) {
                return false;
            }
            // A non-ImageItem argument throws ClassCastException here and reaches the super.equals
            // fallback, which compares references.
            ImageItem other = (ImageItem) obj;
            return TextUtils.equals(this.path, other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null path hashes to 0, and items equal by path share a hash code.
        return path == null ? 0 : path.hashCode();
    }


    public String getCompressedPath() {
        return compressedPath;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public String getImgId() {
        return imgId;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return this.state;
    }

    public boolean isPending() {
        return this.state == 0;
    }

    public boolean isUploading() {
        return this.state == 1;
    }

    public boolean isDone() {
        return this.state == 2;
    }

    @Override
    public String toString() {
        return "imgId = " + imgId + " ; name = " + name + " ; path = " + path;
    }

    /**
     * The write order here must match the read order in the Parcel constructor; swapping any two
     * writes would shift every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.createTime);
        dest.writeString(this.path);
        dest.writeString(this.compressedPath);
        dest.writeString(this.name);
        dest.writeLong(this.size);
        dest.writeString(this.imgId);
        dest.writeInt(this.type);
        dest.writeInt(this.state);
    }

    /**
     * Restores createTime from the parcel as is, without touching lastCreateTime.
     */
    public ImageItem(Parcel in) {
        this.createTime = in.readLong();
        this.path = in.readString();
        this.compressedPath = in.readString();
        this.name = in.readString();
        this.size = in.readLong();
        this.imgId = in.readString();
        this.type = in.readInt();
        this.state = in.readInt();
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel source) {
            return new ImageItem(source);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
