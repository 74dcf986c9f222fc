package com.dradebex.zhaisong.widget.multicolumn;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Shows the adapter's items in three columns. Rows handle their own clicks (the area adapters set
 * click listeners on each row).
 */
public class MultiColumnListView extends GridView {

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(3);
    }
}
