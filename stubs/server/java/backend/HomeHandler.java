// Backend stand-in for tests and the start command: home content paths (home cards, articles, search keywords, appointment notice, psychological tests).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Paths and the app classes that call them:
 * <ul>
 * <li>/zendemex/app/getModifiedHomePage: app.health.api2.HomeApi.getModifiedHomePage (HomeFrontViewModel.getHomePage)</li>
 * <li>/zendemex/app/contentList (cursor): HomeApi.getContentList (HomeFrontViewModel.getHomeArticle)</li>
 * <li>/zendemex/app/getSearchKeywordList: HomeApi.getSearchKeywordList (HomeFrontViewModel.getSearchList)</li>
 * <li>/zendemex/app/getMyAppointment: HomeApi.getMyAppointment (HomeFrontViewModel.getMyAppointment)</li>
 * <li>/scale/getScaleBanner (type), /scale/getCategory, /scale/getRunningLamp, /scale/getPopularAndNews,
 *     /scale/getMyScale (cursor), /scale/getStatus (scaleId), /scale/finishNumber:
 *     app.health.api2.PsychologicalApi (PsychologicalHomeViewModel, MyPsychologyListViewModel)</li>
 * </ul>
 * Seed block "home": cards, articles, pageSize, searchKeywords, appointments, scaleBanners, scaleCategories,
 * scales, scaleRecords. A test's status for the caller comes from the caller's records: "1" interrupted,
 * "2" finished, none = not taken.
 */
public final class HomeHandler {

    private HomeHandler() {
    }

    static void register(BackendServer server) {
        server.route("/zendemex/app/getModifiedHomePage", HomeHandler::homePage);
        server.route("/zendemex/app/contentList", HomeHandler::contentList);
        server.route("/zendemex/app/getSearchKeywordList", call -> call.server.expand(seed(call, "searchKeywords")));
        server.route("/zendemex/app/getMyAppointment", HomeHandler::myAppointment);
        server.route("/scale/getScaleBanner", HomeHandler::scaleBanner);
        server.route("/scale/getCategory", call -> call.server.expand(seed(call, "scaleCategories")));
        server.route("/scale/getRunningLamp", HomeHandler::runningLamp);
        server.route("/scale/getPopularAndNews", HomeHandler::popularAndNews);
        server.route("/scale/getMyScale", HomeHandler::myScale);
        server.route("/scale/getStatus", HomeHandler::scaleStatus);
        server.route("/scale/finishNumber", HomeHandler::finishNumber);
    }

    static JsonElement seed(Call call, String name) {
        JsonElement value = call.state.home.get(name);
        return value == null ? new JsonArray() : value;
    }

    /** The home cards in seed order. */
    static Object homePage(Call call) {
        JsonObject page = new JsonObject();
        page.add("list", call.server.expand(seed(call, "cards")));
        return page;
    }

    /** One page of the article cards from the cursor (the index of the first one; none = 0). */
    static Object contentList(Call call) throws BackendServer.Fail {
        JsonArray articles = seed(call, "articles").getAsJsonArray();
        int size = call.state.home.has("pageSize") ? call.state.home.get("pageSize").getAsInt() : 10;
        int from = cursor(call);
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(articles.size(), from + size); i++) {
            list.add(call.server.expand(articles.get(i)));
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("cursor", from + list.size());
        page.addProperty("hasMore", from + list.size() < articles.size() ? 1 : 0);
        return page;
    }

    static int cursor(Call call) throws BackendServer.Fail {
        try {
            return Math.max(0, Integer.parseInt(call.param("cursor", "0")));
        } catch (NumberFormatException e) {
            throw new BackendServer.Fail(0, "cursor 格式错误");
        }
    }

    /** The caller's earliest appointment that has not ended (start + duration minutes); none or logged out = null. */
    static Object myAppointment(Call call) {
        State.User user = call.user();
        if (user == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        JsonObject next = null;
        for (JsonElement element : seed(call, "appointments").getAsJsonArray()) {
            JsonObject order = element.getAsJsonObject();
            long start = order.get("serviceStartTime").getAsLong();
            long end = start + order.get("duration").getAsLong() * 60_000L;
            if (user.displayId.equals(Call.string(order, "displayId")) && end > now
                    && (next == null || start < next.get("serviceStartTime").getAsLong())) {
                next = order;
            }
        }
        return next;
    }

    /** The banners of one place (type "0" = the tests tab). */
    static Object scaleBanner(Call call) throws BackendServer.Fail {
        JsonElement banners = seed(call, "scaleBanners").getAsJsonObject().get(call.require("type"));
        return banners == null ? new JsonObject() : call.server.expand(banners);
    }

    /** Who finished which test, newest first. */
    static Object runningLamp(Call call) {
        List<JsonObject> finished = new ArrayList<>();
        for (Map.Entry<String, Map<String, Map<String, String>>> user : call.state.allScaleRecords().entrySet()) {
            State.User who = call.state.user(user.getKey());
            for (Map<String, String> record : user.getValue().values()) {
                JsonObject scale = scale(call, record.get("scaleId"));
                if ("2".equals(record.get("status")) && scale != null && who != null) {
                    JsonObject line = new JsonObject();
                    line.addProperty("nickName", who.nickName);
                    line.addProperty("title", Call.string(scale, "title"));
                    line.addProperty("scheme", scheme(call, scale));
                    line.addProperty("finishTime", Long.parseLong(record.get("finishTime")));
                    finished.add(line);
                }
            }
        }
        finished.sort(Comparator.comparingLong((JsonObject o) -> o.get("finishTime").getAsLong()).reversed());
        return finished;
    }

    /** popularList: most tested first; newsList: newest first; each with the caller's status. */
    static Object popularAndNews(Call call) {
        List<JsonObject> tests = new ArrayList<>();
        for (JsonElement element : seed(call, "scales").getAsJsonArray()) {
            tests.add(test(call, element.getAsJsonObject()));
        }
        List<JsonObject> popular = new ArrayList<>(tests);
        popular.sort(Comparator.comparingInt((JsonObject o) -> ext(o).get("testNum").getAsInt()).reversed());
        List<JsonObject> news = new ArrayList<>(tests);
        news.sort(Comparator.comparingLong((JsonObject o) -> ext(o).get("createTime").getAsLong()).reversed());
        JsonObject answer = new JsonObject();
        answer.add("popularList", BackendServer.GSON.toJsonTree(popular));
        answer.add("newsList", BackendServer.GSON.toJsonTree(news));
        return answer;
    }

    /** The caller's tests (those with a record), one page of 20 from the cursor. */
    static Object myScale(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement element : seed(call, "scales").getAsJsonArray()) {
            JsonObject scale = element.getAsJsonObject();
            if (call.state.scaleRecord(user.displayId, Call.string(scale, "scaleId")) != null) {
                mine.add(test(call, scale));
            }
        }
        int from = cursor(call);
        List<JsonObject> page = mine.subList(Math.min(from, mine.size()), Math.min(from + 20, mine.size()));
        JsonObject answer = new JsonObject();
        answer.add("list", BackendServer.GSON.toJsonTree(page));
        answer.addProperty("cursor", from + page.size());
        answer.addProperty("count", page.size());
        answer.addProperty("total", mine.size());
        answer.addProperty("limit", 20);
        answer.addProperty("hasMore", from + page.size() < mine.size() ? 1 : 0);
        return answer;
    }

    static Object scaleStatus(Call call) throws BackendServer.Fail {
        String scaleId = call.require("scaleId");
        JsonObject scale = scale(call, scaleId);
        if (scale == null) {
            throw new BackendServer.Fail(0, "量表不存在");
        }
        JsonObject ext = ext(test(call, scale));
        JsonObject status = new JsonObject();
        status.addProperty("scaleId", scaleId);
        status.add("status", ext.get("status"));
        status.addProperty("scheme", scheme(call, scale));
        status.add("reportScheme", ext.get("reportScheme"));
        return status;
    }

    /** How many tests the caller finished; 0 when logged out. */
    static Object finishNumber(Call call) {
        State.User user = call.user();
        int finished = 0;
        if (user != null) {
            for (Map<String, String> record : call.state.scaleRecords(user.displayId).values()) {
                finished += "2".equals(record.get("status")) ? 1 : 0;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("data", finished);
        return answer;
    }

    static JsonObject scale(Call call, String scaleId) {
        for (JsonElement element : seed(call, "scales").getAsJsonArray()) {
            if (element.getAsJsonObject().get("ext").getAsJsonObject().get("scaleId").getAsString().equals(scaleId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject ext(JsonObject test) {
        return test.getAsJsonObject("ext");
    }

    static String scheme(Call call, JsonObject scale) {
        return "http://" + call.server.host() + "/h5/scale?scaleId=" + ext(scale).get("scaleId").getAsString();
    }

    /** The seed test with its page, and the caller's status and report page when the caller has a record. */
    static JsonObject test(Call call, JsonObject scale) {
        JsonObject test = call.server.expand(scale).getAsJsonObject();
        String scaleId = ext(test).get("scaleId").getAsString();
        test.addProperty("scheme", scheme(call, scale));
        State.User user = call.user();
        Map<String, String> record = user == null ? null : call.state.scaleRecord(user.displayId, scaleId);
        if (record != null) {
            ext(test).addProperty("status", record.get("status"));
            if ("2".equals(record.get("status"))) {
                ext(test).addProperty("reportScheme", "http://" + call.server.host() + "/h5/scale/report?scaleId=" + scaleId);
                ext(test).addProperty("finishTime", Long.parseLong(record.get("finishTime")));
            }
        }
        return test;
    }
}
