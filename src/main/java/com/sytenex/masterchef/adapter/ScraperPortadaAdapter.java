/*
 * Builds the front-page list from scraper items, all on the shared scraper_portada_item layout.
 * The item at position 0 fills the large "principal" block, and every other item fills the smaller
 * image-and-text block. Both blocks are hidden first and then the one for the position is shown,
 * because views are recycled. AQuery handles the lookups, text and visibility, and Glide loads an
 * image whose URL is resized to the measured view inside a posted runnable. The view tag ends as
 * the item at that position.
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
 * Adaptador de portada
 */


public class ScraperPortadaAdapter extends BaseAdapter {
    /**
     * Read directly by every adapter method; the adapter keeps no other copy of the items.
     */
    private List<Item> mScraperItems;
    private Context mContext;


    public ScraperPortadaAdapter(List<Item> scraperList, Context context) {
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

        // The AQuery wrapper is rebuilt around each row and is used to find child views and set
        // their text and visibility.
        AQuery aq = new AQuery(convertView);

        final Item item = mScraperItems.get(position);
        // Cleared up front; the assignment at the end sets it to the item again, or to null when
        // the entry is null.
        convertView.setTag(null);

        // Portada view
        convertView.findViewById(R.id.principal_element_root).setVisibility(View.GONE);
        // Both blocks start hidden, so a recycled view that showed the principal block cannot
        // carry it into a normal row, or the reverse.
        convertView.findViewById(R.id.element_with_image_root).setVisibility(View.GONE);

        if (item != null) {
            // Only the first position uses the principal layout. With five items, position 0 gets
            // the large block and positions 1 to 4 get the image-and-text block.
            if (position == 0) {
                aq.id(R.id.principal_element_root).visible();
                // An image is loaded only when the item has a non-empty id; otherwise the
                // principal image view is hidden.
                if(item.getId() != null && !item.getId().isEmpty()){
                    final ImageView imageView = aq.id(R.id.principal_element_image).getImageView();
                    // Posted so the width and height passed to the resizer are the laid-out size,
                    // not the 0 a view can report before layout.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The SEO image wins when present; otherwise the content type picks an
                            // id-based URL for audio, video or news ("noticia").
                            if (item.getImageSEO() != null) {
                                Glide.with(mContext)
                                        .load(ImageResizerHelper.getUrlResizer(item.getImageSEO(), imageView.getWidth(), imageView.getHeight()))
                                        .placeholder(R.drawable.noimagen)
                                        .error(R.drawable.noimagen)
                                        .into(imageView);
                            } else if (item.getContentType() != null) {

                                // Types other than the three cases start no load.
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
                }
                else{
                    // Hidden instead of left blank when there is no id to build an image from.
                    aq.id(R.id.principal_element_image).gone();
                }

                if(item.getAnteTitle() != null && !item.getAnteTitle().isEmpty()){
                    // The pre-title is shown in upper case; when it is null or empty its view is
                    // hidden.
                    aq.id(R.id.principal_element_pre_title).text(item.getAnteTitle().toUpperCase());
                }
                else{
                    aq.id(R.id.principal_element_pre_title).gone();
                }

                // The title view is hidden when the title is null or empty.
                if(item.getTitle() != null && !item.getTitle().isEmpty()){
                    aq.id(R.id.principal_element_title).text(item.getTitle());
                }
                else{
                    aq.id(R.id.principal_element_title).gone();
                }
            } else {
                // Every position after the first uses the image-and-text block.
                aq.id(R.id.element_with_image_root).visible();
                final ImageView imageView = aq.id(R.id.element_with_image_image).getImageView();
                // The fallback image is set before the posted load, so a recycled row does not
                // briefly show the old picture.
                imageView.setImageResource(R.drawable.noimagen);
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (item.getImageSEO() != null) {
                            Glide.with(mContext)
                                    .load(ImageResizerHelper.getUrlResizer(item.getImageSEO(), imageView.getWidth(), imageView.getHeight()))
                                    .placeholder(R.drawable.noimagen)
                                    .error(R.drawable.noimagen)
                                    .into(imageView);
                        } else if (item.getContentType() != null) {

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

                // The title is set as it is, with no null or empty check in this branch.
                aq.id(R.id.element_with_image_text).text(item.getTitle());
            }

        }
        // The tag is the item for this position, or null when the list entry is null.
        convertView.setTag(item);
        return convertView;
    }

}
