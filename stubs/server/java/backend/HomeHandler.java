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
 * <li>/cms/category/getList: app.request.UniversityCategoryListRequest, com.zendemex.health.task.SortListRequest (UniversitySortFragment)</li>
 * <li>/cms/app/contentList (channelId, cursor): com.zendemex.health.task.FeedListRequest (UniversityFragment, the pages of
 *     UniversitySortFragment)</li>
 * <li>/cms/app/contentInfo (contentId): app.request.ContentInfoRequest, com.zendemex.health.task.ContentNormalDetailTask</li>
 * <li>/interaction/comment/create, /interaction/comment/getCommentList, /interaction/comment/replay,
 *     /interaction/comment/getReplayCommentList, /interaction/comment/delete: app.request.CommentCreateRequest,
 *     CommentListRequest, ReplyCommentRequest, ReplyCommentListRequest, CommentDeleteRequest and the
 *     com.zendemex.health.task comment tasks (article detail, UniversityReplayCommentActivity); /interaction/comment/getAllCommentList
 *     (contentId, page): a post's comments and replies together (GroupNewsDetailsActivity)</li>
 * <li>/zendemex/mood/getMoodList, getMarkDateMood (startTime, endTime), getMoodCount (status), getMoodCountByMood
 *     (status, mood), deleteMood (moodId): the mood diary fragments; saveMood (mood, reason, summary, markDate, moodId
 *     when edited): MoodDiaryDialog</li>
 * <li>/group/app/searchTips (keyword): app.request.SearchTipsRequest (FindSearchActivity); /scale/searchScaleTips (keyword):
 *     app.request.ScaleTipsRequest (PsychologicalTestListActivity); /zendemex/app/homeSearch (keyWord, homeSearchType 1 the
 *     composite sections, 2 articles, 3 consultants, 4 tests, 5 talkers, 6 albums; page, limit): the search result fragments</li>
 * <li>/cms/album/getAlbumIntroduce (albumId): NewSchoolHomeActivity (route /album/info), SchoolDetailActivity;
 *     /cms/album/getAlbumCourse (albumId, page, limit): the album's lessons (its 课节 tab, SchoolSubjectFragment)</li>
 * <li>/scale/getFilterItems: PsycFilterTask (DefineFilterActivity, PsychologicalTestListActivity); /scale/getList (categoryId,
 *     isMajor 1 professional, 2 not; price "start-end" or startPrice, endPrice; title; page, limit): PsychologicalTestItemFragment</li>
 * <li>/interaction/score/getScoreCommentReceiverListCard (parentId or contentId, appBusinessId; cursor): the ratings
 *     ConsultHandler keeps, as cards 115, newest first; /interaction/score/checkCommentAndScore: "0" while the caller
 *     has not rated it (EvaluationCommonListActivity)</li>
 * <li>/cms/app/getAlbumFocusVo, /zendemex/mind/getAlbumNewsVo, /cms/app/getAlbumRecomVo (page, limit): SchoolListActivity;
 *     /cms/author/getByUserId, /cms/album/getByAuthorId (userId, page, limit): TeacherHomeActivity, a teacher being an
 *     author of an album's cmsAuthorVoList</li>
 * <li>/zendemex/course/home: CourseHomeActivity (a tab card 118, one tab per album type); /cms/album/getList (albumType,
 *     keyWord, cursor): CourseListActivity and the tabs' CourseListFragment, a card 113 per album</li>
 * <li>/cms/album/getAlbumContentInfo (albumId, contentId), /cms/album/getAudioPlayUrl (contentId): NewSchoolSubjectActivity,
 *     a lesson of an album's cmsContentVoList; a lesson that is not free plays only in a free album</li>
 * <li>/scale/getClassList (categoryId, 0 = all; cursor, limit): the tests tab's list; /cms/album/getVideoPlayAuth (contentId):
 *     VideoPlayFragment, a video lesson's play auth (Base64 JSON naming its Region) and videoMeta, playable as its audio is;
 *     /cms/album/reportAlbum (albumId, contentId, position): the caller's place in the lesson, which the lesson's page
 *     then gives as its position</li>
 * <li>/app/hotSearch/getList: the searched keywords, most searched first, then the seed's; /zendemex/app/homeSearchBanner:
 *     the albums as the search page's banners; /group/app/searchSwitch: child while the search has more than one tab</li>
 * <li>/cms/app/getContentRecommend (contentId): the other articles of its channel; /cms/recommendRelation/getDetailRecommend
 *     (contentId, businessId): the tests as cards 148, most taken first</li>
 * <li>/coupon/getAvailableCoupons (businessId, productId): the seed's couponTemplates of that business (and product), hasGet
 *     when the caller holds one; /coupon/getCoupon (templateId): gives the caller that coupon (ConsultHandler's coupons);
 *     /activity/order/getPacksByContentId (contentId): the activities whose gift pack gives that album, as a list</li>
 * <li>/interaction/score/deleteCommentAndScore, /interaction/score/updateCommentAndScore (commentId = the rating's
 *     createTime): the caller's own rating, which the ratings list shows first as card 117</li>
 * <li>/cms/order/createFreeOrder (albumId): the caller joins a free album (then counted as paid); /promise/award/shareReport
 *     (type): counts the caller's shares</li>
 * </ul>
 * Seed block "home": cards, articles, pageSize, searchKeywords, appointments, scaleBanners, scaleCategories,
 * scales, scaleRecords, articleCategories, articleDetails, comments, moods, albums. A test's status for the caller comes from the caller's records: "1" interrupted,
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
        server.route("/cms/category/getList", call -> call.server.expand(seed(call, "articleCategories")));
        server.route("/cms/app/contentList", HomeHandler::channelContents);
        server.route("/cms/app/contentInfo", HomeHandler::contentInfo);
        server.route("/interaction/comment/create", call -> comment(call, "0"));
        server.route("/interaction/comment/replay", call -> comment(call, call.require("parentId")));
        server.route("/interaction/comment/getCommentList", call -> comments(call, "0", true));
        server.route("/interaction/comment/getReplayCommentList", call -> comments(call, call.require("commentId"), false));
        server.route("/interaction/comment/delete", HomeHandler::deleteComment);
        server.route("/interaction/comment/getAllCommentList", HomeHandler::allComments);
        server.route("/zendemex/mood/getMoodList", HomeHandler::moodList);
        server.route("/zendemex/mood/getMarkDateMood", HomeHandler::markDateMood);
        server.route("/zendemex/mood/getMoodCount", HomeHandler::moodCount);
        server.route("/zendemex/mood/getMoodCountByMood", HomeHandler::moodCountByMood);
        server.route("/zendemex/mood/deleteMood", HomeHandler::deleteMood);
        server.route("/zendemex/mood/saveMood", HomeHandler::saveMood);
        server.route("/group/app/searchTips", call -> tips(call, "articleDetails", "scales", "searchKeywords"));
        server.route("/scale/searchScaleTips", call -> tips(call, "scales"));
        server.route("/zendemex/app/homeSearch", HomeHandler::homeSearch);
        server.route("/cms/album/getAlbumIntroduce", HomeHandler::albumIntroduce);
        server.route("/cms/album/getAlbumCourse", HomeHandler::albumLessons);
        server.route("/scale/getFilterItems", call -> call.server.expand(seed(call, "scaleFilters")));
        server.route("/scale/getList", HomeHandler::scaleList);
        server.route("/interaction/score/getScoreCommentReceiverListCard", HomeHandler::evaluationCards);
        server.route("/interaction/score/checkCommentAndScore", HomeHandler::canEvaluate);
        server.route("/cms/app/getAlbumFocusVo", call -> albumCards(call, null, null));
        server.route("/zendemex/mind/getAlbumNewsVo", call -> albumCards(call, null, null));
        server.route("/cms/app/getAlbumRecomVo", call -> numberedPage(call, albumCards(call, null, null)));
        server.route("/cms/author/getByUserId", HomeHandler::author);
        server.route("/cms/album/getByAuthorId", call -> numberedPage(call, albumCards(call, null, call.require("userId"))));
        server.route("/cms/album/getList", HomeHandler::courseList);
        server.route("/zendemex/course/home", HomeHandler::courseHome);
        server.route("/cms/album/getAlbumContentInfo", HomeHandler::lesson);
        server.route("/cms/album/getAudioPlayUrl", HomeHandler::lessonAudio);
        server.route("/scale/getClassList", HomeHandler::classList);
        server.route("/cms/album/getVideoPlayAuth", HomeHandler::videoPlayAuth);
        server.route("/cms/album/reportAlbum", HomeHandler::reportAlbum);
        server.route("/app/hotSearch/getList", HomeHandler::hotSearch);
        server.route("/zendemex/app/homeSearchBanner", HomeHandler::searchBanner);
        server.route("/group/app/searchSwitch", HomeHandler::searchSwitch);
        server.route("/cms/app/getContentRecommend", HomeHandler::contentRecommend);
        server.route("/cms/recommendRelation/getDetailRecommend", HomeHandler::detailRecommend);
        server.route("/coupon/getAvailableCoupons", HomeHandler::availableCoupons);
        server.route("/coupon/getCoupon", HomeHandler::takeCoupon);
        server.route("/activity/order/getPacksByContentId", HomeHandler::packs);
        server.route("/interaction/score/deleteCommentAndScore", call -> changeEvaluation(call, true));
        server.route("/interaction/score/updateCommentAndScore", call -> changeEvaluation(call, false));
        server.route("/cms/order/createFreeOrder", HomeHandler::joinAlbum);
        server.route("/promise/award/shareReport", HomeHandler::shareReport);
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

    /** One page of a channel's articles (articleDetails of that channelId) as feed rows, from the cursor. */
    static Object channelContents(Call call) throws BackendServer.Fail {
        String channelId = call.require("channelId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : seed(call, "articleDetails").getAsJsonArray()) {
            JsonObject article = call.server.expand(element).getAsJsonObject();
            if (channelId.equals(Call.string(article, "channelId"))) {
                rows.add(articleRow(article));
            }
        }
        int size = call.state.home.has("pageSize") ? call.state.home.get("pageSize").getAsInt() : 10;
        int from = cursor(call);
        List<JsonObject> page = rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
        JsonObject answer = new JsonObject();
        answer.add("list", BackendServer.GSON.toJsonTree(page));
        answer.addProperty("cursor", from + page.size());
        answer.addProperty("hasMore", from + page.size() < rows.size() ? 1 : 0);
        return answer;
    }

    static int cursor(Call call) throws BackendServer.Fail {
        try {
            return Math.max(0, Integer.parseInt(call.param("cursor", "0")));
        } catch (NumberFormatException e) {
            throw new BackendServer.Fail(0, "cursor 格式错误");
        }
    }


    /** An article as a feed row (UniversityFeedBean.ListBean) that opens its detail. */
    static JsonObject articleRow(JsonObject article) {
        JsonObject row = new JsonObject();
        row.addProperty("id", Call.string(article, "contentId"));
        row.addProperty("contentType", 0);
        row.addProperty("cellStyle", 1);
        row.addProperty("scheme", "zdhealth://news/detail?contentId=" + Call.string(article, "contentId"));
        row.add("content", article);
        return row;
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

    // ---- articles and comments ----

    /** The article's detail with its comment count; unknown id = failure. */
    static Object contentInfo(Call call) throws BackendServer.Fail {
        String contentId = call.require("contentId");
        for (JsonElement element : seed(call, "articleDetails").getAsJsonArray()) {
            if (contentId.equals(Call.string(element.getAsJsonObject(), "contentId"))) {
                JsonObject detail = call.server.expand(element).getAsJsonObject();
                int count = 0;
                synchronized (call.state) {
                    for (JsonObject comment : call.state.comments) {
                        count += contentId.equals(Call.string(comment, "contentId")) ? 1 : 0;
                    }
                }
                detail.addProperty("commentCount", count);
                MeHandler.opened(call, contentId);
                return detail;
            }
        }
        throw new BackendServer.Fail(0, "内容不存在");
    }

    static JsonObject author(State.User user) {
        JsonObject author = new JsonObject();
        if (user != null) {
            author.addProperty("displayId", user.displayId);
            author.addProperty("nickName", user.nickName);
            author.addProperty("sex", user.sex);
            author.addProperty("signature", user.signature);
        }
        return author;
    }

    /** A comment (parentId "0") or a reply to one of the same article, by the caller; empty text fails. */
    static Object comment(Call call, String parentId) throws BackendServer.Fail {
        State.User user = call.requireUser();
        String contentId = call.require("contentId");
        String content = call.require("content");
        synchronized (call.state) {
            JsonObject parent = null;
            if (!"0".equals(parentId)) {
                parent = findComment(call.state, parentId);
                if (parent == null || !contentId.equals(Call.string(parent, "contentId"))) {
                    throw new BackendServer.Fail(0, "评论不存在");
                }
                parent.addProperty("replayCount", parent.get("replayCount").getAsInt() + 1);
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("commentId", call.state.nextHomeId());
            comment.addProperty("contentId", contentId);
            comment.addProperty("parentId", parentId);
            comment.addProperty("userId", user.displayId);
            String toUserId = call.param("toUserId", parent == null ? "" : Call.string(parent, "userId"));
            comment.addProperty("toUserId", toUserId);
            comment.addProperty("content", content);
            comment.addProperty("replayCount", 0);
            comment.addProperty("digCount", 0);
            comment.addProperty("createTime", System.currentTimeMillis());
            comment.add("author", author(user));
            comment.add("toAuthor", author(call.state.user(toUserId)));
            call.state.comments.add(comment);
            return comment.deepCopy();
        }
    }

    static JsonObject findComment(State state, String commentId) {
        for (JsonObject comment : state.comments) {
            if (commentId.equals(Call.string(comment, "commentId"))) {
                return comment;
            }
        }
        return null;
    }

    /** One page (limit, and page or cursor = count already shown) of an article's comments (newest first) or of a comment's replies (oldest first). */
    static Object comments(Call call, String parentId, boolean newestFirst) throws BackendServer.Fail {
        String contentId = call.require("contentId");
        List<JsonObject> matching = new ArrayList<>();
        synchronized (call.state) {
            for (JsonObject comment : call.state.comments) {
                if (contentId.equals(Call.string(comment, "contentId")) && parentId.equals(Call.string(comment, "parentId"))) {
                    matching.add(comment.deepCopy());
                }
            }
        }
        if (newestFirst) {
            java.util.Collections.reverse(matching);
        }
        return page(call, matching);
    }

    /** {list, cursor, count, total, limit, hasMore} of the items from the cursor (an offset), or of page (1-based) when no cursor is sent. */
    static JsonObject page(Call call, List<JsonObject> items) throws BackendServer.Fail {
        int limit;
        try {
            limit = Math.max(1, Integer.parseInt(call.param("limit", "20")));
        } catch (NumberFormatException e) {
            throw new BackendServer.Fail(0, "limit 格式错误");
        }
        int cursor = cursor(call);
        int from = Math.min(cursor > 0 ? cursor : (Math.max(1, Integer.parseInt(call.param("page", "1"))) - 1) * limit, items.size());
        List<JsonObject> page = items.subList(from, Math.min(from + limit, items.size()));
        JsonObject answer = new JsonObject();
        answer.add("list", BackendServer.GSON.toJsonTree(page));
        answer.addProperty("cursor", from + page.size());
        answer.addProperty("count", page.size());
        answer.addProperty("total", items.size());
        answer.addProperty("limit", limit);
        answer.addProperty("hasMore", from + page.size() < items.size() ? 1 : 0);
        return answer;
    }

    /** One page (page, limit) of all of a post's comments, replies among them, newest first. */
    static Object allComments(Call call) throws BackendServer.Fail {
        String contentId = call.require("contentId");
        JsonArray all = new JsonArray();
        synchronized (call.state) {
            for (int i = call.state.comments.size() - 1; i >= 0; i--) {
                if (contentId.equals(Call.string(call.state.comments.get(i), "contentId"))) {
                    all.add(call.state.comments.get(i).deepCopy());
                }
            }
        }
        return SocialHandler.page(call, all);
    }

    /** The caller deletes a comment of their own, with its replies; a reply also lowers its parent's count. */
    static Object deleteComment(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        String commentId = call.require("commentId");
        synchronized (call.state) {
            JsonObject comment = findComment(call.state, commentId);
            if (comment == null) {
                throw new BackendServer.Fail(0, "评论不存在");
            }
            if (!user.displayId.equals(Call.string(comment, "userId"))) {
                throw new BackendServer.Fail(0, "只能删除自己的评论");
            }
            JsonObject parent = findComment(call.state, Call.string(comment, "parentId"));
            if (parent != null) {
                parent.addProperty("replayCount", Math.max(0, parent.get("replayCount").getAsInt() - 1));
            }
            call.state.comments.removeIf(c -> commentId.equals(Call.string(c, "commentId"))
                    || commentId.equals(Call.string(c, "parentId")));
        }
        return null;
    }

    // ---- mood diary ----

    /** The local day ("yyyy-MM-dd") of a record's markDate (millis). */
    static String day(JsonObject mood) {
        return java.time.Instant.ofEpochMilli(mood.get("markDate").getAsLong())
                .atZone(java.time.ZoneId.systemDefault()).toLocalDate().toString();
    }

    static List<JsonObject> moods(Call call, State.User user) {
        List<JsonObject> mine = new ArrayList<>();
        synchronized (call.state) {
            for (JsonObject mood : call.state.moods) {
                if (user.displayId.equals(Call.string(mood, "displayId"))) {
                    mine.add(mood.deepCopy());
                }
            }
        }
        mine.sort(Comparator.comparingLong((JsonObject o) -> o.get("markDate").getAsLong()).reversed()
                .thenComparing(Comparator.comparingLong((JsonObject o) -> o.get("createTime").getAsLong()).reversed()));
        return mine;
    }

    /** The caller's records by week (Monday to Sunday, weekDate its label), newest week first, paged by week. */
    static Object moodList(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        Map<String, JsonObject> weeks = new java.util.LinkedHashMap<>();
        for (JsonObject mood : moods(call, user)) {
            java.time.LocalDate monday = java.time.LocalDate.parse(day(mood)).with(java.time.DayOfWeek.MONDAY);
            JsonObject group = weeks.computeIfAbsent(monday.toString(), d -> {
                JsonObject g = new JsonObject();
                java.time.LocalDate sunday = monday.plusDays(6);
                g.addProperty("weekDate", monday.getMonthValue() + "月" + monday.getDayOfMonth() + "日-"
                        + sunday.getMonthValue() + "月" + sunday.getDayOfMonth() + "日");
                g.add("moodResponseList", new JsonArray());
                return g;
            });
            group.getAsJsonArray("moodResponseList").add(mood);
        }
        return page(call, new ArrayList<>(weeks.values()));
    }

    /**
     * Each month from startTime's to endTime's ("yyyy-MM-dd", both included) as {yearDate, monthDate, moodIconList}: the
     * caller's records whose day lies in the range, oldest month first.
     */
    static Object markDateMood(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        String start = call.require("startTime");
        String end = call.require("endTime");
        java.time.YearMonth month;
        java.time.YearMonth last;
        try {
            month = java.time.YearMonth.from(java.time.LocalDate.parse(start));
            last = java.time.YearMonth.from(java.time.LocalDate.parse(end));
        } catch (java.time.format.DateTimeParseException e) {
            throw new BackendServer.Fail(0, "日期格式错误");
        }
        List<JsonObject> months = new ArrayList<>();
        for (; !month.isAfter(last); month = month.plusMonths(1)) {
            JsonArray marked = new JsonArray();
            for (JsonObject mood : moods(call, user)) {
                String day = day(mood);
                if (day.compareTo(start) >= 0 && day.compareTo(end) <= 0
                        && java.time.YearMonth.from(java.time.LocalDate.parse(day)).equals(month)) {
                    marked.add(mood);
                }
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("yearDate", month.getYear());
            entry.addProperty("monthDate", month.getMonthValue());
            entry.add("moodIconList", marked);
            months.add(entry);
        }
        return months;
    }

    /** Days covered by status 1..4 (the statistics' tabs): 7 days, 1, 3 and 6 months. */
    static List<JsonObject> moodsInPeriod(Call call, State.User user) throws BackendServer.Fail {
        int[] days = {7, 30, 90, 180};
        int status;
        try {
            status = Integer.parseInt(call.param("status", "1")) - 1;
        } catch (NumberFormatException e) {
            throw new BackendServer.Fail(0, "status 格式错误");
        }
        if (status < 0 || status >= days.length) {
            throw new BackendServer.Fail(0, "status 超出范围");
        }
        String from = java.time.LocalDate.now().minusDays(days[status] - 1).toString();
        List<JsonObject> inPeriod = new ArrayList<>();
        for (JsonObject mood : moods(call, user)) {
            if (day(mood).compareTo(from) >= 0) {
                inPeriod.add(mood);
            }
        }
        return inPeriod;
    }

    /** The reason ids of a record: its reason is a list such as "[1,3]". */
    static List<String> reasons(JsonObject mood) {
        List<String> reasons = new ArrayList<>();
        for (String reason : Call.string(mood, "reason").replace("[", "").replace("]", "").split(",")) {
            if (!reason.trim().isEmpty()) {
                reasons.add(reason.trim());
            }
        }
        return reasons;
    }

    static List<JsonObject> counts(Map<String, Integer> counted, String key, int total) {
        List<JsonObject> list = new ArrayList<>();
        counted.forEach((value, count) -> {
            JsonObject entry = new JsonObject();
            entry.addProperty(key, value);
            // the statistics' circles read every entry's number as mood (MoodStaticCountCircle), its rows as reason
            entry.addProperty("mood", value);
            entry.addProperty("moodCount", count);
            entry.addProperty("moodAndReasonCount", count);
            entry.addProperty("moodProportion", (total == 0 ? 0 : Math.round(count * 100f / total)) + "%");
            list.add(entry);
        });
        list.sort(Comparator.comparingInt((JsonObject o) -> o.get("moodCount").getAsInt()).reversed());
        return list;
    }

    /** How often each mood and each reason came up in the period, most frequent first. */
    static Object moodCount(Call call) throws BackendServer.Fail {
        List<JsonObject> moods = moodsInPeriod(call, call.requireUser());
        Map<String, Integer> byMood = new java.util.LinkedHashMap<>();
        Map<String, Integer> byReason = new java.util.LinkedHashMap<>();
        for (JsonObject mood : moods) {
            byMood.merge(mood.get("mood").getAsString(), 1, Integer::sum);
            for (String reason : reasons(mood)) {
                byReason.merge(reason, 1, Integer::sum);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", moods.size());
        answer.add("moodCountList", BackendServer.GSON.toJsonTree(counts(byMood, "mood", moods.size())));
        answer.add("reasonCountList", BackendServer.GSON.toJsonTree(counts(byReason, "reason", moods.size())));
        return answer;
    }

    /** The reasons behind one mood in the period, most frequent first. */
    static Object moodCountByMood(Call call) throws BackendServer.Fail {
        String wanted = call.require("mood");
        List<JsonObject> moods = moodsInPeriod(call, call.requireUser());
        Map<String, Integer> byReason = new java.util.LinkedHashMap<>();
        int total = 0;
        for (JsonObject mood : moods) {
            if (wanted.equals(mood.get("mood").getAsString())) {
                for (String reason : reasons(mood)) {
                    byReason.merge(reason, 1, Integer::sum);
                }
                total++;
            }
        }
        return counts(byReason, "reason", total);
    }

    /** The caller deletes one of their records; answers its moodId. */
    static Object deleteMood(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        String moodId = call.require("moodId");
        synchronized (call.state) {
            boolean removed = call.state.moods.removeIf(m -> moodId.equals(Call.string(m, "moodId"))
                    && user.displayId.equals(Call.string(m, "displayId")));
            if (!removed) {
                throw new BackendServer.Fail(0, "记录不存在");
            }
        }
        return moodId;
    }

    /** Records the caller's mood at markDate ("yyyy-MM-dd HH:mm"), or changes the caller's record moodId. */
    static Object saveMood(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        java.time.LocalDateTime mark;
        try {
            mark = java.time.LocalDateTime.parse(call.require("markDate"),
                    java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        } catch (java.time.format.DateTimeParseException e) {
            throw new BackendServer.Fail(0, "markDate 格式错误");
        }
        String moodId = call.param("moodId", "");
        synchronized (call.state) {
            JsonObject record = null;
            for (JsonObject mood : call.state.moods) {
                if (moodId.equals(Call.string(mood, "moodId")) && user.displayId.equals(Call.string(mood, "displayId"))) {
                    record = mood;
                }
            }
            if (record == null) {
                if (!moodId.isEmpty()) {
                    throw new BackendServer.Fail(0, "记录不存在");
                }
                record = new JsonObject();
                record.addProperty("moodId", call.state.nextHomeId());
                record.addProperty("displayId", user.displayId);
                record.addProperty("createTime", System.currentTimeMillis());
                call.state.moods.add(record);
            }
            record.addProperty("markDate", mark.atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
            record.addProperty("monthDate", mark.getYear() * 100 + mark.getMonthValue());
            record.addProperty("mood", Integer.parseInt(call.require("mood")));
            record.addProperty("reason", call.param("reason", "[]"));
            record.addProperty("summary", call.param("summary", ""));
        }
        return null;
    }

    // ---- search ----

    static String title(JsonObject item) {
        String title = Call.string(item, "title");
        return title != null ? title : Call.string(item, "keywordName");
    }

    /** The titles (of the named seed lists, in that order) that contain the keyword, each once; a blank keyword = none. */
    /** The album of albumId, with its teacher as authorInfo, userId and avatar; an unknown one fails. */
    static Object albumIntroduce(Call call) throws BackendServer.Fail {
        String albumId = call.require("albumId");
        for (JsonElement element : seed(call, "albums").getAsJsonArray()) {
            if (albumId.equals(Call.string(element.getAsJsonObject(), "albumId"))) {
                JsonObject album = call.server.expand(element).getAsJsonObject();
                album.addProperty("classesNum", lessons(album).size());
                album.addProperty("isPay", paid(call, albumId));
                // its teacher, the first of cmsAuthorVoList, as the course page reads its author
                for (JsonElement author : album.has("cmsAuthorVoList") ? album.getAsJsonArray("cmsAuthorVoList") : new JsonArray()) {
                    JsonObject authorInfo = new JsonObject();
                    authorInfo.add("authorName", author.getAsJsonObject().get("authorName"));
                    album.add("authorInfo", authorInfo);
                    album.add("userId", author.getAsJsonObject().get("userId"));
                    album.add("avatar", author.getAsJsonObject().get("avatar"));
                    break;
                }
                return album;
            }
        }
        throw new BackendServer.Fail(0, "专辑不存在");
    }

    /** One page of the album's lessons, each with its media as the catalog's videos. */
    static Object albumLessons(Call call) throws BackendServer.Fail {
        List<JsonObject> lessons = new ArrayList<>();
        for (JsonObject lesson : lessons((JsonObject) albumIntroduce(call))) {
            JsonObject media = new JsonObject();
            media.add("video", lesson.get("playUrl"));
            JsonArray videos = new JsonArray();
            videos.add(media);
            lesson.add("videos", videos);
            lessons.add(lesson);
        }
        return numberedPage(call, lessons);
    }

    static Object tips(Call call, String... lists) {
        String keyword = call.param("keyword", "");
        java.util.Set<String> tips = new java.util.LinkedHashSet<>();
        for (String list : lists) {
            for (JsonElement element : seed(call, list).getAsJsonArray()) {
                String title = title(element.getAsJsonObject());
                if (!keyword.isEmpty() && title != null && title.toLowerCase(java.util.Locale.ROOT)
                        .contains(keyword.toLowerCase(java.util.Locale.ROOT))) {
                    tips.add(title);
                }
            }
        }
        return tips;
    }

    /**
     * The search tabs (homeSearchType): 2 articles (feed rows), 3 consultants, 4 tests, 5 talkers, 6 albums whose title
     * (a consultant's name) contains keyWord, one page (page from 1, limit); 1 the composite tab: a section of each kind
     * found (its first three, hasMore when there are more), in sortInt's order. A blank keyword finds nothing.
     */
    static Object homeSearch(Call call) throws BackendServer.Fail {
        String keyword = call.param("keyWord", "");
        String type = call.require("homeSearchType");
        if (keyword.isEmpty()) {
            return "1".equals(type) ? new JsonObject() : numberedPage(call, new ArrayList<>());
        }
        if (!"1".equals(type)) {
            return numberedPage(call, found(call, type, keyword, false));
        }
        synchronized (call.state) {
            JsonObject counts = kept(call, "searchCounts");
            counts.addProperty(keyword, counts.has(keyword) ? counts.get(keyword).getAsInt() + 1 : 1);
        }
        String[][] sections = {{"2", "cmsContentBean", "文章"}, {"3", "consultBean", "咨询"}, {"4", "scaleBean", "测评"},
                {"5", "listenBean", "倾听"}, {"6", "albumBean", "课程"}};
        JsonObject answer = new JsonObject();
        JsonArray order = new JsonArray();
        for (String[] section : sections) {
            List<JsonObject> found = found(call, section[0], keyword, true);
            if (!found.isEmpty()) {
                JsonObject bean = new JsonObject();
                bean.addProperty("homeSearchType", Integer.parseInt(section[0]));
                bean.addProperty("title", section[2]);
                bean.add("beanList", BackendServer.GSON.toJsonTree(found.subList(0, Math.min(3, found.size()))));
                bean.addProperty("hasMore", found.size() > 3 ? 1 : 0);
                answer.add(section[1], bean);
                order.add(Integer.parseInt(section[0]));
            }
        }
        answer.add("sortInt", order);
        return answer;
    }

    /** The items of one search type whose title has keyword; talkers as the composite's (ChatTalkListBean) or the tab's rows. */
    static List<JsonObject> found(Call call, String type, String keyword, boolean composite) throws BackendServer.Fail {
        List<JsonObject> found = new ArrayList<>();
        if ("3".equals(type) || "5".equals(type)) {
            synchronized (call.state) {
                for (ConsultHandler.Consultant c : call.state.consult.consultants) {
                    if (c.kind == ("3".equals(type) ? 0 : 1) && c.name.contains(keyword)) {
                        JsonObject item = "3".equals(type) ? ConsultHandler.consultantItem(call.server, c)
                                : ConsultHandler.talkerItem(call.server, c);
                        if ("5".equals(type) && !composite) {
                            JsonObject ext = ConsultHandler.consultantItem(call.server, c).getAsJsonObject("ext");
                            ext.addProperty("consultNum", c.listenNum);
                            item.add("ext", ext);
                        }
                        found.add(item);
                    }
                }
            }
            return found;
        }
        if ("6".equals(type)) {
            return albumCards(call, null, null);
        }
        String list = "2".equals(type) ? "articleDetails" : "4".equals(type) ? "scales" : null;
        if (list == null) {
            throw new BackendServer.Fail(0, "不支持的搜索类型 " + type);
        }
        for (JsonElement element : seed(call, list).getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            if (title(item).contains(keyword)) {
                found.add("4".equals(type) ? test(call, item) : articleRow(call.server.expand(item).getAsJsonObject()));
            }
        }
        return found;
    }

    /** One page (page, limit) of found. */
    static Object numberedPage(Call call, List<JsonObject> found) throws BackendServer.Fail {
        int page;
        int limit;
        try {
            page = Math.max(1, Integer.parseInt(call.param("page", "1")));
            limit = Math.max(1, Integer.parseInt(call.param("limit", "10")));
        } catch (NumberFormatException e) {
            throw new BackendServer.Fail(0, "page 格式错误");
        }
        int from = Math.min((page - 1) * limit, found.size());
        List<JsonObject> items = found.subList(from, Math.min(from + limit, found.size()));
        JsonObject answer = new JsonObject();
        answer.add("list", BackendServer.GSON.toJsonTree(items));
        answer.addProperty("page", page);
        answer.addProperty("count", items.size());
        answer.addProperty("total", found.size());
        answer.addProperty("limit", limit);
        answer.addProperty("hasMore", from + items.size() < found.size() ? 1 : 0);
        return answer;
    }

    /** The tests that match the filters, one page. */
    static Object scaleList(Call call) throws BackendServer.Fail {
        String categoryId = call.param("categoryId", "");
        String major = call.param("isMajor", "");
        String[] price = call.param("price", call.param("startPrice", "0") + "-" + call.param("endPrice", "1000000")).split("-");
        List<JsonObject> found = new ArrayList<>();
        try {
            for (JsonElement element : seed(call, "scales").getAsJsonArray()) {
                JsonObject ext = ext(element.getAsJsonObject());
                double cost = ext.get("price").getAsDouble();
                if ((categoryId.isEmpty() || categoryId.equals(Call.string(ext, "categoryId")))
                        && (major.isEmpty() || major.equals("1".equals(Call.string(ext, "major")) ? "1" : "2"))
                        && cost >= Double.parseDouble(price[0]) && cost <= Double.parseDouble(price[1])
                        && title(element.getAsJsonObject()).contains(call.param("title", ""))) {
                    found.add(test(call, element.getAsJsonObject()));
                }
            }
        } catch (RuntimeException e) {
            throw new BackendServer.Fail(0, "price 格式错误");
        }
        return numberedPage(call, found);
    }

    // ---- ratings (EvaluationCommonListActivity) ----

    /** The ratings of a receiver (parentId, else, as for an album's, contentId) of one kind (appBusinessId), newest first. */
    static List<ConsultHandler.Evaluation> evaluations(Call call) throws BackendServer.Fail {
        String receiver = call.param("parentId", null);
        receiver = receiver == null || "0".equals(receiver) ? call.require("contentId") : receiver;
        String businessId = call.param("appBusinessId", call.param("businessId", "60701"));
        List<ConsultHandler.Evaluation> found = new ArrayList<>();
        for (ConsultHandler.Evaluation done : call.state.consult.evaluations) {
            if (done.doctorId.equals(receiver) && done.businessId.equals(businessId)) {
                found.add(0, done);
            }
        }
        return found;
    }

    /** One page of cards 115 from the cursor, each holding one rating with its author. */
    static Object evaluationCards(Call call) throws BackendServer.Fail {
        List<JsonObject> cards = new ArrayList<>();
        State.User me = call.user();
        synchronized (call.state) {
            for (ConsultHandler.Evaluation done : evaluations(call)) {
                if (me != null && me.displayId.equals(done.displayId)) {
                    JsonObject mine = new JsonObject();
                    mine.addProperty("id", done.createTime);
                    mine.addProperty("score", String.valueOf(done.score));
                    mine.addProperty("content", done.msg);
                    mine.addProperty("isCanDelete", "1");
                    mine.addProperty("isCanUpdate", "1");
                    JsonArray own = new JsonArray();
                    own.add(mine);
                    JsonObject card = new JsonObject();
                    card.addProperty("cardType", 117);
                    card.add("item", own);
                    cards.add(0, card);
                    continue;
                }
                State.User author = call.state.user(done.displayId);
                JsonObject user = new JsonObject();
                user.addProperty("nickName", author == null ? null : author.nickName);
                user.addProperty("avatar", author == null ? null : author.avatar);
                JsonObject item = new JsonObject();
                item.add("user", user);
                item.addProperty("score", String.valueOf(done.score));
                item.addProperty("content", done.msg);
                item.addProperty("createTime", String.valueOf(done.createTime));
                JsonArray items = new JsonArray();
                items.add(item);
                JsonObject card = new JsonObject();
                card.addProperty("cardType", 115);
                card.add("item", items);
                cards.add(card);
            }
        }
        return page(call, cards);
    }

    /** "0" while the caller has no rating of it, else "1". */
    static Object canEvaluate(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        synchronized (call.state) {
            for (ConsultHandler.Evaluation done : evaluations(call)) {
                if (done.displayId.equals(user.displayId)) {
                    return "1";
                }
            }
        }
        return "0";
    }

    // ---- courses and albums ----

    static List<JsonObject> lessons(JsonObject album) {
        List<JsonObject> lessons = new ArrayList<>();
        if (album.has("cmsContentVoList")) {
            for (JsonElement lesson : album.getAsJsonArray("cmsContentVoList")) {
                lessons.add(lesson.getAsJsonObject());
            }
        }
        return lessons;
    }

    /** The albums as list items, watchNums their learners (of one type and with keyWord in the title when given; of the author userId when given). */
    static List<JsonObject> albumCards(Call call, String type, String authorId) {
        String keyword = call.param("keyWord", "");
        List<JsonObject> cards = new ArrayList<>();
        for (JsonElement element : seed(call, "albums").getAsJsonArray()) {
            JsonObject album = call.server.expand(element).getAsJsonObject();
            boolean byAuthor = authorId == null;
            for (JsonElement author : album.has("cmsAuthorVoList") ? album.getAsJsonArray("cmsAuthorVoList") : new JsonArray()) {
                byAuthor = byAuthor || authorId.equals(Call.string(author.getAsJsonObject(), "userId"));
            }
            if (!byAuthor || (type != null && !type.equals(Call.string(album, "type")))
                    || !Call.string(album, "title").contains(keyword)) {
                continue;
            }
            JsonObject card = new JsonObject();
            card.addProperty("id", Call.string(album, "albumId"));
            for (String name : new String[] {"title", "summary", "price", "discountPrice", "discountStatus", "payType", "studentsNums"}) {
                if (album.has(name)) {
                    card.add(name, album.get(name));
                }
            }
            if (!album.has("discountPrice")) {
                card.add("discountPrice", album.get("price"));
            }
            card.add("watchNums", album.get("studentsNums"));
            card.add("covers", album.get("covers"));
            card.add("cover", album.get("covers"));
            card.addProperty("scheme", album.has("cardScheme") ? Call.string(album, "cardScheme")
                    : "zdhealth://album/info?albumId=" + Call.string(album, "albumId"));
            cards.add(card);
        }
        return cards;
    }

    /** The author userId of an album's cmsAuthorVoList; an unknown one fails. */
    static Object author(Call call) throws BackendServer.Fail {
        String userId = call.require("userId");
        for (JsonElement element : seed(call, "albums").getAsJsonArray()) {
            JsonObject album = element.getAsJsonObject();
            for (JsonElement author : album.has("cmsAuthorVoList") ? album.getAsJsonArray("cmsAuthorVoList") : new JsonArray()) {
                if (userId.equals(Call.string(author.getAsJsonObject(), "userId"))) {
                    return call.server.expand(author);
                }
            }
        }
        throw new BackendServer.Fail(0, "讲师不存在");
    }

    /** The course list: a card 113 per album of albumType (all when absent) whose title has keyWord, ten from cursor. */
    static Object courseList(Call call) {
        List<JsonObject> albums = albumCards(call, call.param("albumType"), null);
        int from = Math.min(Math.max(0, ConsultHandler.parseInt(call.param("cursor", "0"), 0)), albums.size());
        int to = Math.min(albums.size(), from + 10);
        JsonArray cards = new JsonArray();
        for (JsonObject album : albums.subList(from, to)) {
            JsonObject card = new JsonObject();
            card.addProperty("cardType", 113);
            card.addProperty("scheme", Call.string(album, "scheme"));
            JsonArray item = new JsonArray();
            item.add(album);
            card.add("item", item);
            cards.add(card);
        }
        JsonObject page = new JsonObject();
        page.add("list", cards);
        page.addProperty("cursor", to);
        page.addProperty("hasMore", to < albums.size() ? 1 : 0);
        return page;
    }

    /** The course home: a tab card (all courses, then one tab per album type held) with the number of albums. */
    static Object courseHome(Call call) {
        JsonArray tabs = new JsonArray();
        java.util.Set<String> types = new java.util.TreeSet<>(java.util.Collections.reverseOrder());
        for (JsonElement element : seed(call, "albums").getAsJsonArray()) {
            types.add(Call.string(element.getAsJsonObject(), "type"));
        }
        JsonObject all = new JsonObject();
        all.addProperty("title", "全部课程");
        all.addProperty("scheme", "zdhealth://course/list?containerId=20102");
        tabs.add(all);
        for (String type : types) {
            JsonObject tab = new JsonObject();
            tab.addProperty("title", "2".equals(type) ? "音频课" : "视频课");
            tab.addProperty("scheme", "zdhealth://course/list?containerId=20102&albumType=" + type);
            tabs.add(tab);
        }
        JsonObject card = new JsonObject();
        card.addProperty("cardType", 118);
        card.addProperty("albumNum", seed(call, "albums").getAsJsonArray().size());
        card.add("item", tabs);
        JsonArray cards = new JsonArray();
        cards.add(card);
        JsonObject page = new JsonObject();
        page.add("list", cards);
        page.addProperty("hasMore", 0);
        return page;
    }

    /** The album holding lesson contentId (of albumId when given) and that lesson; an unknown one fails. */
    static JsonObject[] findLesson(Call call, String albumId, String contentId) throws BackendServer.Fail {
        for (JsonElement element : seed(call, "albums").getAsJsonArray()) {
            JsonObject album = call.server.expand(element).getAsJsonObject();
            if (albumId != null && !albumId.equals(Call.string(album, "albumId"))) {
                continue;
            }
            for (JsonObject lesson : lessons(album)) {
                if (contentId.equals(Call.string(lesson, "contentId"))) {
                    return new JsonObject[] {album, lesson};
                }
            }
        }
        throw new BackendServer.Fail(0, "课节不存在");
    }

    /** A lesson's page: the lesson with its album's catalog, price, type and share info. */
    static Object lesson(Call call) throws BackendServer.Fail {
        JsonObject[] found = findLesson(call, call.param("albumId"), call.require("contentId"));
        JsonObject album = found[0];
        JsonObject lesson = found[1].deepCopy();
        lesson.addProperty("albumTitle", Call.string(album, "title"));
        lesson.add("albumType", album.get("type"));
        lesson.addProperty("classesNum", lessons(album).size());
        lesson.add("cmsContentVoList", album.get("cmsContentVoList"));
        lesson.add("covers", album.get("covers"));
        for (String name : new String[] {"payType", "price", "discountStatus", "shareInfo"}) {
            lesson.add(name, album.get(name));
        }
        lesson.addProperty("isPay", paid(call, Call.string(album, "albumId")));
        State.User user = call.user();
        synchronized (call.state) {
            JsonObject places = user == null ? null : kept(call, "studyPlaces").getAsJsonObject(user.displayId);
            lesson.addProperty("position", places != null && places.has(Call.string(lesson, "contentId"))
                    ? Call.string(places, Call.string(lesson, "contentId")) : "");
        }
        MeHandler.studied(call, Call.string(album, "albumId"), lessons(album).indexOf(found[1]) + 1);
        return lesson;
    }

    /** Whether the caller has a paid order of the album: its own, or an activity's whose gift pack gives it. */
    static boolean paid(Call call, String albumId) {
        State.User user = call.user();
        if (user == null) {
            return false;
        }
        synchronized (call.state) {
            JsonArray joined = kept(call, "joined").getAsJsonArray(user.displayId);
            if (joined != null && joined.contains(new com.google.gson.JsonPrimitive(albumId))) {
                return true;
            }
            ConsultHandler.Data data = call.state.consult;
            for (ConsultHandler.ProductOrder order : data.productOrders.values()) {
                ConsultHandler.Product product = data.products.get(order.productKey);
                if (order.status == ConsultHandler.PAID && user.displayId.equals(order.displayId) && product != null
                        && (order.productKey.equals("album:" + albumId) || product.pack != null && product.pack.contains("album:" + albumId))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A lesson's audio address: a free lesson's, any lesson's of a free album, or any of an album the caller paid. */
    static Object lessonAudio(Call call) throws BackendServer.Fail {
        JsonObject[] found = findLesson(call, null, call.require("contentId"));
        if (!"0".equals(Call.string(found[0], "payType")) && !"1".equals(Call.string(found[1], "isFree"))
                && !paid(call, Call.string(found[0], "albumId"))) {
            throw new BackendServer.Fail(0, "需购买后，才可以播放该课程");
        }
        JsonObject audio = new JsonObject();
        audio.add("playUrl", found[1].get("playUrl"));
        return audio;
    }

    // ---- tests list, video lessons, search page, recommendations, coupons, packs, ratings, joins ----

    /** The object name of the home state (kept with the seed block), made when absent. */
    static JsonObject kept(Call call, String name) {
        if (!call.state.home.has(name)) {
            call.state.home.add(name, new JsonObject());
        }
        return call.state.home.getAsJsonObject(name);
    }

    /** The tests of categoryId ("0" or none = all) with the caller's status, one cursor page. */
    static Object classList(Call call) throws BackendServer.Fail {
        String categoryId = call.param("categoryId", "0");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : seed(call, "scales").getAsJsonArray()) {
            if ("0".equals(categoryId) || categoryId.equals(Call.string(ext(element.getAsJsonObject()), "categoryId"))) {
                found.add(test(call, element.getAsJsonObject()));
            }
        }
        return page(call, found);
    }

    /** A video lesson's play auth and meta, for whom its audio would play (a free lesson or album, or a paid one). */
    static Object videoPlayAuth(Call call) throws BackendServer.Fail {
        JsonObject[] found = findLesson(call, null, call.require("contentId"));
        lessonAudio(call);
        JsonObject lesson = found[1];
        String videoId = lesson.has("video") ? Call.string(lesson.getAsJsonArray("video").get(0).getAsJsonObject(), "videoId")
                : Call.string(lesson, "contentId");
        JsonObject auth = new JsonObject();
        auth.addProperty("Region", call.server.host());
        auth.addProperty("VideoId", videoId);
        auth.addProperty("PlayURL", Call.string(lesson, "playUrl"));
        JsonObject meta = new JsonObject();
        meta.addProperty("videoId", videoId);
        meta.addProperty("title", Call.string(lesson, "title"));
        meta.add("coverURL", found[0].getAsJsonArray("covers").get(0).getAsJsonObject().get("image"));
        JsonObject answer = new JsonObject();
        answer.addProperty("playAuth", java.util.Base64.getEncoder().encodeToString(
                auth.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        answer.add("videoMeta", meta);
        return answer;
    }

    /** Keeps the caller's place (position) in a lesson of the album. */
    static Object reportAlbum(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        String contentId = Call.string(findLesson(call, call.param("albumId"), call.require("contentId"))[1], "contentId");
        long position;
        try {
            position = (long) Double.parseDouble(call.require("position"));
        } catch (NumberFormatException e) {
            throw new BackendServer.Fail(0, "position 格式错误");
        }
        synchronized (call.state) {
            JsonObject places = kept(call, "studyPlaces");
            if (!places.has(user.displayId)) {
                places.add(user.displayId, new JsonObject());
            }
            places.getAsJsonObject(user.displayId).addProperty(contentId, String.valueOf(position));
        }
        return null;
    }

    /** The keywords searched (most first), then the seed's keywords, one page. */
    static Object hotSearch(Call call) throws BackendServer.Fail {
        List<Map.Entry<String, JsonElement>> searched;
        synchronized (call.state) {
            searched = new ArrayList<>(kept(call, "searchCounts").deepCopy().entrySet());
        }
        searched.sort(Comparator.comparingInt((Map.Entry<String, JsonElement> e) -> e.getValue().getAsInt()).reversed());
        java.util.Set<String> words = new java.util.LinkedHashSet<>();
        searched.forEach(e -> words.add(e.getKey()));
        for (JsonElement keyword : seed(call, "searchKeywords").getAsJsonArray()) {
            words.add(title(keyword.getAsJsonObject()));
        }
        List<JsonObject> hot = new ArrayList<>();
        for (String word : words) {
            JsonObject item = new JsonObject();
            item.addProperty("title", word);
            item.addProperty("listOrder", hot.size() + 1);
            hot.add(item);
        }
        return page(call, hot);
    }

    /** The albums (their title, covers and link) as the search page's banners. */
    static Object searchBanner(Call call) {
        JsonArray banners = new JsonArray();
        for (JsonObject album : albumCards(call, null, null)) {
            JsonObject banner = new JsonObject();
            banner.add("title", album.get("title"));
            banner.add("covers", album.get("covers"));
            banner.add("scheme", album.get("scheme"));
            banners.add(banner);
        }
        JsonObject answer = new JsonObject();
        answer.add("homePageBanner", banners);
        return answer;
    }

    /** child: the search has more than one tab (the config's homeSearchTab), so its pages are refreshed. */
    static Object searchSwitch(Call call) {
        JsonObject answer = new JsonObject();
        synchronized (call.state) {
            JsonElement tabs = call.state.config.getAsJsonObject("setting").get("homeSearchTab");
            answer.addProperty("child", tabs != null && tabs.getAsJsonArray().size() > 1);
        }
        return answer;
    }

    /** The other articles of the article's channel, as feed rows. */
    static Object contentRecommend(Call call) throws BackendServer.Fail {
        String contentId = call.require("contentId");
        JsonObject article = null;
        for (JsonElement element : seed(call, "articleDetails").getAsJsonArray()) {
            article = contentId.equals(Call.string(element.getAsJsonObject(), "contentId")) ? element.getAsJsonObject() : article;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : seed(call, "articleDetails").getAsJsonArray()) {
            JsonObject other = call.server.expand(element).getAsJsonObject();
            if (article != null && !contentId.equals(Call.string(other, "contentId"))
                    && Call.string(article, "channelId").equals(Call.string(other, "channelId"))) {
                rows.add(articleRow(other));
            }
        }
        return rows;
    }

    /** The tests as cards 148 (with the caller's status and report), most taken first. */
    static Object detailRecommend(Call call) throws BackendServer.Fail {
        call.require("contentId");
        List<JsonObject> tests = new ArrayList<>();
        for (JsonElement element : seed(call, "scales").getAsJsonArray()) {
            tests.add(test(call, element.getAsJsonObject()));
        }
        tests.sort(Comparator.comparingInt((JsonObject o) -> ext(o).get("testNum").getAsInt()).reversed());
        JsonArray cards = new JsonArray();
        for (JsonObject test : tests) {
            JsonObject item = ext(test).deepCopy();
            item.add("title", test.get("title"));
            item.add("covers", test.get("covers"));
            item.add("content", ext(test).get("subTitle"));
            item.add("scheme", test.get("scheme"));
            JsonObject card = new JsonObject();
            card.addProperty("cardType", 148);
            card.add("singleItem", item);
            cards.add(card);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", cards);
        answer.addProperty("hasMore", 0);
        return answer;
    }

    /** The coupons one may take for a product of a business (the seed's couponTemplates); hasGet once the caller has one. */
    static Object availableCoupons(Call call) throws BackendServer.Fail {
        String businessId = call.require("businessId");
        String productId = call.param("productId", "");
        State.User user = call.user();
        List<JsonObject> coupons = new ArrayList<>();
        synchronized (call.state) {
            for (JsonElement element : seed(call, "couponTemplates").getAsJsonArray()) {
                JsonObject template = element.getAsJsonObject();
                if (!businessId.equals(Call.string(template, "businessId"))
                        || template.has("productId") && !productId.equals(Call.string(template, "productId"))) {
                    continue;
                }
                boolean taken = false;
                for (ConsultHandler.Coupon own : call.state.consult.coupons) {
                    taken |= user != null && user.displayId.equals(own.displayId) && businessId.equals(own.businessId)
                            && Call.string(template, "name").equals(own.name);
                }
                JsonObject coupon = template.deepCopy();
                coupon.addProperty("type", 1);
                coupon.add("discount", template.get("discountAmount"));
                coupon.addProperty("businessType", 1);
                coupon.addProperty("timeContent", Call.string(template, "startTime") + "-" + Call.string(template, "endTime"));
                coupon.addProperty("hasGet", taken);
                coupons.add(coupon);
            }
        }
        return coupons;
    }

    /** Gives the caller a coupon of the template, once. */
    static Object takeCoupon(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        String templateId = call.require("templateId");
        for (JsonElement element : seed(call, "couponTemplates").getAsJsonArray()) {
            JsonObject template = element.getAsJsonObject();
            if (!templateId.equals(Call.string(template, "templateId"))) {
                continue;
            }
            synchronized (call.state) {
                for (ConsultHandler.Coupon own : call.state.consult.coupons) {
                    if (user.displayId.equals(own.displayId) && Call.string(template, "businessId").equals(own.businessId)
                            && Call.string(template, "name").equals(own.name)) {
                        throw new BackendServer.Fail(0, "已领取");
                    }
                }
                ConsultHandler.Coupon coupon = BackendServer.GSON.fromJson(template, ConsultHandler.Coupon.class);
                coupon.recordId = call.state.nextHomeId();
                coupon.displayId = user.displayId;
                call.state.consult.coupons.add(coupon);
            }
            return null;
        }
        throw new BackendServer.Fail(0, "优惠券不存在");
    }

    /** The activities whose gift pack gives the album contentId, each with the page that sells it. */
    static Object packs(Call call) throws BackendServer.Fail {
        String key = "album:" + call.require("contentId");
        JsonArray packs = new JsonArray();
        synchronized (call.state) {
            for (ConsultHandler.Product product : call.state.consult.products.values()) {
                if (product.pack != null && product.pack.contains(key)) {
                    JsonObject pack = new JsonObject();
                    pack.addProperty("title", product.title);
                    pack.addProperty("scheme", "http://" + call.server.host() + "/h5/activity?activityId=" + product.id);
                    packs.add(pack);
                }
            }
        }
        return packs;
    }

    /** Deletes, or changes (score 1-5, msg), the caller's rating commentId of the receiver contentId. */
    static Object changeEvaluation(Call call, boolean delete) throws BackendServer.Fail {
        State.User user = call.requireUser();
        String id = call.require("commentId");
        synchronized (call.state) {
            for (ConsultHandler.Evaluation done : evaluations(call)) {
                if (user.displayId.equals(done.displayId) && id.equals(String.valueOf(done.createTime))) {
                    if (delete) {
                        call.state.consult.evaluations.remove(done);
                        return null;
                    }
                    int score = ConsultHandler.parseInt(call.require("score"), 0);
                    if (score < 1 || score > 5) {
                        throw new BackendServer.Fail(0, "请选择评分");
                    }
                    done.score = score;
                    done.msg = call.param("msg", "");
                    return null;
                }
            }
        }
        throw new BackendServer.Fail(0, "评价不存在");
    }

    /** The caller joins a free album; a paid one is bought instead. */
    static Object joinAlbum(Call call) throws BackendServer.Fail {
        State.User user = call.requireUser();
        String albumId = call.require("albumId");
        JsonObject album = (JsonObject) albumIntroduce(call);
        if (!"0".equals(Call.string(album, "payType"))) {
            throw new BackendServer.Fail(0, "该课程需购买");
        }
        synchronized (call.state) {
            JsonObject joined = kept(call, "joined");
            if (!joined.has(user.displayId)) {
                joined.add(user.displayId, new JsonArray());
            }
            if (!joined.getAsJsonArray(user.displayId).contains(new com.google.gson.JsonPrimitive(albumId))) {
                joined.getAsJsonArray(user.displayId).add(albumId);
            }
        }
        return true;
    }

    /** Counts a share of the signed-in caller; answers their number of shares (0 signed out). */
    static Object shareReport(Call call) {
        State.User user = call.user();
        if (user == null) {
            return 0;
        }
        synchronized (call.state) {
            JsonObject shares = kept(call, "shares");
            shares.addProperty(user.displayId, shares.has(user.displayId) ? shares.get(user.displayId).getAsInt() + 1 : 1);
            return shares.get(user.displayId).getAsInt();
        }
    }
}
