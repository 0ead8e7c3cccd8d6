/*
 * Shows a list of strings, one plain text row each, from a private list that setItems refills. The
 * constructor goes through setItems, so the rows given at creation are copied in the same way.
 * TagsAdapter reuses this class for tags.
 */
package com.zalsanor.baseprojectui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** One row per payload found by the payload test. */
public class PayloadsAdapter extends RecyclerView.Adapter<PayloadsAdapter.PayloadHolder> {
    private final List<String> items = new ArrayList<>();

    public PayloadsAdapter(List<String> items) {
        setItems(items);
    }

    /** Shows a copy of the given rows. */
    public void setItems(List<String> items) {
        // Clearing and then adding keeps the adapter's own list, so later changes to the caller's
        // list do not show until setItems is called again.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public PayloadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of the built-in single-line layout is a TextView, so the inflated view is cast
        // straight to it.
        return new PayloadHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(PayloadHolder holder, int position) {
        holder.text.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class PayloadHolder extends RecyclerView.ViewHolder {
        final TextView text;

        PayloadHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
