/*
 * Plain record of one ANR: the fields copied from the system's error entry plus the per-thread
 * stack map, turned into JSON for saving and into text for logging.
 */
package anr;

import android.app.ActivityManager;

import com.galdetix.bigdatalog.log2345.util.json.IJsonAble;

import app.json.JsonUtil;

import java.util.Map;

@SuppressWarnings("all")
public class AnrTraceInfo implements IJsonAble {
    public int condition;
    public String processName;
    public String tag;
    public String shortMsg;
    public String longMsg;
    public String stackTrace;
    public Map<String, String> traceMap;

    public int pid, uid;

    public AnrTraceInfo() {
    }

    /**
     * Copies the entry's fields at construction, so a later change to info does not reach this
     * record; the stacks map is kept by reference.
     */
    public AnrTraceInfo(Map<String, String> stacks, ActivityManager.ProcessErrorStateInfo info) {
        traceMap = stacks;
        condition = info.condition;
        processName = info.processName;
        pid = info.pid;
        uid = info.uid;
        tag = info.tag;
        shortMsg = info.shortMsg;
        longMsg = info.longMsg;
        stackTrace = info.stackTrace;
    }

    /**
     * Output of JsonUtil on the whole object; this is what report hands to AnrSaver.
     */
    public String toJson() {
        return JsonUtil.toJson(this);
    }


    @Override
    public String toString() {
        return "ANRTraceInfo{" +
                "condition=" + condition +
                ", processName='" + processName + '\'' +
                ", pid=" + pid +
                ", uid=" + uid +
                ", tag='" + tag + '\'' +
                ", shortMsg='" + shortMsg + '\'' +
                ", longMsg='" + longMsg + '\'' +
                ", stackTrace='" + stackTrace + '\'' +
                ", traceMap=" + traceMap +
                '}';
    }
}
