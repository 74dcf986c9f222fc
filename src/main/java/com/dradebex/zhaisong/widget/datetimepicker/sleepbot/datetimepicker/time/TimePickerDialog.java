/*
 * Time dialog fragment: newInstance fills the start time, the 24-hour flag and the options, and
 * onCreate replaces the time and flag with saved state when the fragment is recreated.
 * onCreateDialog builds the picker inside a RadialPickerLayout and loads those fields into it.
 * timeSet reads the picker back into the fields and calls the listener, so the fields always hold
 * the last reported time. pickerLayout exists only after onCreateDialog has run, so timeSet may
 * only be reached from the dialog's own button or change listener.
 */
package com.dradebex.zhaisong.widget.datetimepicker.sleepbot.datetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.HapticFeedbackConstants;
import android.widget.TimePicker;

/**
 * Time picker dialog around the platform TimePicker. "确定" reports the time (hour 0-23) to the
 * listener; with close-on-single-tap-minute a change of the minute reports it at once. The last
 * reported time is shown again the next time.
 */
public class TimePickerDialog extends DialogFragment {

    /**
     * The first argument is the dialog's layout, so a listener can reach the picker that produced
     * the time.
     */
    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private static final String KEY_HOUR = "hour";
    private static final String KEY_MINUTE = "minute";
    private static final String KEY_IS_24_HOUR = "is24Hour";

    /** Not kept when the fragment is recreated; "确定" of a recreated dialog only closes it. */
    private OnTimeSetListener listener;
    /**
     * Start values at first; after each report they hold the reported time, which a new
     * onCreateDialog loads into the picker.
     */
    private int hourOfDay;
    private int minute;
    private boolean is24Hour;
    private boolean vibrate = true;
    private boolean closeOnSingleTapMinute;
    /**
     * Null until onCreateDialog runs; timeSet reads through it without a check.
     */
    private RadialPickerLayout pickerLayout;

    public TimePickerDialog() {
    }

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute,
            boolean is24Hour, boolean vibrate) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.listener = listener;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.is24Hour = is24Hour;
        dialog.vibrate = vibrate;
        return dialog;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setCloseOnSingleTapMinute(boolean closeOnSingleTapMinute) {
        this.closeOnSingleTapMinute = closeOnSingleTapMinute;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null on first creation, so the values given to newInstance are kept.
        if (savedInstanceState != null) {
            hourOfDay = savedInstanceState.getInt(KEY_HOUR);
            minute = savedInstanceState.getInt(KEY_MINUTE);
            is24Hour = savedInstanceState.getBoolean(KEY_IS_24_HOUR);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                android.R.style.Theme_Material_Light_Dialog_Alert);
        pickerLayout = new RadialPickerLayout(builder.getContext());
        TimePicker picker = pickerLayout.getTimePicker();
        picker.setIs24HourView(is24Hour);
        picker.setCurrentHour(hourOfDay);
        picker.setCurrentMinute(minute);
        picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int h, int m) {
                if (vibrate) {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                }
                // The new minute is compared with the minute last reported or given at the start,
                // not with the picker's previous value. Starting at 9:30, moving the hour to 10
                // leaves m at 30, so the dialog stays open; moving the minute to 45 then reports
                // 10:45 and closes it.
                if (closeOnSingleTapMinute && m != minute) {
                    // The time is read and reported first, while the picker is still shown, and
                    // only then is the dialog closed.
                    timeSet();
                    dismiss();
                }
            }
        });
        return builder.setView(pickerLayout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog closes the dialog itself after this click, so there is no
                        // dismiss here.
                        timeSet();
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    private void timeSet() {
        TimePicker picker = pickerLayout.getTimePicker();
        picker.clearFocus();
        // The picker gives the hour as 0-23 even in 12-hour view, so listeners always get a
        // 24-hour value.
        hourOfDay = picker.getCurrentHour();
        minute = picker.getCurrentMinute();
        if (listener != null) {
            listener.onTimeSet(pickerLayout, hourOfDay, minute);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The state can be saved before onCreateDialog has built the picker; then the fields are
        // saved instead.
        TimePicker picker = pickerLayout != null ? pickerLayout.getTimePicker() : null;
        outState.putInt(KEY_HOUR, picker != null ? picker.getCurrentHour() : hourOfDay);
        outState.putInt(KEY_MINUTE, picker != null ? picker.getCurrentMinute() : minute);
        // Saved together with the time because onCreate restores all three.
        outState.putBoolean(KEY_IS_24_HOUR, is24Hour);
    }
}
