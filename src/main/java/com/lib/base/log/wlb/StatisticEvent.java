/*
 * Carries one event as string fields, an optional string map and a sendNow flag, filled through
 * the nested Builder's chained setters and copied field by field when build is called. Only
 * actionId has a public getter; the other event fields are package-private. The event keeps the
 * Builder's extend map itself, not a copy, so extends added after build also show up in events
 * already built.
 */
package com.lib.base.log.wlb;

import androidx.annotation.NonNull;

import com.zalbevan.common.annotation.NotProguard;

import java.util.HashMap;
import java.util.Map;

@Deprecated
@NotProguard
public class StatisticEvent {

    String actionId;
    String adSource;
    String column1, column2, column3, column4, column5;
    Map<String, String> extend;
    String htmlVersion;
    String lastLink;
    String left, top;
    String pageName;
    String picId;
    String position;
    String presentLink;
    String requestType;
    String taskId;
    String type;
    boolean sendNow;


    /**
     * Only reachable through Builder.build; strings are copied by reference and extend is the same
     * map instance the Builder goes on filling.
     */
    private StatisticEvent(@NonNull Builder builder) {
        this.actionId = builder.actionId;
        this.type = builder.type;
        this.pageName = builder.pageName;
        this.position = builder.position;
        this.adSource = builder.adSource;
        this.taskId = builder.taskId;
        this.left = builder.left;
        this.top = builder.top;
        this.picId = builder.picId;
        this.requestType = builder.requestType;
        this.presentLink = builder.presentLink;
        this.lastLink = builder.lastLink;
        this.htmlVersion = builder.htmlVersion;
        this.column1 = builder.column1;
        this.column2 = builder.column2;
        this.column3 = builder.column3;
        this.column4 = builder.column4;
        this.column5 = builder.column5;
        this.extend = builder.extend;
        this.sendNow = builder.sendNow;
    }


    public String getActionId() {
        return actionId;
    }


    public static class Builder {

        /**
         * These public fields can be set directly as well as through the setters; build reads
         * whatever they hold at call time.
         */
        public String actionId;
        public String adSource;
        public String column1, column2, column3, column4, column5;
        public Map<String, String> extend;
        public String htmlVersion;
        public String lastLink;
        public String left, top;
        public String pageName;
        public String picId;
        public String position;
        public String presentLink;
        public String requestType;
        public String taskId;
        public String type;
        /**
         * Starts false; setSendNow can only turn it on, so a later false needs a direct field
         * write.
         */
        public boolean sendNow = false;


        /**
         * Each call makes a new event from the Builder's current state, so one Builder can produce
         * several events, all sharing one extend map.
         */
        public StatisticEvent build() {
            return new StatisticEvent(this);
        }

        /**
         * Takes no argument and only sets the flag to true.
         */
        public Builder setSendNow() {
            this.sendNow = true;
            return this;
        }


        public Builder setActionId(String actionId) {
            this.actionId = actionId;
            return this;
        }


        public Builder setAdSource(String adSource) {
            this.adSource = adSource;
            return this;
        }


        public Builder setColumn1(String column1) {
            this.column1 = column1;
            return this;
        }


        public Builder setColumn2(String column2) {
            this.column2 = column2;
            return this;
        }


        public Builder setColumn3(String column3) {
            this.column3 = column3;
            return this;
        }

        public Builder setColumn4(String column4) {
            this.column4 = column4;
            return this;
        }


        public Builder setColumn5(String column5) {
            this.column5 = column5;
            return this;
        }


        /**
         * Creates the map lazily on first add; a repeated key overwrites the earlier value, so
         * adding a=1 and then a=2 leaves a=2.
         */
        public Builder addExtend(String key, String value) {
            if (extend == null) {
                extend = new HashMap<>();
            }
            extend.put(key, value);
            return this;
        }


        public Builder addExtendAll(Map<String, String> extend) {
            // A null map is ignored, leaving extend null if it was never set; otherwise its
            // entries are copied in and override existing entries with the same key.
            if (extend != null) {
                if (this.extend == null) {
                    this.extend = new HashMap<>();
                }
                this.extend.putAll(extend);
            }
            return this;
        }


        public Builder setHtmlVersion(String htmlVersion) {
            this.htmlVersion = htmlVersion;
            return this;
        }


        public Builder setLastLink(String lastLink) {
            this.lastLink = lastLink;
            return this;
        }


        /**
         * Sets both coordinates together as strings.
         */
        public Builder setLeftTop(String left, String top) {
            this.left = left;
            this.top = top;
            return this;
        }

        public Builder setPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }


        public Builder setPicId(String picId) {
            this.picId = picId;
            return this;
        }


        public Builder setPosition(String position) {
            this.position = position;
            return this;
        }


        public Builder setPresentLink(String presentLink) {
            this.presentLink = presentLink;
            return this;
        }


        public Builder setRequestType(String requestType) {
            this.requestType = requestType;
            return this;
        }


        public Builder setTaskId(String taskId) {
            this.taskId = taskId;
            return this;
        }


        public Builder setType(String type) {
            this.type = type;
            return this;
        }


    }
}
