/*
 * Bean holding the JSON objects of app launch and terminate events in two lists, annotated with
 * the aliases "launch" and "terminate". toString comes from BaseBean.
 */
package com.galdetix.bigdatalog.log2345.internal.bean;

import com.galdetix.bigdatalog.log2345.annotations.Log2345JsonAlias;

import java.util.List;

import org.json.JSONObject;

public class LifecycleEvents extends BaseBean {
    /**
     * launch（启动）
     * terminate （结束）
     */

    @Log2345JsonAlias("launch")
    public List<JSONObject> launch;
    @Log2345JsonAlias("terminate")
    public List<JSONObject> terminate;

    public void setTerminate(List<JSONObject> terminate) {
        this.terminate = terminate;
    }

    public void setLaunch(List<JSONObject> launch) {
        this.launch = launch;
    }
}
