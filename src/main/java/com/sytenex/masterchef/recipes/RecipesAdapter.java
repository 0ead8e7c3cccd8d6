/*
 * Binds a list of recipes into a RecyclerView, with one advertising banner always in row 0, so
 * each recipe row sits one position below its list index. getItemCount and getItemViewType define
 * that layout. onCreateViewHolder picks a row or banner holder by view type, and onBindViewHolder
 * either fills a recipe row or starts the ad request. When binding a recipe, it compares it with
 * the previous recipe to decide whether to show a section header, whose text depends on the
 * sortType held in the shared ListRecipesParameters. The banner holder's adLoaded flag links
 * binding and recycling, so each banner holder requests an ad only once.
 */
package com.sytenex.masterchef.recipes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.utils.ApplicationUtils;
import com.zalsanor.core.utils.Config;
import com.zalsanor.utils.DrawableUtils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.enums.BannerType;
import com.sytenex.masterchef.data.enums.CollectionRecipeType;
import com.sytenex.masterchef.data.structures.ListRecipesParameters;
import com.sytenex.masterchef.data.structures.RecipeMetadata;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Implementación de RecyclerViewAdapter para la parte de visualización de las recetas. Se encarga
 * de dibujar cada fila indicada en la lista de recetas y también de mostrar el publicidad cuando
 * sea necesario.
 */

class RecipesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * TAG de ejecución
     */
    private static final String TAG = RecipesAdapter.class.getSimpleName();

    /**
     * Recetas a dibujar; el banner publicitario ocupa la primera fila
     */
    private List<RecipeMetadata> recipes;

    /**
     * Parametros actuales del listado de recetas
     */
    private ListRecipesParameters parameters;

    /**
     * Configuración de la aplicación
     */
    private Config config;

    /**
     * Contexto de la pantalla actual
     */
    final Context context;

    /**
     * Constructora de la clase
     */
    RecipesAdapter(List<RecipeMetadata> recetas, @NonNull ListRecipesParameters parameters,
                   Config config, Context context) {
        // Stores the list and parameters as given; parameters.sortType is read again on every
        // bind, so header text follows whatever sort order it holds at that moment.
        this.recipes = recetas;
        this.parameters = parameters;
        this.config = config;
        // context must be an Activity by the time a banner is bound, because the ad callback casts
        // it to post work to the UI thread.
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View types are the enum ordinals returned by getItemViewType; only NORMAL builds a
        // recipe row, and every other value, which is BANNER for position 0, builds the banner
        // holder.
        if (BannerType.NORMAL.ordinal() == viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.recetas_row, parent, false);
            holder = new ViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_row_banner, parent, false);
            holder = new BannerViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only banner holders need extra handling. onBindViewHolder sets adLoaded before
        // requesting the ad, so a holder that has been bound keeps its banner untouched here;
        // reset only runs for a banner holder that was never bound.
        if (holder instanceof BannerViewHolder) {
            BannerViewHolder h = (BannerViewHolder) holder;
            if (!h.adLoaded) {
                h.banner.reset();
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder listViewHolder, int position) {
        if (BannerType.NORMAL.ordinal() == getItemViewType(position)) {
            // Row 0 is the banner, so recipe rows are shifted by one: position 3 maps to recipes
            // index 2, and its predecessor for the header comparison is index 1.
            int index = position - 1;
            ViewHolder holder1 = (ViewHolder) listViewHolder;
            RecipeMetadata receta = recipes.get(index);
            RecipeMetadata recetaPrev = null;

            // The first recipe has no predecessor, so recetaPrev stays null and the first-row
            // branch below sets its header.
            if (index > 0) {
                recetaPrev = recipes.get(index - 1);
            }

            holder1.title.setText(receta.recipe.name);

            // The first recipe always shows a header: the date for date sorts, the first
            // category's name for category sorts, or the first character of the name for name
            // sorts; this reads categories.get(0), so recipes are expected to carry at least one
            // category here.
            if (index == 0) {
                holder1.section.setVisibility(View.VISIBLE);
                switch (parameters.sortType) {
                    case DATE_ASCENDENT:
                    case DATE_DESCENDENT:
                        holder1.section.setText(receta.recipe.date);
                        break;
                    case CATEGORY_ASCENDENT:
                    case CATEGORY_DESCENDENT:
                        holder1.section.setText(receta.recipe.categories.get(0).name);
                        break;
                    case NAME_ASCENDENT:
                    case NAME_DESCENDENT:
                        holder1.section.setText(receta.recipe.name.substring(0, 1));
                        break;
                    default:
                        break;
                }
            } else if (recetaPrev != null) {
                switch (parameters.sortType) {
                    case DATE_ASCENDENT:
                    case DATE_DESCENDENT:
                        if (!receta.recipe.date.equals(recetaPrev.recipe.date)) {
                            holder1.section.setVisibility(View.VISIBLE);
                            holder1.section.setText(receta.recipe.date);
                        } else {
                            holder1.section.setVisibility(View.GONE);
                        }
                        break;
                    case CATEGORY_ASCENDENT:
                    case CATEGORY_DESCENDENT:
                        if (!receta.recipe.categories.get(0).name.equals(recetaPrev.recipe.categories.get(0).name)) {
                            holder1.section.setVisibility(View.VISIBLE);
                            holder1.section.setText(receta.recipe.categories.get(0).name);
                        } else {
                            holder1.section.setVisibility(View.GONE);
                        }
                        break;
                    case NAME_ASCENDENT:
                    case NAME_DESCENDENT:
                        if (!receta.recipe.name.substring(0, 1).equals(recetaPrev.recipe.name.substring(0, 1))) {
                            holder1.section.setVisibility(View.VISIBLE);
                            holder1.section.setText(receta.recipe.name.substring(0, 1));
                        } else {
                            holder1.section.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }

            // Collection recipes load their main image through Utils.displayImage with the
            // thumbnail drawable as placeholder, after adjustUri resolves the stored value against
            // the image's context.
            if (receta.recipe.collectionType == CollectionRecipeType.MASTERCHEF) {
                Utils.displayImage(Utils.adjustUri(holder1.image.getContext(), receta.recipe.mainImage), holder1.image,
                        R.drawable.int_thumb_img_list_m, null, config);
            } else {
                // User recipes are first reset to the placeholder so a reused holder never keeps
                // the previous recipe's picture; it is then replaced by the bitmap read from the
                // user images path, only if mainImage is set and decoding returns a bitmap.
                holder1.image.setImageDrawable(DrawableUtils.getDrawable(holder1.image.getContext(), R.drawable.int_thumb_img_list_m));
                if (receta.recipe.mainImage != null) {
                    Bitmap bitmap = ApplicationUtils.getImageFromFilePath(config.getUserImagesPath(receta.recipe.mainImage), 65);
                    if (bitmap != null) {
                        holder1.image.setImageBitmap(bitmap);
                    }
                }
            }

            // voted equal to 1 marks a favourite and selects the b icon; any other value shows the
            // a icon.
            if (receta.voted == 1) {
                holder1.favouriteIcon.setImageResource(R.drawable.ic_favourite_b);
            } else {
                holder1.favouriteIcon.setImageResource(R.drawable.ic_favourite_a);
            }

            // Collection recipes use a non-empty promoImage if present, otherwise an icon by
            // edition (0 and 2 have their own, any other edition the default); all other
            // collections pick an icon by recipe type, with manual as the fallback.
            switch (receta.recipe.collectionType) {
                case MASTERCHEF:
                    if (receta.recipe.promoImage != null && !receta.recipe.promoImage.isEmpty()) {
                        Utils.displayImage(receta.recipe.promoImage, holder1.typeIcon, R.drawable.ic_recipe_id_masterchef, null, config);
                        // This break leaves the outer switch at once, so the edition lookup is
                        // skipped when a promo image is shown.
                        break;
                    } else {
                        switch (receta.recipe.edition) {
                            case 0:
                                holder1.typeIcon.setImageResource(R.drawable.ic_recipe_id_masterchef_jr);
                                break;
                            case 2:
                                holder1.typeIcon.setImageResource(R.drawable.ic_recipe_id_masterchef_celeb);
                                break;
                            default:
                                holder1.typeIcon.setImageResource(R.drawable.ic_recipe_id_masterchef);
                                break;
                        }
                    }
                    break;
                default:
                    switch (receta.recipe.type) {
                        case TIPO_FOTO:
                            holder1.typeIcon.setImageResource(R.drawable.ic_recipe_id_photo);
                            break;
                        case TIPO_LINK:
                            holder1.typeIcon.setImageResource(R.drawable.ic_recipe_id_link);
                            break;
                        default:
                            holder1.typeIcon.setImageResource(R.drawable.ic_recipe_id_manual);
                            break;
                    }
                    break;
            }
        } else {
            final BannerViewHolder bannerHolder = (BannerViewHolder) listViewHolder;
            // adLoaded is set before the request starts, so binding the same holder again, for
            // example after scrolling back to the top, does not send a second ad request.
            if (!bannerHolder.adLoaded) {
                bannerHolder.adLoaded = true;

                // URL base de SmartAdServer
                SASAdView.setBaseUrl("http://mobile.smartadserver.com");

                // The ad views are made visible only when loading completes; on failure nothing is
                // changed, so they keep the visibility the layout gives them.
                bannerHolder.banner.loadAd(156026, "812954", 55801, true, "", new SASAdView.AdResponseHandler() {
                    @Override
                    public final void adLoadingCompleted(SASAdElement sasAdElement) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                // Views are changed inside runOnUiThread because the load callback
                                // is handled through the Activity's UI thread rather than touching
                                // views directly from the handler.
                                bannerHolder.bannerBackground.setVisibility(View.VISIBLE);
                                bannerHolder.bannerLayout.setVisibility(View.VISIBLE);
                                bannerHolder.banner.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    @Override
                    public final void adLoadingFailed(Exception e) {
                    }
                });

                bannerHolder.banner.addStateChangeListener(new SASAdView.OnStateChangeListener() {
                    @Override
                    public final void onStateChanged(SASAdView.StateChangeEvent stateChangeEvent) {
                        // En Android 4.4 se elimina la vista de carga del banner
                        if (stateChangeEvent.getType() == 1 && Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                            bannerHolder.banner.removeLoaderView(bannerHolder.banner.getLoaderView());
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the banner, so an empty recipe list still yields a single banner row.
        return recipes.size() + 1;
    }

    /**
     * Indicamos que la primera posición es el banner
     */
    @Override
    public int getItemViewType(int position) {
        // Returning ordinals ties this method to the ordinal comparisons in onCreateViewHolder and
        // onBindViewHolder; all three must agree on the same BannerType values.
        return position == 0 ? BannerType.BANNER.ordinal() : BannerType.NORMAL.ordinal();
    }

    /**
     * Pintores de la receta en la lista de recetas
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * View completa de la receta
         */
        public final View view;
        /**
         * Titulo de la sección cuando aplique
         */
        TextView section;
        /**
         * Imagen de la receta
         */
        public CircleImageView image;
        /**
         * Título de la receta
         */
        TextView title;
        /**
         * Indicador de favorito
         */
        ImageView favouriteIcon;
        /**
         * Tipo de imagen que indica el tipo de receta
         */
        ImageView typeIcon;
        /**
         * Icono de borrado de las recetas
         */
        ImageView deleteIcon;
        /**
         * Constructora de la clase
         */
        public ViewHolder(View view) {
            // Looks up each child view once, so every later bind reuses these references instead
            // of searching the row again.
            super(view);
            this.view = view;
            section = (TextView) view.findViewById(R.id.recetas_row_seccion);
            image = (CircleImageView) view.findViewById(R.id.recetas_row_imagen);
            title = (TextView) view.findViewById(R.id.recetas_row_titulo);
            favouriteIcon = (ImageView) view.findViewById(R.id.recetas_img_fav);
            typeIcon = (ImageView) view.findViewById(R.id.recetas_img_tipo);
            deleteIcon = (ImageView) view.findViewById(R.id.img_delete);
        }
    }

    /**
     * BannerViewHolder que contiene el publicidad con 3 elementos<br>
     * - El fondo de publicidad<br>
     * - Las instancia del banner SAS<br>
     * - El layout del banner
     */
    final class BannerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Cambia a verdadero al solicitar la carga del anuncio
         */
        boolean adLoaded = false;
        /**
         * Instancia del banner SAS
         */
        SASBannerView banner;
        /**
         * Layout del banner
         */
        RelativeLayout bannerLayout;
        /**
         * Imagen que actúa como fondo de los anuncios
         */
        ImageView bannerBackground;

        /**
         * Metodo utilizado para obtener las referencias de las vistas que contiene el ViewHolder
         */
        BannerViewHolder(View view) {
            // The banner, its layout and its background are kept so the ad callback can make all
            // three visible once loading completes.
            super(view);
            banner = (SASBannerView) view.findViewById(R.id.banner);
            bannerLayout = (RelativeLayout) view.findViewById(R.id.rl_banner);
            bannerBackground = (ImageView) view.findViewById(R.id.banner_background);
        }
    }
}
