/*
 * Shows the participant list handed in through setData as a grid of cards and opens a detail
 * screen for the tapped one. setData must run before the view is created, because onViewCreated
 * reads the list size and passes the list to the adapter. The column count chosen there drives
 * both the GridLayoutManager and the spacing decoration. The item layout depends on the device and
 * on the list size.
 */
package com.sytenex.masterchef.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.sytenex.masterchef.DetalleParticipanteActivity;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.adapter.ItemDecorationAlbumColumns;
import com.sytenex.masterchef.adapter.ParticipanteAdapter;
import com.sytenex.masterchef.api.objects.estructura.Participante;
import com.sytenex.masterchef.base.BaseFragment;
import com.sytenex.masterchef.utils.DeviceUtils;

import java.util.List;

public class ParticipanteFragment extends BaseFragment {

    /**
     * Set only by setData and null until then, in which case onViewCreated fails when it calls
     * size().
     */
    private List<Participante> mParticipanteList;

    private Context mContext;

    @BindView(R.id.recycler_participantes)
    RecyclerView mRecyclerParticipantes;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContext = getContext();

        // Columns start at 2 and become 4 when the isTablet resource is true. Whenever DeviceUtils
        // reports a tablet, the count becomes 3, which overrides the 4.
        int columnas = 2;
        if (mContext.getResources().getBoolean(R.bool.isTablet)){
            columnas = 4;
        }

        int layout = R.layout.participante_small_item;
        if (DeviceUtils.isTablet(mContext)) {
            columnas = 3;
        } else if (mParticipanteList.size() == 3){
            layout = R.layout.participante_item;
            columnas = 1;
        }

        ParticipanteAdapter adapter = new ParticipanteAdapter(mParticipanteList,
                getContext(),layout,
                new ParticipanteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Participante participante) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // DetalleParticipanteActivity must read the participant back under this same key.
                bundle.putSerializable("com.sytenex.masterchef.KEY_DETALLE_PARTICIPANTE", participante);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), DetalleParticipanteActivity.class);
                startActivity(intent);
            }
        });

        mRecyclerParticipantes.setAdapter(adapter);
        mRecyclerParticipantes.setLayoutManager(new GridLayoutManager(getContext(), columnas));
        // The decoration receives the same column count as the grid layout manager.
        mRecyclerParticipantes.addItemDecoration(new ItemDecorationAlbumColumns(
                getResources().getDimensionPixelSize(R.dimen.margen_listado_participantes),
                columnas));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds every item after the configuration change; the column count and layout manager
        // are not recomputed here.
        mRecyclerParticipantes.getAdapter().notifyDataSetChanged();
    }

    public void setData(List<Participante> participanteList) {
        mParticipanteList = participanteList;
    }

    @Override
    public int getFragmentView() {
        return R.layout.fragment_participantes;
    }
}
