/*
 * Records a system arrival time together with the moment it was logged. The "other" object holds a
 * "sys_arrive" array with one entry, whose "date" is the current clock time formatted with
 * DATE_TIME_FORMAT and whose "sys_arrive" is the given time.
 */
package com.galdetix.bigdatalog.log2345.internal.bean;

import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;

import app.util2.SystemUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SysArriveLog extends BaseBean {
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    @Log2345JsonAlias("header")
    public LogHeader header;

    @Log2345JsonAlias("other")
    public JSONObject other;

    /**
     * The client goes straight to LogHeader.createDefault without the null check the other beans
     * perform, and any sysArriveTime value is accepted.
     */
    public static SysArriveLog create(IClientImpl client, long sysArriveTime) {
        LogHeader header = LogHeader.createDefault(client);
        JSONObject other = new JSONObject();
        // other
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jObj = new JSONObject();

            String date = SystemUtils.formatDate(System.currentTimeMillis(), DATE_TIME_FORMAT);
            // Stored as decimal text rather than as a number; for example, 1500 becomes "1500".
            String sysArrive = String.valueOf(sysArriveTime);

            jObj.put("date", date);
            jObj.put("sys_arrive", sysArrive);

            jsonArray.put(jObj);
            other.put("sys_arrive", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SysArriveLog log = new SysArriveLog();
        log.other = other;
        log.header = header;
        return log;
    }
}
