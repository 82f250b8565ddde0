// Backend stand-in for tests and the start command: the start and main frame's paths beyond getConfig and checkVersion.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Paths and the app classes that call them:
 * <ul>
 * <li>/app/config/getPopupAdvert: app.request.PopupAdvertRequest, app.health.api2.HomeApi.getPopupAdvert (MainViewModel.getHomeAdv,
 *     shown by HomeTabLogic.showHomeAdvDialog as HomeAdDialog)</li>
 * <li>/im/user/queryNewMessage (roleType): MainViewModel.getUnReadMessage, BaseMainActivity.getUnreadMsgCount (the badge of
 *     the Messages tab)</li>
 * </ul>
 */
public final class StartHandler {

    private StartHandler() {
    }

    static void register(BackendServer server) {
        server.route("/app/config/getPopupAdvert", StartHandler::popupAdvert);
        server.route("/im/user/queryNewMessage", StartHandler::newMessages);
    }

    /**
     * A RemoteEntity holding popupAdvertStr.popupAdvertListArray: the seeded popup adverts that have an image (the app shows
     * the first image of the first advert); an empty list when there are none.
     */
    static Object popupAdvert(Call call) {
        JsonArray adverts = new JsonArray();
        for (JsonElement advert : call.server.expand(call.state.popupAdverts).getAsJsonArray()) {
            JsonObject item = advert.getAsJsonObject();
            if (item.has("imageUrl") && item.getAsJsonArray("imageUrl").size() > 0) {
                adverts.add(item);
            }
        }
        JsonObject parser = new JsonObject();
        parser.add("popupAdvertListArray", adverts);
        JsonObject entity = new JsonObject();
        entity.add("popupAdvertStr", parser);
        return entity;
    }

    /** SimpleDataBean "all": how many of the caller's messages (SocialHandler's) are still unread. */
    static Object newMessages(Call call) throws BackendServer.Fail {
        String me = call.requireUser().displayId;
        int unread = 0;
        synchronized (call.state) {
            for (JsonObject message : call.state.social.messages) {
                if (message.has("toUser") && me.equals(message.get("toUser").getAsString())
                        && (!message.has("read") || !message.get("read").getAsBoolean())) {
                    unread++;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("all", unread);
        return data;
    }
}
