package com.zendemex.health;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.ixrorel.basic.utils.ThreadOffice;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The system's part of the work the app enqueues (JobIntentService.enqueueWork): Robolectric's job scheduler keeps the
 * job but drops its work and never runs it. This one (with @Config(shadows = EnqueuedWork.class)) keeps the work, and
 * {@link #runAll} hands each item to a new instance of the job's service, as JobIntentService's job engine does
 * (onHandleWork), then waits until what the work started on the app's default threads is done.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class EnqueuedWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    /** Kept for all schedulers: JobIntentService holds on to the scheduler of the first application that enqueued. */
    private static final List<Map.Entry<JobInfo, JobWorkItem>> work = new ArrayList<>();

    @Override
    @Implementation
    public int enqueue(JobInfo job, JobWorkItem item) {
        work.add(new AbstractMap.SimpleEntry<>(job, item));
        return super.enqueue(job, item);
    }

    /** Runs the work enqueued so far; answers the services that ran it, one per item. */
    public static List<String> runAll() throws Exception {
        Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        List<String> ran = new ArrayList<>();
        for (Map.Entry<JobInfo, JobWorkItem> item : work) {
            Class<? extends Service> type = Class.forName(item.getKey().getService().getClassName()).asSubclass(Service.class);
            handle.invoke(Robolectric.buildService(type).create().get(), item.getValue().getIntent());
            ran.add(type.getName());
        }
        work.clear();
        ThreadPoolExecutor threads = (ThreadPoolExecutor) ThreadOffice.getDefault();
        for (int waited = 0, quiet = 0; waited < 10_000 && quiet < 10; waited += 20) { // quiet: a started thread takes a moment to count as active
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            quiet = threads.getActiveCount() > 0 ? 0 : quiet + 1;
        }
        return ran;
    }
}
