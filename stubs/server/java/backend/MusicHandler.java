// Backend stand-in for tests and the start command: music tracks (the music list, the player's queue and track details).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The seed's "music" (musicId, type 1 meditation / 2 white noise, title, subTitle, cover, and
 * the audio of each quality: normal, high, lossless).
 * <ul>
 * <li>/zendemex/music/musicHomeFocus: MusicFragActivity's banner; no banner is kept, so an empty list</li>
 * <li>/zendemex/music/musicHomeList (type): a tab of MusicFragActivity, the tracks of that type</li>
 * <li>/zendemex/music/songList (tagId = a type): MusicPlayActivity's queue: nowList (the tracks, of the type when
 *     given), latelyList (the caller's recently played, newest first), likeList (the caller's liked tracks, newest first)</li>
 * <li>/zendemex/music/getMusicDetails (musicId): PlayService's track; the caller's recently played gets it</li>
 * <li>/zendemex/music/musicLibrary (appBusinessId): CommonMusicListActivity's music cards (type 105, each opening the
 *     player): 101 the library and 103 the hot songs (every track), 104 the caller's recently played, 102 and 105 the
 *     caller's liked tracks</li>
 * <li>/interaction/dig/dig, /interaction/dig/unDig (businessId 70011, contentId = musicId): MusicPlayActivity's like
 *     and CommonMusicListActivity's unlike; each track carries hasDig for the caller; businessId 70002 and 70003 keep or
 *     drop an article (contentId) among the caller's favourites or history (MeHandler.keep)</li>
 * </ul>
 */
public final class MusicHandler {

    private static final int LATELY = 20;

    /** One track. */
    public static class Track {
        public String musicId;
        public int type;
        public String title;
        public String subTitle;
        public String cover;
        public String normal;
        public String high;
        public String lossless;
    }

    /** This handler's share of {@link State}. */
    public static class Data {
        public final List<Track> tracks = new ArrayList<>();
        /** displayId -> the musicIds played, newest first. */
        public final Map<String, LinkedList<String>> lately = new LinkedHashMap<>();
        /** displayId -> the musicIds liked, newest first. */
        public final Map<String, LinkedList<String>> likes = new LinkedHashMap<>();

        void load(JsonObject seed) {
            if (seed.has("music")) {
                for (JsonElement element : seed.getAsJsonArray("music")) {
                    tracks.add(BackendServer.GSON.fromJson(element, Track.class));
                }
            }
        }

        Track track(String musicId) {
            for (Track track : tracks) {
                if (track.musicId.equals(musicId)) {
                    return track;
                }
            }
            return null;
        }
    }

    private MusicHandler() {
    }

    static void register(BackendServer server) {
        server.route("/zendemex/music/musicHomeFocus", call -> new JsonArray());
        server.route("/zendemex/music/musicHomeList", MusicHandler::homeList);
        server.route("/zendemex/music/songList", MusicHandler::songList);
        server.route("/zendemex/music/getMusicDetails", MusicHandler::details);
        server.route("/zendemex/music/musicLibrary", MusicHandler::library);
        server.route("/interaction/dig/dig", call -> dig(call, true));
        server.route("/interaction/dig/unDig", call -> dig(call, false));
    }

    /** A like of a track (business 70011) is kept or dropped; an article's favourite (70002) or history (70003) in MeHandler. */
    static Object dig(Call call, boolean like) throws BackendServer.Fail {
        State.User me = call.requireUser();
        String business = call.param("businessId");
        if ("70002".equals(business) || "70003".equals(business)) {
            return MeHandler.keep(call, "70002".equals(business) ? call.state.me.favorites : call.state.me.history, like);
        }
        if (!"70011".equals(business)) {
            throw new BackendServer.Fail(0, "不支持的点赞");
        }
        String musicId = call.require("contentId");
        synchronized (call.state) {
            if (call.state.music.track(musicId) == null) {
                throw new BackendServer.Fail(0, "音乐不存在");
            }
            LinkedList<String> liked = call.state.music.likes.computeIfAbsent(me.displayId, k -> new LinkedList<>());
            liked.remove(musicId);
            if (like) {
                liked.addFirst(musicId);
            }
        }
        return musicId;
    }

    static Object homeList(Call call) throws BackendServer.Fail {
        int type = ConsultHandler.parseInt(call.require("type"), -1);
        JsonArray list = new JsonArray();
        synchronized (call.state) {
            for (Track track : call.state.music.tracks) {
                if (track.type == type) {
                    list.add(bean(call, track));
                }
            }
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("cursor", list.size());
        page.addProperty("count", list.size());
        page.addProperty("total", list.size());
        page.addProperty("hasMore", 0);
        return page;
    }

    static Object songList(Call call) {
        int type = ConsultHandler.parseInt(call.param("tagId", ""), -1);
        State.User me = call.user();
        JsonArray now = new JsonArray();
        JsonArray lately = new JsonArray();
        JsonArray liked = new JsonArray();
        synchronized (call.state) {
            for (Track track : call.state.music.tracks) {
                if (type == -1 || track.type == type) {
                    now.add(bean(call, track));
                }
            }
            if (me != null) {
                for (String musicId : call.state.music.lately.getOrDefault(me.displayId, new LinkedList<>())) {
                    lately.add(bean(call, call.state.music.track(musicId)));
                }
                for (String musicId : call.state.music.likes.getOrDefault(me.displayId, new LinkedList<>())) {
                    liked.add(bean(call, call.state.music.track(musicId)));
                }
            }
        }
        JsonObject songs = new JsonObject();
        songs.add("nowList", now);
        songs.add("likeList", liked);
        songs.add("latelyList", lately);
        return songs;
    }

    static Object details(Call call) throws BackendServer.Fail {
        String musicId = call.require("musicId");
        State.User me = call.user();
        synchronized (call.state) {
            Track track = call.state.music.track(musicId);
            if (track == null) {
                throw new BackendServer.Fail(0, "音乐不存在");
            }
            if (me != null) {
                LinkedList<String> played = call.state.music.lately.computeIfAbsent(me.displayId, k -> new LinkedList<>());
                played.remove(musicId);
                played.addFirst(musicId);
                while (played.size() > LATELY) {
                    played.removeLast();
                }
            }
            return bean(call, track);
        }
    }

    static Object library(Call call) {
        String business = call.param("appBusinessId", "101");
        State.User me = call.user();
        JsonArray cards = new JsonArray();
        synchronized (call.state) {
            List<Track> tracks = new ArrayList<>();
            if (business.equals("104") || business.equals("102") || business.equals("105")) {
                if (me != null) {
                    Map<String, LinkedList<String>> kept = business.equals("104") ? call.state.music.lately : call.state.music.likes;
                    for (String musicId : kept.getOrDefault(me.displayId, new LinkedList<>())) {
                        tracks.add(call.state.music.track(musicId));
                    }
                }
            } else {
                tracks.addAll(call.state.music.tracks);
            }
            for (Track track : tracks) {
                JsonObject item = new JsonObject();
                item.addProperty("id", track.musicId);
                item.addProperty("title", track.title);
                item.addProperty("subTitle", track.subTitle);
                JsonObject cover = new JsonObject();
                cover.addProperty("image", host(call, track.cover));
                JsonArray covers = new JsonArray();
                covers.add(cover);
                item.add("cover", covers);
                item.addProperty("scheme", "zdhealth://music/detail?musicId=" + track.musicId + "&tagId=" + track.type);
                JsonArray items = new JsonArray();
                items.add(item);
                JsonObject card = new JsonObject();
                card.addProperty("cardType", 105);
                card.add("item", items);
                cards.add(card);
            }
        }
        JsonObject page = new JsonObject();
        page.add("list", cards);
        page.addProperty("cursor", cards.size());
        page.addProperty("hasMore", 0);
        return page;
    }

    /** The app's MusicBean: nondestructiveUrl is the normal quality, superiorUrl the high one, mediaUrl lossless. */
    private static JsonObject bean(Call call, Track track) {
        JsonObject bean = new JsonObject();
        bean.addProperty("musicId", track.musicId);
        bean.addProperty("id", track.musicId);
        bean.addProperty("title", track.title);
        bean.addProperty("subTitle", track.subTitle);
        State.User me = call.user();
        bean.addProperty("hasDig", me != null && call.state.music.likes.getOrDefault(me.displayId, new LinkedList<>()).contains(track.musicId));
        JsonArray covers = new JsonArray();
        JsonObject cover = new JsonObject();
        cover.addProperty("image", host(call, track.cover));
        covers.add(cover);
        bean.add("covers", covers);
        bean.add("nondestructiveUrl", audio(call, track.normal));
        bean.add("superiorUrl", audio(call, track.high));
        bean.add("mediaUrl", audio(call, track.lossless));
        return bean;
    }

    private static JsonObject audio(Call call, String url) {
        if (url == null) {
            return null;
        }
        JsonObject audio = new JsonObject();
        audio.addProperty("audio", host(call, url));
        return audio;
    }

    private static String host(Call call, String text) {
        return text == null ? null : text.replace("{host}", call.server.host());
    }
}
