package com.sytenex.masterchef.utils;

import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool that runs queued tasks highest priority first. The priority queue is unbounded and
 * never refuses a task, so the pool never grows past the core size given as threads. The maximum
 * and keep-alive therefore apply to no thread.
 */
public class PriorityExecutor extends ThreadPoolExecutor {

    /**
     * A task that reports its own priority.
     */
    public interface Important {
        public int getPriority();
    }

    /**
     * Internal {@link PriorityBlockingQueue} {@link java.util.Comparator}.
     */
    private static class PriorityTaskComparator implements Comparator<Runnable> {

        /**
         * Every queued Runnable must be a PriorityTask, or this cast throws ClassCastException
         * once it is compared with another queued task. submit() wraps tasks with the inherited
         * newTaskFor, which does not make PriorityTasks, so pass PriorityTasks to execute().
         */
        @Override public int compare(final Runnable left, final Runnable right) {
            return ((PriorityTask<Runnable>) left).compareTo((PriorityTask<Runnable>) right);
        }
    }

    /**
     * Create a new {@link PriorityExecutor}.
     *
     * @param threads the initial number of threads in the thread pool.
     */
    public PriorityExecutor(final int threads) {
        // 11 is only the starting capacity; the queue grows without bound.
        super(threads, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(11, new PriorityTaskComparator()));
    }

    /**
     * Create a new {@link PriorityExecutor} using the supplied {@link java.util.concurrent.ThreadFactory}.
     *
     * @param threads the initial number of threads in the thread pool.
     * @param threadFactory the factory to use when the executor creates a new thread.
     */
    public PriorityExecutor(final int threads, final ThreadFactory threadFactory) {
        super(threads, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(11, new PriorityTaskComparator()), threadFactory);
    }

    /**
     * Create a new {@link PriorityExecutor} using the supplied {@link java.util.concurrent.RejectedExecutionHandler}.
     *
     * @param threads the initial number of threads in the thread pool.
     * @param handler the handler to use when execution is blocked due to thread bounds and queue capacity are reached.
     */
    public PriorityExecutor(final int threads, final RejectedExecutionHandler handler) {
        super(threads, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(11, new PriorityTaskComparator()), handler);
    }

    /**
     * Create a new {@link PriorityExecutor} using the supplied {@link java.util.concurrent.ThreadFactory} and {@link java.util.concurrent.RejectedExecutionHandler}.
     *
     * @param threads the initial number of threads in the thread pool.
     * @param threadFactory the factory to use when creating new threads.
     * @param handler the handler to use when execution is blocked due to thread bounds and queue capacity are reached.
     */
    public PriorityExecutor(final int threads, final ThreadFactory threadFactory, final RejectedExecutionHandler handler) {
        super(threads, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(11, new PriorityTaskComparator()), threadFactory, handler);
    }

    /**
     * Encapsulate a {@link java.lang.Runnable} task in a prioritized {@link java.util.concurrent.FutureTask}.
     *
     * @param defaultPriority the priority of the task.
     * @param runnable the {@link java.lang.Runnable} task to execute.
     * @return a prioritized {@link java.util.concurrent.Future}.
     */
    public PriorityTask<Runnable> newTaskFor(final int defaultPriority, final Runnable runnable) {
        // This overloads, rather than overrides, the inherited newTaskFor. The wrapped task yields
        // null from get() once it completes.
        return new PriorityTask<>(defaultPriority, runnable, null);
    }

    /**
     * A {@link java.util.concurrent.FutureTask} that can be prioritized within a PriorityExecutor.
     */
    public static final class PriorityTask<T> extends FutureTask<T> implements Comparable<PriorityTask<T>> {
        private final int priority;

        public PriorityTask(final int priority, final Callable<T> callable) {
            super(callable);
            this.priority = priority;
        }

        public PriorityTask(final int defaultPriority, final Runnable runnable, final T result) {
            super(runnable, result);
            this.priority = defaultPriority;
        }

        /**
         * Orders higher priority first. Priority 5 against 2 gives diff -3 and returns -1, so 5
         * leaves the queue first. Equal priorities return 0 and leave in no fixed order.
         */
        @Override public int compareTo(final PriorityTask<T> another) {
            final long diff = another.priority - this.priority;
            return 0 == diff ? 0 : 0 > diff ? -1 : 1;
        }
    }
}
