/*
 * Lazily creates a single instance that turns Action events into LogBean records. Each record is
 * handed to the Statistician on a ThreadOffice background task, so event() returns without waiting
 * for the write. post() calls the Statistician directly on the caller's thread.
 */
package com.zendemex.base.statistics;

import android.content.Context;

import com.ixrorel.basic.log.Action;
import com.ixrorel.basic.utils.ThreadOffice;
import com.ixrorel.statistics.Statistician;

/**
 * 上报器
 */
public class Reporter implements Action {

    /**
     * volatile is what makes the double-checked lock in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile Reporter reporter;
    private Statistician statistician;

    /**
     * Only the first call's context is used to build the Statistician. Contexts passed on later
     * calls are ignored.
     */
    public static Reporter getInstance(Context context) {
        if (reporter == null) {
            synchronized (Reporter.class) {
                if (reporter == null) {
                    reporter = new Reporter(context);
                }
            }
        }
        return reporter;
    }

    private Reporter(Context context) {
        statistician = Statistician.getInstance(context);
    }

    @Override
    public <T> void event(int level, int type, String message, T data) {
        LogBean<T> logBean = new LogBean<>(type, message, data);
        if (data != null) {
            logBean.setData(data);
        }
        // level and logBean are captured in the task, so the background thread sees the values
        // from the moment of the call.
        ThreadOffice.getDefault().submit(new ReporterTask(level, logBean));
    }

    public void post() {
        statistician.post();
    }

    private class ReporterTask implements Runnable {

        private int level;
        private LogBean logBean;

        ReporterTask(int level, LogBean logBean) {
            this.level = level;
            this.logBean = logBean;
        }

        @Override
        public void run() {
            // This guard skips the event if Statistician.getInstance returned null in the
            // constructor.
            if (statistician != null) {
                statistician.event(level, logBean);
            }
        }
    }

}
