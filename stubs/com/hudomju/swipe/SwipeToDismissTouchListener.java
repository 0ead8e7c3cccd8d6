// Stand-in for the swipe-to-dismiss library's touch listener (com.hudomju:swipe, not served): a
// row dragged sideways past a third of the list width is left pending; the next touch on another
// row or a scroll dismisses it, undoPendingDismiss puts it back.
package com.hudomju.swipe;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.hudomju.swipe.adapter.ViewAdapter;

public class SwipeToDismissTouchListener<V extends ViewAdapter> implements View.OnTouchListener {

    public interface DismissCallbacks<V extends ViewAdapter> {
        boolean canDismiss(int position);

        void onDismiss(V view, int position);
    }

    private final V adapter;
    private final DismissCallbacks<V> callbacks;
    private float downX;
    private View downView;
    private int downPosition = RecyclerView.NO_POSITION;
    private View pendingView;
    private int pendingPosition = RecyclerView.NO_POSITION;

    public SwipeToDismissTouchListener(V adapter, DismissCallbacks<V> callbacks) {
        this.adapter = adapter;
        this.callbacks = callbacks;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downView = childAt((int) event.getX(), (int) event.getY());
                downPosition = downView == null ? RecyclerView.NO_POSITION : adapter.getChildPosition(downView);
                if (downView != pendingView) {
                    processPendingDismisses();
                }
                if (downPosition == RecyclerView.NO_POSITION || !callbacks.canDismiss(downPosition)) {
                    downView = null;
                }
                downX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downView != null) {
                    float deltaX = event.getRawX() - downX;
                    // Any horizontal movement drags the row here, with no touch slop or fling
                    // velocity check as the library has.
                    adapter.requestDisallowInterceptTouchEvent(Math.abs(deltaX) > 0);
                    downView.setTranslationX(deltaX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downView != null) {
                    if (Math.abs(event.getRawX() - downX) > adapter.getWidth() / 3f && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        // The row jumps off screen at once here, with no animation or undo view as
                        // the library shows.
                        downView.setTranslationX(adapter.getWidth());
                        pendingView = downView;
                        pendingPosition = downPosition;
                    } else {
                        downView.setTranslationX(0);
                    }
                    downView = null;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private View childAt(int x, int y) {
        Rect rect = new Rect();
        for (int i = 0; i < adapter.getChildCount(); i++) {
            View child = adapter.getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                return child;
            }
        }
        return null;
    }

    public boolean existPendingDismisses() {
        return pendingView != null;
    }

    public void undoPendingDismiss() {
        if (pendingView != null) {
            pendingView.setTranslationX(0);
            pendingView = null;
            pendingPosition = RecyclerView.NO_POSITION;
        }
    }

    public void processPendingDismisses() {
        if (pendingView != null) {
            View view = pendingView;
            int position = pendingPosition;
            pendingView = null;
            pendingPosition = RecyclerView.NO_POSITION;
            view.setTranslationX(0);
            callbacks.onDismiss(adapter, position);
        }
    }

    /** A RecyclerView.OnScrollListener that dismisses the pending row when the list scrolls. */
    public Object makeScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                processPendingDismisses();
            }
        };
    }
}
