/*
 * Shows a date picker built from year, month and day wheel views in a dialog pinned to the bottom
 * of the screen at full width. Callers fill a Builder through its setters and then call build().
 * build() inflates the layout, pushes the stored values into the wheels, links the year and month
 * wheels to the day wheel, and wires the cancel and OK buttons to the optional listeners. The
 * dialog cannot be closed by touching outside it. Cancel dismisses it, while OK only reports the
 * selection and leaves dismissal to the listener, which receives the dialog.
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
import com.zyyoona7.picker.ex.DayWheelView;
import com.zyyoona7.picker.ex.MonthWheelView;
import com.zyyoona7.picker.ex.YearWheelView;
import com.zyyoona7.wheel.WheelView;

public class UIDatePickerDialog extends AppCompatDialog {

    public UIDatePickerDialog(@NonNull Context context) {
        super(context);
    }

    public UIDatePickerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public UIDatePickerDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * A mutable holder with no validation. Values are read only when build() runs, so setters
     * called after build() do not affect a dialog already built.
     */
    public static class Builder<T> {

        public Context context;

        /**
         * Zero until set; the values go to the wheels unchanged, so their numbering follows what
         * the wheel views expect.
         */
        public int selectedYear;
        public int selectedMonth;
        public int selectedDay;
        /**
         * Both stay 0 when setYearRange is never called.
         */
        public int minYear;
        public int maxYear;
        public boolean showDay = true;
        /**
         * Turns off cycling for the year wheel only, even when cyclic is true; the month and day
         * wheels still follow cyclic.
         */
        public boolean cyclicDisabled;
        public boolean cyclic;
        public boolean showMonth = true;
        public OnDateSelectedListener dateSelectedListener;
        public OnDateCancelListener cancelListener;
        public String title;

        public String cancelText = "取消";

        public void setShowMonth(boolean showMonth) {
            this.showMonth = showMonth;
        }

        public Builder(Context context) {
            this.context = context;
        }

        public void setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
        }

        public void setCyclicDisabled(boolean cyclicDisabled){
            this.cyclicDisabled = cyclicDisabled;
        }

        public void setCurved(boolean curved) {
            this.curved = curved;
        }

        /**
         * When true, build() gives the year and day wheels an arc direction of 1.
         */
        public boolean curved;


        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Unlike setSelectedYearMonth, this also sets the day.
         */
        public void setSelectedDate(int year, int month, int day) {
            this.selectedYear = year;
            this.selectedMonth = month;
            this.selectedDay = day;
        }

        public void setYearRange(int minYear, int maxYear) {
            this.minYear = minYear;
            this.maxYear = maxYear;
        }

        public void setShowDay(boolean showDay) {
            this.showDay = showDay;
        }

        public void setCancelText(String cancelText){
            this.cancelText = cancelText;
        }

        public void setOnDateSelectedListener(OnDateSelectedListener dateSelectedListener) {
            this.dateSelectedListener = dateSelectedListener;
        }

        public void setOnDateCancelListener(OnDateCancelListener cancelListener) {
            this.cancelListener = cancelListener;
        }

        /**
         * Leaves selectedDay unchanged, so an earlier day, or the default 0, is still passed to
         * the day wheel.
         */
        public void setSelectedYearMonth(int selectedYear, int selectedMonth) {
            this.selectedYear = selectedYear;
            this.selectedMonth = selectedMonth;
        }

        public UIDatePickerDialog build() {
            UIDatePickerDialog dialog = new UIDatePickerDialog(context, R.style.Dialog);
            ViewGroup viewGroup = (ViewGroup) View.inflate(context, R.layout.dialog_date_picker, null);
            // When title is null or empty, the title view keeps its text from the layout.
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = viewGroup.findViewById(R.id.tv_title);
                titleView.setText(title);
            }

            YearWheelView yearWheelView = viewGroup.findViewById(R.id.wv_year);
            MonthWheelView monthWheelView = viewGroup.findViewById(R.id.wv_month);
            DayWheelView dayWheelView = viewGroup.findViewById(R.id.wv_day);

            // The range is applied, then the minimum and maximum one by one, before the year is
            // selected, so the selection is made within the new range.
            yearWheelView.setYearRange(minYear, maxYear);
            yearWheelView.setMinYear(minYear);
            yearWheelView.setMaxYear(maxYear);
            yearWheelView.setSelectedYear(selectedYear);
            // Example: with cyclic true and cyclicDisabled true, the year wheel does not cycle but
            // the month and day wheels do.
            yearWheelView.setCyclic(cyclic && !cyclicDisabled);

            monthWheelView.setSelectedMonth(selectedMonth);
            monthWheelView.setCyclic(cyclic);
            // GONE rather than INVISIBLE lets the other wheels take the freed space; a hidden
            // month's value is still read when OK is pressed.
            monthWheelView.setVisibility(showMonth ? View.VISIBLE : View.GONE);

            dayWheelView.setVisibility(showDay ? View.VISIBLE : View.GONE);
            // The day wheel is told the year and month before its day is selected, so the day is
            // set against that month.
            dayWheelView.setYear(selectedYear);
            dayWheelView.setMonth(selectedMonth);
            dayWheelView.setSelectedDay(selectedDay);
            dayWheelView.setCyclic(cyclic);

            if (curved) {
                yearWheelView.setCurvedArcDirection(1);
                dayWheelView.setCurvedArcDirection(1);
            }

            ((TextView)viewGroup.findViewById(R.id.btn_cancel)).setText(cancelText);

            // The year and month listeners keep the day wheel's year and month in step with the
            // user's scrolling.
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
                    // The cancel listener is notified before the dialog is dismissed, then the
                    // click is passed to analytics tracking.
                    if (cancelListener!=null){
                        cancelListener.onCancel();
                    }
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });


            viewGroup.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // OK does not dismiss the dialog; the listener gets it so it can close it.
                    // Values are read from the wheels at click time, not from the Builder fields.
                    if (dateSelectedListener != null) {
                        dateSelectedListener.onDateSelected(
                                dialog, yearWheelView.getSelectedYear(),
                                monthWheelView.getSelectedMonth(), dayWheelView.getSelectedDay());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            // With outside touches ignored, only the buttons and the back key close the dialog.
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
     * Receives the dialog plus the year, month and day read from the wheels when OK is pressed.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(UIDatePickerDialog dialog,
                            int year, int month, int day);
    }

    /**
     * Called only when the cancel button is pressed, not when the dialog closes another way.
     */
    public interface OnDateCancelListener {
        void onCancel();
    }
}
