/*
 * Sets up video loading for an ExoPlayer-based player. It builds a 256 MiB least-recently-used
 * disk cache in the "videos" folder of external cache, an OkHttp data source that logs each
 * request URL, and a cache data source that reads through the cache and fills it from HTTP.
 * createMediaSource sends HLS to the plain HTTP factory and everything else through the cache.
 * createFileMediaSource reads local files directly. getInstance hands out the shared instance,
 * because the cache holds its folder.
 */
package app.player;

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

import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;

public class VideoCacheManager implements CacheDataSource.EventListener {

    public SimpleCache cache;
    /**
     * 1024 * 512 = 524,288 bytes, the leading byte range that isCached probes for each URL.
     */
    public static final int CHUNK_SIZE = 1024 * 512;
    public DataSource.Factory httpFactory;
    public DataSource.Factory cacheFactory;
    public static VideoCacheManager instance;

    public VideoCacheManager(Context context) {
        // If getExternalCacheDir returns null, java.io.File treats the parent as absent and the
        // path becomes the relative "videos".
        File file = new File(context.getExternalCacheDir(), "videos");
        final OkHttpClient.Builder b = new OkHttpClient.Builder();
        // Logs the URL of every HTTP call as it starts, under the tag PLAY.
        b.eventListener(new EventListener() {
            @Override
            public void callStart(Call call) {
                Log.i("PLAY", call.request().url().toString());
            }
        });
        // The evictor limit is 1024 * 1024 * 256 = 268,435,456 bytes, and ExoDatabaseProvider
        // stores the cache index. SimpleCache locks its folder, so a second instance over the same
        // directory fails.
        cache = new SimpleCache(
                file,
                new LeastRecentlyUsedCacheEvictor(1024 * 1024 * 256),
                new ExoDatabaseProvider(context)
        );
        httpFactory = new OkHttpDataSourceFactory(b.build(), new InternalHeader().getUserAgent());
        // Reads try the cache first, with httpFactory as upstream and FileDataSource for cached
        // spans. A Long.MAX_VALUE fragment size writes each stream into the cache as one unsplit
        // span.
        cacheFactory = new CacheDataSourceFactory(
                cache,
                httpFactory,
                new FileDataSourceFactory(),
                new CacheDataSinkFactory(cache, Long.MAX_VALUE),
                0, null
        );
    }

    public static VideoCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (VideoCacheManager.class) {
                if (instance == null) {
                    // Keeps the application context so the singleton never holds an Activity; only
                    // the first call's context decides the cache location.
                    instance = new VideoCacheManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void cacheUrlSafely(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            final Uri uri = Uri.parse(url);
            // Returns early when the first CHUNK_SIZE bytes, keyed by the URL string, are already
            // cached. Any parse or cache exception is printed and swallowed.
            if (cache.isCached(uri.toString(), 0, CHUNK_SIZE)) {
                return;
            }
            final DataSpec dataSpec = new DataSpec(uri, 0, CHUNK_SIZE, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCacheIgnored(int reason) {
        Log.w("ExoPlay", "onCacheIgnored: " + reason);
    }

    @Override
    public void onCachedBytesRead(long cacheSizeBytes, long cachedBytesRead) {
        Log.i("ExoPlay", "cacheSizeBytes: " + cacheSizeBytes + "\t cachedBytesRead: " + cachedBytesRead);
    }

    public SimpleCache getCache() {
        return this.cache;
    }

    public void preCacheDelayed(String url, long delayTime) {
        // The subscription starts on the ThreadOffice default executor. But delay with no
        // scheduler uses RxJava's computation scheduler, so cacheUrlSafely runs there after
        // delayTime milliseconds. map returns 0 because RxJava 3 rejects null from map. The
        // Disposable is not kept, so the work cannot be cancelled.
        Observable.just(url)
                .subscribeOn(Schedulers.from(ThreadOffice.getDefault()))
                .delay(delayTime, TimeUnit.MILLISECONDS)
                .map(new Function<String, Object>() {
                    @Override
                    public Object apply(String s) throws Exception {
                        cacheUrlSafely(s);
                        return 0;
                    }
                })
                .subscribe();
    }

    /**
     * Runs the same cache check as cacheUrlSafely but with no try-catch, so exceptions reach the
     * caller.
     */
    public void cacheUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (!cache.isCached(uri.toString(), 0, CHUNK_SIZE)) {
                final DataSpec dataSpec = new DataSpec(uri, 0, CHUNK_SIZE, null);
            }
        }
    }


    public MediaSource createMediaSource(Uri uri) {

        // A null uri yields null. HLS streams use httpFactory directly and bypass the disk cache,
        // while progressive formats such as MP4 go through cacheFactory.
        if (uri == null) {
            return null;
        } else if (Util.inferContentType(uri) == C.TYPE_HLS) {
            return new HlsMediaSource.Factory(
                    httpFactory)
                    .createMediaSource(uri);
        } else {
            return new ProgressiveMediaSource.Factory(cacheFactory)
                    .createMediaSource(uri);
        }
    }

    /**
     * Reads a local file with the default extractors and does not touch the cache.
     */
    public MediaSource createFileMediaSource(File file) {
        FileDataSource.Factory fileDataSourceFactory = new FileDataSource.Factory();
        return new ProgressiveMediaSource.Factory(
                fileDataSourceFactory,
                new DefaultExtractorsFactory())
                .createMediaSource(Uri.fromFile(file));
    }

}
