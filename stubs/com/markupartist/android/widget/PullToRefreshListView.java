// Stand-in for johannilsson's PullToRefreshListView (not served): a ListView with a header row;
// pulled down past that row from the top of the list, it asks its listener for a refresh.
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final TextView header;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private float downY;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setText("↓");
        addHeaderView(header, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setText("↓");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && !refreshing && onRefreshListener != null
                && getFirstVisiblePosition() == 0 && event.getY() - downY > header.getHeight()) {
            refreshing = true;
            header.setText("…");
            onRefreshListener.onRefresh();
        }
        return super.onTouchEvent(event);
    }
}
