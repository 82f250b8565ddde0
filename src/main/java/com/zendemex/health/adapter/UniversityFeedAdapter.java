/*
 * A Gson TypeAdapter that streams a JSON array of feed entries into UniversityFeedBean objects and
 * chooses a concrete content bean for each entry from fields read earlier in the same object. read
 * walks each object by hand, storing contentId, contentType, cellStyle and viewStyle, and on
 * reaching content dispatches to one of four handler methods that deserialize the nested object
 * with a Gson obtained from GsonUtil. Entries whose content ends up null are dropped from the
 * result.
 */
package com.zendemex.health.adapter;

import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.zendemex.health.bean.UniversityFeedBean;
import com.zendemex.health.bean.UniversityFeedLinksBean;
import com.zendemex.health.bean.UniversityFeedLiveBean;
import com.zendemex.health.bean.UniversityFeedNormalBean;
import com.zendemex.health.bean.UniversityFeedVideoBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UniversityFeedAdapter extends TypeAdapter<List<UniversityFeedBean>> {

    @Override
    public void write(JsonWriter out, List<UniversityFeedBean> value) throws IOException {

    }

    @Override
    public List<UniversityFeedBean> read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            // A JSON null yields Collections.emptyList(), which is immutable, so callers cannot
            // add to the returned list in that case.
            return Collections.emptyList();
        }
        List<UniversityFeedBean> items = new ArrayList<>();
        in.beginArray();
        while (in.hasNext()) {
            UniversityFeedBean fixedBean = new UniversityFeedBean();
            in.beginObject();
            while (in.hasNext()) {
                // Key order matters: content is dispatched using the viewStyle and contentType
                // already read. If content comes first in the JSON, those fields still hold the
                // new bean's starting values.
                switch (in.nextName()) {
                    case "contentId":
                        // JsonReader.nextString also accepts a JSON number and returns it as text,
                        // so a numeric contentId still parses.
                        fixedBean.setId(in.nextString());
                        break;
                    case "contentType":
                        fixedBean.setContentType(in.nextInt());
                        break;
                    case "cellStyle":
                        fixedBean.setCellStyle(in.nextInt());
                        break;
                    case "viewStyle":
                        fixedBean.setViewStyle(in.nextInt());
                        break;
                    case "content":
                        // View styles 1 and 2 always take the links bean, whatever the content
                        // type; for example, contentType 1 with viewStyle 2 is parsed as links,
                        // not video.
                        if (fixedBean.getViewStyle() == 1 ||
                                fixedBean.getViewStyle() == 2) {
                            fixedBean.setContent(handlerLinks(in));
                        } else {
                            switch (fixedBean.getContentType()) {
                                case 1:
                                    fixedBean.setContent(handlerVideo(in));
                                    break;
                                case 2:
                                    fixedBean.setContent(handlerLive(in));
                                    break;
                                default:
                                    fixedBean.setContent(handlerNormal(in));
                                    break;
                            }
                        }
                        break;
                    default: {
                        // Unknown keys are skipped, so extra server fields do not break parsing.
                        in.skipValue();
                        break;
                    }
                }
            }
            in.endObject();
            // Content is null when the key is absent, when its value is JSON null, or when
            // handlerLive rejects the live status.
            if (fixedBean.getContent() != null) {
                items.add(fixedBean);
            }
        }
        in.endArray();
        return items;
    }

    private UniversityFeedNormalBean handlerNormal(JsonReader in) {
        // Gson is fetched from GsonUtil on every call; the reader is left positioned after the
        // content object.
        return GsonUtil.createGson().fromJson(in, UniversityFeedNormalBean.class);
    }

    // links
    private UniversityFeedLinksBean handlerLinks(JsonReader in) {
        return GsonUtil.createGson().fromJson(in, UniversityFeedLinksBean.class);
    }

    // video
    private UniversityFeedVideoBean handlerVideo(JsonReader in) {
        return GsonUtil.createGson().fromJson(in, UniversityFeedVideoBean.class);
    }

    // live, kept only when the live status is 1 or 2
    private UniversityFeedLiveBean handlerLive(JsonReader in) {
        final UniversityFeedLiveBean liveBean = GsonUtil.createGson().fromJson(in, UniversityFeedLiveBean.class);
        // Returning null here is what makes read drop the entry; for example, liveStatus 3 gives
        // null and the item never reaches the list.
        return liveBean != null && (liveBean.getLiveStatus() == 1 || liveBean.getLiveStatus() == 2) ?
                liveBean : null;
    }
}
