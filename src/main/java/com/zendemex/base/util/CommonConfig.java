/*
 * Process-wide configuration holder created lazily from the application context. On creation it
 * sets up the cache paths and makes the music and crash folders. It also holds mutable per-call
 * fields that callers set directly and reset through clearSw.
 */
package com.zendemex.base.util;

import android.content.Context;

import com.ixrorel.basic.cache.UserDefaults;
import com.zendemex.base.BaseApplication;
import com.zendemex.base.dao.CurrentData;

import java.io.File;

public class CommonConfig {

    private static CommonConfig me;

    public int statusHeight = 0;
    public String moodPicPath;
    public String innerCachePath;
    public String crashFilePath;
    public String musicCachePath;

    // 通话动态显示屏幕的宽
    public int displayWidth = 0;
    public String swToken;
    // 通道id
    public String swCid;
    // 房间id
    public String swRoomId;

    public String swOrderId;
    public String drName;
    public String drPic;
    public int swType = -1;

    public boolean hadCloseConnect;

    /**
     * The first call builds the instance from the application context; later calls return that
     * same object.
     */
    public static CommonConfig getInstance() {
        if (me != null)
            return me;

        return me = new CommonConfig(BaseApplication.getInstace());
    }

    /**
     * The singleton field is assigned before init runs.
     */
    private CommonConfig(Context context) {
        me = this;
        init(context);
    }

    /**
     * Only the token, channel, room and order ids are reset; drName, drPic and swType keep their
     * values.
     */
    public void clearSw() {
        this.swToken = null;
        this.swCid = null;
        this.swRoomId = null;
        this.swOrderId = null;
    }

    /**
     * When the authorized type is not -1, the user's display id comes first, otherwise last:
     * display id "42" with uuid "ab" gives "42ab" or "ab42".
     */
    public String getRoomId(String uuid) {
        return CurrentData.getAuthorizedType() != -1 ? CurrentData.user().getMemberBean().getDisplayId() + uuid : uuid + CurrentData.user().getMemberBean().getDisplayId();
    }

    public void init(Context context) {
        moodPicPath = UserDefaults.getInstance().getValue("mood_path", "");
        // Prefers the external cache dir; uses the internal one when that storage is unavailable.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        innerCachePath = cacheDir.getAbsolutePath() + "/";
        // innerCachePath already ends in "/", so the subfolder paths contain a doubled separator,
        // such as ".../cache//music/".
        musicCachePath = innerCachePath + "/music/";
        crashFilePath = innerCachePath + "/crash/";
        statusHeight = 0;

        File musicDirPath = new File(musicCachePath);
        // mkdirs creates any missing parent folders, and its result is not checked.
        if (!musicDirPath.exists()) {
            musicDirPath.mkdirs();
        }

        File crashDirPath = new File(crashFilePath);
        if (!crashDirPath.exists()) {
            crashDirPath.mkdirs();
        }
    }

}
