/*
 * Generic task whose path and Gson target type come from the constructor. It parses the body
 * straight from the stream, unless debug logging is on; then the body is read into a string,
 * logged in chunks, and parsed from that string.
 */
package app.http.task;

import app.health.util.HealthLog;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 *
 * 通用解析类
 * @param <T>
 */
public class ParsedTask<T> extends BaseTask<T> {

    public String path;
    public Type responseType;
    public boolean debugLog;


    public ParsedTask(String path, Type type) {
        this.responseType = type;
        this.path = path;
    }

    /**
     * 启用调试日志
     */
    public void enableDebugLog() {
        this.debugLog = true;
    }

    @Override
    public String getPath() {
        return path;
    }


    @Override
    public void onRequestResult(Reader reader) throws Exception {
        if (debugLog) {
            // The reader is consumed here, so parsing below must use jsonStr rather than reader.
            String jsonStr = print(reader);
            //分割成多段，每段 split 个字符
            int split = 3800;
            // The chunk count rounds down, so the last chunk takes the remainder: 8000 chars give
            // 2 chunks of 3800 and 4200; 100 chars give 0, bumped to 1.
            int lineCount = jsonStr.length() / split;
            if (lineCount == 0) lineCount++;
            for (int i = 0; i < lineCount; i++) {
                if (i == (lineCount - 1)) {
                    //最后一行
                    HealthLog.error("somao--","解析前的字段 第"+(i + 1)+"行\n  "+jsonStr.substring(i * split));
                } else {
                    HealthLog.error("somao--","解析前的字段 第"+(i + 1)+"行\n  "+jsonStr.substring(i * split, (i + 1) * split));
                }
            }
            responseBean = gson.fromJson(jsonStr, responseType);
        } else {
            responseBean = gson.fromJson(reader, responseType);
        }
    }
}
