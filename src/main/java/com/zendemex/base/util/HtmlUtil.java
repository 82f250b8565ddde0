package com.zendemex.base.util;

import java.util.List;

/**
 * Wraps rich text from the server into a page a WebView shows at the screen's width: images never wider than the
 * page.
 */
public class HtmlUtil {

    private static final String HEAD = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">"
            + "<style>img{max-width:100%;height:auto;}body{margin:0;padding:0 12px;word-wrap:break-word;}</style></head><body>";
    private static final String TAIL = "</body></html>";

    public static String creatHtml(String content) {
        return HEAD + (content == null ? "" : content) + TAIL;
    }

    /** Pictures one under the other. */
    public static String creatHtml(List<String> images) {
        StringBuilder body = new StringBuilder();
        if (images != null) {
            for (String image : images) {
                body.append("<img src=\"").append(image).append("\"/>");
            }
        }
        return creatHtml(body.toString());
    }
}
