/*
 * Shows a row of page dots and colours the dot at the current page with the edition's primary
 * colour while the rest stay grey. setData inflates the dots into layoutSlider and setPage moves
 * the highlight; both end in refresh.
 */
package com.sytenex.masterchef.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.utils.ColorEditionHelper;

import java.util.ArrayList;
import java.util.List;

public class PuntosSliderView extends LinearLayout{
    View rootView;
    LinearLayout layoutSlider;
    /**
     * Dot views in display order; the index of each dot is its page number.
     */
    private List<View> mViewList = new ArrayList<>();
    private int mPage = 0;

    public PuntosSliderView(final Context context) {
        super(context);
        init();
    }

    public PuntosSliderView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PuntosSliderView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        rootView = View.inflate(getContext(), R.layout.punto_slider_layout_view, this);
        setOrientation(VERTICAL);
    }

    /**
     * Each call appends numPuntos more dots to those already present, since neither the list nor
     * the layout is cleared first.
     */
    public void setData(int numPuntos){
        layoutSlider = (LinearLayout) rootView.findViewById(R.id.layoutSlider);
        setPuntos(numPuntos);
    }

    private void setPuntos(int numPuntos){
        for(int i = 0; i<numPuntos; i++){
            View view =  LayoutInflater.from(getContext()).inflate(R.layout.punto_slider_view,layoutSlider,false);
            mViewList.add(view);
            layoutSlider.addView(view);
        }
        refresh();
    }

    public void setPage(int page) {
        // Out-of-range pages are ignored; e.g. with 3 dots setPage(3), or any call before setData,
        // leaves mPage unchanged.
        if(page >= 0 && page <mViewList.size()) {
            mPage = page;
            refresh();
        }
    }

    public int getPage() {
        return mPage;
    }

    private void refresh(){
        // Sin puntos no hay ninguno que marcar
        if (mViewList.isEmpty()) {
            return;
        }
        for(int i =0; i< mViewList.size(); i++){
            // mutate gives each dot its own drawable state, so recolouring one dot does not change
            // the background shared by the others.
            GradientDrawable gradientDrawable = (GradientDrawable) mViewList.get(i).getBackground().mutate();
            gradientDrawable.setColor(getResources().getColor(R.color.colorGris));
        }
        GradientDrawable gradientDrawable = (GradientDrawable) mViewList.get(mPage).getBackground().mutate();
        gradientDrawable.setColor(ColorEditionHelper.getPrimaryEditionColor(getContext()));
    }

}
