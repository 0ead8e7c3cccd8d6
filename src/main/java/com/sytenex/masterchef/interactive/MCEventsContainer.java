/*
 * Extends the base events container so that, when a banner is configured, the list gets an extra
 * first row for it and every row index is shifted by one. setData picks the banner-aware adapter.
 * setSwipeToDismiss wires swipe, scroll and click listeners that ignore row 0 and subtract one
 * before touching events. Without a banner, both methods fall back to the base behaviour. Both
 * rely on the single hasBanner test, so the adapter and the listeners always agree on whether the
 * shift applies.
 */
package com.sytenex.masterchef.interactive;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hudomju.swipe.OnItemClickListener;
import com.hudomju.swipe.SwipeToDismissTouchListener;
import com.hudomju.swipe.SwipeableItemClickListener;
import com.hudomju.swipe.adapter.RecyclerViewAdapter;
import com.hudomju.swipe.adapter.ViewAdapter;
import com.zalsanor.baseprojectui.interactive.EventsContainer;
import com.sytenex.masterchef.R;

/**
 * Contenedor de eventos que muestra un banner como el primer elemento de la lista.
 * Las posiciones de la lista se desplazan en uno para no actuar sobre el banner.
 */
public class MCEventsContainer extends EventsContainer {


    @Override
    protected void setData() {
        if (hasBanner()) {
            // The adapter receives the banner's android value as its ad page id and adds the
            // banner row itself, so the list holds events.size() + 1 rows.
            final MCEventsContainerAdapter adapter = new MCEventsContainerAdapter
                    (events, config, this, banner.android);
            recyclerView.setAdapter(adapter);
        } else {
            super.setData();
        }
    }

    @Override
    protected void setSwipeToDismiss() {
        if (hasBanner()) {
            final SwipeToDismissTouchListener<RecyclerViewAdapter> touchListener =
                    new SwipeToDismissTouchListener<>(
                            new RecyclerViewAdapter(recyclerView),
                            new SwipeToDismissTouchListener.DismissCallbacks() {
                                @Override
                                public boolean canDismiss(int position) {
                                    // Row 0 is the banner and can never be swiped away. Event rows
                                    // additionally depend on canDismissInteractiveRow.
                                    return canDismissInteractiveRow && position > 0;
                                }

                                @Override
                                public void onDismiss(ViewAdapter view, int position) {
                                    // Converts the list position to an events index, so swiping
                                    // position 1 deletes the first event and position 4 deletes
                                    // events index 3.
                                    borrarEvento(position - 1);
                                }
                            });


            recyclerView.setOnTouchListener(touchListener);
            recyclerView.addOnScrollListener((RecyclerView.OnScrollListener) touchListener.makeScrollListener());
            recyclerView.addOnItemTouchListener(new SwipeableItemClickListener(this,
                    new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            if (position > 0) {
                                int index = position - 1;
                                // Taps on the delete background or icon confirm the pending
                                // dismiss, and a tap on undo restores it. Any other tap on an
                                // event row is passed to syncroEngine with the shifted index.
                                if (view.getId() == R.id.bg_delete ||
                                        view.getId() == R.id.img_delete) {
                                    touchListener.processPendingDismisses();
                                } else if (view.getId() == R.id.txt_undo) {
                                    touchListener.undoPendingDismiss();
                                } else {
                                    syncroEngine.analyzeAwakeUp(events.get(index));
                                }
                            }
                        }
                    }) {
                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean requestDisallowInterceptTouchEvent) {

                }
            });
        } else {
            super.setSwipeToDismiss();
        }
    }

    private boolean hasBanner() {
        // The banner counts only when showbanner is exactly 1 and the android value is non-null
        // and non-empty. Any other combination keeps the plain list without the extra row.
        return banner != null && banner.showbanner == 1
                && banner.android != null && !banner.android.isEmpty();
    }

}
