/*
 * GridView that sizes itself to the full height of all its rows instead of scrolling, for use
 * inside a scrolling parent.
 */
package com.sytenex.masterchef.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class ExpandableHeightGridView extends GridView {

    public ExpandableHeightGridView(Context context) {
        super(context);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // AT_MOST with the largest size a spec can hold lets the grid measure every row instead of
        // clipping to the given height.
        int expandSpec = MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Stores the measured full height in the layout params so the parent lays out the whole
        // grid.
        params.height = getMeasuredHeight();
    }
}
