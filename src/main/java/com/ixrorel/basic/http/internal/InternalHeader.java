/*
 * Builds the signed header list sent with each internal gateway request. Request parameters are
 * turned into name/value rows, URL-encoded on API 22 and lower, and handed to RequestSigner
 * together with the device description, a millisecond timestamp and an optional JSON string. Only
 * when the signer reports code 10000 are its key, trace id, signature and signed payloads copied
 * into headers; otherwise the method returns null. The static cs value is shared by every instance
 * and joins every later header list while it is non-empty.
 */
package com.ixrorel.basic.http.internal;

import android.os.Build;
import android.text.TextUtils;

import com.ixrorel.basic.AppBuildConfig;
import com.ixrorel.basic.RequestSigner;
import com.ixrorel.basic.bean.DeviceBean;
import com.ixrorel.basic.bean.HttpEncryptionBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.ixrorel.basic.http.NameValuePair;
import com.ixrorel.basic.http.net.ConfigConstant;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 内部请求头（Header）
 * <p>
 * header格式：
 * rv:网关版本号
 * rt:请求时间
 * si:密钥key
 * ti:请求跟踪id
 * sk:签名结果
 * p:签名后的参数
 * s:签名后的参数(为空时不添加)
 * ov:当前设备操作系统版本号
 * sid:渠道id
 * pk:包名
 * cs:自定义参数(为空时不添加)
 */

public class InternalHeader {

    /**
     * Shared instance; getHeaders keeps no per-call state in instance fields, so new instances
     * behave the same.
     */
    public static InternalHeader instance = new InternalHeader();

    /**
     * 自定义参数
     */
    public static String cs;

    public InternalHeader() {

    }

    public InternalHeader getInstance() {
        return instance;
    }

    /**
     * 获取网络请求header
     *
     * @return null：签名失败
     */
    public <T> List<NameValuePair> getHeaders(InternalTask<T> task) {

        // On API 22 and lower every value is URL-encoded before signing, e.g. "a b" becomes "a+b";
        // newer versions pass the trimmed text unchanged.
        boolean isEncode = Build.VERSION.SDK_INT <= 22;
        // Row i holds the name and value of the task's i-th parameter, so the task's order and any
        // repeated names are kept.
        String[][] params = new String[task.getParams().size()][2];
        // 处理入参
        for (int i = 0; i < params.length; i++) {
            params[i][0] = task.getParams().get(i).getName();
            String val = task.getParams().get(i).getValue();
            // Null or blank values are passed to the signer as an empty string rather than
            // skipped, so the row count always equals the parameter count.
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
        // s stays null when the task has no secret parameters or encoding fails, and the signer
        // then receives null.
        String s = null;
        if (task.getSParams() != null) {
            try {
                s = isEncode ? URLEncoder.encode(GsonUtil.createGson().toJson(task.getSParams()), "UTF-8") : GsonUtil.createGson().toJson(task.getSParams());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return getHeaders(params, s);
    }

    /**
     * 获取User-Agent
     *
     * @return ua内容
     */
    public String getUserAgent() {
        // Built from the API version name, device model, Android release and app identity; every
        // slot is %s, so the locale does not change the text.
        return String.format(Locale.CHINA, "SNSNDK-HTTP/%s (%s; Android %s;%s;)", AppBuildConfig.API_VERSION_NAME, Build.MODEL, Build.VERSION.RELEASE, AppBuildConfig.APP_IDENTITY);
    }


    /**
     * 获取网络header
     *
     * @param params 入参数组
     * @param s      s参数字符串
     * @return null：签名失败
     */
    public List<NameValuePair> getHeaders(String[][] params, String s) {
        RequestSigner requestSigner = new RequestSigner();
        HttpEncryptionBean bean;
        String p;
        String rt;
        // API 22及以下对设备信息进行urlencode
        try {
            // p is the device description string; if encoding fails, null is passed to the signer.
            p = Build.VERSION.SDK_INT <= 22 ? URLEncoder.encode(DeviceBean.getInstance().toString(), "UTF-8") : DeviceBean.getInstance().toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            p = null;
        }
        // This one timestamp string is both signed and sent as the rt header, so it is read once
        // and reused below.
        rt = String.valueOf(System.currentTimeMillis());
        bean = requestSigner
                .sign(ConfigConstant.GATEWAY_VERSION, rt, p, s, params);

        // 10000 is the signer's success code; any other code makes the whole method return null,
        // and no header list is built.
        if (bean.getCode() == 10000) {
            List<NameValuePair> list = new LinkedList<>();
            list.add(new NameValuePair("User-Agent", getUserAgent()));            // ua
            list.add(new NameValuePair("rv", ConfigConstant.GATEWAY_VERSION));    // gateway版本号
            list.add(new NameValuePair("rt", rt));                    // 请求时间戳
            list.add(new NameValuePair("pk", ConfigConstant.PACKAGE_NAME));// 包名
            list.add(new NameValuePair("si", bean.getKey()));        // 请求key
            list.add(new NameValuePair("ti", bean.getTrace()));    // 请求跟踪id
            list.add(new NameValuePair("sk", bean.getSignature()));    // 签名
            list.add(new NameValuePair("ov", String.valueOf(Build.VERSION.SDK_INT)));    // 操作系统版本号
            list.add(new NameValuePair("sid", Sid.getSid()));    // 渠道id
            // cs is static, so a value set once is attached to every request until it is set to
            // empty or null.
            if (!TextUtils.isEmpty(InternalHeader.cs)) {
                list.add(new NameValuePair("cs", InternalHeader.cs));    // 自定义参数
            }
            list.add(new NameValuePair("p", bean.getP()));    // 签名后的参数
            // s is added only when the signer returned a non-empty value.
            if (!TextUtils.isEmpty(bean.getS())) {
                list.add(new NameValuePair("s", bean.getS()));    // 签名后的参数
            }
            return list;
        }

        return null;
    }
}
