/*
 * Displays recipe steps as numbered rows in a RecyclerView, each row showing the step's
 * description and, when the step has a timer, a timer icon. The constructor sorts the caller's
 * list in place with the step comparator. updateData swaps in a new list without sorting it and
 * redraws every row.
 */
package com.sytenex.masterchef.timer.timerSequence;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.PasoReceta;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class TimerSequenceAdapter extends RecyclerView.Adapter<TimerSequenceAdapter.ViewHolder> {

    private List<PasoReceta> steps;

    public TimerSequenceAdapter(List<PasoReceta> pasos) {
        steps = pasos;
        // The field holds the caller's list itself, so this sort reorders that list too.
        Collections.sort(steps, new PasoReceta.PasoRecetaComparator());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timer_sequence_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PasoReceta paso = steps.get(position);

        if (paso.hasTimer == true) {
            holder.timerIcon.setVisibility(View.VISIBLE);
        } else {
            // Holders are reused between rows, so visibility is set in both branches; GONE also
            // frees the icon's space for steps without a timer.
            holder.timerIcon.setVisibility(View.GONE);
        }
        // The number comes from the row position, not from the step, so the step sorted first
        // shows "1.", the next "2." and so on.
        holder.stepNumber.setText(String.format(Locale.getDefault(), "%d.", position + 1));
        holder.description.setText(paso.description);
    }

    @Override
    public int getItemCount() {
        return steps.size();
    }

    public void updateData(List<PasoReceta> pasos) {
        // Unlike the constructor, this keeps the new list in the order it was given.
        steps = pasos;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        TextView description;
        TextView stepNumber;
        ImageView timerIcon;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            description = (TextView) this.view.findViewById(R.id.pasoDescripcion);
            stepNumber = (TextView) this.view.findViewById(R.id.pasoNumero);
            timerIcon = (ImageView) this.view.findViewById(R.id.pasoChrono);
        }
    }
}
