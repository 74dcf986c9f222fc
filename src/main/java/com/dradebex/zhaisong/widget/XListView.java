package com.dradebex.zhaisong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and load-more. Pulling down at the top opens a header; releasing it
 * past its full height calls onRefresh until stopRefresh. When load-more is enabled a footer
 * "加载更多" is shown; a click on it calls onLoadMore until stopLoadMore.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;

    private TextView headerText;
    private TextView footerView;
    private final int headerFullHeight;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean refreshing = false;
    private boolean loading = false;
    private String refreshTime;
    private float lastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerFullHeight = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);

        LinearLayout header = new LinearLayout(context);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        header.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setMinHeight(headerFullHeight * 3 / 4);
        footerView.setText("加载更多");
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading && listener != null) {
                    loading = true;
                    footerView.setText("正在加载...");
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            refreshing = false;
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        if (enable == pullLoadEnable) {
            return;
        }
        pullLoadEnable = enable;
        if (enable) {
            addFooterView(footerView, null, false);
        } else {
            removeFooterView(footerView);
            loading = false;
            footerView.setText("加载更多");
        }
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footerView.setText("加载更多");
        }
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (lastY == -1) {
                lastY = ev.getRawY();
            }
            float dy = ev.getRawY() - lastY;
            lastY = ev.getRawY();
            int height = getHeaderHeight();
            if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                    && (height > 0 || dy > 0)) {
                setHeaderHeight(Math.max(0, height + (int) (dy / 2)));
                setSelection(0);
                return true;
            }
            break;
        default:
            lastY = -1;
            if (pullRefreshEnable && !refreshing && getHeaderHeight() > 0) {
                if (getHeaderHeight() >= headerFullHeight && listener != null) {
                    refreshing = true;
                    setHeaderHeight(headerFullHeight);
                    listener.onRefresh();
                } else {
                    setHeaderHeight(0);
                }
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    private int getHeaderHeight() {
        return headerText.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        String state;
        if (refreshing) {
            state = "正在刷新...";
        } else if (height >= headerFullHeight) {
            state = "松开刷新";
        } else {
            state = "下拉刷新";
        }
        headerText.setText(refreshTime == null ? state : state + "\n最近更新: " + refreshTime);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerText.getLayoutParams();
        params.height = height;
        headerText.setLayoutParams(params);
    }
}
