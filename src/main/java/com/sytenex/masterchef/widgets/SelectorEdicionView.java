/*
 * Lists the editions from EstructuraSingleton. When one is tapped, the hosting MainActivity loads
 * that edition by list position, and then BaseView's listener is asked to close the dialog.
 */
package com.sytenex.masterchef.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.sytenex.masterchef.MainActivity;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.adapter.SelectorEdicionAdapter;
import com.sytenex.masterchef.dialog.BaseView;
import com.sytenex.masterchef.helpers.EstructuraSingleton;

public class SelectorEdicionView extends BaseView implements AdapterView.OnItemClickListener {

    public SelectorEdicionView(Context context) {
        super(context);

        init(context);
    }

    public SelectorEdicionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /**
     * Both constructors end here, so the layout, adapter and listener are set up however the view
     * is created.
     */
    private void init(Context context) {
        View view = View.inflate(context, R.layout.selector_edicion_view, this);

        AbsListView absListView = (AbsListView) view.findViewById(R.id.lv_selector_edicion);
        absListView.setAdapter(new SelectorEdicionAdapter(context, EstructuraSingleton.getInstance(context).getEdiciones()));
        absListView.setOnItemClickListener(this);
    }

    /**
     * The tapped position is passed to initialize as the edition index; it indexes the same
     * getEdiciones list given to the adapter. The context must be a MainActivity or the cast
     * throws.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((MainActivity) getContext()).initialize(position);

        if (mListener != null) {
            mListener.OnCloseDialog();
        }
    }
}
