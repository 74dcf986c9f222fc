/*
 * Builds the dialog content in code: a centred vertical column with an indeterminate spinner above
 * the message, which tv_value lets callers change while it shows.
 */
package com.dradebex.zhaisong.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradebex.zhaisong.util.DisplayUtils;

/**
 * A small dialog with a spinner and a message, shown while a request runs.
 */
public class MyProgressDialog extends Dialog {

    public TextView tv_value;

    public MyProgressDialog(Context context, String message, boolean cancelable) {
        super(context);
        // Must precede setContentView, which the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With false, neither the back key nor a tap outside closes it, so the caller must dismiss
        // it.
        setCancelable(cancelable);

        int padding = DisplayUtils.dip2px(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);

        layout.addView(new ProgressBar(context));

        tv_value = new TextView(context);
        tv_value.setText(message);
        tv_value.setGravity(Gravity.CENTER);
        tv_value.setPadding(0, padding / 2, 0, 0);
        layout.addView(tv_value);

        setContentView(layout);
    }
}
