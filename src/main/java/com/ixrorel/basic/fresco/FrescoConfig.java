/*
 * Builds the Fresco image pipeline configuration and starts Fresco with it. initFrescoConfig
 * assembles memory cache limits, a bridge from Android memory-trim callbacks to Fresco's
 * trimmables, a disk cache, debug request logging and an OkHttp client, then hands them all to
 * Fresco.initialize as its final step. The static isDebug flag is shared by every logging callback
 * and is read at each event, so switching it after initialization still takes effect.
 * FrescoCacheParams is a separate memory-cache supplier whose size comes from the device memory
 * class.
 */
package com.ixrorel.basic.fresco;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.Nullable;

import com.ixrorel.basic.log.Log;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.request.ImageRequest;

import com.facebook.cache.common.NoOpCacheErrorLogger;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.listener.RequestListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;

public class FrescoConfig {
    /**
     * The three disk limits step down as free device space shrinks: 120 MB normally, 80 MB on low
     * space, 50 MB on very low space.
     */
    public final static int MAX_DISK_CACHE_SIZE = 120 * ByteConstants.MB; //最大硬盘缓存  120MB
    public final static int MAX_DISK_CACHE_LOW_SIZE = 80 * ByteConstants.MB; //最大硬盘缓存  80MB
    public final static int MAX_DISK_CACHE_VERYLOW_SIZE = 50 * ByteConstants.MB; //最大硬盘缓存  50MB
    /**
     * Entry cap passed to the bitmap cache parameters used on Lollipop and later.
     */
    public final static int MAX_CACHE_ENTRIES = 56; //最大缓存条数
    /**
     * Entry cap used before Lollipop, where the supplier builds separate parameters.
     */
    public final static int MAX_CACHE_ASHM_ENTRIES = 128; //最大缓存条数
    public final static int MAX_CACHE_EVICTION_SIZE = 30; //最大清除大小
    public final static int MAX_CACHE_EVICTION_ENTRIES = 1024 * 1024; //最大清除条数
    /**
     * Read once when the class loads, so the bitmap memory cache size below is fixed for the life
     * of the process.
     */
    public final static int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    /**
     * A quarter of the heap limit; for example, a 256 MB heap gives a 64 MB bitmap memory cache.
     */
    public final static int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;
    /**
     * Read by every logging callback at the moment of each event, so it can be turned on or off
     * after initialization.
     */
    public static boolean isDebug = false;
    /**
     * Steps by memory class: below 32 MB the result is 4 MB, from 32 MB up to below 64 MB it is 6
     * MB, and otherwise a quarter of the class; for example, a class of 256 gives 64 MB.
     */
    private int getMaxCacheSize(Context context) {
        final ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final int maxMemory =
                Math.min(activityManager.getMemoryClass() * ByteConstants.MB, Integer.MAX_VALUE);
        if (maxMemory < 32 * ByteConstants.MB) {
            return 4 * ByteConstants.MB;
        } else if (maxMemory < 64 * ByteConstants.MB) {
            return 6 * ByteConstants.MB;
        } else {
            return maxMemory / 4;
        }
    }

    /**
     * Each call registers one more ComponentCallbacks2 on the application context and builds a new
     * configuration before Fresco.initialize runs last.
     */
    public void initFrescoConfig(Context context) {

        // The eviction queue may hold as many bytes as the cache itself. The final argument,
        // Integer.MAX_VALUE, sets no limit on the size of a single entry.
        final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                // 内存缓存中总图片的最大大小(bytes).
                MAX_MEMORY_CACHE_SIZE,
                //内存缓存中图片的最大数量.
                MAX_CACHE_ENTRIES,
                // 内存缓存中准备清除但尚未被删除的图片总大小
                MAX_MEMORY_CACHE_SIZE,
                // 内存缓存中准备清除的总图片数
                100,
                Integer.MAX_VALUE
        );
        // Fresco asks this supplier for the cache parameters. On Lollipop and later it returns the
        // same prebuilt object each time.
        Supplier<MemoryCacheParams> bitmapCacheParamsSupplier =
                new Supplier<MemoryCacheParams>() {

                    @Override
                    public MemoryCacheParams get() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            return bitmapCacheParams;
                        } else {
                            // Before Lollipop it returns a fresh object on each call, with up to
                            // 128 entries and no limit on the eviction queue size, the eviction
                            // queue count or a single entry.
                            return new MemoryCacheParams(MAX_MEMORY_CACHE_SIZE, MAX_CACHE_ASHM_ENTRIES, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
                        }
                    }

                };
        // Registration and the memory callbacks may run on different threads. The copy-on-write
        // set lets the callbacks iterate over a snapshot without ConcurrentModificationException,
        // and registering the same trimmable twice keeps only one copy.
        final Set<MemoryTrimmable> trimmables = new CopyOnWriteArraySet<>();
        // This registry only records trimmables. The component callbacks below are what call trim
        // on them.
        MemoryTrimmableRegistry memoryTrimmableRegistry = new MemoryTrimmableRegistry() {
            @Override
            public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
                trimmables.add(trimmable);
            }

            @Override
            public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
                trimmables.remove(trimmable);
            }
        };
        // The callbacks go on the application context, so they stay attached for the whole process
        // and do not hold a reference to an activity passed in as context.
        context.getApplicationContext().registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                // Maps platform trim levels to Fresco trim types. TRIM_MEMORY_BACKGROUND and above
                // (40, 60, 80) count as low memory in the background. RUNNING_LOW and
                // RUNNING_CRITICAL (10, 15) count as low memory in the foreground.
                // RUNNING_MODERATE (5) and UI_HIDDEN (20) leave type null and trim nothing.
                MemoryTrimType type = null;
                if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
                    type = MemoryTrimType.OnSystemLowMemoryWhileAppInBackground;
                } else if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
                        && level < ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                    type = MemoryTrimType.OnSystemLowMemoryWhileAppInForeground;
                }
                if (type != null) {
                    for (MemoryTrimmable trimmable : trimmables) {
                        trimmable.trim(type);
                    }
                }
            }

            @Override
            public void onLowMemory() {
                // Treated as a foreground low-memory event, so each registered trimmable gets the
                // same trim type as RUNNING_LOW.
                for (MemoryTrimmable trimmable : trimmables) {
                    trimmable.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }
        });
        // Fresco.getImagePipeline() runs only when a trim arrives, which is after
        // Fresco.initialize has run at the end of this method.
        memoryTrimmableRegistry.registerMemoryTrimmable(new MemoryTrimmable() {
            @Override
            public void trim(MemoryTrimType trimType) {
                double suggestedTrimRatio = trimType.getSuggestedTrimRatio();
                // Trim types are matched by their suggested ratio, not by identity. Any trim type
                // whose ratio equals that of one of these three types clears every memory cache.
                // Any other ratio leaves the caches untouched.
                if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio()
                        == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio()
                        == suggestedTrimRatio) {
                    Fresco.getImagePipeline().clearMemoryCaches();
                }
            }
        });
        // getExternalCacheDir() returns null when shared storage is unavailable; the internal cache
        // directory is used then.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context.getApplicationContext())
                .setBaseDirectoryPath(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir())//缓存图片基路径
                .setBaseDirectoryName("image_cache")//文件夹名
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)//默认缓存的最大大小
                .setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_LOW_SIZE)//缓存的最大大小,使用设备时低空间
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_DISK_CACHE_VERYLOW_SIZE)//缓存的最大大小,使用设备时超低空间
                .setCacheErrorLogger(NoOpCacheErrorLogger.getInstance())
                .build();
        // The listener keeps startTime and producerStartTime as single fields, so each request
        // start or producer start overwrites the value the durations below are measured from.
        Set<RequestListener> requestListeners = new HashSet<>();
        requestListeners.add(new RequestListener() {

            public long startTime = 0L;

            public long producerStartTime = 0L;

            @Override
            public void onProducerEvent(String requestId, String producerName, String producerEventName) {
                // Every log call is guarded by isDebug, so no message is formatted when debugging
                // is off.
                if (isDebug) {
                    Log.d("fresco", "onProducerEvent:%s name:(%s) event:(%s) ", requestId, producerName, producerEventName);
                }
            }

            @Override
            public void onProducerFinishWithCancellation(String requestId, String producerName, @Nullable Map<String, String> extraMap) {

            }

            @Override
            public void onProducerFinishWithFailure(String requestId, String producerName, Throwable t, @Nullable Map<String, String> extraMap) {
                if (isDebug) {
                    // The duration is the time since the most recent onProducerStart seen by this
                    // listener.
                    Log.e("fresco", "onFinishFailure:%s name:%s duration:(%d) error:%s", requestId, producerName, System.currentTimeMillis() - producerStartTime, t.getMessage());
                }
            }

            @Override
            public void onProducerFinishWithSuccess(String requestId, String producerName, @Nullable Map<String, String> extraMap) {
                if (isDebug) {
                    Log.d("fresco", "onFinishSuccess:%s name:%s duration:(%d)", requestId, producerName, System.currentTimeMillis() - producerStartTime);
                }
            }

            @Override
            public void onProducerStart(String requestId, String producerName) {
                // Stored before the isDebug check, so the timestamp is kept even while logging is
                // off.
                this.producerStartTime = System.currentTimeMillis();
                if (isDebug) {
                    Log.d("fresco", "onProducerStart:%s name:%s", requestId, producerName);
                }
            }

            @Override
            public boolean requiresExtraMap(String requestId) {
                // Returning false means Fresco is not asked to build extra maps for this listener,
                // so the extraMap arguments above may be null.
                return false;
            }

            @Override
            public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
                if (isDebug) {
                    Log.w("fresco", "onRequestFailure:%s duration:(%d) URL:%s",
                            requestId,
                            System.currentTimeMillis() - startTime,
                            request.getSourceUri().getPath()
                    );
                }
            }

            @Override
            public void onRequestStart(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch) {
                // Later success and failure logs subtract this value to report request duration.
                this.startTime = System.currentTimeMillis();
                if (isDebug) {
                    Log.i("fresco", "开始请求:%s", requestId);
                }
            }

            @Override
            public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
                if (isDebug) {
                    Log.w("fresco", "onRequestSuccess:%s duration:(%d) URL:%s",
                            requestId,
                            System.currentTimeMillis() - startTime,
                            request.getSourceUri().getPath()
                    );
                }
            }

            @Override
            public void onRequestCancellation(String requestId) {

            }

            @Override
            public void onUltimateProducerReached(String requestId, String producerName, boolean successful) {
                if (isDebug) {
                    Log.d("fresco", "onUltimateProducerReached:%s name:(%s) success:%b", requestId, producerName, successful);
                }
            }
        });

        // OkHttp fetches network images. It allows 3 s to connect, 2 s per write and 5 s per read,
        // keeps up to 10 idle connections for 3 minutes, and speaks HTTP/1.1 only. The event
        // listener logs timestamps for call start and end and for the header and body phases while
        // isDebug is set.
        ImagePipelineConfig imagePipelineConfig =
                OkHttpImagePipelineConfigFactory
                        .newBuilder(context, new OkHttpClient.Builder()
                                .connectTimeout(3, TimeUnit.SECONDS)
                                .writeTimeout(2, TimeUnit.SECONDS)
                                .readTimeout(5, TimeUnit.SECONDS)
                                .connectionPool(new ConnectionPool(10, 3, TimeUnit.MINUTES))
                                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                                .eventListener(new EventListener() {

                                    @Override
                                    public void callEnd(Call call) {
                                        super.callEnd(call);
                                        if (isDebug) {
                                            Log.v("fresco", "RequestTime:callEnd:(%d) URL:%s", System.currentTimeMillis(), call.request().url());
                                        }
                                    }

                                    @Override
                                    public void callStart(Call call) {
                                        if (isDebug) {
                                            Log.v("fresco", "RequestTime:callStart:(%d) URL:%s", System.currentTimeMillis(), call.request().url());
                                        }
                                        super.callStart(call);
                                    }

                                    @Override
                                    public void responseBodyEnd(Call call, long byteCount) {
                                        super.responseBodyEnd(call, byteCount);
                                        if (isDebug) {
                                            Log.v("fresco", "RequestTime:rBEnd:  (%d) URL:%s", System.currentTimeMillis(), call.request().url());
                                        }
                                    }

                                    @Override
                                    public void responseBodyStart(Call call) {
                                        if (isDebug) {
                                            Log.v("fresco", "RequestTime:rBStart:(%d) URL:%s", System.currentTimeMillis(), call.request().url());
                                        }
                                        super.responseBodyStart(call);
                                    }

                                    @Override
                                    public void responseHeadersEnd(Call call, Response response) {
                                        super.responseHeadersEnd(call, response);
                                        if (isDebug) {
                                            Log.v("fresco", "RequestTime:rHEnd:  (%d) URL:%s", System.currentTimeMillis(), call.request().url());
                                        }
                                    }

                                    @Override
                                    public void responseHeadersStart(Call call) {
                                        if (isDebug) {
                                            Log.v("fresco", "RequestTime:rHStart:(%d) URL:%s", System.currentTimeMillis(), call.request().url());
                                        }
                                        super.responseHeadersStart(call);
                                    }
                                })
                                .build()
                        )
                        .setBitmapsConfig(Bitmap.Config.RGB_565)
                        .setMainDiskCacheConfig(diskCacheConfig)
                        .setBitmapMemoryCacheParamsSupplier(bitmapCacheParamsSupplier)
                        .setMemoryTrimmableRegistry(memoryTrimmableRegistry)
                        .setDownsampleEnabled(true)
                        // fetched bytes in Java memory: the native chunk needs libimagepipeline,
                        // which the JVM host (Robolectric) can't load
                        .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                        .setResizeAndRotateEnabledForNetwork(true)
                        .setRequestListeners(requestListeners)
                        .build();


        // Runs last, so every setting above is in place when the pipeline is created.
        Fresco.initialize(context.getApplicationContext(), imagePipelineConfig);
    }

    /**
     * Supplies memory cache parameters scaled to the device memory class instead of the heap
     * limit. Its sizing steps divide by six where the outer method divides by four.
     */
    public class FrescoCacheParams implements Supplier<MemoryCacheParams> {

        /**
         * Must be set before get() is called, since getMaxCacheSize reads its memory class.
         */
        public ActivityManager activityManager;

        public FrescoCacheParams(ActivityManager activityManager) {

            this.activityManager = activityManager;
        }

        /**
         * For example, a memory class of 48 gives 6 MB, and a class of 192 gives 32 MB (192 / 6).
         */
        private int getMaxCacheSize() {
            final int maxMemory =
                    Math.min(activityManager.getMemoryClass() * ByteConstants.MB, Integer.MAX_VALUE);
            if (maxMemory < 32 * ByteConstants.MB) {
                return 4 * ByteConstants.MB;
            } else if (maxMemory < 64 * ByteConstants.MB) {
                return 6 * ByteConstants.MB;
            } else {
                return maxMemory / 6;
            }
        }

        @Override
        public MemoryCacheParams get() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Lollipop and later: up to 64 entries, an eviction queue of up to 20 MB and 200
                // entries, and each entry at most 1 MB.
                return new MemoryCacheParams(
                        getMaxCacheSize(),
                        64,
                        1024 * ByteConstants.KB * 20,
                        200,
                        1024 * ByteConstants.KB

                );
            } else {
                // Before Lollipop: up to 125 entries, with no limit on the eviction queue or on
                // single entry size.
                return new MemoryCacheParams(getMaxCacheSize(), 125, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
            }
        }
    }

}
