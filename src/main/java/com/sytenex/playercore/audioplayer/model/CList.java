/*
 * Groups views so that one call sets visibility, enabled state, keep-screen-on or a click listener
 * on each of them, in list order. The setters loop over the shared views list.
 * setVisibilityWithAnimation fades views between VISIBLE and GONE and applies the final state when
 * each animation ends. setOnClickListener also walks nested view groups through checkChilds.
 */
package com.sytenex.playercore.audioplayer.model;

import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

public class CList {

    /**
     * The varargs constructor copies the views into a new ArrayList, so the list can grow later
     * through addViews.
     */
    public CList(View... views) {
        this.views = new ArrayList<>();
        for (View view : views) {
            this.views.add(view);
        }
    }

    /**
     * The given list is stored by reference, so addViews and any caller holding that list change
     * the same views.
     */
    public CList(List<View> views) {
        this.views = views;
    }

    public CList() {
        this.views = new ArrayList<>();
    }

    public final List<View> views;

    public void addViews(View... views) {
        for (View view : views) {
            this.views.add(view);
        }
    }

    public void setVisibility(int visible) {
        for (View view : views) {
            view.setVisibility(visible);
        }
    }

    public void setVisibilityWithAnimation(final int visible, int duration) {
        for (final View view : views) {

            AlphaAnimation animation = null;
            // A view is animated only when it is GONE and asked to become VISIBLE, or VISIBLE and
            // asked to become GONE. In any other case its visibility is left as it is. A fading-in
            // view is made INVISIBLE first so it holds its layout space while its alpha rises from
            // 0 to 1.
            if (visible == View.VISIBLE && view.getVisibility() == View.GONE) {
                view.setVisibility(View.INVISIBLE);
                animation =  new AlphaAnimation(0.0f, 1.0f);
            } else if (visible == View.GONE && view.getVisibility() == View.VISIBLE) {
                // During a fade-out the view stays VISIBLE until the listener sets GONE at the
                // end.
                animation =  new AlphaAnimation(1.0f, 0.0f);
            }

            if (animation != null) {
                animation.setDuration(duration);
                // With a duration of 300, the fade starts 200 ms after startAnimation and ends at
                // 500 ms, when onAnimationEnd applies the requested visibility.
                animation.setStartOffset(200);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setVisibility(visible);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                view.startAnimation(animation);
            }
        }
    }

    /**
     * Reports only the first view's state, and throws IndexOutOfBoundsException when the list is
     * empty.
     */
    public int getVisibility() {
        return views.get(0).getVisibility();
    }

    public void setOnClickListener(final View.OnClickListener listener) {
        for (final View view : views) {
            view.setOnClickListener(listener);
            checkChilds(view , listener);
        }
    }

    /**
     * Only the top-level views get the listener directly. Other descendants are searched
     * recursively, and an AdapterView found there is not descended into. Its item click listener,
     * which forwards to the given listener, is set only once a drag event reaches it, and
     * returning false declines the drag.
     */
    private void checkChilds(View view, final View.OnClickListener listener) {
        if (view instanceof ViewGroup) {
            for (int j = 0; j < ((ViewGroup)view).getChildCount(); j++) {
                final View child = ((ViewGroup)view).getChildAt(j);
                if (child instanceof AdapterView) {
                    ((AdapterView) child).setOnDragListener(new View.OnDragListener() {
                        @Override
                        public boolean onDrag(View view, DragEvent dragEvent) {
                            ((AdapterView) child).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                                    listener.onClick(itemView);
                                }
                            });
                            return false;
                        }
                    });
                } else {
                    checkChilds(child, listener);
                }
            }
        }
    }

    public void setEnabled(boolean enabled) {
        for (View view : views) {
            view.setEnabled(enabled);
        }
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        for (View view : views) {
            view.setKeepScreenOn(keepScreenOn);
        }
    }
}
