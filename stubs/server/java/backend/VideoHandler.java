// Backend stand-in for tests and the start command: the consultants' videos (video lists and the list player).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The seed's "videos" (id, doctorId, title, url, cover), each a consultant's video.
 * <ul>
 * <li>/cms/video/videoList (doctorId, cursor): HealthCardFragment's container 20111 (ConsultantVideoListFragment
 *     in VideoListActivity) and VideoListPlayerActivity's next pages; video cards (type 145), ten a page</li>
 * <li>/cms/video/getVideoTab: VideoHomeActivity's container 20110; one tab card (type 125) with "全部" and a tab
 *     per consultant who has videos, each opening that list (container 20111)</li>
 * <li>/zendemex/consulting/getDoctorInfo (doctorId): VideoListViewModel (VideoListActivity's header), with the
 *     caller's follow state (1 following, 3 each other, 0 none)</li>
 * </ul>
 */
public final class VideoHandler {

    private static final int PAGE = 10;

    /** One video. */
    public static class Video {
        public long id;
        public long doctorId;
        public String title;
        public String url;
        public String cover;
    }

    /** This handler's share of {@link State}. */
    public static class Data {
        public final List<Video> videos = new ArrayList<>();

        void load(JsonObject seed) {
            if (seed.has("videos")) {
                for (JsonElement element : seed.getAsJsonArray("videos")) {
                    videos.add(BackendServer.GSON.fromJson(element, Video.class));
                }
            }
        }
    }

    private VideoHandler() {
    }

    static void register(BackendServer server) {
        server.route("/cms/video/videoList", VideoHandler::videoList);
        server.route("/zendemex/consulting/getDoctorInfo", VideoHandler::doctorInfo);
        server.route("/cms/video/getVideoTab", VideoHandler::videoTab);
    }

    static Object videoList(Call call) throws BackendServer.Fail {
        String doctorId = call.param("doctorId", "");
        int from = ConsultHandler.parseInt(call.param("cursor", "0"), 0);
        List<Video> videos = new ArrayList<>();
        synchronized (call.state) {
            for (Video video : call.state.video.videos) {
                if (doctorId.isEmpty() || doctorId.equals(String.valueOf(video.doctorId))) {
                    videos.add(video);
                }
            }
        }
        JsonArray cards = new JsonArray();
        for (int i = from; i < Math.min(videos.size(), from + PAGE); i++) {
            Video video = videos.get(i);
            ConsultHandler.Consultant author = call.state.consult.consultant(video.doctorId);
            JsonObject item = new JsonObject();
            item.addProperty("id", String.valueOf(video.id));
            item.addProperty("url", host(call, video.url));
            item.add("covers", covers(host(call, video.cover)));
            item.addProperty("title", video.title);
            if (author != null) {
                item.add("header", covers(host(call, author.avatar)));
                item.addProperty("authorScheme", "zdhealth://consult/video/list?containerId=20111&doctorId=" + author.id);
            }
            JsonObject card = new JsonObject();
            card.addProperty("cardType", 145);
            card.add("singleItem", item);
            cards.add(card);
        }
        int next = Math.min(videos.size(), from + PAGE);
        JsonObject page = new JsonObject();
        page.add("list", cards);
        page.addProperty("cursor", next);
        page.addProperty("hasMore", next < videos.size() ? 1 : 0);
        JsonObject head = new JsonObject();
        ConsultHandler.Consultant doctor = doctorId.isEmpty() ? null
                : call.state.consult.consultant(ConsultHandler.parseInt(doctorId, -1));
        head.addProperty("titleTop", doctor == null ? "视频" : doctor.name + "的视频");
        page.add("headInfo", head);
        return page;
    }

    static Object videoTab(Call call) {
        JsonArray tabs = new JsonArray();
        tabs.add(tab("全部", ""));
        Set<Long> doctors = new LinkedHashSet<>();
        synchronized (call.state) {
            for (Video video : call.state.video.videos) {
                doctors.add(video.doctorId);
            }
        }
        for (long doctorId : doctors) {
            ConsultHandler.Consultant doctor = call.state.consult.consultant(doctorId);
            if (doctor != null) {
                tabs.add(tab(doctor.name, "&doctorId=" + doctorId));
            }
        }
        JsonObject card = new JsonObject();
        card.addProperty("cardType", 125);
        card.add("item", tabs);
        JsonArray cards = new JsonArray();
        cards.add(card);
        JsonObject page = new JsonObject();
        page.add("list", cards);
        page.addProperty("cursor", 0);
        page.addProperty("hasMore", 0);
        JsonObject head = new JsonObject();
        head.addProperty("titleTop", "咨询视频");
        page.add("headInfo", head);
        return page;
    }

    private static JsonObject tab(String title, String query) {
        JsonObject tab = new JsonObject();
        tab.addProperty("title", title);
        tab.addProperty("scheme", "zdhealth://consult/video/list?containerId=20111" + query);
        return tab;
    }

    static Object doctorInfo(Call call) throws BackendServer.Fail {
        ConsultHandler.Consultant doctor = call.state.consult.consultant(ConsultHandler.parseInt(call.require("doctorId"), -1));
        if (doctor == null) {
            throw new BackendServer.Fail(0, "咨询师不存在");
        }
        String userId = String.valueOf(doctor.userId);
        State.User me = call.user();
        int follow = 0;
        if (me != null) {
            synchronized (call.state) {
                Set<String> mine = call.state.social.follows.getOrDefault(me.displayId, new LinkedHashSet<>());
                Set<String> theirs = call.state.social.follows.getOrDefault(userId, new LinkedHashSet<>());
                follow = mine.contains(userId) ? (theirs.contains(me.displayId) ? 3 : 1) : 0;
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("follow", follow);
        info.addProperty("userId", userId);
        info.addProperty("realName", doctor.name);
        info.add("covers", covers(host(call, doctor.avatar)));
        return info;
    }

    private static String host(Call call, String text) {
        return text == null ? null : text.replace("{host}", call.server.host());
    }

    private static JsonArray covers(String image) {
        JsonArray covers = new JsonArray();
        JsonObject cover = new JsonObject();
        cover.addProperty("image", image);
        covers.add(cover);
        return covers;
    }
}
