/*
 * Caches the remote app configuration in a static field backed by UserDefaults under
 * remote_config. getConfig loads the stored JSON on first use, and saveConfig replaces the cache,
 * persists it and pushes selected values into AppConstants.SessionState. get and set forward to
 * those two methods.
 */
package app.session;

import android.text.TextUtils;

import com.ixrorel.basic.cache.UserDefaults;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.Gson;
import com.zendemex.base.bean.RemoteEntity;

import app.config.AppConstants;

public class RemoteConfigStore {
    /**
     * 当前远程配置
     */
    public static RemoteEntity cachedConfig;

    /**
     * 当前remote
     *
     * @return Remote
     */
    public synchronized RemoteEntity getConfig() {
        // The first call parses the stored JSON, which defaults to {}. A parse failure overwrites
        // storage with {} and caches an empty entity, so later calls do not parse again.
        if (cachedConfig == null) {
            String remote = UserDefaults.getInstance().getValue("remote_config", "{}");
            try {
                cachedConfig = GsonUtil.createGson().fromJson(remote, RemoteEntity.class);
            } catch (Exception e) {
                UserDefaults.getInstance().setValue("remote_config", "{}");
                cachedConfig = new RemoteEntity();
                e.printStackTrace();
            }
        }
        return cachedConfig;
    }

    /**
     * 更新remote
     *
     * @param e remote
     */
    public void saveConfig(RemoteEntity e) {
        cachedConfig = e;
        UserDefaults.getInstance().setValue("remote_config", new Gson().toJson(e));
        // URLs are overwritten only when the new value is non-empty, so an empty field keeps the
        // previous URL. The chat and AI switches are applied whenever basic is present.
        if (e.getBasic() != null) {
            if (!TextUtils.isEmpty(e.getBasic().getHoldHarmlessUrl()))
                AppConstants.SessionState.PROTOCOL_URL = e.getBasic().getHoldHarmlessUrl();
            if (!TextUtils.isEmpty(e.getBasic().getPrivacyUrl()))
                AppConstants.SessionState.PRIVACY_URL = e.getBasic().getPrivacyUrl();
            if (!TextUtils.isEmpty(e.getBasic().getConsultAgreement()))
                AppConstants.SessionState.CONSULT_AGREEMENT_URL = e.getBasic().getConsultAgreement();
            AppConstants.SessionState.setHomeSearchType(e.getBasic().getChatSwitch());
            AppConstants.SessionState.setTabType(e.getBasic().getAiSwitch());
        }
        if (e.getSetting() != null) {
            AppConstants.SessionState.setHomeSearchTabs(e.getSetting().getHomeSearchTab());
            AppConstants.SessionState.setAuthLogin(e.getSetting().getAuthLogin());
        }

        // The scale and websocket URLs follow the same rule: an empty value leaves the current
        // setting in place.
        if (e.getBasic() != null && !TextUtils.isEmpty(e.getBasic().getScaleUrl())) {
            AppConstants.SessionState.setScaleUrl(e.getBasic().getScaleUrl());
        }

        if (e.getSetting() != null && !TextUtils.isEmpty(e.getSetting().getWebsocket())) {
            AppConstants.SessionState.setChatServerUrl(e.getSetting().getWebsocket());
        }
    }

    public RemoteEntity get() {
        return getConfig();
    }

    public void set(RemoteEntity e) {
        saveConfig(e);
    }
}
