/*
 * Shows a picker for a date and a time of day, built from year, month, day, hour and minute wheels
 * in a dialog pinned to the bottom of the screen at full width. A Builder collects selection,
 * range, visibility and listener settings. build() inflates the time-picker layout, applies those
 * settings to the wheels, keeps the day wheel in step with the chosen year and month, and wires
 * the two buttons. Cancel dismisses the dialog and then calls its listener. OK reports all five
 * wheel values and leaves dismissal to the listener, which receives the dialog.
 */
package com.zendemex.base.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

import com.ixrorel.basic.utils.DeviceUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.R;
import com.zendemex.base.widgets.HourWheelView;
import com.zendemex.base.widgets.MinuteWheelView;
import com.zyyoona7.picker.ex.DayWheelView;
import com.zyyoona7.picker.ex.MonthWheelView;
import com.zyyoona7.picker.ex.YearWheelView;
import com.zyyoona7.wheel.WheelView;

public class UITimePickerDialog extends AppCompatDialog {

    public UITimePickerDialog(@NonNull Context context) {
        super(context);
    }

    public UITimePickerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public UITimePickerDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * A mutable holder with no validation, without the curved, cyclicDisabled and cancel-text
     * options of the date dialog's builder. Its values are read only by build().
     */
    public static class Builder<T> {

        public Context context;

        public int selectedYear;
        public int selectedMonth;
        public int selectedDay;
        /**
         * Hour and minute stay 0 unless setSelectedDateTime is called.
         */
        public int selectedHour;
        public int selectedMinute;
        public int minYear;
        public int maxYear;
        public boolean showDay = true;
        public boolean cyclic;
        public boolean showMonth = true;
        public OnTimeSelectedListener timeSelectedListener;
        public OnTimeCancelListener cancelListener;
        public String title;

        public void setShowMonth(boolean showMonth) {
            this.showMonth = showMonth;
        }

        public Builder(Context context) {
            this.context = context;
        }

        public void setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Leaves hour and minute unchanged.
         */
        public void setSelectedDate(int year, int month, int day) {
            this.selectedYear = year;
            this.selectedMonth = month;
            this.selectedDay = day;
        }

        /**
         * Both stay 0 when this is never called, and are passed to the year wheel as they are.
         */
        public void setYearRange(int minYear, int maxYear) {
            this.minYear = minYear;
            this.maxYear = maxYear;
        }

        public void setShowDay(boolean showDay) {
            this.showDay = showDay;
        }

        public void setOnTimeSelectedListener(OnTimeSelectedListener timeSelectedListener) {
            this.timeSelectedListener = timeSelectedListener;
        }

        public void setOnTimeCancelListener(OnTimeCancelListener cancelListener) {
            this.cancelListener = cancelListener;
        }

        /**
         * Leaves day, hour and minute unchanged.
         */
        public void setSelectedYearMonth(int selectedYear, int selectedMonth) {
            this.selectedYear = selectedYear;
            this.selectedMonth = selectedMonth;
        }

        /**
         * Sets all five selection fields together; each value goes to its wheel as given.
         */
        public void setSelectedDateTime(int selectedYear, int selectedMonth, int selectedDay,
                                        int hour, int minute) {
            this.selectedYear = selectedYear;
            this.selectedMonth = selectedMonth;
            this.selectedDay = selectedDay;
            this.selectedHour = hour;
            this.selectedMinute = minute;
        }

        public UITimePickerDialog build() {
            UITimePickerDialog dialog = new UITimePickerDialog(context, R.style.Dialog);
            ViewGroup viewGroup = (ViewGroup) View.inflate(context, R.layout.dialog_time_picker, null);
            // When title is null or empty, the title view keeps its text from the layout.
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = viewGroup.findViewById(R.id.tv_title);
                titleView.setText(title);
            }

            YearWheelView yearWheelView = viewGroup.findViewById(R.id.wv_year);
            MonthWheelView monthWheelView = viewGroup.findViewById(R.id.wv_month);
            DayWheelView dayWheelView = viewGroup.findViewById(R.id.wv_day);
            HourWheelView hourWheelView = viewGroup.findViewById(R.id.wv_hour);
            MinuteWheelView minuteWheelView = viewGroup.findViewById(R.id.wv_minute);

            // The range is applied, then the minimum and maximum one by one, before the year is
            // selected.
            yearWheelView.setYearRange(minYear, maxYear);
            yearWheelView.setMinYear(minYear);
            yearWheelView.setMaxYear(maxYear);
            yearWheelView.setSelectedYear(selectedYear);
            // A single cyclic flag drives all five wheels; there is no per-wheel opt-out here.
            yearWheelView.setCyclic(cyclic);

            monthWheelView.setSelectedMonth(selectedMonth);
            monthWheelView.setCyclic(cyclic);
            // Hiding the month or day wheel only changes visibility; its selected value is still
            // passed to the OK listener.
            monthWheelView.setVisibility(showMonth ? View.VISIBLE : View.GONE);

            dayWheelView.setVisibility(showDay ? View.VISIBLE : View.GONE);
            // The day wheel is given the year and month before its day is selected, so the day is
            // set against that month.
            dayWheelView.setYear(selectedYear);
            dayWheelView.setMonth(selectedMonth);
            dayWheelView.setSelectedDay(selectedDay);
            dayWheelView.setCyclic(cyclic);

            // The hour and minute wheels have no listeners and do not depend on the date wheels.
            hourWheelView.setSelectedHour(selectedHour);
            hourWheelView.setCyclic(cyclic);

            minuteWheelView.setselectedMinute(selectedMinute);
            minuteWheelView.setCyclic(cyclic);

            // The year and month listeners keep the day wheel's year and month in step as the user
            // scrolls.
            yearWheelView.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<Integer>() {
                @Override
                public void onItemSelected(WheelView<Integer> wheelView, Integer data, int position) {
                    dayWheelView.setYear(data);
                }
            });
            monthWheelView.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<Integer>() {
                @Override
                public void onItemSelected(WheelView<Integer> wheelView, Integer data, int position) {
                    dayWheelView.setMonth(data);
                }
            });

            viewGroup.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // This button dismisses the dialog and notifies the cancel listener, if any.
                    dialog.dismiss();
                    // Here the listener runs after dismiss is requested, the reverse of the date
                    // dialog's order.
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            viewGroup.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // All five values are read from the wheels at click time, including hidden
                    // ones. The dialog stays open until the listener dismisses it.
                    if (timeSelectedListener != null) {
                        timeSelectedListener.onTimeSelected(
                                dialog, yearWheelView.getSelectedYear(),
                                monthWheelView.getSelectedMonth(), dayWheelView.getSelectedDay(),
                                hourWheelView.getSelectedHour(), minuteWheelView.getselectedMinute());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            // Outside touches are ignored, so only the buttons and the back key close the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(viewGroup);
            Window window = dialog.getWindow();
            // getWindow can return null. When a window exists, it is pinned to the bottom,
            // stretched to the full screen width and given the DialogBottom animation style.
            if (window != null) {
                window.setWindowAnimations(R.style.DialogBottom);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.y = 0;
                lp.width = DeviceUtil.getScreenSize(context).widthPixels;
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                window.setAttributes(lp);
            }

            return dialog;
        }

    }

    /**
     * Receives the dialog plus year, month, day, hour and minute as the wheels report them when OK
     * is pressed.
     */
    public interface OnTimeSelectedListener {
        void onTimeSelected(UITimePickerDialog dialog,
                            int year, int month, int day,
                            int hour, int minute);
    }

    /**
     * Called only when the cancel button is pressed, not when the dialog closes another way.
     */
    public interface OnTimeCancelListener {
        void onCancel();
    }
}
