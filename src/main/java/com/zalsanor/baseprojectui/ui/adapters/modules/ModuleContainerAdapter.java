/*
 * Binds a list of modules to rows of a RecyclerView. Each row is inflated from zalsanor_row and
 * shows the module's name and its icon, loaded through Utils.displayImage. A tap hands that module
 * to the engine's openModule. The list is stored as given, so a change to it shows only after the
 * adapter is notified.
 */
package com.zalsanor.baseprojectui.ui.adapters.modules;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.models.TWModule;
import com.zalsanor.core.utils.Config;

import java.util.List;

/** Rows of the modules of a container, with their icon and name; a tap opens the module. */
public class ModuleContainerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<TWModule> modules;
    private final TWSyncroEngine syncroEngine;
    private final Config config;

    public ModuleContainerAdapter(List<TWModule> modules, TWSyncroEngine syncroEngine, Config config) {
        this.modules = modules;
        this.syncroEngine = syncroEngine;
        this.config = config;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough here:
        // binding looks each view up by id every time instead of keeping it in the holder.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.zalsanor_row, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TWModule module = modules.get(position);
        ((TextView) holder.itemView.findViewById(R.id.row_text)).setText(module.name);
        ImageView icon = (ImageView) holder.itemView.findViewById(R.id.row_image);
        // A module with no icon file passes a null URL, together with the container placeholder
        // drawable.
        Utils.displayImage(module.getIconFile() == null ? null : module.getIconFile().url, icon, R.drawable.module_container_image, null, config);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures the module bound at this position, and each bind replaces
                // the listener, so a recycled row opens its new module.
                syncroEngine.openModule(module);
            }
        });
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }
}
