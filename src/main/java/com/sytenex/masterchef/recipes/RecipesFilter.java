/*
 * Lets the user pick which recipe collection to list and how to sort or filter it, by editing a
 * ListRecipesParameters received from the caller and returning it as the activity result. onCreate
 * restores the parameters from saved state or from the launching intent and highlights the
 * matching options. onClick updates both the highlight and the parameters, and the OK menu item
 * resets paging and sends the parameters back. The options form two groups, collection and
 * sort/favourites, and selecting one first resets every icon and label of its group to the
 * unselected look. onSaveInstanceState stores the edited parameters so a recreated screen keeps
 * the user's choices.
 */
package com.sytenex.masterchef.recipes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.enums.CollectionRecipeType;
import com.sytenex.masterchef.data.enums.SortRecipeTypes;
import com.sytenex.masterchef.data.structures.ListRecipesParameters;

import org.parceler.Parcels;

/**
 * Screen to choose the filters of the recipes list
 */
public class RecipesFilter extends com.zalsanor.baseprojectui.activities.Module implements View.OnClickListener {

    /**
     * The a drawables with dark grey text mark the selected option; the b drawables with grey text
     * mark unselected ones.
     */
    private ImageView mcImage;
    private ImageView userImage;
    private ImageView alphaImage;
    private ImageView categImage;
    private ImageView dateImage;
    private ImageView favImage;

    private TextView mcText;
    private TextView userText;
    private TextView alphaText;
    private TextView categText;
    private TextView dateText;
    private TextView favText;

    /**
     * Edited in place by onClick and returned on OK; it stays null if neither saved state nor
     * intent extras provided it.
     */
    private ListRecipesParameters parameters;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recetas_filter);
        setToolbar(getString(R.string.filters));
        setNavigationIcon(R.drawable.ic_nav_up);

        ((LinearLayout) findViewById(R.id.recetas_filter_bg_mc)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.recetas_filter_bg_mine)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.recetas_filter_bg_alpha)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.recetas_filter_bg_categ)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.recetas_filter_bg_date)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.recetas_filter_bg_fav)).setOnClickListener(this);

        mcImage = (ImageView) findViewById(R.id.recetas_filter_img_mc);
        userImage = (ImageView) findViewById(R.id.recetas_filter_img_mine);
        alphaImage = (ImageView) findViewById(R.id.recetas_filter_img_alpha);
        categImage = (ImageView) findViewById(R.id.recetas_filter_img_categ);
        dateImage = (ImageView) findViewById(R.id.recetas_filter_img_date);
        favImage = (ImageView) findViewById(R.id.recetas_filter_img_fav);

        mcText = (TextView) findViewById(R.id.recetas_filter_txt_mc);
        userText = (TextView) findViewById(R.id.recetas_filter_txt_mine);
        alphaText = (TextView) findViewById(R.id.recetas_filter_txt_alpha);
        categText = (TextView) findViewById(R.id.recetas_filter_txt_categ);
        dateText = (TextView) findViewById(R.id.recetas_filter_txt_date);
        favText = (TextView) findViewById(R.id.recetas_filter_txt_fav);

        Intent i = getIntent();
        // Intent extras are used only on first creation; after recreation the saved state, which
        // holds the user's edits, takes precedence.
        if (i != null && i.getExtras() != null && savedInstanceState == null)
            savedInstanceState = i.getExtras();

        if (savedInstanceState != null) {
            parameters = Parcels.unwrap(savedInstanceState.getParcelable(Recipes.EXTRA_PARAMETERS));
        }

        // Favourites override the sort highlight because the favourites option also stores a name
        // sort; any collection other than MASTERCHEF highlights the user option, and any sort
        // outside the name and category cases highlights date.
        if (parameters != null) {
            switch (parameters.collectionType) {
                case MASTERCHEF:
                    selectFilter(mcImage, R.drawable.ic_filter_mc_a, mcText);
                    break;
                case MINE:
                default:
                    selectFilter(userImage, R.drawable.ic_filter_user_a, userText);
                    break;
            }

            if (parameters.justFavorite) {
                selectFilter(favImage, R.drawable.ic_filter_favs_a, favText);
            } else {
                switch (parameters.sortType) {
                    case NAME_DESCENDENT:
                    case NAME_ASCENDENT:
                        selectFilter(alphaImage, R.drawable.ic_filter_alph_a, alphaText);
                        break;
                    case CATEGORY_DESCENDENT:
                    case CATEGORY_ASCENDENT:
                        selectFilter(categImage, R.drawable.ic_filter_cats_a, categText);
                        break;
                    case DATE_DESCENDENT:
                    case DATE_ASCENDENT:
                    default:
                        selectFilter(dateImage, R.drawable.ic_filter_date_a, dateText);
                        break;
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_recetas_filter, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = true;
        switch (item.getItemId()) {
            case R.id.menu_receta_filter_ok:
                Intent i = new Intent();
                // A new filter yields a new list, so paging restarts at page 0 with the standard
                // page size before the parameters are wrapped into the result.
                parameters.page = 0;
                parameters.itemsPerPage = Recipes.ITEMS_PER_PAGE;
                i.putExtra(Recipes.EXTRA_PARAMETERS, Parcels.wrap(parameters));
                setResult(Activity.RESULT_OK, i);
                finish();
                break;
            default:
                processed = super.onOptionsItemSelected(item);
                break;
        }
        return processed;
    }

    @Override
    public void onClick(View v) {
        // Each option updates the view first and then the matching field; the sort options clear
        // justFavorite, while favourites sets it together with an ascending name sort, which is
        // why onCreate checks justFavorite before sortType.
        switch (v.getId()) {
            case R.id.recetas_filter_bg_mc:
                resetCollectionFilters();

                selectFilter(mcImage, R.drawable.ic_filter_mc_a, mcText);

                parameters.collectionType = CollectionRecipeType.MASTERCHEF;
                break;
            case R.id.recetas_filter_bg_mine:
                resetCollectionFilters();

                selectFilter(userImage, R.drawable.ic_filter_user_a, userText);

                parameters.collectionType = CollectionRecipeType.MINE;
                break;
            case R.id.recetas_filter_bg_alpha:
                resetSortFilters();

                selectFilter(alphaImage, R.drawable.ic_filter_alph_a, alphaText);
                parameters.sortType = SortRecipeTypes.NAME_ASCENDENT;
                parameters.justFavorite = false;
                break;
            case R.id.recetas_filter_bg_categ:
                resetSortFilters();

                selectFilter(categImage, R.drawable.ic_filter_cats_a, categText);

                parameters.sortType = SortRecipeTypes.CATEGORY_ASCENDENT;
                parameters.justFavorite = false;
                break;
            case R.id.recetas_filter_bg_date:
                resetSortFilters();

                selectFilter(dateImage, R.drawable.ic_filter_date_a, dateText);

                // Date is the only option stored as a descending sort.
                parameters.sortType = SortRecipeTypes.DATE_DESCENDENT;
                parameters.justFavorite = false;
                break;
            case R.id.recetas_filter_bg_fav:
                resetSortFilters();

                selectFilter(favImage, R.drawable.ic_filter_favs_a, favText);

                parameters.sortType = SortRecipeTypes.NAME_ASCENDENT;
                parameters.justFavorite = true;
                break;
            default:
                break;
        }
    }

    /**
     * Marks one option as selected; each caller in onClick resets the option's group first, so
     * only one option per group looks active.
     */
    private void selectFilter(ImageView img, int imageResId, TextView text) {
        img.setImageResource(imageResId);
        text.setTextColor(ContextCompat.getColor(this, R.color.grey_dark));
    }

    private void resetCollectionFilters() {
        mcImage.setImageResource(R.drawable.ic_filter_mc_b);
        userImage.setImageResource(R.drawable.ic_filter_user_b);

        mcText.setTextColor(ContextCompat.getColor(this, R.color.grey));
        userText.setTextColor(ContextCompat.getColor(this, R.color.grey));
    }

    private void resetSortFilters() {
        alphaImage.setImageResource(R.drawable.ic_filter_alph_b);
        categImage.setImageResource(R.drawable.ic_filter_cats_b);
        dateImage.setImageResource(R.drawable.ic_filter_date_b);
        favImage.setImageResource(R.drawable.ic_filter_favs_b);

        alphaText.setTextColor(ContextCompat.getColor(this, R.color.grey));
        categText.setTextColor(ContextCompat.getColor(this, R.color.grey));
        dateText.setTextColor(ContextCompat.getColor(this, R.color.grey));
        favText.setTextColor(ContextCompat.getColor(this, R.color.grey));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public void finish() {
        // The closing transition runs both after OK and on back, since both paths end in finish.
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.translate_down);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads, so recreation restores the edited
        // parameters instead of the original intent extras.
        outState.putParcelable(Recipes.EXTRA_PARAMETERS, Parcels.wrap(parameters));
    }
}
