/*
 * Stand-in for ExoPlayer's OkHttp extension (com.google.android.exoplayer:extension-okhttp, not
 * served): the HTTP data sources come from ExoPlayer's own DefaultHttpDataSource with the given user
 * agent; the OkHttp client is not used.
 */
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import okhttp3.Call;

public class OkHttpDataSourceFactory extends DefaultHttpDataSourceFactory {

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent) {
        super(userAgent);
    }
}
