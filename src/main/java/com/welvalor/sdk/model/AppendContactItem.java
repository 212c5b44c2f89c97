/*
 * Wraps a single contact string read from the "contact" key. parseAppendContactItem returns null
 * for a null object or when the read throws, and ContactListResponse also drops items whose
 * contact is empty.
 */
package com.welvalor.sdk.model;

import java.io.Serializable;

import org.json.JSONObject;

import utils.JsonUtils;

public class AppendContactItem implements Serializable {
    public static AppendContactItem parseAppendContactItem(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            AppendContactItem item = new AppendContactItem();
            item.setContact(JsonUtils.getString(json,"contact"));

            return  item;
        } catch (Exception e) {
            return null;
        }
    }

    private String contact;

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
