/*
 * Signs HTTP requests. init loads or creates a per-install id in SharedPreferences. sign then
 * returns an HttpEncryptionBean with that id as key, a new random trace id, and an MD5 signature
 * over the header fields and the sorted form parameters. Before init, sign returns only the
 * NOT_INITIALIZED code; encrypt makes the same call.
 */
package com.ixrorel.basic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixrorel.basic.bean.HttpEncryptionBean;
import com.ixrorel.basic.utils.MD5;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 请求签名
 * <p>
 * key：本次安装的id（si）；trace：每个请求随机的跟踪id（ti）；
 * signature（sk）：MD5(rv + rt + p + s + 按名称排序的非空参数 name=value 以 & 连接)，小写十六进制；
 * p、s 原样返回。code 10000 表示成功，未初始化时为 10001。
 */
public class RequestSigner {

    public static final int SUCCESS = 10000;
    public static final int NOT_INITIALIZED = 10001;

    private static final String SP_NAME = "request_signer";

    /**
     * volatile because sign is not synchronized and reads the id that init publishes.
     */
    private static volatile String installId;
    private static SharedPreferences preferences;
    /**
     * 0 正式环境，1 测试环境
     */
    private static int environment;

    public static synchronized void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String id = preferences.getString("install_id", null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("install_id", id).apply();
        }
        environment = preferences.getInt("environment", 0);
        // Written last, so a caller that sees the id also sees the preferences set above.
        installId = id;
    }

    /**
     * Saved for the next init; before init, only the in-memory value changes.
     */
    public static synchronized void setEnvironment(int environment) {
        RequestSigner.environment = environment;
        if (preferences != null) {
            preferences.edit().putInt("environment", environment).apply();
        }
    }

    /**
     * @param rv     网关版本号
     * @param rt     请求时间戳
     * @param p      设备信息
     * @param s      私密参数（可为空）
     * @param params 请求参数 {name, value}
     */
    public HttpEncryptionBean sign(String rv, String rt, String p, String s, String[][] params) {
        String key = installId;
        if (key == null) {
            return new HttpEncryptionBean(NOT_INITIALIZED);
        }
        List<String[]> pairs = new ArrayList<>();
        if (params != null) {
            for (String[] param : params) {
                // Values are trimmed and null counts as empty. A null name or an empty value drops
                // the pair, so {"b"," 2 "} keeps b=2.
                String value = param[1] == null ? "" : param[1].trim();
                if (param[0] != null && !value.isEmpty()) {
                    pairs.add(new String[]{param[0], value});
                }
            }
        }
        // Names sort first and values break ties, so the order the parameters arrive in never
        // changes the signature.
        pairs.sort((a, b) -> a[0].equals(b[0]) ? a[1].compareTo(b[1]) : a[0].compareTo(b[0]));
        StringBuilder text = new StringBuilder();
        text.append(nz(rv)).append(nz(rt)).append(nz(p)).append(nz(s));
        for (int i = 0; i < pairs.size(); i++) {
            // For example, rv "1", rt "100", p "d", s null and params {b,2},{a,1} give
            // "1100da=1&b=2"; only the pairs are joined by &.
            text.append(i == 0 ? "" : "&").append(pairs.get(i)[0]).append('=').append(pairs.get(i)[1]);
        }
        HttpEncryptionBean bean = new HttpEncryptionBean(SUCCESS);
        bean.setKey(key);
        bean.setTrace(UUID.randomUUID().toString().replace("-", ""));
        bean.setSignature(MD5.encode(text.toString()));
        bean.setP(p);
        bean.setS(s);
        return bean;
    }

    /**
     * 同 {@link #sign}，instanceList 为私密参数 s
     */
    public HttpEncryptionBean encrypt(String rv, String rt, String p, String instanceList, String[][] forms) {
        return sign(rv, rt, p, instanceList, forms);
    }

    private static String nz(String value) {
        return value == null ? "" : value;
    }
}
