/*
 * Keeps packet listeners keyed by integer packet type and fans each incoming packet response out
 * to the listeners of its type. addListener keeps a single listener per type, replacing any
 * earlier one. dispatch delivers to the listeners on the Android main thread. The remove methods
 * take a listener out of one type or out of every type.
 */
package app.im.socket;

import android.annotation.SuppressLint;
import android.util.SparseArray;

import com.ixrorel.basic.log.Log;
import com.google.gson.JsonElement;
import com.zendemex.health.im.PacketResponseBean;

import app.health.util.HealthLog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class PacketListenerRegistry {

    /**
     * Maps packet type to its listener list; a type that was never registered has no entry, and
     * get returns null for it.
     */
    public SparseArray<List<PacketListener>> listenersByType = new SparseArray<>();

    /**
     * A packet whose type has no entry is dropped silently. The subscription is not kept, which is
     * what the lint suppression covers, so a dispatch cannot be cancelled once started.
     */
    @SuppressLint("CheckResult")
    public void dispatch(int packetType, PacketResponseBean<JsonElement> packetResponse) {
        List<PacketListener> listeners = listenersByType.get(packetType);
        if (listeners == null) {
            return;
        }

        // Listeners run on the main thread through observeOn. An exception thrown by one listener
        // is printed and ends delivery to the remaining listeners of this dispatch.
        Observable.fromIterable(listeners)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PacketDispatchTask(packetType, packetResponse), Throwable::printStackTrace);
    }

    public void removeListener(int packetType, PacketListener listener) {
        List<PacketListener> listeners = listenersByType.get(packetType);
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
    }

    public void addListener(int packetType, PacketListener listener) {

        Log.d("register", listenersByType.toString());
        List<PacketListener> listeners = listenersByType.get(packetType);
        if (listeners == null) {
            listeners = new ArrayList<>();
            listenersByType.append(packetType, listeners);

        }
        // Clearing before adding leaves at most one listener per type: registering a second
        // listener for type 5 drops the first one.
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

    /**
     * Consumer applied to each listener emitted by dispatch, handing it the packet type and
     * response captured at construction.
     */
    public static class PacketDispatchTask implements Consumer<PacketListener> {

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
