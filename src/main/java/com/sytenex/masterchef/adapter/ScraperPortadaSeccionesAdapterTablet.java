/*
 * Feeds a list of front-page items in which some entries in the data are section headers, not
 * content. The constructor folds each header into the item that follows it by storing the header's
 * title on that item, so only content items are counted and shown. getView then fills each row
 * with a section label when the item carries a title, the item title, and an image. The image is
 * loaded once the view has a size, from the item's own SEO image or, failing that, from a URL
 * built from its id and content type.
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

import java.util.ArrayList;
import java.util.List;

public class ScraperPortadaSeccionesAdapterTablet extends BaseAdapter {

    private List<Item> mScraperItems;
    private Context mContext;

    public ScraperPortadaSeccionesAdapterTablet(List<Item> items, Context context) {
        // Works on a copy, so removals here leave the caller's list as it was, but setSectionTitle
        // still changes the Item objects that both lists share.
        List<Item> itemClean = new ArrayList<>(items);
        try {
            for (int i = 0; i < itemClean.size(); i++) {
                if (itemClean.get(i).isSection()) {
                    // Example: [S1, A, S2, B] becomes [A with title S1, B with title S2]. Two
                    // headers in a row each pass their title forward, so the second header's title
                    // is the one that reaches the next content item. A header in last place makes
                    // get(i + 1) throw, and the empty catch then ends the loop with that header
                    // still in the list.
                    itemClean.get(i + 1).setSectionTitle(itemClean.get(i).getTitle());
                    itemClean.remove(i);
                    // Steps back because remove shifted the next item into index i, and that item
                    // must still be checked.
                    i--;
                }
            }
        } catch (Exception e){
            //No hacemos nada
        }
        mScraperItems = itemClean;
        mContext = context;
    }

    @Override
    public int getCount() {
        // Counts items after folding, so positions refer to content items only.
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
        if (convertView == null) {
            // Es la primera vez que la muestro, no tengo el View disponible
            convertView = LayoutInflater.from(mContext).inflate(R.layout.scraper_portada_item, null);
        }

        AQuery aq = new AQuery(convertView);
        final Item scraperItem = mScraperItems.get(position);

        //Sección
        //La sección hay que tratarla de forma especial porque a nivel de datos es un Item más

        if (scraperItem.getSectionTitle()!=null && !scraperItem.getSectionTitle().isEmpty()){
            // A section title marks this item as the first one after a header.
            aq.id(R.id.section).text(scraperItem.getSectionTitle()).visible();
        } else {
            // INVISIBLE rather than GONE keeps the label's space in the row. The text is cleared
            // so a recycled row does not show an earlier title.
            aq.id(R.id.section).text("").invisible();

        }

        final ImageView imageView = aq.id(R.id.image).getImageView();
        // Resets to the placeholder before the delayed load, so a recycled row does not show the
        // previous item's picture in the meantime.
        imageView.setImageResource(R.drawable.noimagen);

        // Posted so that width and height are read after the view has been laid out. A freshly
        // inflated view still measures zero during getView, and the resizer URLs depend on these
        // sizes.
        imageView.post(new Runnable() {
            @Override
            public void run() {


                // The item's own SEO image takes priority, and the content type is consulted only
                // when it is null.
                if (scraperItem.getImageSEO() != null) {
                    Glide
                            .with(mContext)
                            .load(ImageResizerHelper.getUrlResizer(scraperItem.getImageSEO() , imageView.getWidth(), imageView.getHeight()))
                            .placeholder(R.drawable.noimagen)
                            .error(R.drawable.noimagen)
                            .into(imageView);
                } else if (scraperItem.getContentType() != null) {
                    String type = scraperItem.getContentType();
                    // Each known type builds its URL from the item id. Any other type leaves the
                    // placeholder in place.
                    switch (type) {
                        case "audio":
                            Glide
                                    .with(mContext)
                                    .load(ImageResizerHelper.getAudioImageUrlResizer(scraperItem.getId(), imageView.getWidth(), imageView.getHeight()))
                                    .placeholder(R.drawable.noimagen)
                                    .error(R.drawable.noimagen)
                                    .into(imageView);
                            break;
                        case "video":
                            Glide
                                    .with(mContext)
                                    .load(ImageResizerHelper.getVideoImageUrlResizer(scraperItem.getId(), imageView.getWidth(), imageView.getHeight()))
                                    .placeholder(R.drawable.noimagen)
                                    .error(R.drawable.noimagen)
                                    .into(imageView);
                            break;
                        case "noticia":
                            Glide.with(mContext)
                                    .load(ImageResizerHelper.getNoticiaImageUrlResizer(scraperItem.getId(),  imageView.getWidth(), imageView.getHeight()))
                                    .placeholder(R.drawable.noimagen)
                                    .error(R.drawable.noimagen)
                                    .into(imageView);
                            break;

                        default:
                            break;
                    }
                }
            }
        });

        // A null title becomes empty text, so the title of a recycled row is always overwritten.
        aq.id(R.id.title).text(scraperItem.getTitle() != null ? scraperItem.getTitle() : "");

        // Keeps the item on the row view, so code that holds only the view can get back to its
        // data.
        convertView.setTag(scraperItem);
        return convertView;
    }

}
