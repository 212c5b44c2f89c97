/*
 * Bundles a default client header with a caller-supplied list of JSON records into one batch
 * upload body, serialized under the aliases "header" and "data".
 */
package com.galdetix.bigdatalog.log2345.internal.bean;

import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;

import java.util.List;

import org.json.JSONObject;

public class BatchDataLog extends BaseBean {
    @Log2345JsonAlias("header")
    public LogHeader header;

    @Log2345JsonAlias("data")
    public List<JSONObject> data;

    /**
     * Returns null when either argument is null; an empty list is accepted, and the list reference
     * is stored as given, so later changes by the caller appear in this log.
     */
    public static BatchDataLog create(IClientImpl client, List<JSONObject> data) {
        if (client == null || data == null) {
            return null;
        }

        BatchDataLog dl = new BatchDataLog();
        dl.header = LogHeader.createDefault(client);
        dl.data = data;
        return dl;
    }
}
