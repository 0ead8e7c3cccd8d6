// Stand-in for the swipe-to-dismiss library's click detector (com.hudomju:swipe, not served): a tap,
// not a swipe, on a row of the list reports the innermost view with an id under the finger (else the
// row) and the row's adapter position.
package com.hudomju.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class SwipeableItemClickListener implements RecyclerView.OnItemTouchListener {
    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public SwipeableItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (child != null && gestureDetector.onTouchEvent(event)) {
            int position = recyclerView.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION) {
                View touched = touchedView(child, (int) event.getX(), (int) event.getY());
                listener.onItemClick(touched != null ? touched : child, position);
            }
        }
        return false;
    }

    /** x and y are in the coordinates of the view's parent. */
    private static View touchedView(View view, int x, int y) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        if (view.getVisibility() != View.VISIBLE || !rect.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = touchedView(group.getChildAt(i), x - rect.left + group.getScrollX(), y - rect.top + group.getScrollY());
                if (found != null) {
                    return found;
                }
            }
        }
        return view.getId() != View.NO_ID ? view : null;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
