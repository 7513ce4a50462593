/*
 * A thread pool whose queue orders waiting tasks by an integer priority. Tasks submitted through
 * submit or invokeAll are wrapped by the newTaskFor overrides into PriorityTask, which takes its
 * priority from any task that implements Important and uses 0 otherwise. The queue's comparator
 * compares these wrappers, so a higher priority is taken from the queue sooner.
 */
package com.talnorio.util;

import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityExecutor extends ThreadPoolExecutor {
    private final static int MAX_QUEUE_CAPACITY = 3;

    public PriorityExecutor(ThreadFactory threadFactory) {
        // PriorityBlockingQueue grows past its initial capacity of 3, so offers never fail and the
        // pool stays at its single core thread. Tasks therefore run one at a time.
        super(1, MAX_QUEUE_CAPACITY, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>(MAX_QUEUE_CAPACITY, new PriorityTaskComparator()), threadFactory);
    }

    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        if (callable instanceof Important) {
            return new PriorityTask(((Important)callable).getPriority(), callable);
        }
        return new PriorityTask(0, callable);
    }

    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        if (runnable instanceof Important) {
            return new PriorityTask(((Important)runnable).getPriority(), runnable, value);
        }
        return new PriorityTask(0, runnable, value);
    }

    private final static class PriorityTask<T> extends FutureTask<T> implements Comparable<PriorityTask<T>> {
        private final int priority;

        public PriorityTask(int priority, Callable<T> tCallable) {
            super(tCallable);
            this.priority = priority;
        }

        public PriorityTask(int priority, Runnable runnable, T result) {
            super(runnable, result);
            this.priority = priority;
        }

        /**
         * Returns -1 when this task has the higher priority. The queue's head is its least
         * element, so the higher priority is taken first; e.g. this 5 and other 2 give val -3 and
         * a result of -1.
         */
        public int compareTo(PriorityTask<T> other) {
            final long val = other.priority - this.priority;
            int ret;
            if (0L == val) {
                ret = 0;
            }
            else if (0L > val) {
                ret = -1;
            }
            else {
                ret = 1;
            }

            return ret;
        }
    }

    private static class PriorityTaskComparator implements Comparator<Runnable> {
        public int compare(Runnable lhs, Runnable rhs) {
            try {
                // Runnables passed straight to execute are not wrapped, so comparing one of them
                // throws ClassCastException and falls to the -1 below.
                return (((PriorityTask) lhs).compareTo((PriorityTask) rhs));
            } catch (ClassCastException e) {
                return -1;
            }
        }
    }

    public static interface Important {
        public int getPriority();
    }
}
