/*
 * Stand-in for com.lzy.okserver.task.PriorityRunnable (OkServer, not served by any registry): a
 * task with a priority; higher runs first, equal priorities in the order they were queued.
 */
package com.lzy.okserver.task;

import java.util.concurrent.atomic.AtomicLong;

public class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {

    private static final AtomicLong SEQUENCE = new AtomicLong();

    public final int priority;
    public final Runnable runnable;
    public final long sequence = SEQUENCE.getAndIncrement();

    public PriorityRunnable(int priority, Runnable runnable) {
        this.priority = priority;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }

    @Override
    public int compareTo(PriorityRunnable other) {
        int byPriority = Integer.compare(other.priority, priority);
        return byPriority != 0 ? byPriority : Long.compare(sequence, other.sequence);
    }
}
