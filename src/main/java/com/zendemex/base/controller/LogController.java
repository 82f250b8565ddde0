/*
 * Chooses where log output goes and uploads stored log files to a report endpoint. The constructor
 * fixes the log directories under the app's files directory, derives a hashed device id and this
 * process's short name, and registers itself as the log library's Sender. setLogImplements
 * switches the library's logger between none, system logging and file logging. send queues a
 * PostTask that posts each file in the log directory over HTTP and deletes the files the server
 * accepted.
 */
package com.zendemex.base.controller;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ixrorel.basic.AppBuildConfig;
import com.ixrorel.basic.log.Config;
import com.ixrorel.basic.log.Sender;
import com.ixrorel.basic.log.impl.SystemLogImpl;
import com.ixrorel.basic.utils.DeviceUtil;
import com.ixrorel.basic.utils.MD5;
import com.ixrorel.basic.utils.ThreadOffice;
import com.zendemex.base.dao.CurrentData;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LogController implements Sender {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
        int NON = 0;
        int SYSTEM = 1;
        int FILE = 2;
    }

    private static LogController logController;
    public static LogController getInstance(Context context) {
        if (logController == null) {
            synchronized (LogController.class) {
                if (logController == null) {
                    logController = new LogController(context);
                }
            }
        }
        return logController;
    }

    private String cache, logDir, did;
    private String pid;

    /**
     * Starts at 0, which equals Mode.NON, so a first call asking for NON returns early without
     * touching the logger.
     */
    private int mode;

    private LogController(Context context) {
        File file = new File(context.getFilesDir(), "logs");
        cache = new File(file, "cache").getPath();
        logDir = new File(file, "logs").getPath();
        // The device id is hashed, a fixed suffix is appended, and the result is hashed again, so
        // the id header never carries the raw id.
        did = MD5.encode(MD5.encode(DeviceUtil.getDid(context)) + "123321");
        pid = getProcessName(context, android.os.Process.myPid());
        // Strips the package name and the colons, so the main process becomes an empty string and
        // a process with a ':channel' suffix becomes 'channel'.
        pid = pid.replace(context.getPackageName(), "").replace(":", "");
        Config.setSender(this);
    }

    public void setLogImplements(@Mode int mode) {
        // Repeating the current mode does nothing, and in the channel process the call is ignored
        // and the mode is not recorded.
        if (this.mode == mode) {
            return;
        }
        if ("channel".equals(pid)) {
            return;
        }
        this.mode = mode;
        switch (mode) {
            case Mode.NON: {
                Config.setLoger(null);
                this.close();
                break;
            }
            case Mode.SYSTEM: {
                Config.setLoger(new SystemLogImpl());
                this.close();
                break;
            }
            case Mode.FILE: {
                openLogToFile();
                break;
            }
            default:
                break;
        }
    }

    private void openLogToFile() {
    }

    public void close() {
    }

    private class PostTask implements Runnable {

        private File dir;
        private String tag;
        private boolean notice = false;

        private PostTask(String tag,String path) {
            this.tag = tag;
            dir = new File(path);

        }

        @Override
        public void run() {
            try {
                if (dir == null || !dir.exists()) {
                    return;
                }
                // Files are posted one at a time, and a file whose post fails stays on disk for a
                // later send; any exception here is printed and ends this pass.
                for (File file : dir.listFiles()) {
                    if (doPostFiles(tag,file)) {
                        file.delete();
                        notice = true;
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        private boolean doPostFiles(String tag, File file) {
            // try-with-resources closes the response; only a 2xx status counts as delivered, and
            // an exception counts as not delivered.
            try (Response response = postFile(tag,file)) {
                Log.d("PROMISE", "SEND CRASH");
                return response.isSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        private Response postFile(String tag,File file) throws IOException {
            String url = String.format("%s%s%s", "http://", "logs.example", "/report.osp");
            Request.Builder builder = new Request.Builder()
                    .url(url).post(RequestBody.create(MediaType.parse("application/octet-stream"), file));
            builder.addHeader("tag",tag);
            builder.addHeader("id", did);
            builder.addHeader("ob", Build.BRAND);
            builder.addHeader("om", android.os.Build.MODEL);
            builder.addHeader("ov",Build.VERSION.RELEASE);
            builder.addHeader("sv", AppBuildConfig.VERSION_NAME);
            builder.addHeader("pn", AppBuildConfig.APP_IDENTITY);
            // The uid header is sent only for a logged-in user, as a hash of the display id plus
            // the same fixed suffix.
            if (CurrentData.user().alreadyLogin()) {
                builder.addHeader("uid", MD5.encode(CurrentData.user().getMemberBean().getDisplayId() + "123321"));
            }
            // notice is per task and becomes true after the first successful upload, so only later
            // files in the same pass carry this header.
            if (notice) {
                builder.addHeader("notice", "0");
            }
            builder.addHeader("fn", file.getName());
            builder.addHeader("m", AppBuildConfig.BUILD_TYPE);
            // A new client with 15-second timeouts is built for each file; execute blocks, and
            // this runs on the ThreadOffice executor that send submits to.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
            return client.newCall(builder.build()).execute();
        }
    }

    @Override
    public void send(String tag) {
        ThreadOffice.getDefault().submit(new PostTask(tag, logDir));
    }

    /**
     * Returns the running process's name for this pid, or an empty string when the service, the
     * process list or a match is missing.
     */
    private String getProcessName(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return "";
        }
        List<ActivityManager.RunningAppProcessInfo> runningApps = manager.getRunningAppProcesses();
        if (runningApps == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return "";
    }
}
