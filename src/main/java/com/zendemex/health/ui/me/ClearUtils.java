/*
 * Clears the app cache: shows the dialog, logs an analytics event, and submits
 * RequestDatabase.clear to the ThreadOffice executor. It also streams entries from
 * FileTreeDeleteWalker over the external cache directory on that executor, deleting each existing
 * file and subtracting its length from cacheSize. On completion, on the main thread, the dialog
 * shows a done message and closes after a short delay.
 */
package com.zendemex.health.ui.me;

import android.app.Activity;
import android.app.Dialog;

import com.ixrorel.basic.http.dao.RequestDatabase;
import com.ixrorel.basic.utils.ThreadOffice;
import com.umeng.analytics.MobclickAgent;
import com.zendemex.base.util.FileTreeDeleteWalker;
import com.zendemex.base.util.Formatter;
import com.zendemex.health.dialog.ClearCacheDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class ClearUtils {

    /**
     * The caller owns compositeDisposable; disposing it before completion stops the deletions, and
     * the done message and dismissal never run.
     */
    public void clear(Activity activity, CompositeDisposable compositeDisposable, ClearCacheDialog dialog, String typeName) {
        dialog.show();
        MobclickAgent.onEvent(activity.getApplicationContext(), "personal_centery", "清理缓存");
        // Runs alongside the file walk, and nothing waits for it before the dialog closes.
        ThreadOffice.getDefault().submit(() -> RequestDatabase.clear(activity));
        compositeDisposable.add(Observable
                .fromIterable(new FileTreeDeleteWalker().walk(activity.getExternalCacheDir(), false))
                .subscribeOn(Schedulers.from(ThreadOffice.getDefault())).filter(fileEmptyOptional -> {
                    // Drops empty entries and files that are already gone, so get() in the next
                    // step never sees an empty value.
                    if (fileEmptyOptional.isEmpty()) {
                        return false;
                    }
                    return fileEmptyOptional.get().exists();
                }).map(fileEmptyOptional -> {
                    // Directories count as zero bytes, so only file lengths are subtracted; for
                    // example, deleting a 4096-byte file from a cacheSize of 10000 leaves 5904.
                    long size = fileEmptyOptional.get().isDirectory() ? 0 : fileEmptyOptional.get().length();
                    if (fileEmptyOptional.get().delete()) {
                        // 递减缓存的数值
                        cacheSize -= size;
                        // Clamping at zero keeps the formatted size from going negative.
                        if (cacheSize <= 0)
                            cacheSize = 0L;
                    }
                    Formatter.BytesResult bytesResult = Formatter.formatFileSize(cacheSize);
                    return bytesResult.value + bytesResult.units;
                }).observeOn(AndroidSchedulers.mainThread())
                .map(s -> s)
                .doOnComplete(() -> {
                    dialog.loadTruer("已清理" + typeName);
                    dimissDialog(dialog);
                })
                .subscribe(Functions.emptyConsumer(), Throwable::printStackTrace));
    }

    // 短暂延时后关闭对话框
    private void dimissDialog(Dialog dialog) {
        // intervalRange emits 0 at once and 1 after one second, then completes, so the dialog
        // closes about one second after the done message.
        Observable
                .intervalRange(0, 2, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Shared by every clear call on this instance and written from the executor thread.
     */
    private long cacheSize = 0L;
}
