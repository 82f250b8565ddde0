/*
 * Service side of the reporting pipeline. Events with level 10 are posted at once on a worker
 * thread. Other events are appended through Report2File, and every 30 of them the service flushes
 * and uploads each file under files/logs/reporter, deleting the files the server accepts.
 * Immediate posts that fail fall back to file storage. Uploads wait until a device id is known,
 * and one upload runs when the service starts.
 */
package com.ixrorel.statistics.wrap;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.ixrorel.basic.bean.DeviceBean;
import com.ixrorel.basic.log.Log;
import com.ixrorel.basic.rxjava.FileTreeWalker;
import com.ixrorel.basic.utils.ThreadOffice;
import com.ixrorel.statistics.Statistician;
import com.ixrorel.statistics.log.Report2File;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.Locale;

import okhttp3.Response;

import org.json.JSONObject;

public class PostOffice extends Service {

    /**
     * Count of buffered events that triggers an upload; counter resets on every upload attempt,
     * even one that stops for lack of a device id.
     */
    private static final int MAX_COUNT = 30;

    private static final String TAG = "report";

    private static final String LOGS_DIR_NAME = "logs";
    private static final String LOGS_REPORTER_DIR = "reporter";
    private static final String LOGS_CACHE_DIR = "cache";

    private int counter = 0;

    private Reporter reporter = new Reporter();

    private Report2File report2File = new Report2File();

    @Override
    public void onCreate() {
        super.onCreate();
        File logDir = new File(getFilesDir(), LOGS_DIR_NAME);
        File cacheDir = new File(logDir, LOGS_CACHE_DIR);
        File reportDir = new File(logDir, LOGS_REPORTER_DIR);
        // onCreate runs before onBind, so the appender is open before any event arrives, and
        // writes skip Report2File's memory backlog.
        report2File.open(cacheDir.getPath(), reportDir.getPath(), "json", "");
        // 发送已缓存的数据到服务器
        doPostFiles(true);
    }

    @Override
    public void onDestroy() {
        report2File.flush();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new Stub, but every Stub shares this service's counter and files.
        return new IPostOffice.Stub() {
            @Override
            public void post() {
                doPostFiles(false);
            }

            @Override
            public void log(int level, String msg) {
                // level 10 is sent immediately, others are buffered to file
                if (level == 10)
                    doReportHeight(msg);
                else {
                    if (report2File != null)
                        doReportLow(msg);
                    else
                        doReportHeight(msg);
                }
            }

        };
    }

    /**
     * Only the submit is synchronized; the network call runs later on the lowLevel pool, off the
     * binder thread.
     */
    private synchronized void doReportHeight(String output) {
        ThreadOffice.getInstance().lowLevel().submit(new PostTask(output));
    }

    private synchronized void doReportLow(String output) {
        if (Statistician.isDebug)
            Log.v(TAG, String.format(Locale.CHINA, "LEVEL:%s:(%d) body:%s", "low", counter, output));
        report2File.write(output);
        counter++;
        // For example, the 30th buffered event brings counter to 30 and starts an upload, which
        // sets counter back to 0.
        if (counter >= MAX_COUNT)
            doPostFiles(false);
    }

    /**
     * At startup the flush is skipped because onCreate has just opened the appender. Files are
     * posted one at a time on the lowLevel pool, and each is deleted only if the server accepts
     * it; rejected files stay for the next attempt.
     */
    private synchronized void doPostFiles(boolean startup) {
        counter = 0;
        if (TextUtils.isEmpty(DeviceBean.getInstance().getDeviceId()))
            return;
        if (!startup)
            report2File.flush();
        File logDir = new File(getFilesDir(), LOGS_DIR_NAME);
        File reportDir = new File(logDir, LOGS_REPORTER_DIR);
        Observable.fromIterable(new FileTreeWalker().walk(reportDir))
                .subscribeOn(Schedulers.from(ThreadOffice.getInstance().lowLevel()))
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        boolean isSuccess = doPostFiles(file);
                        if (isSuccess) {
                            file.delete();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.w(TAG, throwable);
                    }
                });
    }

    /**
     * True only for an HTTP success with a body whose JSON result is 1; optInt gives 0 when the
     * key is missing, which counts as failure.
     */
    private boolean doPostFiles(File file) {
        long start = System.currentTimeMillis();
        try (Response response = reporter.post(file)) {
            if (Statistician.isDebug) {
                Log.v(TAG, String.format(Locale.CHINA, "request end:%s duration:%d",
                        response.request().url(), System.currentTimeMillis() - start));
            }
            if (response.isSuccessful() && response.body() != null) {
                JSONObject resultObj = new JSONObject(response.body().string());
                int result = resultObj.optInt("result");
                return result == 1;
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return false;
    }

    private class PostTask implements Runnable {

        private String json;

        private PostTask(String json) {
            this.json = json;
        }

        @Override
        public void run() {
            if (Statistician.isDebug)
                Log.v(TAG, String.format(Locale.CHINA, "LEVEL:%s body:%s", "height", json));
            // Without a device id, the event joins the file batch instead of being posted.
            if (TextUtils.isEmpty(DeviceBean.getInstance().getDeviceId()))
                doReportLow(json);
            else {
                long start = System.currentTimeMillis();
                try (Response response = reporter.post(json)) {
                    if (Statistician.isDebug) {
                        Log.v(TAG, String.format(Locale.CHINA, "request end:%s duration:%d",
                                response.request().url(), System.currentTimeMillis() - start));
                    }
                    // An HTTP failure or missing body writes the event to file and ends here.
                    if (!response.isSuccessful() || response.body() == null) {
                        report2File.write(json);
                        return;
                    }
                    JSONObject resultObj = new JSONObject(response.body().string());
                    int result = resultObj.optInt("result");
                    // Like the HTTP-failure branch, a rejected event is written to file without
                    // raising counter, while an exception below goes through doReportLow and does
                    // count.
                    if (result != 1)
                        report2File.write(json);
                } catch (Exception e) {
                    doReportLow(json);
                    Log.w(TAG, e);
                }
            }
        }

    }

}
