/*
 * Item decoration that gives every item in a RecyclerView the same spacing on its left and right,
 * whatever its column, and leaves top and bottom at zero.
 */
package com.sytenex.masterchef.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int columns;
        private final int spacing;
        public GridSpaceItemDecoration(  int columns, int spacing) {
            this.spacing = spacing;
            this.columns = columns;
        }
        @Override
        public void getItemOffsets( Rect outRect, View view,  RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view) % columns;

            // Both sides get the full spacing, so two neighbouring items end up twice the spacing
            // apart.
            outRect.left = spacing;
            outRect.right = spacing;

        }
    }
