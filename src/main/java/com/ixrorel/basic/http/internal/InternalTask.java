/*
 * Base class for requests to the internal gateway: subclasses supply the path and parse the body,
 * while this class collects plain and secret parameters, builds the URL and signed headers, and
 * turns responses and network errors into a ResponseBean. When a body arrives, onResponse stores
 * the raw text, calls onRequestResult to fill responseBean, and throws PointException when parsing
 * yields nothing, or when the result code is not 1 and logError allows it. result() always returns
 * a bean and creates a -104 one when neither parsing nor onError produced one.
 */
package com.ixrorel.basic.http.internal;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.error.PointException;
import com.ixrorel.basic.gson.GsonUtil;
import com.ixrorel.basic.http.NameValuePair;
import com.ixrorel.basic.http.Request;
import com.ixrorel.basic.http.net.ConfigConstant;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Response;

/**
 * 对内请求
 * 对内部接口请求进行定义和抽象
 */
public abstract class InternalTask<T> implements Request<ResponseBean<T>> {

    /**
     * Plain parameters in insertion order; duplicates are kept, and each one is signed as its own
     * row.
     */
    public List<NameValuePair> params = new ArrayList<>();

    /**
     * Secret parameters, null until the first addSParams call; getHeaders sends them as a single
     * JSON string.
     */
    public Map<String, String> secretParams;

    public final static Gson gson = GsonUtil.createGson();

    // 响应内容
    public String responseString;

    /**
     * Set by onRequestResult, by onError, or by the fallback in onResponse; result() reads it
     * afterwards.
     */
    public ResponseBean<T> responseBean;

    /**
     * 返回PATH
     */
    protected abstract String getPath();


    /**
     * 添加参数
     */
    public void addParams(@NonNull String key, String val) {
        // Empty keys and null values are dropped silently; an empty or blank value is still kept
        // and is signed as an empty string.
        if (TextUtils.isEmpty(key) || val == null) {
            return;
        }
        params.add(new NameValuePair(key, val.trim()));
    }

    /**
     * 添加客户端参数
     * <p>
     * Marks an order request as coming from this app: source 10000, the value the pay screen sends
     * with its orders (the free-join order sends it the same way).
     */
    public void addParamsClient() {
        addParams("source", "10000");
    }

    /**
     * 添加参数
     */
    public void addSParams(@NonNull String key, String val) {
        // Same filter as addParams; a repeated key replaces the earlier value because the store is
        // a map.
        if (TextUtils.isEmpty(key) || val == null) {
            return;
        }
        if (secretParams == null) {
            secretParams = new ArrayMap<>();
        }
        secretParams.put(key, val.trim());
    }

    @NonNull
    @Override
    public List<NameValuePair> getParams() {
        return params;
    }

    /**
     * 获取host
     */
    public String getHost() {
        return ConfigConstant.HOST;
    }

    /**
     * 获取协议
     */
    public String getScheme() {
        return ConfigConstant.SCHEME;
    }

    @Override
    public int getRequestType() {
        return 2;
    }

    @Override
    public String getUrl() {
        // The three parts are joined with no separator, so scheme, host and path must carry their
        // own delimiters.
        return String.format(Locale.CHINA, "%s%s%s", getScheme(), getHost(), getPath());
    }

    @Override
    public String cacheKey() {
        // The cache key is the path alone, so parameters do not change it.
        return getPath();
    }

    @Nullable
    @Override
    public List<NameValuePair> getHeaders() {
        // Values are trimmed and blank ones become empty strings; on API 22 and lower both the
        // values and the secret JSON are URL-encoded.
        boolean isEncode = Build.VERSION.SDK_INT <= 22;
        String[][] params = new String[getParams().size()][2];
        // 处理入参
        for (int i = 0; i < params.length; i++) {
            params[i][0] = getParams().get(i).getName();
            String val = getParams().get(i).getValue();
            if (val == null || val.trim().length() == 0) {
                params[i][1] = "";
            } else {
                try {
                    params[i][1] = isEncode ? URLEncoder.encode(val.trim(), "UTF-8") : (val.trim());
                } catch (UnsupportedEncodingException e) {
                    params[i][1] = "";
                    e.printStackTrace();
                }
            }
        }
        String s = null;
        if (secretParams != null) {
            try {
                s = isEncode ? URLEncoder.encode(GsonUtil.createGson().toJson(secretParams), "UTF-8") : GsonUtil.createGson().toJson(secretParams);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // A fresh InternalHeader does the signing and returns null when signing fails.
        return new InternalHeader().getHeaders(params, s);
    }

    public Map<String, String> getSParams() {
        return secretParams;
    }

    @Override
    public void onResponse(Response response) throws Exception {
        // The raw body is kept in responseString before parsing, so it is still available if
        // parsing throws; the body is read once here.
        onResponse(responseString = response.body().string(), false);
    }


    @Override
    public ResponseBean<T> result() {
        // Reached when no body was parsed and onError did not match the throwable; -104 with a
        // busy message is then reported.
        if (responseBean == null) {
            responseBean = new ResponseBean<>();
            responseBean.setResult(-104);
            responseBean.setMsg("网络繁忙，请稍后!");
        }
        return responseBean;
    }

    /**
     * Only timeouts (-501) and unknown-host or socket failures (-502) are mapped. Other throwables
     * leave responseBean untouched, so result() falls back to -104 if nothing was parsed.
     */
    @Override
    public void onError(List<NameValuePair> requestHeaders, List<NameValuePair> responseHeaders, Throwable throwable) {
        // 请求响应异常
        if (throwable instanceof SocketTimeoutException) {

            responseBean = new ResponseBean<>();
            responseBean.setResult(-501);
            responseBean.setMsg("请求超时");
        } else if (throwable instanceof UnknownHostException || throwable instanceof SocketException) {
            // 网络异常
            responseBean = new ResponseBean<>();
            responseBean.setResult(-502);
            responseBean.setMsg("网络异常,请检查网络");
        }
    }

    /**
     * 处理网络请求结果
     */
    public void onResponse(String response, boolean isShowError) throws Exception {
        // The subclass parses from the reader and must assign responseBean; the reader is closed
        // only when parsing returns normally.
        Reader reader = new StringReader(response);
        onRequestResult(reader);
        reader.close();
        // A parse that left responseBean null is recorded as -103 before the throw, so a later
        // result() call still reports that code.
        if (responseBean == null) {
            responseBean = new ResponseBean<>();
            responseBean.setResult(-103);
            responseBean.setMsg("网络繁忙，请稍后");
            throw new PointException("接口解析出错：responseBean is null.");
        }
        // Result 1 is success; any other code throws unless a subclass overrides logError to
        // return false for it. For example, 1 returns, while -2 throws with its code and message.
        if (responseBean.getResult() == 1 || !logError(responseBean.getResult())) {
            return;
        }
        throw new PointException(String.format("异常结果:result:(%d) ,msg:%s", responseBean.getResult(), responseBean.getMsg()));
    }

    /**
     * 是否记录错误
     */
    public boolean logError(int result) {
        // By default every non-1 result is treated as an error.
        return true;
    }


    /**
     * 解析响应内容
     */
    protected abstract void onRequestResult(Reader reader) throws Exception;

    /**
     * 读取内容，遇到空行停止
     */
    public String print(@Nullable Reader reader) throws IOException {
        // A null reader yields an empty string instead of an exception.
        if (reader == null) {
            return "";
        }
        BufferedReader bufferedReader = new BufferedReader(reader);
        StringBuilder stringBuilder = new StringBuilder();
        String json;
        while (true) {
            json = bufferedReader.readLine();
            // Reading stops at the first empty line or at end of input, since readLine then
            // returns null and isEmpty treats null as empty; lines are joined without their line
            // breaks.
            if (TextUtils.isEmpty(json)) {
                break;
            }
            stringBuilder.append(json);
        }
        return stringBuilder.toString();
    }
}
