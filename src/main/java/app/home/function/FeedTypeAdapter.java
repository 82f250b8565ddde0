/*
 * Turns a JSON array of feed items into UniversityFeedBean objects for Gson, picking a concrete
 * content bean for each item from the viewStyle and contentType values already read. Items whose
 * content ends up null are left out. As a result, the returned list can be shorter than the JSON
 * array.
 */
package app.home.function;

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

public class FeedTypeAdapter extends TypeAdapter<List<UniversityFeedBean>> {
    @Override
    public void write(JsonWriter out, List<UniversityFeedBean> list) throws IOException {

    }

    @Override
    public List<UniversityFeedBean> read(JsonReader in) throws IOException {
        // The null token is consumed so the reader advances. Collections.emptyList() is immutable,
        // unlike the ArrayList returned in the normal case.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return Collections.emptyList();
        }
        List<UniversityFeedBean> list = new ArrayList<>();
        in.beginArray();
        while (in.hasNext()) {
            // A new bean is made for each array element; fields missing from the object keep the
            // bean's defaults.
            UniversityFeedBean universityFeedBean = new UniversityFeedBean();
            in.beginObject();
            while (in.hasNext()) {
                switch (in.nextName()) {
                    case "contentId":
                        universityFeedBean.setId(in.nextString());
                        break;
                    case "cellStyle":
                        universityFeedBean.setCellStyle(in.nextInt());
                        break;
                    case "viewStyle":
                        universityFeedBean.setViewStyle(in.nextInt());
                        break;
                    case "content":
                        // the content type depends on viewStyle/contentType read earlier in the same object
                        if (universityFeedBean.getViewStyle() == 1 || universityFeedBean.getViewStyle() == 2) {
                            universityFeedBean.setContent(parseLinks(in));
                        } else {
                            // viewStyle 1 or 2 always binds links, whatever the contentType.
                            // Otherwise contentType 1 binds video, 2 binds live, and any other
                            // value binds normal. For example, viewStyle 0 with contentType 2 goes
                            // to parseLive.
                            switch (universityFeedBean.getContentType()) {
                                case 1:
                                    universityFeedBean.setContent(parseVideo(in));
                                    break;
                                case 2:
                                    universityFeedBean.setContent(parseLive(in));
                                    break;
                                default:
                                    universityFeedBean.setContent(parseNormal(in));
                                    break;
                            }
                        }
                        break;
                    case "contentType":
                        universityFeedBean.setContentType(in.nextInt());
                        break;
                    // Unknown keys are skipped whole, nested values included, so the reader stays
                    // aligned on the next name.
                    default:
                        in.skipValue();
                        break;
                }
            }
            in.endObject();
            // For example, an item with viewStyle 0, contentType 2 and liveStatus 3 gets null from
            // parseLive and is dropped here. An item with no "content" key is dropped too.
            if (universityFeedBean.getContent() != null) {
                list.add(universityFeedBean);
            }
        }
        in.endArray();
        return list;
    }

    /**
     * Each parse helper binds the whole content object with a Gson from GsonUtil, reading it from
     * the same reader. The loop in read then continues at the next name.
     */
    private UniversityFeedLinksBean parseLinks(JsonReader in) {
        return GsonUtil.createGson().fromJson(in, UniversityFeedLinksBean.class);
    }

    private UniversityFeedLiveBean parseLive(JsonReader in) {
        UniversityFeedLiveBean universityFeedLiveBean = GsonUtil.createGson().fromJson(in, UniversityFeedLiveBean.class);
        // Only liveStatus 1 or 2 is kept; any other status returns null, so read omits the item.
        if (universityFeedLiveBean.getLiveStatus() == 1 || universityFeedLiveBean.getLiveStatus() == 2) {
            return universityFeedLiveBean;
        }
        return null;
    }

    private UniversityFeedNormalBean parseNormal(JsonReader in) {
        return GsonUtil.createGson().fromJson(in, UniversityFeedNormalBean.class);
    }

    private UniversityFeedVideoBean parseVideo(JsonReader in) {
        return GsonUtil.createGson().fromJson(in, UniversityFeedVideoBean.class);
    }

}
