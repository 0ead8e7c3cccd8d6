/*
 * Feeds a RecyclerView with one row per RecipeStep, showing its title, a round thumbnail and a
 * type icon. The adapter reads the list it was given on every bind and count, so its owner can
 * change that list in place and then notify the adapter. Each bind sets both the image and the
 * icon visibility on every path, because a recycled row would otherwise keep the previous step's
 * picture or icon.
 */
package com.sytenex.masterchef.timer.defaultTimersTab;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.utils.ApplicationUtils;
import com.zalsanor.core.utils.Config;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.RecipeStep;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

final class DefaultTimersAdapter extends RecyclerView.Adapter<DefaultTimersAdapter.ViewHolder> {
    /**
     * Holds the three row views, looked up once when the row is inflated, so binding does no view
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;

        CircleImageView image;
        TextView title;
        ImageView typeIcon;

        public ViewHolder(View v) {
            super(v);
            view = v;
            image = (CircleImageView) view.findViewById(R.id.listview_row_imagen);
            title = (TextView) view.findViewById(R.id.listview_row_titulo);
            typeIcon = (ImageView) view.findViewById(R.id.recetas_img_tipo);
        }
    }

    private List<RecipeStep> recipeSteps;
    private Config config;

    /**
     * Keeps the given list reference rather than a copy; config supplies the user image path and
     * the image loading settings.
     */
    DefaultTimersAdapter(List<RecipeStep> recipeSteps, Config config) {
        this.config = config;
        this.recipeSteps = recipeSteps;
    }

    @Override
    public DefaultTimersAdapter.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View v = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.default_timer_row, viewGroup, false);
        return new DefaultTimersAdapter.ViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(final DefaultTimersAdapter.ViewHolder viewHolder, int position) {
        // The thumbnail has three cases: no image id gives the list placeholder; a step with
        // isMCOriginal false loads from the user image path if that file exists, else the
        // placeholder; an original step goes through Utils.displayImage with the larger
        // placeholder.
        RecipeStep recipeStep = recipeSteps.get(position);
        viewHolder.title.setText(recipeStep.title);
        if (recipeStep.imageId != null) {
            if (!recipeStep.isMCOriginal) {
                File file = new File(config.getUserImagesPath(recipeStep.imageId));
                if (file.exists()) {
                    // The decode helper receives the file's parent directory, not the file path
                    // itself.
                    Bitmap b = ApplicationUtils.getImageFromFile(file.getParent(), 50);
                    viewHolder.image.setImageBitmap(b);
                } else {
                    viewHolder.image.setImageResource(R.drawable.int_thumb_img_list_m);
                }
            } else {
                Utils.displayImage(recipeStep.imageId, viewHolder.image, R.drawable.int_thumb_img_xl_center, null, config);
            }
        } else {
            viewHolder.image.setImageResource(R.drawable.int_thumb_img_list_m);
        }
        // The type icon marks original steps and is hidden for all others.
        if (!recipeStep.isMCOriginal) {
            viewHolder.typeIcon.setVisibility(View.GONE);
        } else {
            viewHolder.typeIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final int getItemCount() {
        return recipeSteps.size();
    }

}
