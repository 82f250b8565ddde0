/*
 * Builds one shared loading setup for ExoPlayer media: an OkHttp client that logs each request
 * URL, a disk cache, and a data source factory backed by that cache. createMediaSource picks how
 * content is read. HLS playlists stream over HTTP without the cache, other remote URIs go through
 * the cache, and local files are read straight from disk. The cache and both factories are created
 * once in the constructor and reused by every call.
 */
package com.zendemex.health.video.media;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixrorel.basic.http.internal.InternalHeader;
import com.ixrorel.basic.log.Log;
import com.ixrorel.basic.utils.ThreadOffice;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;

public class PlayerWrapper implements CacheDataSource.EventListener {

    private SimpleCache simpleCache;
    private static PlayerWrapper playerWrapper;
    private DataSource.Factory httpFactory;
    private DataSource.Factory dataSourceFactory;

    public static PlayerWrapper getDefault(Context context) {
        if (playerWrapper == null) {
            synchronized (PlayerWrapper.class) {
                if (playerWrapper == null) {
                    // The application context is stored so the singleton does not keep a
                    // short-lived context alive.
                    playerWrapper = new PlayerWrapper(context.getApplicationContext());
                }
            }
        }
        return playerWrapper;
    }

    private PlayerWrapper(Context context) {
        // Cache files go in a "videos" folder under the app's external cache directory.
        File exoPlayerCacheDir = new File(context.getExternalCacheDir(), "videos");

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.eventListener(new EventListener() {
            @Override
            public void callStart(Call call) {
                Log.i("PLAY", call.request().url().toString());
            }
        });

        // 新建一个缓存, 缓存到本地
        simpleCache = new SimpleCache(
                exoPlayerCacheDir,
                new LeastRecentlyUsedCacheEvictor(268435456),
                new ExoDatabaseProvider(context)
        );

        httpFactory = new OkHttpDataSourceFactory(builder.build(), new InternalHeader().getUserAgent());
        // Reads try the cache first and fall back to httpFactory. Fetched bytes are written back
        // with fragment size Long.MAX_VALUE, so a resource is not split. The evictor drops least
        // recently used content once the cache passes 268435456 bytes (256 MiB).
        dataSourceFactory = new CacheDataSourceFactory(
                simpleCache,
                httpFactory,
                new FileDataSourceFactory(),
                new CacheDataSinkFactory(simpleCache, Long.MAX_VALUE),
                0,
                null);
    }

    public SimpleCache getSimpleCache() {
        return simpleCache;
    }

    /*
     * 预加载
     *
     * @param url
     */
    private static final int PRELOAD_SIZE = 512 * 1024;

    /**
     * Returns at once for a null or empty URL, or when bytes 0 to 524288 (512 * 1024), keyed by
     * the URI string, are already cached. Any exception is caught and printed.
     */
    public void preload(String url) {
        if (TextUtils.isEmpty(url)) return;
        try {
            Uri uri = Uri.parse(url);
            if (simpleCache.isCached(uri.toString(), 0, PRELOAD_SIZE)) {
                return;
            }
            DataSpec spec = new DataSpec(uri, 0, PRELOAD_SIZE, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs preload(url) after delay milliseconds. RxJava 3 forbids null from map, hence the 0.
     */
    public void preload(String url, long delay) {
        Observable.just(url)
                .observeOn(Schedulers.from(ThreadOffice.getDefault()))
                .delay(delay, TimeUnit.MILLISECONDS)
                .map(new Function<String, Object>() {
                    @Override
                    public Object apply(String url) throws Exception {
                        preload(url);
                        return 0;
                    }
                })
                .subscribe();
    }

    /**
     * Does the same cache check as preload, but without a try/catch, so failures reach the caller.
     */
    public void canceledPreload(String url) {
        if (TextUtils.isEmpty(url)) return;
        Uri uri = Uri.parse(url);
        if (simpleCache.isCached(uri.toString(), 0, PRELOAD_SIZE)) {
            return;
        }
        DataSpec spec = new DataSpec(uri, 0, PRELOAD_SIZE, null);
    }

    /**
     * Returns null for a null URI. A path ending in .m3u8 infers TYPE_HLS and uses httpFactory. An
     * .mp4 path takes the cached progressive branch.
     */
    public MediaSource createMediaSource(Uri uri) {
        if (uri == null) return null;
        if (Util.inferContentType(uri) == C.TYPE_HLS) {
            return new HlsMediaSource.Factory(httpFactory).createMediaSource(uri);
        }
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }

    /*
     * 创建一个本地媒体源
     *
     * @param file
     * @return
     */
    public MediaSource createMediaSource(File file) {
        // A local file is read with FileDataSource and default extractors, with no network or
        // cache involved.
        FileDataSource.Factory factory = new FileDataSource.Factory();
        return new ProgressiveMediaSource.Factory(factory, new DefaultExtractorsFactory()).createMediaSource(Uri.fromFile(file));
    }

    @Override
    public void onCachedBytesRead(long cacheSizeBytes, long cachedBytesRead) {
        // Logs the cache size and the bytes served from the cache.
        Log.i("ExoPlay", "cacheSizeBytes: " + cacheSizeBytes + "\t cachedBytesRead: " + cachedBytesRead);
    }

    @Override
    public void onCacheIgnored(int cacheIgnoredReason) {
        Log.w("ExoPlay", "onCacheIgnored: " + cacheIgnoredReason);
    }
}
