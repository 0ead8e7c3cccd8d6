/*
 * Binds tablet front-page items to the scraper_portada_item layout. Every position is drawn the
 * same way: an optional section label, an image and a title. The image is first set to a
 * placeholder, then replaced by a Glide load whose URL is resized to the view's measured size in a
 * posted runnable. Each row's view tag is set to its item.
 */
package com.sytenex.masterchef.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.apiRtve.rtveObjects.Scraper.Item;
import com.sytenex.masterchef.helpers.ImageResizerHelper;

import java.util.List;

/*
 * Adaptador del scraper de tablet
 */


public class ScraperPortadaAdapterTablet extends BaseAdapter {
    private List<Item> mScraperItems;
    private Context mContext;


    public ScraperPortadaAdapterTablet(List<Item> scraperList, Context context) {
        this.mScraperItems = scraperList;
        this.mContext = context;

    }

    @Override
    public int getCount() {
        return mScraperItems.size();
    }

    @Override
    public Item getItem(int position) {
        return mScraperItems.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.scraper_portada_item, null);

        // AQuery wraps the row so each child can be found and changed in one chained call.
        AQuery aq = new AQuery(convertView);

        // The item is used without a null check, so every entry is expected to be non-null here.
        final Item item = mScraperItems.get(position);

        // A non-empty section title is written into the section view and shown.
        if(item.getSectionTitle() != null && !item.getSectionTitle().isEmpty()){
            aq.id(R.id.section).text(item.getSectionTitle()).visible();
        }
        else{
            // INVISIBLE rather than GONE keeps the label's space, so rows with and without a
            // section label stay aligned; the text is cleared so a recycled row does not show the
            // old label.
            aq.id(R.id.section).text("").invisible();
        }

        // Gets the image view so it can be reset and reloaded for this item.
        final ImageView imageView = aq.id(R.id.image).getImageView();
        //Asigna imagen de carga
        imageView.setImageResource(R.drawable.noimagen);
        // Run after layout so that getWidth and getHeight give real sizes for the resizer URL
        // instead of 0.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                // The SEO image URL is used first; the id-based URLs are only a fallback.
                if (item.getImageSEO() != null) {
                    Glide.with(mContext)
                            .load(ImageResizerHelper.getUrlResizer(item.getImageSEO(), imageView.getWidth(), imageView.getHeight()))
                            .placeholder(R.drawable.noimagen)
                            .error(R.drawable.noimagen)
                            .into(imageView);
                } else if (item.getContentType() != null) {
                    // Only "audio", "video" and "noticia" start a load; other content types keep
                    // the placeholder.
                    switch (item.getContentType()) {
                        case "audio":
                            Glide.with(mContext)
                                    .load(ImageResizerHelper.getAudioImageUrlResizer(item.getId(), imageView.getWidth(), imageView.getHeight()))
                                    .placeholder(R.drawable.noimagen)
                                    .error(R.drawable.noimagen)
                                    .into(imageView);
                            break;
                        case "video":
                            Glide.with(mContext)
                                    .load(ImageResizerHelper.getVideoImageUrlResizer(item.getId(), imageView.getWidth(), imageView.getHeight()))
                                    .placeholder(R.drawable.noimagen)
                                    .error(R.drawable.noimagen)
                                    .into(imageView);
                            break;
                        case "noticia":
                            Glide.with(mContext)
                                    .load(ImageResizerHelper.getNoticiaImageUrlResizer(item.getId(), imageView.getWidth(), imageView.getHeight()))
                                    .placeholder(R.drawable.noimagen)
                                    .error(R.drawable.noimagen)
                                    .into(imageView);
                            break;
                    }
                }
            }
        });

        // A null title is shown as an empty string.
        aq.id(R.id.title).text(item.getTitle() != null ? item.getTitle() : "");

        // Every row, whatever its content, carries its item as the tag.
        convertView.setTag(item);
        return convertView;
    }

}
