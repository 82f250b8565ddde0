/*
 * Hands out one lazily created, process-wide set of executors and makes single-thread executors on
 * request. The four shared pools keep no queue: each task goes to an idle thread or a new one.
 * Threads are named office-<name>-<n> and run at their pool's priority.
 */
package com.ixrorel.basic.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池
 * A default pool and three pools whose threads run at high, normal and low priority. Idle threads
 * end after a minute.
 */
public class ThreadOffice {

    /**
     * Volatile so the double-checked lock in getInstance never publishes a partly built instance.
     */
    private static volatile ThreadOffice instance;

    private final ExecutorService defaultExecutor = pool("default", Thread.NORM_PRIORITY);
    private final ExecutorService highLevel = pool("high", Thread.MAX_PRIORITY - 1);
    private final ExecutorService middleLevel = pool("middle", Thread.NORM_PRIORITY);
    private final ExecutorService lowLevel = pool("low", Thread.MIN_PRIORITY);

    public static ThreadOffice getInstance() {
        if (instance == null) {
            synchronized (ThreadOffice.class) {
                if (instance == null) {
                    instance = new ThreadOffice();
                }
            }
        }
        return instance;
    }

    public static ExecutorService getDefault() {
        return getInstance().defaultExecutor;
    }

    public ExecutorService highLevel() {
        return highLevel;
    }

    public ExecutorService middleLevel() {
        return middleLevel;
    }

    public ExecutorService lowLevel() {
        return lowLevel;
    }

    /**
     * 新建一个单线程的线程池
     *
     * @param priority 线程优先级
     */
    public ExecutorService singleThread(int priority) {
        // Each call makes a new executor whose one thread runs tasks in submission order from an
        // unbounded queue and stays alive until the executor is shut down.
        return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(), factory("single", priority));
    }

    private static ExecutorService pool(String name, int priority) {
        // With zero core threads and a SynchronousQueue, a task is only handed off, so a new
        // thread starts whenever none is idle.
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                new SynchronousQueue<>(), factory(name, priority));
    }

    private static ThreadFactory factory(String name, int priority) {
        // One counter per factory, so each pool numbers its threads from 1.
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, "office-" + name + "-" + count.incrementAndGet());
            thread.setPriority(priority);
            return thread;
        };
    }
}
