package app.im.socket;

import android.annotation.SuppressLint;
import android.util.SparseArray;

import com.ixrorel.basic.log.Log;
import com.google.gson.JsonElement;
import com.zendemex.health.im.PacketResponseBean;

import app.health.util.HealthLog;

import g.a.a.a.e.b;
import g.a.a.c.g0;
import g.a.a.g.g_2;

import java.util.ArrayList;
import java.util.List;

public class PacketListenerRegistry {

    /**
     * Keyed by packet type. Each list holds at most one listener, since register clears it.
     */
    public SparseArray<List<PacketListener>> listenersByType = new SparseArray<>();

    @SuppressLint("CheckResult")
    public void dispatch(int packetType, PacketResponseBean<JsonElement> packetResponse) {
        List<PacketListener> listeners = listenersByType.get(packetType);
        // Packets of a type that was never registered are dropped silently.
        if (listeners == null) {
            return;
        }

        // PacketDispatchTask calls each listener with the same type and response; errors are only
        // printed.
        g0.g(listeners)
                .a(b.b())
                .b(new PacketDispatchTask(packetType, packetResponse), Throwable::printStackTrace);
    }

    public void unregister(int packetType, PacketListener listener) {
        List<PacketListener> listeners = listenersByType.get(packetType);
        if (listeners == null) {
            return;
        }
        // The list stays in the map even when it becomes empty.
        listeners.remove(listener);
    }

    public void register(int packetType, PacketListener listener) {

        Log.d("register", listenersByType.toString());
        List<PacketListener> listeners = listenersByType.get(packetType);
        if (listeners == null) {
            listeners = new ArrayList<>();
            listenersByType.append(packetType, listeners);

        }
        // Registering replaces the previous listener for this type instead of adding another.
        listeners.clear();
        listeners.add(listener);

    }

    public void logListeners(int packetType) {
        List<PacketListener> listeners = listenersByType.get(packetType);
        if (listeners == null) {
            return;
        }
        for (PacketListener listener : listeners) {
            HealthLog.error("somao--", "   listener   " + listener.toString());
        }
    }

    public void removeFromAll(PacketListener listener) {
        for (int i = 0; i < listenersByType.size(); i++) {
            List<PacketListener> listeners = listenersByType.valueAt(i);
            if (listeners == null) {
                return;
            }
            listeners.remove(listener);
        }
    }

    public static class PacketDispatchTask implements g_2<PacketListener> {

        public int type;
        public PacketResponseBean<JsonElement> bean;

        public PacketDispatchTask(int packetType, PacketResponseBean<JsonElement> packetResponseBean) {
            type = packetType;
            bean = packetResponseBean;
        }

        @Override
        public void accept(PacketListener packetListener) {
            packetListener.onPacketReceived(type, bean);
        }
    }

}
