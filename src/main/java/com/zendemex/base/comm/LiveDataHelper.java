/*
 * Holds one lazily created LiveDataEntity behind a double-checked singleton, and hands out new
 * Item events built with a null first argument and zero.
 */
package com.zendemex.base.comm;

import com.zendemex.base.comm.entity.LiveDataEntity;

import app.model.Item;

public class LiveDataHelper {

    private static LiveDataHelper liveDataHelper;
    private LiveDataEntity entity;
    private LiveDataHelper(){}

    public static LiveDataHelper get() {
        if(liveDataHelper == null){
            synchronized (LiveDataHelper.class){
                if(liveDataHelper == null){
                    liveDataHelper = new LiveDataHelper();
                }
            }
        }
        return liveDataHelper;
    }

    public LiveDataEntity getEntity(){
        // Created on first use without a lock, and then shared by every caller of get().
        if(entity == null){
            entity = new LiveDataEntity();
        }
        return entity;
    }

    /**
     * A new event for the live-data bus; the sender fills in its code, payload and kind.
     */
    public Item createEvent() {
        return new Item(null, 0);
    }
}
