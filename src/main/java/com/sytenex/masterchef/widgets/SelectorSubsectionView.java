/*
 * Lists a section's options in a ListView inside a dialog. A tap loads the chosen option in the
 * hosting MainActivity and then asks BaseView's listener to close the dialog.
 */
package com.sytenex.masterchef.widgets;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sytenex.masterchef.MainActivity;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.adapter.SelectorSubsectionAdapter;
import com.sytenex.masterchef.api.objects.estructura.Seccion;
import com.sytenex.masterchef.dialog.BaseView;

public class SelectorSubsectionView extends BaseView implements AdapterView.OnItemClickListener {

    Seccion mSeccion;

    public SelectorSubsectionView(Context context, Seccion seccion) {
        super(context);
        // Stored before init, which passes mSeccion.opciones to the adapter.
        mSeccion = seccion;
        init(context);
    }

    private void init(Context context) {
        View view = inflate(context, R.layout.selector_subsection_view, this);

        ListView listView = (ListView) view.findViewById(R.id.lv_selector_subsection);
        listView.setAdapter(new SelectorSubsectionAdapter(getContext(), mSeccion.opciones));
        listView.setOnItemClickListener(this);
    }

    /**
     * The position indexes mSeccion.opciones, the same list the adapter shows, so rows and options
     * line up. The context must be a MainActivity for the cast to succeed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((MainActivity) getContext()).cargaOpcionSeccion(mSeccion.opciones.get(position));

        if (mListener != null) {
            mListener.OnCloseDialog();
        }
    }
}
