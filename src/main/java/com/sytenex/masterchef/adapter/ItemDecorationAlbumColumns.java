/*
 * Computes per-item offsets for a grid so that columns come out with equal widths and the outer
 * edges have no gap. The horizontal padding is derived on each call from the parent width, the
 * column count and the spacing. The mNeedLeftSpacing flag carries state from one call to the next,
 * so the offset of the second column depends on the call made just before it for the first column.
 */
package com.sytenex.masterchef.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {

    private int mSizeGridSpacingPx;
    private int mGridSize;

    /**
     * Set by a first-column item and cleared by the next item, which then takes the narrower left
     * offset.
     */
    private boolean mNeedLeftSpacing = false;

    public ItemDecorationAlbumColumns(int gridSpacingPx, int gridSize) {
        mSizeGridSpacingPx = gridSpacingPx;
        mGridSize = gridSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,  RecyclerView parent, RecyclerView.State state) {

        // Example: width 1000, spacing 20 and 3 columns give frameWidth (1000 − 40) / 3 = 320 and
        // padding 1000 / 3 − 320 = 13.
        int frameWidth = (int) ((parent.getWidth() - (float) mSizeGridSpacingPx * (mGridSize - 1)) / mGridSize);

        int padding = parent.getWidth() / mGridSize - frameWidth;

        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();

        // The first row gets no top gap; every later row gets the full spacing above it.
        if (itemPosition < mGridSize) {
            outRect.top = 0;
        } else {
            outRect.top = mSizeGridSpacingPx;
        }


        // With the numbers above, column 0 gets left 0 and right 13. Column 1 follows it with left
        // 20 − 13 = 7 and, being second to last, right 7. Column 2 gets left 13 and right 0. Each
        // column thus gives up about 13 px.
        if (itemPosition % mGridSize == 0) {
            outRect.left = 0;
            outRect.right = padding;
            mNeedLeftSpacing = true;
        } else if ((itemPosition + 1) % mGridSize == 0) {
            mNeedLeftSpacing = false;
            outRect.right = 0;
            outRect.left = padding;
        } else if (mNeedLeftSpacing) {
            mNeedLeftSpacing = false;
            outRect.left = mSizeGridSpacingPx - padding;
            if ((itemPosition + 2) % mGridSize == 0) {
                outRect.right = mSizeGridSpacingPx - padding;
            } else {
                outRect.right = mSizeGridSpacingPx / 2;
            }
        } else if ((itemPosition + 2) % mGridSize == 0) {
            mNeedLeftSpacing = false;
            outRect.left = mSizeGridSpacingPx / 2;
            outRect.right = mSizeGridSpacingPx - padding;
        } else {
            mNeedLeftSpacing = false;
            outRect.left = mSizeGridSpacingPx / 2;
            outRect.right = mSizeGridSpacingPx / 2;
        }
        outRect.bottom = 0;
    }
}
