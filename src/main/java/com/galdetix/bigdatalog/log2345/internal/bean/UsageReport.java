package com.galdetix.bigdatalog.log2345.internal.bean;

import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;

import java.util.List;

import app.event.AccumulatedEvent;
import app.event.SessionRecordEvent;
import app.util2.ListUtils;

/**
 * 使用时长独立检测: the page-use totals (merged AccumulatedEvent) and the session records
 * (SessionRecordEvent) of one upload.
 */
public class UsageReport extends BaseBean {

    @Log2345JsonAlias("request")
    public List<SessionRecordEvent> requests;

    @Log2345JsonAlias("usage")
    public List<AccumulatedEvent> usages;

    /**
     * Null when both lists are empty; otherwise either may be null.
     */
    public static UsageReport build(List<SessionRecordEvent> requests, List<AccumulatedEvent> usages) {
        if (ListUtils.isEmpty(requests) && ListUtils.isEmpty(usages)) {
            return null;
        }
        UsageReport report = new UsageReport();
        report.requests = ListUtils.isEmpty(requests) ? null : requests;
        report.usages = ListUtils.isEmpty(usages) ? null : usages;
        return report;
    }
}
