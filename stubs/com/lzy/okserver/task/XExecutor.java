/*
 * Stand-in for com.lzy.okserver.task.XExecutor (OkServer, not served by any registry): the thread
 * pool downloads run on. Tasks are wrapped in PriorityRunnable (priority 0 unless one is given) so
 * the priority queue can order them; remove() finds a task by the Runnable handed in.
 */
package com.lzy.okserver.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class XExecutor extends ThreadPoolExecutor {

    public XExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                     BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    @Override
    public void execute(Runnable command) {
        super.execute(command instanceof PriorityRunnable ? command : new PriorityRunnable(0, command));
    }

    /** Takes a queued task out, whether it was queued as it is or wrapped. */
    @Override
    public boolean remove(Runnable task) {
        if (super.remove(task)) {
            return true;
        }
        for (Runnable queued : getQueue()) {
            if (queued instanceof PriorityRunnable && ((PriorityRunnable) queued).runnable == task) {
                return super.remove(queued);
            }
        }
        return false;
    }
}
