/*
 * Binds a list of scraper items to rows of the scraper_item layout. Each row shows one of two
 * blocks: a section header, or a content entry with a pre-title, a title and an image. getView
 * hides both blocks first, because recycled rows keep the previous row's state, and then shows the
 * one that fits the item. Images are chosen and loaded after layout through a posted runnable, so
 * that the resized URL can use the view's real size. Only content rows keep their item as the view
 * tag; section rows and null items leave it null.
 */
package com.sytenex.masterchef.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.apiRtve.rtveObjects.Scraper.Item;
import com.sytenex.masterchef.helpers.ImageResizerHelper;
import com.sytenex.masterchef.utils.ColorEditionHelper;

import java.util.List;

/*
 * Adaptador de contenidos de scraper
 */


public class ScraperAdapter extends BaseAdapter {
    /**
     * Stored exactly as passed; getCount, getItem and getView all read this same list.
     */
    private List<Item> mScraperItems;
    /**
     * Used for inflating rows, looking up the edition colour and starting Glide requests.
     */
    private Context mContext;


    public ScraperAdapter(List<Item> scraperList, Context context) {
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
        // The id is just the position, so ids follow the list order and are not tied to the items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered; otherwise the recycled view is
        // rebound below.
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.scraper_item, null);


        final Item item = mScraperItems.get(position);
        // Cleared first so that sections and null items end with a null tag; only the content
        // branch sets it again.
        convertView.setTag(null);

        //Reestablece el estado de las views
        convertView.findViewById(R.id.section_container_scraper).setVisibility(View.GONE);
        // Resets the recycled row. For example, if a view last showed a section and is now reused
        // for a content item, the section block would otherwise stay visible next to the item
        // block.
        convertView.findViewById(R.id.item_container_scraper).setVisibility(View.GONE);

        // A null entry leaves both blocks hidden, so the row draws nothing.
        if (item != null) {
            if (item.isSection()) {
                convertView.findViewById(R.id.section_container_scraper).setVisibility(View.VISIBLE);
                // The divider line and the title both take the primary edition colour from the
                // context.
                convertView.findViewById(R.id.section_scraper_line).setBackgroundColor(ColorEditionHelper.getPrimaryEditionColor(mContext));
                // The title view is hidden when the title is null or empty, so no blank gap is
                // left under the line.
                if (item.getTitle() != null && !item.getTitle().isEmpty()) {
                    convertView.findViewById(R.id.tv_titulo_section_scraper).setVisibility(View.VISIBLE);
                    ((TextView)convertView.findViewById(R.id.tv_titulo_section_scraper)).setText(item.getTitle() != null ? item.getTitle() : "");
                    ((TextView)convertView.findViewById(R.id.tv_titulo_section_scraper)).setTextColor(ColorEditionHelper.getPrimaryEditionColor(mContext));

                }else{
                    convertView.findViewById(R.id.tv_titulo_section_scraper).setVisibility(View.GONE);
                }
            } else {
                // Content rows put the pre-title in tv_titulo_scraper and the main title in
                // tv_descripcion_scraper; null text becomes "".
                convertView.findViewById(R.id.item_container_scraper).setVisibility(View.VISIBLE);
                ((TextView)convertView.findViewById(R.id.tv_titulo_scraper)).setText(item.getAnteTitle() != null ? item.getAnteTitle() : "");
                ((TextView)convertView.findViewById(R.id.tv_descripcion_scraper)).setText(item.getTitle() != null ? item.getTitle() : "");

                ((TextView)convertView.findViewById(R.id.tv_titulo_scraper)).setTextColor(ColorEditionHelper.getPrimaryEditionColor(mContext));

                final ImageView imageView = (ImageView)convertView.findViewById(R.id.img_scraper);
                // Shows the fallback image at once, so a recycled view does not keep the previous
                // item's picture until the new load starts.
                imageView.setImageResource(R.drawable.noimagen);
                // Posting delays the work until the view has been laid out; before layout getWidth
                // and getHeight can return 0, and the resizer URL would then be built with zero
                // size.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {

                        // An SEO image URL takes priority; only when it is null is the image
                        // derived from the item id and its content type.
                        if (item.getImageSEO() != null) {
                            Glide.with(mContext)
                                    .load(ImageResizerHelper.getUrlResizer(item.getImageSEO(), imageView.getWidth(), imageView.getHeight()))
                                    .placeholder(R.drawable.noimagen)
                                    .error(R.drawable.noimagen)
                                    .into(imageView);
                        } else if (item.getContentType() != null) {

                            // Only "audio", "video" and "noticia" have an id-based image; any
                            // other type keeps the noimagen placeholder.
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

                // Only content rows carry their item as the tag, so a click handler can tell them
                // apart from section rows.
                convertView.setTag(item);
            }
        }

        return convertView;
    }

}
