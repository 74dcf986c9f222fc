package com.dradebex.zhaisong.widget.datetimepicker.fourmob.datetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.HapticFeedbackConstants;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker dialog around the platform DatePicker. "确定" reports the date to the listener; with
 * close-on-single-tap-day a tap on a day of the shown year reports it at once. The last reported
 * date is shown again the next time.
 */
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int month, int day);
    }

    private static final String KEY_YEAR = "year";
    private static final String KEY_MONTH = "month";
    private static final String KEY_DAY = "day";

    /** Not kept when the fragment is recreated; "确定" of a recreated dialog only closes it. */
    private OnDateSetListener listener;
    private int year;
    private int month;
    private int day;
    private boolean vibrate = true;
    private int minYear = 1900;
    private int maxYear = 2100;
    private boolean closeOnSingleTapDay;
    private DatePicker picker;
    /** Year the picker showed before its last change. */
    private int pickerYear;

    public DatePickerDialog() {
    }

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month,
            int day, boolean vibrate) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = month;
        dialog.day = day;
        dialog.vibrate = vibrate;
        return dialog;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setYearRange(int minYear, int maxYear) {
        this.minYear = minYear;
        this.maxYear = maxYear;
    }

    public void setCloseOnSingleTapDay(boolean closeOnSingleTapDay) {
        this.closeOnSingleTapDay = closeOnSingleTapDay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            year = savedInstanceState.getInt(KEY_YEAR);
            month = savedInstanceState.getInt(KEY_MONTH);
            day = savedInstanceState.getInt(KEY_DAY);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A Material dialog theme gives the calendar form of the picker, where a day is one tap.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                android.R.style.Theme_Material_Light_Dialog_Alert);
        picker = new DatePicker(builder.getContext());
        pickerYear = year;
        Calendar min = Calendar.getInstance();
        min.clear();
        min.set(minYear, Calendar.JANUARY, 1);
        Calendar max = Calendar.getInstance();
        max.clear();
        max.set(maxYear, Calendar.DECEMBER, 31);
        picker.setMinDate(min.getTimeInMillis());
        picker.setMaxDate(max.getTimeInMillis());
        picker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int y, int m, int d) {
                if (vibrate) {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                }
                // A change of year (the year list) keeps the dialog open.
                if (closeOnSingleTapDay && y == pickerYear) {
                    dateSet();
                    dismiss();
                }
                pickerYear = y;
            }
        });
        return builder.setView(picker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dateSet();
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    private void dateSet() {
        picker.clearFocus();
        year = picker.getYear();
        month = picker.getMonth();
        day = picker.getDayOfMonth();
        if (listener != null) {
            listener.onDateSet(this, year, month, day);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_YEAR, picker != null ? picker.getYear() : year);
        outState.putInt(KEY_MONTH, picker != null ? picker.getMonth() : month);
        outState.putInt(KEY_DAY, picker != null ? picker.getDayOfMonth() : day);
    }
}
