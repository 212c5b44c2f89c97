/*
 * Stand-in for com.lzy.okgo.model.Progress (OkGo 3, not served by any registry): the state of one
 * download as OkServer reports it to a ProgressListener. Only the fields the project reads.
 */
package com.lzy.okgo.model;

import java.io.Serializable;

public class Progress implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    /** Share done, 0..1; 0 while the total size is unknown. */
    public float fraction;
    /** Total bytes, or -1 when the server did not say. */
    public long totalSize = -1;
    public long currentSize;
    /** Bytes per second over the last report interval. */
    public long speed;
    public int status = NONE;
    public int priority;
    public long date = System.currentTimeMillis();
    public Throwable exception;

    @Override
    public String toString() {
        return "Progress{tag=" + tag + ", status=" + status + ", " + currentSize + "/" + totalSize + "}";
    }
}
