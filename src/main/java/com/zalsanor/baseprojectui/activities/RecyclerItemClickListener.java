package com.zalsanor.baseprojectui.activities;

import android.content.Context;

import com.hudomju.swipe.SwipeableItemClickListener;

/** Reports taps on the rows of a RecyclerView, as the swipe library's click listener does. */
public class RecyclerItemClickListener extends SwipeableItemClickListener {

    public interface OnItemClickListener extends com.hudomju.swipe.OnItemClickListener {
    }

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        super(context, listener);
    }
}
