/*
 * Shows one predefined recipe loaded from the local database by the "recetaId" extra: its title,
 * optional description, image and an ordered list of steps whose timers DefaultTimersDetailAdapter
 * drives. An empty description or an empty step list hides its heading and view. Each opening is
 * logged to Flurry with the recipe title. Tapping the image area opens the resolved image file
 * full screen.
 */
package com.sytenex.masterchef.timer.defaultTimersDetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.zalsanor.baseprojectui.activities.FullscreenImage;
import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.utils.ApplicationUtils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.apis.SQLAppManager;
import com.sytenex.masterchef.data.structures.RecipeStep;

import java.io.File;
import java.util.HashMap;

public class DefaultTimersDetail extends Module implements View.OnClickListener {

    private RecipeStep recipe = new RecipeStep();
    private RecyclerView stepsRecycler;
    private File imageFile;
    private ImageView recipeImage;
    private TextView descriptionTitleText;
    private TextView elaborationTitleText;
    private TextView descriptionText;
    private TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_timer_detail);
        setToolbar("Predefinidos");

        Intent intent = getIntent();
        // The id is sent as a long and narrowed to int; a missing extra gives 0.
        int recetaId = (int)intent.getLongExtra("recetaId",0);

        SQLAppManager SQLManager = SQLAppManager.getInstance(this, uniqueUserManager, syncroEngine, config);
        this.recipe = SQLManager.getReceta(recetaId);

        recipeImage = (ImageView) findViewById(R.id.imagenReceta);
        RelativeLayout imageReceta_bg = (RelativeLayout) findViewById(R.id.imagenReceta_bg);
        imageReceta_bg.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tituloReceta);
        descriptionText = (TextView) findViewById(R.id.descripcionReceta);
        descriptionTitleText = (TextView) findViewById(R.id.descripcionRecetaTitulo);
        stepsRecycler = (RecyclerView) findViewById(R.id.temp_recycler_detalle);
        elaborationTitleText = (TextView) findViewById(R.id.elaboracionRecetaTitulo);

        stepsRecycler.setHasFixedSize(true);
        stepsRecycler.setLayoutManager(new LinearLayoutManager(this));
        stepsRecycler.setItemAnimator(new DefaultItemAnimator());

        titleText.setText(recipe.title);

        // description must be non-null here; an empty string hides both the heading and the text.
        if (recipe.description.isEmpty()) {
            descriptionTitleText.setVisibility(View.GONE);
            descriptionText.setVisibility(View.GONE);
        }
        else {
            descriptionText.setText(recipe.description);
        }

        // The placeholder stays visible when the recipe has no image or a user image fails to
        // decode.
        recipeImage.setImageResource(R.drawable.int_thumb_img_xl_center);

        // imageFile is set only when an image id exists, which is what onClick checks before
        // opening the full-screen view.
        if (recipe.imageId != null) {
            this.imageFile = new File(recipe.imageId);
            // Bundled images are loaded by id through Utils.displayImage, with the placeholder as
            // fallback. User images are resolved to a file under the configured user-images path,
            // and the decoded bitmap replaces the placeholder only when it is non-null.
            if (!recipe.isMCOriginal) {
                this.imageFile = new File(config.getUserImagesPath(recipe.imageId));
                Bitmap bitmap = ApplicationUtils.getImageFromFile(imageFile.getParentFile().getAbsolutePath());
                if (bitmap != null) {
                    recipeImage.setImageBitmap(bitmap);
                }
            } else {
                Utils.displayImage(recipe.imageId, recipeImage, R.drawable.int_thumb_img_xl_center, null, config);
            }
        }


        // The adapter sorts recipe.pasos in place and persists timer changes through the
        // SQLAppManager it is given.
        if (recipe.pasos.size() > 0) {

            SQLAppManager sqlAppManager = SQLAppManager.getInstance(this, uniqueUserManager, syncroEngine, config);
            DefaultTimersDetailAdapter adapter = new DefaultTimersDetailAdapter(this, recipe.pasos,sqlAppManager);
            stepsRecycler.setAdapter(adapter);
        }
        else {
            elaborationTitleText.setVisibility(View.GONE);
            stepsRecycler.setVisibility(View.GONE);
        }

        HashMap<String, String> logEvent = new HashMap<String, String>();
        logEvent.put("Paso", recipe.title);
        FlurryAgent.logEvent("FLURRYVERELAVORACION", logEvent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the image background is registered with this listener.
            case R.id.imagenReceta_bg:
                // Recipes without an image have no file to show
                if (this.imageFile != null) {
                    FullscreenImage.openFullScreenImage(view.getContext(), this.imageFile.getAbsolutePath());
                }
                break;
            default:
                break;
        }
    }
}
