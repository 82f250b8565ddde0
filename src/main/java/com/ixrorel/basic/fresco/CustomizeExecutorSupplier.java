/*
 * Supplies the thread pools the Fresco image pipeline runs its work on. Local storage reads, local
 * storage writes and thumbnail production share one pool of five threads. Decoding gets its own
 * pool, sized by the caller. Delayed work runs on a single scheduled thread. Both kinds of
 * background task go to whatever ThreadOffice.getDefault() returns.
 */
package com.ixrorel.basic.fresco;

import android.os.Process;

import com.ixrorel.basic.utils.ThreadOffice;

import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.facebook.imagepipeline.core.PriorityThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class CustomizeExecutorSupplier implements ExecutorSupplier {

    /**
     * Size of the pool shared by disk reads, disk writes and thumbnails, so at most five such
     * tasks run at once across all three kinds.
     */
    final static public int NUM_IO_BOUND_THREADS = 5;

    // IO密集型任务使用的线程池
    public final Executor mIoBoundExecutor;

    // 解码专用的核心线程池
    public final Executor mDecodeExecutor;

    // 延时后台任务
    public final ScheduledExecutorService mScheduledExecutor =
            Executors.newSingleThreadScheduledExecutor(new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, "FrescoBackgroundExecutor", true));

    /**
     * numCpuBoundThreads must be at least one, because Executors.newFixedThreadPool throws
     * IllegalArgumentException for zero or a negative count.
     */
    public CustomizeExecutorSupplier(int numCpuBoundThreads) {
        mIoBoundExecutor = Executors.newFixedThreadPool(NUM_IO_BOUND_THREADS, new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, "FrescoIoBoundExecutor", true));
        mDecodeExecutor = Executors.newFixedThreadPool(numCpuBoundThreads, new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, "FrescoDecodeExecutor", true));
    }

    @Override
    public Executor forLocalStorageRead() {
        return mIoBoundExecutor;
    }

    @Override
    public Executor forLocalStorageWrite() {
        return mIoBoundExecutor;
    }

    @Override
    public Executor forDecode() {
        return mDecodeExecutor;
    }

    // 后台任务放在主线程池
    @Override
    public Executor forBackgroundTasks() {
        return ThreadOffice.getDefault();
    }

    @Override
    public ScheduledExecutorService scheduledExecutorServiceForBackgroundTasks() {
        return mScheduledExecutor;
    }

    @Override
    public Executor forLightweightBackgroundTasks() {
        return ThreadOffice.getDefault();
    }

    @Override
    public Executor forThumbnailProducer() {
        return mIoBoundExecutor;
    }
}
