/*
 * Shows a section's options as a two-column grid inside a dialog. Tapping an option makes the
 * hosting MainActivity load it, and then BaseView's listener is told to close the dialog.
 */
package com.sytenex.masterchef.widgets;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.masterchef.MainActivity;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.adapter.ItemDecorationAlbumColumns;
import com.sytenex.masterchef.adapter.SubsectionAdapter;
import com.sytenex.masterchef.api.objects.estructura.OpcionSeccion;
import com.sytenex.masterchef.api.objects.estructura.Seccion;
import com.sytenex.masterchef.dialog.BaseView;

import java.util.List;

public class SelectorSubsectionTabletView extends BaseView {
    private List<OpcionSeccion> mOpcionSeccionList;
    Seccion mSeccion;
    RecyclerView mRecyclerSubsection;
    public SelectorSubsectionTabletView(Context context, Seccion seccion){
        super(context);
        // mSeccion is stored before init runs, because init reads its opciones list.
        mSeccion = seccion;
        init(context);
    }

    private void init(Context context) {
        View view = inflate(context, R.layout.selector_subsection_tablet_view, this);
        mOpcionSeccionList = mSeccion.opciones;
        mRecyclerSubsection = (RecyclerView) view.findViewById(R.id.recycler_subsection);
        // The click callback casts the context to MainActivity, so this view only works inside
        // one.
        SubsectionAdapter subsectionAdapter = new SubsectionAdapter(mOpcionSeccionList, getContext(), R.layout.selector_subsection_item, new SubsectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OpcionSeccion opcionSeccion) {
                ((MainActivity) getContext()).cargaOpcionSeccion(opcionSeccion);
                if (mListener != null) {
                    mListener.OnCloseDialog();
                }
            }
        });
        mRecyclerSubsection.setAdapter(subsectionAdapter);
        mRecyclerSubsection.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The decoration's column count matches the GridLayoutManager's span of two; the spacing
        // comes from the margen_listado_recetas dimension, in pixels.
        int spacing = getResources().getDimensionPixelSize(R.dimen.margen_listado_recetas);
        mRecyclerSubsection.addItemDecoration(new ItemDecorationAlbumColumns(spacing, 2));
    }
}
