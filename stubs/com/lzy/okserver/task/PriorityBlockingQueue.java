/*
 * Stand-in for com.lzy.okserver.task.PriorityBlockingQueue (OkServer, not served by any registry):
 * the work queue of the download pool. XExecutor queues PriorityRunnables, which order themselves.
 */
package com.lzy.okserver.task;

public class PriorityBlockingQueue extends java.util.concurrent.PriorityBlockingQueue<Runnable> {

    private static final long serialVersionUID = 1L;

    public PriorityBlockingQueue() {
        super();
    }
}
