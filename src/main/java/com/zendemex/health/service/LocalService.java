package com.zendemex.health.service;

import android.app.Service;

/** One of the pair of services that DrMainActivity starts; it keeps {@link RemoteService} bound. */
public class LocalService extends PairedService {

    @Override
    Class<? extends Service> partner() {
        return RemoteService.class;
    }
}
