/*
 * Builds a sectioned front page from a flat list in which some items are section headers. Each row
 * of scraper_portada_item is first restored to a default state by resetViews, and then one block
 * is shown. Headers show the section block. The item at position 0, or right after a header, shows
 * the large principal block. Any other item that has an id shows the image-and-text block. The
 * separator lines under the principal and image blocks are hidden when the next item is a header,
 * and only non-header rows keep their item as the view tag.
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
 * Adaptador de portada en seccciones
 */


public class ScraperPortadaSeccionesAdapter extends BaseAdapter {
    private List<Item> mScraperItems;
    private Context mContext;


    public ScraperPortadaSeccionesAdapter(List<Item> scraperList, Context context) {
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

        AQuery aq = new AQuery(convertView);

        // Must run before the branching below: each branch only shows or hides what it needs and
        // relies on every other view being back at its default.
        resetViews(aq);

        final Item item = mScraperItems.get(position);

        // Header rows show only the section block; a null title hides the name but keeps the block
        // visible.
        if(item.isSection())
        {
            aq.id(R.id.section_root).visible();

            String sectionName = item.getTitle();

            if(sectionName != null)
            {
                aq.id(R.id.section_name).text(sectionName).visible();
            }
            else{
                aq.id(R.id.section_name).gone();
            }
        }
        else if((position != 0 && mScraperItems.get(position - 1).isSection()) || position == 0)
        {
            // Reached for position 0 or for an item right after a header; the short-circuit on
            // position != 0 keeps get(position - 1) from being called with -1. Example list [S, A,
            // B, S, C]: A and C get the principal block, B gets the image block, and both S
            // entries are headers.
            aq.id(R.id.principal_element_root).visible();
            // The image is only loaded when the id is non-empty; otherwise the principal image is
            // hidden.
            if(item.getId() != null && !item.getId().isEmpty()){
                final ImageView imageView = aq.id(R.id.principal_element_image).getImageView();
                // The placeholder covers the row until the Glide load replaces it, so a recycled
                // row does not keep the old picture.
                imageView.setImageResource(R.drawable.noimagen);
                // Posted so that the resizer gets the laid-out width and height rather than the 0
                // reported before layout.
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
            }
            else{
                // resetViews makes this image visible again the next time the view is reused.
                aq.id(R.id.principal_element_image).gone();
            }

            if(item.getAnteTitle() != null && !item.getAnteTitle().isEmpty()){
                // The pre-title is shown in upper case, and hidden when it is null or empty.
                aq.id(R.id.principal_element_pre_title).text(item.getAnteTitle().toUpperCase());
            }
            else{
                aq.id(R.id.principal_element_pre_title).gone();
            }

            if(item.getTitle() != null && !item.getTitle().isEmpty()){
                aq.id(R.id.principal_element_title).text(item.getTitle());
            }
            else{
                aq.id(R.id.principal_element_title).gone();
            }

            /*Si existe otro elemento despues de este y es una sección no se pone la linea*/
            if(mScraperItems.size() > position + 1 && mScraperItems.get(position + 1).isSection())
            {
                // The line is dropped when the next item is a header, since the section block
                // takes over as the divider. In [S, A, S], A loses its line; the last item in the
                // list keeps it, because the size check fails.
                aq.id(R.id.principal_element_line).gone();
            }
        }
        else{
            // Items with no id show none of the three blocks here, so the row stays empty after
            // resetViews.
            if(item.getId() != null && !item.getId().isEmpty()){
                aq.id(R.id.element_with_image_root).visible();
                final ImageView imageView = aq.id(R.id.element_with_image_image).getImageView();
                // The placeholder is set now and replaced when the posted load finishes.
                imageView.setImageResource(R.drawable.noimagen);
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Same choice as the principal branch: the SEO image first, then an
                        // id-based URL for audio, video or news.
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

                // The title is written without a null check in this branch.
                aq.id(R.id.element_with_image_text).text(item.getTitle());

                /*Si existe otro elemento despues de este y es una sección no se pone la linea*/
                if(mScraperItems.size() > position + 1 && mScraperItems.get(position + 1).isSection())
                {
                    // In [S, A, B, S], B hides its line because the item after it is a header.
                    aq.id(R.id.element_with_image_line).gone();
                }
            }
        }

        // Header rows get a null tag, so the tag is non-null only for content rows.
        if(!item.isSection())
            convertView.setTag(item);
            else
                convertView.setTag(null);
        return convertView;
    }

    /**
     * Restores the default look of every block in a recycled row: all roots hidden, both lines and
     * all inner fields visible, and all texts cleared.
     */
    private void resetViews(AQuery aq) {

        // A null wrapper leaves the views as they are.
        if(aq != null){
            aq.id(R.id.section_root).gone();

            aq.id(R.id.principal_element_root).gone();
            // The lines are shown again because the branches in getView only ever hide them.
            aq.id(R.id.principal_element_line).visible();

            aq.id(R.id.element_with_image_root).gone();
            aq.id(R.id.element_with_image_line).visible();

            // Texts are cleared so that a branch which skips a field does not show the previous
            // row's text.
            aq.id(R.id.section_name).text("");

            aq.id(R.id.principal_element_pre_title).text("").visible();
            aq.id(R.id.principal_element_title).text("").visible();
            aq.id(R.id.principal_element_image).visible();

            aq.id(R.id.element_with_image_text).text("").visible();
            aq.id(R.id.element_with_image_image).visible();

        }
    }

}
