/*
 * Loads an image through a resizing URL sized to the device width at a 16:9 ratio, with a
 * placeholder shown until the image arrives.
 */
package com.sytenex.masterchef.widgets.detalle;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.helpers.ImageResizerHelper;

public class ViewHolderImagen extends RecyclerView.ViewHolder {
    private ImageView imageView;

    public ViewHolderImagen(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.img_imagen_detalle);
    }

    public void setImage(String url, Context context){
        int widthSlider = ImageResizerHelper.getDeviceWidth(context);
        // The height is computed in integer arithmetic, multiplying before dividing: a width of
        // 1080 gives 1080 * 9 / 16 = 607.
        String imageResizerURL = ImageResizerHelper.getUrlResizerWithoutCrop(url, widthSlider, widthSlider * 9 / 16);

        Glide.with(context)
                .load(imageResizerURL)
                .placeholder(R.drawable.noimagen)
                .into(imageView);
    }
}
