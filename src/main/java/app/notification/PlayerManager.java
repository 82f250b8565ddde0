/*
 * A static entry point to the playback service. It holds a list of activities, the PlayService
 * reference, the shared playlist and a lazily built HTTP caching proxy. Every instance method
 * reads and writes through getInstance, so it acts on the singleton's state. Control calls such as
 * seekTo, pause and resume do nothing until setPlayService has supplied a service.
 * playWithListener either plays through the live service or, when there is none, parks the
 * listener in ListenerHub and starts PlayService with a musicId extra.
 */
package app.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.FileNameGenerator;
import com.zendemex.health.MyApplication;
import com.zendemex.health.audio.play.PlayService;
import com.zendemex.health.bean.MusicBean;

import com.zendemex.base.util.CommonConfig;
import app.health.util.Md5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlayerManager {

    public static PlayerManager instance;
    public final List<Activity> activities = new ArrayList<>();

    /**
     * Finishes the held activities from last to first, skipping any already finishing, then
     * empties the list.
     */
    public static void finishActivities() {
        List<Activity> activities = getInstance().activities;
        for (int index = activities.size() - 1; index >= 0; index--) {
            Activity activity = activities.get(index);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public static PlayerManager getInstance() {
        if (instance == null) {
            // Double-checked creation: the unsynchronized check skips the lock once the instance
            // exists, and the second check stops two racing threads from each creating one.
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    public Context context;
    public HttpProxyCacheServer cache;
    public PlayService playService;
    public final List<MusicBean> playlist = new ArrayList<>();

    public void setPlayService(PlayService service) {
        // Passing null here makes isServiceAlive false, which turns every forwarding method into a
        // no-op.
        getInstance().playService = service;
    }

    public Context getContext() {
        return getInstance().context;
    }

    public boolean isCurrentPlaying(){
        if (isServiceAlive() && getPlayService().isPlaying()){
            String musicId = getPlayService().getCurrentMusic().getMusicId();
            return musicId.equals(getPlayService().getCurrentMusic().getMusicId());
        }
        return false;
    }

    public List<MusicBean> getPlaylist() {
        return getInstance().playlist;
    }

    public PlayService getPlayService() {
        return getInstance().playService;
    }

    public MusicBean getPlayingMusic() {
        // Returns the track only while the service reports playing. getCurrentMusic below also
        // returns it while paused.
        if (isServiceAlive() && getPlayService().isPlaying()){
            return getPlayService().getCurrentMusic();
        }
        return null;
    }

    public MusicBean getCurrentMusic() {
        if (isServiceAlive()) {
            return getPlayService().getCurrentMusic();
        }
        return null;
    }

    public HttpProxyCacheServer getCache() {
        // Built once, on first use. Cached files go under the music cache path, named by PathResolver, so the
        // same URL always maps to the same file.
        if (getInstance().cache == null) {
            getInstance().cache = getInstance().createCache();
        }
        return getInstance().cache;
    }

    private HttpProxyCacheServer createCache() {
        // Uses the application instance rather than the stored context field, and the directory
        // from CommonConfig's musicCachePath.
        return new HttpProxyCacheServer.Builder(MyApplication.getInstance())
                .cacheDirectory(new File(CommonConfig.getInstance().musicCachePath))
                .fileNameGenerator(new PathResolver())
                .build();
    }

    /**
     * Replaces the shared playlist and asks PlayService to cache the covers. It does not start
     * playback itself.
     */
    public void playList(List<MusicBean> playlistData) {
        clearPlaylist();
        getInstance().playlist.addAll(playlistData);
        PlayService.cacheCovers(playlistData);
    }

    public void playSingle(MusicBean music) {
        clearPlaylist();
        getInstance().playlist.add(music);
        PlayService.cacheCover(music);
    }

    public void playById(String musicId) {
        if (isServiceAlive()) {
            getPlayService().removeListener(musicId);
        }
    }

    public void playWithListener(String musicId, Context context, String listenerTag, PlaybackCallback callback) {
        // A null or empty id returns before any listener is registered or any service is started.
        if (TextUtils.isEmpty(musicId)) return;
        if (isServiceAlive()) {
            if (!TextUtils.isEmpty(listenerTag) && callback != null){
                // The listener is registered before playMusicById, so it sees the events that call
                // produces.
                addListener(listenerTag, callback);
            }
            getPlayService().playMusicById(musicId);
        } else {
            if (!TextUtils.isEmpty(listenerTag) && callback != null){
                ListenerHub.Companion.getInstance().addListener(listenerTag, callback);
            }
            // No service is set yet, so the listener waits in ListenerHub and the id travels to
            // PlayService as the musicId extra.
            Intent intent = new Intent(context, PlayService.class);
            intent.putExtra("musicId", musicId);
            context.startService(intent);
        }
    }

    public void clearPlaylist() {
        getInstance().playlist.clear();
    }

    public boolean isServiceAlive() {
        return getPlayService() != null;
    }

    public void seekTo(int position) {
        if (isServiceAlive()) {
            getPlayService().seekTo(position);
        }
    }

    public void pause() {
        if (isServiceAlive()) {
            getPlayService().pausePlayback();
        }
    }

    public void resume() {
        if (isServiceAlive()) {
            getPlayService().resumePlayback();
        }
    }

    public void addListener(String tag, PlaybackCallback callback) {
        if (isServiceAlive()) {
            // When a service exists, tag and callback are passed through without the empty/null
            // check used in the other branch.
            getPlayService().addListener(tag,callback);
        } else {
            if (!TextUtils.isEmpty(tag) && callback != null) {
                ListenerHub.Companion.getInstance().addListener(tag, callback);
            }
        }
    }

    /**
     * 缓存文件命名
     */
    public static class PathResolver implements FileNameGenerator {

        @Override
        public String generate(String imageUri) {
            return Md5Util.hashFileName(imageUri);
        }
    }

}
