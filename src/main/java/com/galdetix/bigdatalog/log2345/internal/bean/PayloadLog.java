/*
 * Wraps a single PayloadBean event together with a default client header.
 */
package com.galdetix.bigdatalog.log2345.internal.bean;

import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;

public class PayloadLog extends BaseBean {
    @Log2345JsonAlias("header")
    public LogHeader header;

    /**
     * Carries no alias annotation, unlike header.
     */
    public PayloadBean payload;

    /**
     * Returns null if the client or the event is null; the event object is stored as is.
     */
    public static PayloadLog create(IClientImpl client, PayloadBean event) {
        if (client == null || event == null) {
            return null;
        }

        PayloadLog payloadLog = new PayloadLog();
        payloadLog.header = LogHeader.createDefault(client);
        payloadLog.payload = event;
        return payloadLog;
    }
}
