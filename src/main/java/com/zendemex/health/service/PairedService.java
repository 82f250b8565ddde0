/*
 * Base of two services that keep each other running. On its first start command a service binds
 * its partner with BIND_IMPORTANT and returns START_STICKY, so the system recreates it after
 * killing it. When the partner's binding is lost, the connection starts the partner and binds it
 * again. onBind hands back an IProcessService stub whose basicTypes does nothing, so the binding
 * serves only to hold the link.
 */
package com.zendemex.health.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zendemex.health.IProcessService;

/**
 * The pair of services that DrMainActivity starts (LocalService and RemoteService): each binds its
 * partner through IProcessService and starts it again when that binding is lost.
 */
abstract class PairedService extends Service {

    /** The other service of the pair. */
    abstract Class<? extends Service> partner();

    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            startService(new Intent(PairedService.this, partner()));
            bindService(new Intent(PairedService.this, partner()), this, Context.BIND_IMPORTANT);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // bound stops later start commands from binding again; it is true only when bindService
        // succeeded.
        if (!bound) {
            bound = bindService(new Intent(this, partner()), connection, Context.BIND_IMPORTANT);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IProcessService.Stub() {
            @Override
            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) {
            }
        };
    }

    @Override
    public void onDestroy() {
        if (bound) {
            unbindService(connection);
        }
        super.onDestroy();
    }
}
