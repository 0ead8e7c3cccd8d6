// Stand-in for the swipe-to-dismiss library's RecyclerView binding (com.hudomju:swipe, not served).
package com.hudomju.swipe.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewAdapter implements ViewAdapter {
    private final RecyclerView recyclerView;

    public RecyclerViewAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getWidth() {
        return recyclerView.getWidth();
    }

    @Override
    public int getChildCount() {
        return recyclerView.getChildCount();
    }

    @Override
    public View getChildAt(int index) {
        return recyclerView.getChildAt(index);
    }

    @Override
    public int getChildPosition(View child) {
        return recyclerView.getChildAdapterPosition(child);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        recyclerView.requestDisallowInterceptTouchEvent(disallow);
    }
}
