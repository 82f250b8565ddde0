/*
 * Holds app-wide shared state in static fields. A child repository and a member session are
 * created when the class loads. A local config bean and a remote config store are built on first
 * request. Callers reach them through synchronized static getters, and several getters are plain
 * aliases that return whatever the getter they call returns.
 */
package com.zendemex.base.dao;

import androidx.lifecycle.ViewModel;

import com.ixrorel.basic.cache.SystemDefaults;
import com.ixrorel.basic.gson.GsonUtil;
import com.zendemex.base.bean.LocalConfigBean;

import app.session.ChildRepository;
import app.session.RemoteConfigStore;
import app.session.MemberSession;

/**
 * @function 当前app全局的ViewModel
 *
 */

public class CurrentData extends ViewModel {

    /**
     * 数据持有者
     */
    public static ChildRepository dataHolder = new ChildRepository();
    /**
     * 用户数据缓存
     */
    public static MemberSession dataStore = MemberSession.getInstance();
    /**
     * 本地的一些配置
     */
    public static LocalConfigBean localConfig;
    /**
     * 配置缓存
     */
    public static RemoteConfigStore configCache;


    /**
     * Synchronized on the class like the other getters, but the field is public, so it can also be
     * read or replaced directly without the lock.
     */
    public static synchronized ChildRepository getDataHolder() {
        return dataHolder;
    }

    /**
     * Alias that returns exactly what getAuthorizedType computes.
     */
    public static int getType2() {
        return getAuthorizedType();
    }


 /**
     * 根据用户认证信息判断出用户认证的类型
     * @return    用户认证的类型，当用户没有认证（认证状态不为10）的时候返回-1
     */
    public static int getAuthorizedType(){
        // Reads the member three times through getDataStore. It returns the member's type only
        // when the member is non-null and its auth status is exactly 10. Example: a status of 5
        // gives -1 whatever the type is.
        if(getDataStore().getMember()!=null && getDataStore().getMember().getAuthStatus()==10){
            return getDataStore().getMember().getType();
        }
        return -1;
    }


    /**
     * 用户数据持有者
     */
    public static MemberSession getStoreInstance() {
        // Calls MemberSession.getInstance() on every call instead of returning the dataStore
        // field.
        return MemberSession.getInstance();
    }


    public synchronized static LocalConfigBean getLocalConfig() {
        // Parses the stored "local_config" JSON once and caches the result; with nothing stored,
        // the default "{}" yields a bean with default field values. Later changes to the stored
        // string are not seen until localConfig is set back to null.
        if (localConfig == null)
            localConfig = GsonUtil.createGson().fromJson(SystemDefaults.getInstance().getValue("local_config", "{}"), LocalConfigBean.class);
        return localConfig;
    }

    /**
     * Creates the store on the first call and returns that same instance afterwards.
     */
    public synchronized static RemoteConfigStore getConfigCache() {
        if (configCache == null)
            configCache = new RemoteConfigStore();
        return configCache;
    }

    public synchronized static MemberSession getDataStore() {
        return dataStore;
    }

    /**
     * 当前用户，与 getDataStore 是同一份数据
     */
    public static MemberSession getInstance() {
        return getDataStore();
    }

    /**
     * Alias of getDataStore, like getInstance.
     */
    public static MemberSession user() {
        return getDataStore();
    }

    /**
     * 远程配置，与 getConfigCache 是同一份数据
     */
    public static RemoteConfigStore remoteConfig() {
        return getConfigCache();
    }

    /**
     * Alias of getConfigCache, like remoteConfig.
     */
    public static RemoteConfigStore config() {
        return getConfigCache();
    }

    /**
     * 孩子列表，与 getDataHolder 是同一份数据
     */
    public static ChildRepository children() {
        return getDataHolder();
    }
}
