/*
 * Downloads a URL with GET into the target File kept as the data of `result`, and reports progress
 * to an optional OnProgressListener. RequestActuator drives it: onStartRequest, then onResponse,
 * then onError if anything was thrown, then onEndRequest, and finally result(). onResponse checks
 * the response and prepares the parent directory. It skips the download when an existing file
 * already matches the `content-md5` header, and otherwise streams the body to disk and checks the
 * hash afterwards. A success sets the result code to 1; PointException failures reach onError,
 * which stores the message and notifies the listener.
 */
package com.ixrorel.basic.http;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.error.PointException;
import com.ixrorel.basic.log.Log;
import com.ixrorel.basic.utils.MD5;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

import okhttp3.Response;

public class OssDownloadTask implements Request<ResponseBean<File>> {

    public String url;
    public OnProgressListener listener;
    /**
     * Holds both the target file, as data, and the outcome, as result code and msg. onResponse and
     * onError mutate it, so one instance describes one download.
     */
    public ResponseBean<File> result = new ResponseBean<>();

    /**
     * The target needs a parent path, because onResponse dereferences getParentFile() without a
     * null check.
     */
    public OssDownloadTask(String url, File target) {
        this.url = url;
        result.setData(target);
    }

    public void setOnProgressChangedListener(OnProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStartRequest() {

    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String cacheKey() {
        // Returns null; RequestActuator copies this value into the Result key.
        return null;
    }

    @Nullable
    @Override
    public List<NameValuePair> getHeaders() {
        return null;
    }

    @Nullable
    @Override
    public List<NameValuePair> getParams() {
        return null;
    }

    @Override
    public int getRequestType() {
        // Always GET, so RequestActuator takes its GET branch and never its FILE or POST branches.
        return RequestType.GET;
    }

    @Override
    public void onError(List<NameValuePair> headers, List<NameValuePair> projection, Throwable e) {
        // PointException messages come from onResponse's own checks. Any other throwable is
        // additionally logged with the URL, a timestamp and a Gson dump of the exception.
        if (e instanceof PointException) {
            result.setMsg(e.getMessage());
            if (listener != null) {
                listener.onFailure(e.getMessage());
            }
        } else {
            String msg = "请求错误\n=======================\n" +
                    "URL：" + getUrl() + "\n-----------------------\n" +
                    String.format(Locale.CHINA, "request time:%d\n", System.currentTimeMillis());
            if (listener != null) {
                listener.onFailure(e.getMessage());
            }
            Log.w(OssDownloadTask.class.getName(), msg);
            Log.w(OssDownloadTask.class.getName(), "exception is " + new Gson().toJson(e));
            result.setMsg(e.getMessage());
        }
    }

    @Override
    public void onEndRequest(List<NameValuePair> headers, List<NameValuePair> projection) {

    }

    @Override
    public void onResponse(Response response) throws Exception {
        if (response == null) {
            throw new PointException("Http Response 是空!");
        }
        if (!response.isSuccessful()) {
            throw new PointException(String.format(Locale.CHINA, "Http Response code(%d)!", response.code()));
        }
        if (response.body() == null) {
            throw new PointException("Http Response body 是空!");
        }
        // A plain file sitting where the parent directory should be is deleted, then recreated as
        // a directory by mkdirs.
        File parent = result.getData().getParentFile();
        // 创建目录
        if (parent.exists() && !parent.isDirectory() && !parent.delete()) {
            throw new PointException(String.format(Locale.CHINA, "文件父目录(%s)是文件,并删除失败!", parent.getPath()));
        }
        if (!parent.exists() && !parent.mkdirs()) {
            throw new PointException(String.format(Locale.CHINA, "创建父目录(%s)失败!", parent.getPath()));
        }
        // 获取md5
        String md5 = md5(response.header("content-md5"));
        // A matching existing file counts as success without reading the body. A mismatching one
        // is deleted first. With no md5, an existing file is simply overwritten by the
        // FileOutputStream.
        if (result.getData().exists() && md5 != null && md5.length() > 0) {
            if (md5.equals(MD5.file(result.getData().getPath()))) {
                result.setResult(1);
                Log.v(OssDownloadTask.class.getName(), String.format(Locale.CHINA, "(%s)已经存在了", result.getData().getPath()));
                return;
            }
            if (!result.getData().delete()) {
                throw new PointException(String.format(Locale.CHINA, "删除已经存在文件(%s)失败!", result.getData().getPath()));
            }
        }
        OutputStream os = null;
        try {
            InputStream is = response.body().byteStream();
            os = new FileOutputStream(result.getData());

            // 创建一个byte数组来存储所下载的数据
            byte[] data = new byte[4096];
            int length;

            if (listener != null) {
                // OkHttp reports -1 here when the body length is unknown.
                listener.onStart(response.body().contentLength());
            }

            // total is an int, so progress for bodies past Integer.MAX_VALUE bytes wraps to
            // negative values.
            int total = 0;
            // 读取所下载的文件并写入到硬盘中
            while ((length = is.read(data)) != -1) {
                os.write(data, 0, length);
                os.flush();
                total = total + length;

                if (listener != null) {
                    listener.onProgressChanged(total);
                }
            }
            if (listener != null) {
                listener.onFinish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure(e.getMessage());
            }
            result.setMsg(e.getMessage());
            return;
        } finally {
            // Only the output stream is closed here; the body's input stream is released when
            // RequestActuator closes the Response in its finally block.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The hash is checked after the whole body is written. A mismatch is thrown to onError,
        // and the written file is left in place.
        if (md5 != null && md5.length() > 0 && !md5.equals(MD5.file(result.getData().getPath()))) {
            throw new PointException(String.format(Locale.CHINA, "下载文件(%s)的md5值和header(%s)头不匹配!", result.getData().getPath(), md5));
        }
        result.setResult(1);
    }

    /**
     * The header carries a Base64 digest. Each decoded byte is masked to 0–255 and written as two
     * lowercase hex digits, for example -1 becomes "ff" and 10 becomes "0a", so the string can be
     * compared with MD5.file.
     */
    private String md5(String header) {
        if (TextUtils.isEmpty(header))
            return null;
        byte[] bytes = Base64.decode(header, Base64.DEFAULT);
        StringBuilder builder = new StringBuilder();
        for (byte aByte : bytes) {
            StringBuilder hx = new StringBuilder(Integer.toHexString(aByte & 0XFF));
            while (hx.length() < 2) {
                hx.insert(0, "0");
            }
            builder.append(hx);
        }
        return builder.toString();
    }

    @Override
    public ResponseBean<File> result() {
        return result;
    }
}
