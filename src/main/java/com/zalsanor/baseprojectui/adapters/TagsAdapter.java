package com.zalsanor.baseprojectui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/** One row per stored tag. */
public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.TagHolder> {
    private final List<String> tags;

    public TagsAdapter(List<String> tags) {
        this.tags = tags;
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(TagHolder holder, int position) {
        holder.text.setText(tags.get(position));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    static class TagHolder extends RecyclerView.ViewHolder {
        final TextView text;

        TagHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
