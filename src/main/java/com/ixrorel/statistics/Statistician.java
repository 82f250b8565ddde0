/*
 * Collects app events, turns each value into JSON with Gson and forwards it with its level to the
 * PostOffice service through IPostOffice. The single instance binds to that service when it is
 * created. Until the service is connected and reporting is enabled, events wait in cacheBeans, and
 * postCache drains them in arrival order once both conditions hold. While anything is queued, new
 * events queue behind it instead of going straight to the service, so no event overtakes an older
 * one.
 */
package com.ixrorel.statistics;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixrorel.basic.gson.GsonUtil;
import com.ixrorel.statistics.bean.CacheBean;
import com.ixrorel.statistics.wrap.IPostOffice;
import com.ixrorel.statistics.wrap.PostOffice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Statistician {

    /**
     * Shared debug switch that PostOffice and Reporter read to log request bodies, URLs and
     * timings.
     */
    public static boolean isDebug = false;

    private static Statistician statistician;

    private volatile boolean enable = false;

    /**
     * Set and cleared by the binding callbacks and read from whatever thread calls event or post;
     * null while unbound.
     */
    private volatile IPostOffice mService;

    private List<CacheBean> cacheBeans = new ArrayList<>();

    private Statistician(Context context) {
        Intent intent = new Intent(context, PostOffice.class);
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                mService = IPostOffice.Stub.asInterface(iBinder);
                // Queued events go out here only if reporting is already on; otherwise
                // enable(true) flushes them later.
                if (enable)
                    postCache();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                mService = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * The context from the first call is the one used to bind; later arguments are ignored.
     */
    public static synchronized Statistician getInstance(Context context) {
        if (statistician == null)
            statistician = new Statistician(context);
        return statistician;
    }

    public <T> void event(int level, T value) {
        // Events are buffered while reporting is disabled, the service is unbound or older events
        // are still waiting. If Gson fails to serialize a value, the event is dropped silently.
        synchronized (this) {
            if (!enable || mService == null || !cacheBeans.isEmpty()) {
                try {
                    cacheBeans.add(new CacheBean(level, GsonUtil.createGson().toJson(value)));
                } catch (Exception ignore) {}
            } else
                log(level, GsonUtil.createGson().toJson(value));
        }
    }

    public void enable(boolean enable) {
        this.enable = enable;
        if (enable && mService != null)
            postCache();
    }

    public void post() {
        // Read once into a local, so a disconnect between the null check and the call cannot null
        // it.
        IPostOffice service = mService;
        if (service != null) {
            try {
                service.post();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void log(int level, String msg) {
        try {
            mService.log(level, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postCache() {
        try {
            synchronized (this) {
                // log catches its own failures, so each queued item is removed whether or not
                // delivery worked.
                Iterator<CacheBean> cacheBeanIterator = cacheBeans.iterator();
                while (cacheBeanIterator.hasNext()) {
                    CacheBean cacheBean = cacheBeanIterator.next();
                    log(cacheBean.getLevel(), cacheBean.getMsg());
                    cacheBeanIterator.remove();
                }
            }
        } catch (Exception ignore) {}

    }

}
