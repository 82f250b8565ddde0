package app.util2;

import androidx.recyclerview.widget.RecyclerView;

import app.health.event.EventHub;
import app.health.event.EventItemPool;
import app.model.Item;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 通用的倒计时计算工具
 */
public class CountdownTimer {

    public static int eventId = 291;
    /**
     * 剩余时间     单位：秒
     */
    public List<Long> timestamps;
    public Disposable subscription;
    public TickListener callback;

    public CountdownTimer() {
    }

    /**
     * 开始倒计时
     *
     * @param countdown 倒计时时间
     * @param listener  回调
     */
    public CountdownTimer startTicking(long countdown, TickListener listener) {
        this.callback = listener;
        Observable.intervalRange(0L, countdown, 0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onNext(@NonNull Long integer) {
                        if (listener != null) {
                            listener.onTick(integer);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        if (listener != null) {
                            listener.complete();
                        }
                    }
                });
        return null;
    }

    /**
     * 获取倒计时的时间间隔(暂用到秒)
     */
    public static String formatHoursMinutes(long second) {
        // 天
        long day = second / (24 * 60 * 60);
        // 小时
        long hour = (second - day * 3600 * 24) / (60 * 60);
        // 分钟
        long minute = (second - day * 86400 - hour * 3600) / 60;

        StringBuffer stringBuffer = new StringBuffer();
        if (hour != 0) {
            stringBuffer.append(hour + "");
        }
        if (minute != 0) {
            stringBuffer.append(minute + "");
        }
        return stringBuffer.toString();
    }

    public static String formatDetailed(long second) {
        // 天
        long day = second / (24 * 60 * 60);
        // 小时
        long hour = (second - day * 3600 * 24) / (60 * 60);
        // 分钟
        long minute = (second - day * 86400 - hour * 3600) / 60;
        // 秒
        long last = (second - hour * 3600 - minute * 60) % 60;

        StringBuffer stringBuffer = new StringBuffer();
        if (day != 0) {
            stringBuffer.append(day + "");
        }
        if (hour != 0) {
            stringBuffer.append(hour + "");
        }
        if (minute != 0) {
            stringBuffer.append(minute + "");
        }
        if (last != 0) {
            stringBuffer.append(last + "");
        }

        return stringBuffer.toString();
    }

    public String formatHoursMinutes(int position) {
        if (timestamps == null) {
            return "";
        }
        return formatHoursMinutes(timestamps.get(position));
    }

    public String formatDetailed(int position) {
        if (timestamps == null) {
            return "";
        }
        return formatDetailed(timestamps.get(position));
    }

    public Disposable getSubscription() {
        return subscription;
    }

    public void tickAdapter(RecyclerView.Adapter adapter) {
        if (subscription == null) {
            startTicking(Long.MAX_VALUE, new TickListener() {
                @Override
                public void onTick(long tick) {
                    for (int i = 0; i < timestamps.size(); i++) {
                        if (timestamps.get(i) > 0) {
                            if (timestamps.get(i) != Long.MAX_VALUE) {
                                timestamps.set(i, timestamps.get(i) - 1);
                            }
                        } else {
                            Item item = EventItemPool.get().obtain();
                            item.setCode(eventId);
                            EventHub.get().channel(CountdownTimer.class.getName()).setValue(item);
                            timestamps.set(i, Long.MAX_VALUE);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void complete() {
                    TickUtil.unregisterTick(this);
                }
            });
        }
    }

    public void startTimer(long interval, TickListener listener) {
        this.callback = listener;
        Observable.timer(interval, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        if (listener != null) {
                            listener.onTick(aLong);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void cancel() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        clear();
    }

    public void clear() {
        if (timestamps != null) {
            timestamps.clear();
        }
        callback = null;
    }

    /**
     * 获取剩余秒数
     */
    public long getTimestamp(int position) {
        if (timestamps == null) {
            return 0;
        }
        return timestamps.get(position);
    }

    public void addTimestamp(long timestamp) {
        if (timestamps == null) {
            timestamps = new ArrayList<>();
        }
        timestamps.add(timestamp);
    }

    public interface TickListener {

        void onTick(long tick);
        /**
         * 完成
         */
        void complete();
    }

}
