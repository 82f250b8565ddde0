/*
 * Caches the remote configuration in a static field shared by every instance, loading it lazily
 * from the 'remote_config' key and saving each update back there as JSON.
 */
package com.zendemex.base.dao;

import com.ixrorel.basic.cache.UserDefaults;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.Gson;
import com.zendemex.base.bean.RemoteEntity;

public class RemoteConfigData {

    private static RemoteEntity configBean;

    RemoteConfigData() {
    }

    public synchronized RemoteEntity get() {
        // An unreadable stored value is reset to '{}' and replaced by a default-constructed
        // entity.
        if (configBean == null) {
            String data = UserDefaults.getInstance().getValue("remote_config", "{}");
            try {
                configBean = GsonUtil.createGson().fromJson(data, RemoteEntity.class);
            } catch (Exception e) {
                UserDefaults.getInstance().setValue("remote_config", "{}");
                configBean = new RemoteEntity();
                e.printStackTrace();
            }
        }
        return configBean;
    }

    public void update(RemoteEntity entity) {
        RemoteConfigData.configBean = entity;
        UserDefaults.getInstance().setValue("remote_config", new Gson().toJson(entity));
    }

}
