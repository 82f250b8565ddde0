/*
 * Routes incoming packets by integer command code to the listener registered for that code.
 * WebSocketReceiver side code calls the package-private receiver method. register keeps one
 * listener per code, replacing any earlier one, and the unregister methods remove a listener from
 * one code or from all codes. Delivery to listeners is posted to the Android main thread.
 */
package com.zendemex.health.im;

import android.util.SparseArray;

import com.ixrorel.basic.log.Log;
import com.google.gson.JsonElement;
import com.zendemex.base.util.Loger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用：接收消息并且分发
 */
public class PostOffice {

    private SparseArray<List<MessageReceiveListener>> map = new SparseArray<>();

    PostOffice() {
    }

    // 接收信息
    void receiver(int cmd, PacketResponseBean<JsonElement> json) {
        // Packets whose code has no list are dropped.
        List<MessageReceiveListener> list = map.get(cmd);
        if (list == null) {
            return;
        }
        // Each listener is called on the main thread through ConsumerImpl; if one throws, the
        // stack trace is printed and the rest of that list is not called for this packet.
        Observable.fromIterable(list)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerImpl(cmd, json), Throwable::printStackTrace);
    }

    // 注册一个监听器
    public void register(int cmd, MessageReceiveListener listener) {
        Log.d("register", map.toString());
        List<MessageReceiveListener> list = map.get(cmd);
        if (list == null) {
            list = new ArrayList<>();
            // append is cheapest when codes arrive in increasing order and otherwise behaves like
            // put.
            map.append(cmd, list);
        }
        // Clearing first means each code holds at most one listener: register(5, a) then
        // register(5, b) leaves only b receiving code 5.
        list.clear();
        list.add(listener);
    }


    /**
     * Debug aid that logs each listener for the code; nothing is counted or returned.
     */
    public void getCount(int cmd){
        List<MessageReceiveListener> list = map.get(cmd);
        if (list == null) {
            return;
        }
        for (MessageReceiveListener l : list) {
            Loger.e("somao--", "   listener   " + l.toString());
        }
    }
    // 取消监听器
    public void unregister(MessageReceiveListener listener) {
        // Removes the listener from every code's list; emptied lists stay in the map.
        for (int i = 0; i < map.size(); i++) {
            List<MessageReceiveListener> list = map.valueAt(i);
            if (list == null) {
                return;
            }
            list.remove(listener);
        }
    }

    // 取消监听器
    public void unregister(int cmd, MessageReceiveListener listener) {
        List<MessageReceiveListener> list = map.get(cmd);
        if (list == null) {
            return;
        }
        list.remove(listener);
    }

    /**
     * Binds one packet and its code so the same message can be passed to each listener the
     * Observable emits.
     */
    private static class ConsumerImpl implements Consumer<MessageReceiveListener> {
        private int cmd;
        private PacketResponseBean<JsonElement> json;

        private ConsumerImpl(int cmd, PacketResponseBean<JsonElement> json) {
            this.cmd = cmd;
            this.json = json;
        }

        @Override
        public void accept(MessageReceiveListener listener) {
            listener.onReceive(cmd, json);
        }
    }
}
