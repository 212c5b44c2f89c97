/*
 * Parses a contact-list reply from a string. After the shared code and msg are read, each object
 * in the "data" array becomes an AppendContactItem, and only items with a non-empty contact are
 * kept.
 */
package com.welvalor.sdk.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.JsonUtils;

public class ContactListResponse extends BaseResponse {
    private List<AppendContactItem> contacts;

    public void setContacts(List<AppendContactItem> contacts) {
        this.contacts = contacts;
    }

    public List<AppendContactItem> getContacts() {
        return contacts;
    }

    public static ContactListResponse parseContactListResponse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonData = new JSONObject(json);
            ContactListResponse response = new ContactListResponse();
            response.readFromJson(jsonData);

            JSONArray contactArray = JsonUtils.getJSONArray(jsonData, "data");
            if (contactArray != null) {
                List<AppendContactItem> contacts = new ArrayList<>();
                for (int i = 0; i < contactArray.length(); i++) {
                    AppendContactItem contact = AppendContactItem.parseAppendContactItem(JsonUtils.getJSONObjectAt(contactArray, i));
                    // Null items and items whose contact is null or empty are both skipped; for
                    // example an array of three objects with one blank contact yields a list of
                    // two.
                    if (contact != null && !TextUtils.isEmpty(contact.getContact())) {
                        contacts.add(contact);
                    }
                }
                response.setContacts(contacts);
            }
            return response;
        } catch (JSONException e) {
            // Only JSONException is caught: malformed text is logged here and the method falls
            // through to return null.
            e.printStackTrace();
        }
        return null;
    }
}
