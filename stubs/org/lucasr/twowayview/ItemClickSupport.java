// Stand-in for TwoWayView 1.0's item clicks (org.lucasr.twowayview, not served as used): a tap on a
// row of the list reports the row, its adapter position and its item id.
package org.lucasr.twowayview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    private static final Map<RecyclerView, ItemClickSupport> attached = new WeakHashMap<>();
    private OnItemClickListener listener;

    private ItemClickSupport(final RecyclerView recyclerView) {
        final View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = recyclerView.getChildAdapterPosition(view);
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(recyclerView, view, position, recyclerView.getChildItemId(view));
                }
            }
        };
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(click);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    /** The list's one click support, made on first use. */
    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        ItemClickSupport support = attached.get(recyclerView);
        if (support == null) {
            support = new ItemClickSupport(recyclerView);
            attached.put(recyclerView, support);
        }
        return support;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
