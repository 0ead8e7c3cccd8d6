/*
 * Lays out GIF entries and an optional trailing footer in a staggered grid. Image rows are sized
 * to one measured column width with the GIF's aspect ratio, loaded with Glide, and open GifsDetail
 * on tap, while the footer row spans all columns. The item list is the same object the Gifs
 * activity appends to, so that activity calls notifyDataSetChanged after changing it.
 */
package com.sytenex.masterchef.gifs;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import com.sytenex.masterchef.R;

import java.util.List;

import org.parceler.Parcels;

final class GifsAdapter extends RecyclerView.Adapter {

    /**
     * Shared with the Gifs activity, which appends pages and the Footer to it.
     */
    List<GifInterface> items;
    Context context;
    private final float density;
    private final RoundedCornersTransformation cornerTransform;
    /**
     * Width in pixels of one image cell, 0 until the first image row has been laid out, then
     * reused for every row.
     */
    int itemWidth;
    /**
     * Page size used both for the request and for deciding whether another page may exist.
     */
    static final int ITEMS_PER_PAGE = 20;

    /**
     * Type 1 is given only to the last position when that item reports isFooter, and every other
     * position is type 0, an image row.
     */
    @Override public int getItemViewType(int position) {
        int lastItemPosition = this.items.size() - 1;
        return position == lastItemPosition && items.get(lastItemPosition).isFooter() ? 1 : 0;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = viewType == 0 ? LayoutInflater.from(parent.getContext()).inflate(R.layout.gifs_row, parent, false) :
                LayoutInflater.from(parent.getContext()).inflate(R.layout.gifs_footer, parent, false);
        return new GifsAdapter.ViewHolder(view);
    }

    @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final GifsAdapter.ViewHolder viewHolder = (GifsAdapter.ViewHolder) holder;
        final GifInterface gifItem = items.get(position);
        if (getItemViewType(position) == 0) {
            // The cell width is unknown before the first layout, so binding waits for a global
            // layout pass to measure it.
            if (itemWidth == 0) {
                viewHolder.image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override public void onGlobalLayout() {
                        // The listener removes itself first so it measures and binds only once.
                        viewHolder.image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        itemWidth = viewHolder.image.getWidth();
                        bindGif(viewHolder, gifItem);
                    }
                });
            } else {
                bindGif(viewHolder, gifItem);
            }
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Intent intent = new Intent(context, GifsDetail.class);
                    // The tapped item is wrapped with Parceler under the key GifsDetail reads back
                    // in onCreate.
                    intent.putExtra(GifsDetail.EXTRA_GIF_ITEM, Parcels.wrap(gifItem));
                    context.startActivity(intent);
                }
            });
        } else {
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
            // The footer takes the full width of both columns instead of one cell.
            layoutParams.setFullSpan(true);
        }
    }

    /**
     * The height keeps the original aspect ratio at the measured width. Example: original 200x100
     * at density 2 gives 400x200, and with itemWidth 300 the height is 300*200/400 = 150, so
     * density cancels out apart from integer truncation.
     */
    final void bindGif(final ViewHolder holder, final GifInterface gifItem) {
        holder.progress.setVisibility(View.VISIBLE);
        int originalWidth  = (int) (gifItem.getImages().gifsOriginal.width  * density);
        int originalHeight = (int) (gifItem.getImages().gifsOriginal.height * density);
        int width          = itemWidth;
        int height         = (width * originalHeight) / originalWidth;
        // The size is set before the load, so the cell holds its final height while the progress
        // bar shows.
        holder.image.getLayoutParams().width = width;
        holder.image.getLayoutParams().height = height;

        RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.progress.setVisibility(View.GONE);
                return false;
            }
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // On failure the progress bar is hidden, and Glide shows the error drawable.
                holder.progress.setVisibility(View.GONE);
                return false;
            }
        };

        // The grid loads the gifsFixed rendition, while GifsDetail loads gifsOriginal.
        RequestBuilder<Drawable> requestManager = Glide.with(context).load(gifItem.getImages().gifsFixed.url);

        // From Lollipop on the image is left untransformed, and on older versions it gets the
        // rounded corner transform.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestManager = requestManager.dontTransform();
        } else {
            requestManager = requestManager.transform(cornerTransform);
        }

        // DATA caches the downloaded original. override decodes the image at the computed row
        // size.
        requestManager.placeholder(R.drawable.int_thumb_img_xl_center)
                .placeholder(R.drawable.int_thumb_img_xl_center)
                .error(R.drawable.int_thumb_img_xl_center)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(requestListener).override(width, height).into(holder.image);
    }

    @Override public int getItemCount() {
        return items.size();
    }

    GifsAdapter(List<GifInterface> gifs, Context context) {
        this.items  = gifs;
        this.context = context;
        density      = context.getResources().getDisplayMetrics().density;
        // The density is read once here, and the corner transform uses a radius of 15 and a margin
        // of 0.
        cornerTransform = new RoundedCornersTransformation(15, 0);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ProgressBar progress;
        CardView cardView;

        public ViewHolder(View view) {
            super(view);
            image    = (ImageView) view.findViewById(R.id.gifs_row_image);
            progress = (ProgressBar) view.findViewById(R.id.gifs_row_progress);
            cardView = (CardView) view.findViewById(R.id.gifs_row_cardview);
        }
    }
}
