/*
 * Builds OkHttp Request objects from a URL and a RequestParams holder. It can make a multipart
 * POST or a form-urlencoded POST from the text and file maps, a GET with the text pairs appended
 * as a query string, or a plain GET. A null params gives a request with no fields.
 */
package app.download.request;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestFactory {

    /**
     * 请求工厂：multipart 表单，含参数和文件
     */
    public static Request buildMultipart(String url, RequestParams params) {

        // Every file part is sent with this generic binary type, whatever the file actually
        // contains.
        MediaType codeMediaType = MediaType.parse("application/octet-stream");

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        if (params != null) {
            // Text parts are added before any file part, in the map's iteration order.
            for (Map.Entry<String, String> entry : params.textParams.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }


        // A value that is not a File fails the cast below, and a file that does not exist is left
        // out of the form without any error.
        if (params != null) {
            Iterator<Map.Entry<String, Object>> iterator = params.fileParams.entrySet().iterator();
            Map.Entry<String, Object> next;
            while (iterator.hasNext()) {
                //添加文件
                next = iterator.next();
                File file = (File) next.getValue();
                RequestBody fileBody = RequestBody.create(codeMediaType, file);
                if(file.exists()) {
                    builder.addFormDataPart(next.getKey(), file.getName(), fileBody);
                }
            }
        }

        // 输出表单
        MultipartBody body = builder.build();

        return new Request.Builder()
                .url(url)
                .post(body)
                .build();
    }

    /**
     * url加参数
     */
    public static Request buildQueryUrl(String url, RequestParams params) {
        // Each pair adds key=value&, and the last character ('?' or the final '&') is cut off. For
        // example, {a=1} gives url?a=1, and no pairs gives plain url. Keys are appended exactly as
        // given; values are URL-encoded as UTF-8.
        StringBuilder urlBuilder = new StringBuilder(url).append("?");
        if (params != null) {
            for (Map.Entry<String, String> entry : params.textParams.entrySet()) {
                urlBuilder.append(entry.getKey()).append("=")
                        .append(encodeQueryValue(entry.getValue())).append("&");
            }
        }

        // 创建请求
        return new Request.Builder()
                .url(urlBuilder.substring(0, urlBuilder.length() - 1))
                .get().build();
    }

    /**
     * form表单提交
     */
    public static Request buildFormPost(String url, RequestParams params) {

        // 创建表单构建器
        FormBody.Builder builder = new FormBody.Builder();

        // 添加参数
        if (params != null) {
            for (Map.Entry<String, String> entry : params.textParams.entrySet()) {
                // FormBody.Builder form-encodes names and values itself, so no manual encoding is
                // done here, unlike in buildQueryUrl.
                builder.add(entry.getKey(), entry.getValue());
            }
        }

        // 输出表单
        FormBody body = builder.build();

        // 输出请求
        return new Request.Builder()
                .url(url)
                .post(body)
                .build();
    }

    /**
     * get提交
     */
    public static Request buildGet(String url) {
        // 输出请求
        return new Request.Builder()
                .url(url)
                .get()
                .build();
    }

    private static String encodeQueryValue(String value) {
        try {
            // Every Java platform must support UTF-8, so the checked exception is only rewrapped.
            // Spaces become '+' and reserved characters become percent escapes; for example, "a
            // b&c" gives a+b%26c.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

}
