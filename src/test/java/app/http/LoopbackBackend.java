package app.http;

import com.zendemex.health.LoopbackApplication;

import java.io.IOException;

import backend.BackendServer;

/**
 * One backend stand-in for the tests of a sandbox; its host goes to the app through the stored
 * server setting (LoopbackApplication), before the app starts.
 */
public final class LoopbackBackend {

    private static BackendServer server;

    private LoopbackBackend() {
    }

    public static synchronized BackendServer start() throws IOException {
        if (server == null) {
            server = BackendServer.start(0);
        }
        System.setProperty(LoopbackApplication.HOST_PROPERTY, server.host());
        return server;
    }
}
