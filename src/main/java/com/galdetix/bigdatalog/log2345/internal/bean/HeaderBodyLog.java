/*
 * Builds a log that pairs a default client header with a body holding one timestamp, split into
 * separate date and time strings, plus a duration. These are serialized under "header" and "body".
 * create validates its input before DateTimeInfo.create formats the timestamp.
 */
package com.galdetix.bigdatalog.log2345.internal.bean;

import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;

import app.util2.SystemUtils;

public class HeaderBodyLog extends BaseBean {
    @Log2345JsonAlias("header")
    public LogHeader header;

    @Log2345JsonAlias("body")
    public DateTimeInfo body;

    /**
     * Returns null for a null client or for a time or duration of zero or less, so both must be at
     * least 1 for a log to be built.
     */
    public static HeaderBodyLog create(IClientImpl client, long time, int duration) {
        if (client == null || time <= 0 || duration <= 0) {
            return null;
        }

        HeaderBodyLog hb = new HeaderBodyLog();
        hb.header = LogHeader.createDefault(client);
        hb.body = DateTimeInfo.create(time, duration);
        return hb;
    }

    /**
     * Serialized body in which the same timestamp is rendered twice, once with DATE_FORMAT and
     * once with TIME_FORMAT, alongside the duration.
     */
    public static class DateTimeInfo extends BaseBean {
        public static final String DATE_FORMAT = "yyyy-MM-dd";
        public static final String TIME_FORMAT = "HH:mm:ss";
        @Log2345JsonAlias("date")
        public String date;

        @Log2345JsonAlias("time")
        public String time;

        @Log2345JsonAlias("duration")
        public int duration;

        /**
         * Does no range checking itself and relies on HeaderBodyLog.create for that; "date" gets
         * the year-month-day text and "time" the hour-minute-second text of the same instant.
         */
        public static DateTimeInfo create(long timestamp, int duration) {
            DateTimeInfo info = new DateTimeInfo();
            info.date = SystemUtils.formatDate(timestamp, DATE_FORMAT);
            info.time = SystemUtils.formatDate(timestamp, TIME_FORMAT);
            info.duration = duration;
            return info;
        }
    }
}
