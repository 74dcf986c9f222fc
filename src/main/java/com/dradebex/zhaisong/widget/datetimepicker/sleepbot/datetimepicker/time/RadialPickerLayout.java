/*
 * A frame layout that builds one platform TimePicker in its constructor and hands it out through
 * getTimePicker, so the dialog can set and read the time.
 */
package com.dradebex.zhaisong.widget.datetimepicker.sleepbot.datetimepicker.time;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TimePicker;

/**
 * Holds the TimePicker of a TimePickerDialog; handed to OnTimeSetListener.onTimeSet.
 */
public class RadialPickerLayout extends FrameLayout {

    private final TimePicker timePicker;

    public RadialPickerLayout(Context context) {
        super(context);
        timePicker = new TimePicker(context);
        // The picker spans the frame's full width and takes only the height it needs.
        addView(timePicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TimePicker getTimePicker() {
        return timePicker;
    }
}
