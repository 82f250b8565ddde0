/*
 * Common base for the app's HTTP tasks, hooking into the request lifecycle of InternalTask.
 * onStartRequest stamps a start time that onEndRequest turns into an elapsed-time log, optionally
 * forwarded with the serialized response bean to the UDP logger. onError builds a readable report
 * of URL, headers, params and error. It posts an error-log event for most result codes, and for
 * session-related codes it logs the user out and posts a SystemEvent. Subclasses supply the path
 * and fill responseBean, using print when they need the raw body text.
 */
package app.http.task;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ixrorel.basic.error.PointException;
import com.ixrorel.basic.http.NameValuePair;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.log.Log;
import com.google.gson.Gson;
import com.zendemex.base.bean.SystemEvent;
import com.zendemex.base.bean.ZhaoLogEvent;
import com.zendemex.base.dao.CurrentData;

import app.health.util.HealthLog;
import app.log.UdpLogger;
import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import okhttp3.Response;

/**
 * 后台请求父类
 * @param <T>
 */
public abstract class BaseTask<T> extends InternalTask<T> {

    /**
     * Wall-clock millis set in onStartRequest; onEndRequest subtracts it from the current time, so
     * the figure is only meaningful after onStartRequest has run.
     */
    public long requestStartTime;
    public static final String TAG = "tag_network";

    public BaseTask() {
    }

    /**
     * The flag is ignored; this behaves like the no-arg constructor.
     */
    public BaseTask(boolean flag) {
    }

    @Override
    public void onStartRequest() {
        requestStartTime = System.currentTimeMillis();
    }

    @Override
    public void onEndRequest(List<NameValuePair> headerParams, List<NameValuePair> params) {
        HealthLog.warn("somao--","请求地址 " + getUrl() + " 用时:" + (System.currentTimeMillis() - requestStartTime));

        // Elapsed time is recomputed here, so the UDP figure can be slightly larger than the one
        // logged above.
        if (UdpLogger.getInstance().isEnabled()) {
            UdpLogger.getInstance().logRequest(getUrl(), headerParams, params, gson.toJson(responseBean), System.currentTimeMillis() - requestStartTime);
        }
        if (params != null && params.size() != 0) {
            HealthLog.error("somao--", "  请求参数 ");
            for (NameValuePair nameValuePair : params) {
                HealthLog.info("somao--", "  key: " + nameValuePair.getName() + "  value :" + nameValuePair.getValue());
            }
        }
        // Headers are only reported as present; their names and values are not logged here.
        if (headerParams != null && headerParams.size() != 0) {
            HealthLog.info("somao--", "  请求头参数 " + "不为空");
        }
    }

    @Override
    public void onResponse(String response, boolean dataConsumed) throws Exception {
        super.onResponse(response, dataConsumed);
        //请求成功返回值
        HealthLog.warn("somao_response  ", "   " + response);
    }

    @Override
    public void onResponse(Response response) throws Exception {
        super.onResponse(response);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onError(List<NameValuePair> headerParams, List<NameValuePair> params, Throwable throwable) {
        // Only socket timeouts, unresolved hosts and other socket errors reach the parent handler;
        // every other throwable is handled solely by the logging and result-code checks below.
        if (throwable instanceof SocketTimeoutException ||
                throwable instanceof UnknownHostException ||
                throwable instanceof SocketException) {
            super.onError(headerParams, params, throwable);
        }

        //拼接错误日志
        StringBuilder strParams = new StringBuilder();
        strParams.append("请求参数>");
        StringBuilder response = new StringBuilder();
        response.append("请求错误");
        // 请求地址
        response.append("\n=======================\n");
        response.append("URL：").append(getUrl()).append("\n");
        response.append("-----------------------\n");
        response.append(String.format(Locale.CHINA,"request time:%d\n", System.currentTimeMillis()));
        response.append("---------HEADER----------\n");
        for (NameValuePair nameValuePair : headerParams) {
            response.append(nameValuePair.getName());
            response.append(":\t");
            response.append(nameValuePair.getValue());
            response.append("\n");
        }
        // 请求参数
        response.append("----------PARAMS---------\n");
        for (NameValuePair nameValuePair : params) {
            response.append(nameValuePair.getName());
            response.append(":\t");
            response.append(nameValuePair.getValue());
            response.append("\n");

            strParams.append(nameValuePair.getName() + "--" + nameValuePair.getValue() + ">");
        }
        response.append("---------MESSAGE--------\n");
        // 错误信息
        boolean isPointException = throwable instanceof PointException;
        // A PointException contributes only its message; any other throwable contributes its full
        // stack trace.
        if (isPointException) {
            response.append(throwable.getMessage());
        } else {
            response.append(stackTraceToString(throwable));
        }
        Log.w("somao--" + TAG, response.toString());

        // Result codes 2 and 400 to 404 suppress the error-log event; any other code, including
        // 1000, posts one carrying the path, the compact params and code 1000.
        if (responseBean.getResult() != 2 && responseBean.getResult() != 400 && responseBean.getResult() != 401 && responseBean.getResult() != 402 && responseBean.getResult() != 403 && responseBean.getResult() != 404) {
            // Other throwables are serialized to JSON with a fresh Gson instance rather than sent
            // as the stack trace.
            String errorMsg = isPointException ? throwable.getMessage() : new Gson().toJson(throwable);
            EventBus.getDefault().post(new ZhaoLogEvent(getPath(), strParams.toString(), 1000, errorMsg));
        }


        // Results 1000, 1001, 1002 and 403 are logged as expired account or login required. They
        // call CurrentData.getDataStore().logout() and then post SystemEvent(1).
        if (responseBean != null && (responseBean.getResult() == 1000
                || responseBean.getResult() == 1001
                || responseBean.getResult() == 1002
                || responseBean.getResult() == 403)) {
            // Because 403 is skipped by the event check above but matched here, a 403 logs the
            // user out without an error-log event, while 1000 to 1002 trigger both.
            Log.d("mylog", "账号过期或者需要登录才能请求后台--- " + response);
            HealthLog.error("userEvent", "FormTask退出登录");

            // Logout completes before SystemEvent(1) is posted, so subscribers see the logged-out
            // state.
            CurrentData.getDataStore().logout();
            EventBus.getDefault().post(new SystemEvent(1));
        }
    }


    /**
     * 返回异常堆栈信息
     */
    public static String stackTraceToString(Throwable throwable) {
        // printStackTrace writes into the in-memory buffer, which is decoded as UTF-8 to match the
        // encoding the PrintStream was opened with; try-with-resources closes the stream.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try (PrintStream printStream = new PrintStream(outputStream, true, "UTF-8")) {
            throwable.printStackTrace(printStream);
            printStream.flush();
            return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
        } catch (UnsupportedEncodingException ignored) {
        }
        // Reached only if the UTF-8 charset name were rejected, yielding an empty string instead
        // of an exception.
        return "";

    }

    /**
     * 将数据全部读取成字符串
     */
    @Override
    public String print(@Nullable Reader reader) throws IOException {
        // Lines are joined with no separators. Reading stops at end of stream, and a null reader
        // yields an empty string.
        StringBuilder result = new StringBuilder();
        if (reader != null) {
            BufferedReader bufferedReader = new BufferedReader(reader);
            String line;
            while (true) {
                line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                result.append(line);
            }
        }
        return result.toString();
    }


}
