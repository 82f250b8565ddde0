/*
 * Uploads log files from the app's private storage to a remote log endpoint. The constructor sets
 * up the directory paths, derives a hashed device id and the process-name suffix, and registers
 * the instance as Config's Sender. send queues an UploadTask on ThreadOffice's default executor.
 * Each task posts the files in the logs directory one by one with device and app headers, and
 * deletes a file only after a successful response, so failed files stay for a later send.
 * setLogLevel separately switches Config's console logger on or off.
 */
package app.log;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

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

/**
 * 日志上报
 */
public class LogReporter implements Sender {

    public static LogReporter instance;

    /**
     * Only the first call's Context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static LogReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (LogReporter.class) {
                if (instance == null) {
                    instance = new LogReporter(context);
                }
            }
        }
        return instance;
    }

    /**
     * With SOURCE retention, this annotation only marks int parameters for tooling and is dropped
     * at compile time. LEVEL_1 and LEVEL_2 resolve to 1 and 2.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogLevel {
        /**
         * 关闭日志输出
         */
        int LEVEL_0 = 0;
        /**
         * 输出到控制台
         */
        int LEVEL_1 = LEVEL_0 + 1;
        int LEVEL_2 = LEVEL_1 + 1;
    }


    // 缓存日志目录
    public String cacheDir;
    // 日志保存目录
    public String logDir;
    // 日志等级
    public int logLevel;

    /**
     * MD5 of the MD5 of the device id with a fixed suffix appended. It is sent as the id header
     * instead of the raw device id.
     */
    public String deviceHash;

    /**
     * The process name with the package name and colons removed. The main process gives an empty
     * string, and a process named <package>:channel gives "channel".
     */
    public String processSuffix;

    public LogReporter(Context context) {
        // Both directories sit under filesDir/logs, as logs/cache and logs/logs.
        File baseLogDirectory = new File(context.getFilesDir(), "logs");
        cacheDir = new File(baseLogDirectory, "cache").getPath();
        logDir = new File(baseLogDirectory, "logs").getPath();
        deviceHash = MD5.encode(MD5.encode(DeviceUtil.getDid(context)) + "123321");
        processSuffix = getProcessName(context, android.os.Process.myPid())
                .replace(context.getPackageName(), "")
                .replace(":", "");
        // The instance is registered as Config's Sender before the constructor returns, so Config
        // can reach send as soon as getInstance has returned.
        Config.setSender(this);

    }

    /**
     * 初始化
     */
    public void init() {

    }

    /**
     * 重置日志
     */
    private void reset() {

    }

    /**
     * 设置日志等级
     */
    public void setLogLevel(@LogLevel int logLevel) {

        // Repeating the current level does nothing. The field starts at 0, so a first call with
        // LEVEL_0 returns here and leaves Config's logger as it was.
        if (this.logLevel == logLevel) {
            return;
        }

        // The process whose suffix is "channel" never changes its level and keeps whatever logger
        // it started with.
        if ("channel".equals(processSuffix)) {
            return;
        }

        this.logLevel = logLevel;
        // 初始化本地日志配置
        switch (logLevel) {
            case LogLevel.LEVEL_0:
                // 不输出日志
                Config.setLoger(null);
                break;
            case LogLevel.LEVEL_1:
                // 输出日志到控制台
                Config.setLoger(new SystemLogImpl());
                break;
        }

    }


    /**
     * This returns at once, and the upload runs later on ThreadOffice's default executor. Each
     * call creates a new task with its own hasSent flag.
     */
    @Override
    public void send(String tag) {
        // 创建上传任务
        ThreadOffice.getDefault().submit(new UploadTask(tag, logDir));
    }

    /**
     * 日志上传任务
     */
    public class UploadTask implements Runnable {
        public String tag;
        public File logDirectory;

        /**
         * Set once any file in this task uploads. Later files in the same run then carry the
         * notice header with value 0.
         */
        public boolean hasSent = false;

        public UploadTask(String tag, String logDir) {
            this.tag = tag;
            this.logDirectory = new File(logDir);
        }

        @Override
        public void run() {
            try {
                // A missing directory ends the task with nothing sent.
                if (logDirectory == null || !logDirectory.exists()) {
                    return;
                }
                // 获取日志文件
                File[] logFiles = logDirectory.listFiles();
                // listFiles returns null when the path is not a directory. The loop then throws,
                // and the catch below only prints the error.
                for (File file : logFiles) {
                    // 上传到服务器
                    if (uploadFile(tag, file)) {
                        // 上传成功时删除文件
                        file.delete();
                        // The file is deleted before the flag is set. Its boolean result is not
                        // checked, so a file that fails to delete stays on disk and is sent again
                        // by a later task.
                        hasSent = true;
                    }
                }
            } catch (Throwable throwable) {
                // Catching Throwable keeps any failure, including runtime errors from the loop,
                // inside the executor thread.
                throwable.printStackTrace();
            }
        }

        /**
         * 上传文件
         */
        private boolean uploadFile(String tag, File file) {
            // try-with-resources closes the response. Any exception counts as a failed upload, so
            // the file is kept.
            try (Response response = postFile(tag, file)) {
                return response.isSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * 上传日志文件
         */
        private Response postFile(String tag, File logFile) throws IOException {
            // The whole file becomes the raw octet-stream body. The URL is built from scheme, host
            // and path pieces.
            Request.Builder builder = new Request.Builder()
                    .url(String.format("%s%s%s", "https://", "logd.logcollector.example", "/report.osp"))
                    .post(RequestBody.create(MediaType.parse("application/octet-stream"), logFile));
            builder.addHeader("tag", tag);
            // 添加设备号
            builder.addHeader("id", getDeviceHash(LogReporter.this));
            builder.addHeader("ob", Build.BRAND);
            builder.addHeader("om", Build.MODEL);
            builder.addHeader("ov", Build.VERSION.RELEASE);
            builder.addHeader("sv", AppBuildConfig.VERSION_NAME);
            builder.addHeader("pn", AppBuildConfig.APP_IDENTITY);
            // uid is sent only for a logged-in user, hashed with the same fixed suffix as the
            // device id.
            if(CurrentData.getDataStore().isLoggedIn()){
                builder.addHeader("uid", MD5.encode(CurrentData.getDataStore().getDisplayId()+"123321"));
            }
            if (hasSent) {
                builder.addHeader("notice", "0");
            }
            builder.addHeader("fn", logFile.getName());
            builder.addHeader("m", AppBuildConfig.BUILD_TYPE);
            // A new OkHttpClient with 15-second connect, write and read timeouts is built for
            // every file. execute blocks the upload thread until the response arrives or a timeout
            // occurs.
            return new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build()
                    .newCall(builder.build()).execute();
        }


    }

    /**
     * A static accessor for the stored hash; the inner task calls it with LogReporter.this.
     */
    public static String getDeviceHash(LogReporter logReporter) {
        return logReporter.deviceHash;
    }

    /**
     * Returns the name of the process with this pid. It returns an empty string when the
     * ActivityManager is unavailable, the process list is null or no entry matches, and never
     * null, which the replace calls in the constructor rely on.
     */
    private String getProcessName(Context context, int pID) {
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {

            List<ActivityManager.RunningAppProcessInfo> runningApps = manager.getRunningAppProcesses();
            if (runningApps == null) {
                return "";
            }
            for (ActivityManager.RunningAppProcessInfo processInfo : runningApps) {
                if (processInfo.pid == pID) {
                    processName = processInfo.processName;
                    return processName;
                }
            }
        }
        return processName;
    }
}
