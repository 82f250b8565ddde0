package com.zendemex.health.service;

import android.app.Service;

/** One of the pair of services that DrMainActivity starts; it keeps {@link LocalService} bound. */
public class RemoteService extends PairedService {

    @Override
    Class<? extends Service> partner() {
        return LocalService.class;
    }
}
