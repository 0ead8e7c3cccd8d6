package com.sytenex.masterchef.commonUI.sectionList;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView for a SectionListAdapter: the adapter also takes the item clicks.
 */
public class SectionListView extends ListView {

    public SectionListView(Context context) {
        super(context);
    }

    public SectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof SectionListAdapter) {
            setOnItemClickListener((SectionListAdapter) adapter);
        }
    }
}
