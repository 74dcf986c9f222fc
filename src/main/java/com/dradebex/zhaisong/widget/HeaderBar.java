/*
 * Builds the title bar entirely in code inside the constructor that layout inflation calls. Three
 * regions share one FrameLayout placed by gravity: a left row, a centred image and title on the
 * same spot, and a right row. The views are public fields, so screens change text, images,
 * visibility and listeners on them directly; setTitle is the one helper.
 */
package com.dradebex.zhaisong.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradebex.zhaisong.R;

/**
 * 标题栏: back and the left image on the left, the centre image and the title in the middle, the
 * right image and the right button on the right. Screens set the visibilities and images they need.
 * By default back, the title and the (empty) right button are visible, the images are hidden.
 */
public class HeaderBar extends FrameLayout {

    public View back;
    public ImageView top_left_iv;
    public ImageView top_center_iv;
    public ImageView top_right_iv;
    public TextView top_right_btn;
    public TextView tv_title;

    public HeaderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A background given in XML is kept; only a bar without one gets main_color.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.main_color));
        }
        // The side rows use MATCH_PARENT height, so they stretch to at least these 48dp.
        setMinimumHeight(dp(48));

        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        // FrameLayout children are not placed beside each other, so a long title can extend under
        // the side rows.
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.LEFT | Gravity.CENTER_VERTICAL));

        TextView tv_back = new TextView(context);
        tv_back.setText("< 返回");
        tv_back.setTextColor(Color.WHITE);
        tv_back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_back.setGravity(Gravity.CENTER_VERTICAL);
        tv_back.setPadding(dp(12), 0, dp(12), 0);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so screens that override it (cart clearing,
                // fragment stacks) behave as with the device back key.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        back = tv_back;
        left.addView(back, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        top_left_iv = new ImageView(context);
        top_left_iv.setImageResource(R.drawable.toux);
        top_left_iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        top_left_iv.setVisibility(View.GONE);
        // A 36dp square, 12dp after the back text; CENTER_INSIDE only shrinks a larger image.
        LinearLayout.LayoutParams leftIvParams = new LinearLayout.LayoutParams(dp(36), dp(36));
        leftIvParams.leftMargin = dp(12);
        left.addView(top_left_iv, leftIvParams);

        top_center_iv = new ImageView(context);
        top_center_iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // setMaxHeight only applies with adjustViewBounds on, so the image is scaled to at most
        // 36dp tall keeping its aspect ratio.
        top_center_iv.setAdjustViewBounds(true);
        top_center_iv.setMaxHeight(dp(36));
        top_center_iv.setVisibility(View.GONE);
        addView(top_center_iv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        tv_title = new TextView(context);
        tv_title.setTextColor(Color.WHITE);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv_title.setSingleLine(true);
        // Added after the centre image at the same gravity, so when both are visible the title
        // draws over it.
        addView(tv_title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL));

        top_right_iv = new ImageView(context);
        top_right_iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        top_right_iv.setVisibility(View.GONE);
        LinearLayout.LayoutParams rightIvParams = new LinearLayout.LayoutParams(dp(36), dp(36));
        rightIvParams.rightMargin = dp(4);
        right.addView(top_right_iv, rightIvParams);

        // Visible but empty by default; the 4dp drawable padding spaces an icon set as a compound
        // drawable from its text.
        top_right_btn = new TextView(context);
        top_right_btn.setTextColor(Color.WHITE);
        top_right_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        top_right_btn.setGravity(Gravity.CENTER_VERTICAL);
        top_right_btn.setCompoundDrawablePadding(dp(4));
        top_right_btn.setPadding(dp(12), 0, dp(12), 0);
        right.addView(top_right_btn, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    private int dp(float value) {
        // Rounds to the nearest pixel, e.g. 36dp at density 1.33 is 47.88 + 0.5, cast to 48.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
