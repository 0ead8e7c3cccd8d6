// Stand-in for the swipe-to-dismiss library's list abstraction (com.hudomju:swipe, not served).
package com.hudomju.swipe.adapter;

import android.view.View;

public interface ViewAdapter {
    int getWidth();

    int getChildCount();

    View getChildAt(int index);

    int getChildPosition(View child);

    void requestDisallowInterceptTouchEvent(boolean disallow);
}
