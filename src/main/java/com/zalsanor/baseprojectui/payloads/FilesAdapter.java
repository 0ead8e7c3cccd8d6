/*
 * Shows file paths as rows that display only the file name and sends the full path of a tapped row
 * to the FileSelectListener given to the constructor. Rows use the platform's one-line list
 * layout.
 */
package com.zalsanor.baseprojectui.payloads;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/** The files offered to the payload test, by name; a tap selects one. */
public class FilesAdapter extends RecyclerView.Adapter<FilesAdapter.FileHolder> {

    public interface FileSelectListener {
        void onFileSelected(String path);
    }

    private final ArrayList<String> files;
    private final FileSelectListener listener;

    public FilesAdapter(ArrayList<String> files, FileSelectListener listener) {
        this.files = files;
        this.listener = listener;
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of simple_list_item_1 is a TextView, so the cast holds.
        return new FileHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(FileHolder holder, int position) {
        final String path = files.get(position);
        // Only the last part of the path is shown: "/sdcard/media/clip.mp4" appears as "clip.mp4",
        // while a tap still passes the whole path.
        holder.text.setText(new File(path).getName());
        // Holders are reused for other positions, so the click listener is set again on every bind
        // to report this row's path.
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFileSelected(path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        final TextView text;

        FileHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
