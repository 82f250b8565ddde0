package app.download.request;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import l.d0;
import l.e0;
import l.h0;
import l.i0;
import l.y;

public class RequestFactory {

    /**
     * 请求工厂：multipart 表单，含参数和文件
     */
    public static h0 buildMultipart(String url, RequestParams params) {

        // Every file part is sent with the same octet-stream type.
        d0 codeMediaType = d0.b("application/octet-stream");

        e0.a builder = new e0.a()
                .a(e0.j);
        // With null params, no fields or files are added.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.textParams.entrySet()) {
                builder.a(entry.getKey(), entry.getValue());
            }
        }


        if (params != null) {
            Iterator<Map.Entry<String, Object>> iterator = params.fileParams.entrySet().iterator();
            Map.Entry<String, Object> next;
            while (iterator.hasNext()) {
                //添加文件
                next = iterator.next();
                // Each file value must be a File, or the cast throws ClassCastException. Files
                // that do not exist are left out without any error.
                File file = (File) next.getValue();
                i0 fileBody = i0.create(codeMediaType, file);
                if(file.exists()) {
                    builder.a(next.getKey(), file.getName(), fileBody);
                }
            }
        }

        // 输出表单
        e0 body = builder.a();

        return new h0.a()
                .b(url)
                .c(body)
                .a();
    }

    /**
     * url加参数
     */
    public static h0 buildQueryUrl(String url, RequestParams params) {
        // Each pair adds key=value&, and the last character ('?' or the final '&') is cut off. For
        // example, {a=1} gives url?a=1, and no pairs gives plain url. Keys and values are appended
        // exactly as given.
        StringBuilder urlBuilder = new StringBuilder(url).append("?");
        if (params != null) {
            for (Map.Entry<String, String> entry : params.textParams.entrySet()) {
                urlBuilder.append(entry.getKey()).append("=")
                        .append(entry.getValue()).append("&");
            }
        }

        // 创建请求
        return new h0.a()
                .b(urlBuilder.substring(0, urlBuilder.length() - 1))
                .c().a();
    }

    /**
     * form表单提交
     */
    public static h0 buildFormPost(String url, RequestParams params) {

        // 创建表单构建器
        y.a builder = new y.a();

        // 添加参数
        if (params != null) {
            for (Map.Entry<String, String> entry : params.textParams.entrySet()) {
                builder.a(entry.getKey(), entry.getValue());
            }
        }

        // 输出表单
        y body = builder.a();

        // 输出请求
        return new h0.a()
                .b(url)
                .c(body)
                .a();
    }

    /**
     * get提交
     */
    public static h0 buildGet(String url) {
        // 输出请求
        return new h0.a()
                .b(url)
                .c()
                .a();
    }

}
