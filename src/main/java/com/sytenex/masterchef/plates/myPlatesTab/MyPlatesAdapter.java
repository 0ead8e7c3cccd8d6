/*
 * Shows a list of Plato records as rows with a circular thumbnail and a title in a RecyclerView.
 * onCreateViewHolder inflates plates_row and keeps its image and title views in a ViewHolder, and
 * onBindViewHolder fills them from the list entry at the bound position. The list is held by
 * reference, so whoever changes it must notify the adapter.
 */
package com.sytenex.masterchef.plates.myPlatesTab;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsanor.core.utils.ApplicationUtils;
import com.zalsanor.core.utils.Config;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.Plato;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

final class MyPlatesAdapter extends RecyclerView.Adapter {
    private Config config;
    /**
     * This is the same list object the constructor received, not a copy, so getItemCount and
     * onBindViewHolder always read its current contents.
     */
    private List<Plato> plates;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        ImageView image;
        TextView title;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            // The image view is cast to CircleImageView, so the plates_row layout must declare
            // platos_row_img with that type or the cast fails when the row is created.
            this.image = (CircleImageView)view.findViewById(R.id.platos_row_img);
            this.title = (TextView)view.findViewById(R.id.platos_row_titulo);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder)holder;
        Plato plate = this.plates.get(position);
        vh.title.setText(plate.title);
        // A plate with no image id gets the bundled list placeholder drawable, and no file is
        // read.
        if (plate.imageId == null) {
            vh.image.setImageResource(R.drawable.int_thumb_img_list_m);
        } else {
            // Builds the user image path from config, then passes that path's parent folder and
            // 100 to ApplicationUtils.getImageFromFile to get the bitmap for the thumbnail.
            File imageFile = new File(config.getUserImagesPath(plate.imageId));
            String imagesPath = imageFile.getParent();
            Bitmap bImagen = ApplicationUtils.getImageFromFile(imagesPath, 100);
            vh.image.setImageBitmap(bImagen);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View  v = LayoutInflater.from(parent.getContext()).inflate(R.layout.plates_row, parent, false);
        return new ViewHolder(v);
    }

    MyPlatesAdapter(Config config, List<Plato> plates) {
        this.config = config;
        this.plates = plates;
    }

    @Override
    public final int getItemCount() {
        return this.plates.size();
    }

}
