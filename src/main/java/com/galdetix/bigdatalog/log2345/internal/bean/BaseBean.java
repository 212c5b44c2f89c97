/*
 * toString prints the simple class name followed by the object's JSON, for easier log inspection.
 */
package com.galdetix.bigdatalog.log2345.internal.bean;

import com.galdetix.bigdatalog.log2345.util.json.IJsonAble;

import app.json.JsonUtil;

public abstract class BaseBean implements IJsonAble {
    /**
     * @return 获取类名 + 内容 (用于打印方便排查)
     */
    @Override
    public String toString() {
        return this.getClass().getSimpleName()+ JsonUtil.toJson(this);
    }
}
