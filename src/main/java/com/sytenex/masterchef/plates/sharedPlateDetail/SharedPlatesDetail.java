/*
 * Shows one shared plate in detail and lets the user toggle their like on it. onCreate unwraps the
 * plate, fills the views and turns the satisfaction and motivation codes into an icon and a label.
 * A tap on the like icon calls like(), which flags the plate and asks the repository to toggle the
 * like. The result comes back as a LikeResponse on the event bus, and onEvent flips the local vote
 * and count. onPause and onResume set the flag aside and restore it, so a response that arrives
 * while paused is replayed from the sticky event.
 */
package com.sytenex.masterchef.plates.sharedPlateDetail;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsanor.baseprojectui.activities.FullscreenImage;
import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.baseprojectui.utils.Utils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.apis.MasterchefServicesRepository;
import com.sytenex.masterchef.data.apis.SQLAppManager;
import com.sytenex.masterchef.data.structures.LikeResponse;
import com.sytenex.masterchef.data.structures.PlatoCompartido;
import com.sytenex.masterchef.utils.MCUtils;

import java.util.Locale;

import org.parceler.Parcels;

public class SharedPlatesDetail extends Module {
    private static final String logTag = SharedPlatesDetail.class.getSimpleName();
    //region Propiedades
    private RelativeLayout imageBackground;
    private ImageView plateImage;
    private TextView titleText;
    private TextView descriptionText, descriptionTitleText;
    private ImageView motivationImage;
    private ImageView satisfactionImage;
    private TextView motivationText, motivationTitleText;
    private TextView satisfactionText, satisfactionTitleText;
    private TextView likesText;
    private View separatorLine;
    private ImageView likeImage;
    /**
     * The vote read from the intent's plate before any saved state replaces it; onEvent compares
     * the current vote with it to decide whether to remove the sticky LikeResponse.
     */
    private boolean initiallyVoted;
    /**
     * Holds plate.changeLike while the screen is paused, so onResume can restore it.
     */
    private boolean likePending;

    /**
     * The listeners and onEvent share this plate; its voted, likes and changeLike fields are
     * changed in place and saved in onSaveInstanceState.
     */
    PlatoCompartido plate;
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shared_plates_detail);
        setToolbar(getString(R.string.titulo_platos));
        imageBackground = (RelativeLayout) findViewById(R.id.platoImagen_bg);
        plateImage = (ImageView) findViewById(R.id.platoImagen);
        titleText = (TextView) findViewById(R.id.platoTitulo);
        descriptionText = (TextView) findViewById(R.id.platoDescripcion);
        descriptionTitleText = (TextView) findViewById(R.id.platoDescripcionTitulo);
        motivationImage = (ImageView) findViewById(R.id.platoMotiImage);
        satisfactionImage = (ImageView) findViewById(R.id.platoSatisImage);
        motivationText = (TextView) findViewById(R.id.platoMotiText);
        satisfactionText = (TextView) findViewById(R.id.platoSatisText);
        motivationTitleText = (TextView) findViewById(R.id.platoMotiTextTitulo);
        satisfactionTitleText = (TextView) findViewById(R.id.platoSatisTextTitulo);
        likesText = (TextView) findViewById(R.id.platoLikeText);
        likeImage = (ImageView) findViewById(R.id.platoLikeImage);
        separatorLine = findViewById(R.id.platos_line);
        // The opening vote comes from the intent, and a saved state then replaces the plate.
        // Whichever bundle is used must hold a wrapped plate under "plato", because the result is
        // dereferenced straight away.
        Bundle bundle = getIntent() != null ? getIntent().getExtras() : savedInstanceState;
        plate = Parcels.unwrap(bundle.getParcelable("plato"));
        // This is read before the saved plate is unwrapped, so after recreation it still holds the
        // opening vote rather than the last saved one.
        initiallyVoted = plate.voted;
        if (savedInstanceState != null)
            plate = Parcels.unwrap(savedInstanceState.getParcelable("plato"));

        titleText.setText(plate.json.title);

        // description must be non-null here; when it is empty, its title, its text and the
        // separator are all removed from the layout with GONE.
        if (plate.json.description.isEmpty()) {
            descriptionTitleText.setVisibility(View.GONE);
            descriptionText.setVisibility(View.GONE);
            separatorLine.setVisibility(View.GONE);
        } else {
            descriptionText.setText(plate.json.description);
        }

        Utils.displayImage(plate.img, plateImage, R.drawable.int_thumb_img_xl_center, null, config);
        // The tap target is the image's background layout, not the ImageView, and it opens
        // plate.img full screen.
        imageBackground.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FullscreenImage.openFullScreenImage(v.getContext(), plate.img);
            }
        });

        // Codes 1 to 5 each pick their own icon and label, and any other nonzero code falls back
        // to the same one as 3, so a satisfaction of 7 shows pasable. A code of 0 hides the row
        // with INVISIBLE, which keeps its space in the layout.
        if (plate.json.satisfaction != 0) {
            switch (plate.json.satisfaction) {
                case 1:
                    satisfactionImage.setImageResource(R.drawable.ic_plates_exquisito_b);
                    satisfactionText.setText(getString(R.string.exquisito));
                    break;
                case 2:
                    satisfactionImage.setImageResource(R.drawable.ic_plates_bueno_b);
                    satisfactionText.setText(getString(R.string.bueno));
                    break;
                case 3:
                    satisfactionImage.setImageResource(R.drawable.ic_plates_pasable_b);
                    satisfactionText.setText(getString(R.string.pasable));
                    break;
                case 4:
                    satisfactionImage.setImageResource(R.drawable.ic_plates_malo_b);
                    satisfactionText.setText(getString(R.string.malo));
                    break;
                case 5:
                    satisfactionImage.setImageResource(R.drawable.ic_plates_bagg_b);
                    satisfactionText.setText(getString(R.string.bagg));
                    break;
                default:
                    satisfactionImage.setImageResource(R.drawable.ic_plates_pasable_b);
                    satisfactionText.setText(getString(R.string.pasable));
                    break;
            }
        } else {
            satisfactionImage.setVisibility(View.INVISIBLE);
            satisfactionText.setVisibility(View.INVISIBLE);
            satisfactionTitleText.setVisibility(View.INVISIBLE);
        }

        // Motivation works the same way, except that unknown nonzero codes fall back to the code 1
        // (solo) icon and label.
        if (plate.json.motivation != 0) {
            switch (plate.json.motivation) {
                case 1:
                    motivationImage.setImageResource(R.drawable.ic_plates_solo_b);
                    motivationText.setText(getString(R.string.solo));
                    break;
                case 2:
                    motivationImage.setImageResource(R.drawable.ic_plates_amigos_b);
                    motivationText.setText(getString(R.string.amigos));
                    break;
                case 3:
                    motivationImage.setImageResource(R.drawable.ic_plates_pareja_b);
                    motivationText.setText(getString(R.string.pareja));
                    break;
                case 4:
                    motivationImage.setImageResource(R.drawable.ic_plates_familia_b);
                    motivationText.setText(getString(R.string.familia));
                    break;
                case 5:
                    motivationImage.setImageResource(R.drawable.ic_plates_negocios_b);
                    motivationText.setText(getString(R.string.negocios));
                    break;
                default:
                    motivationImage.setImageResource(R.drawable.ic_plates_solo_b);
                    motivationText.setText(getString(R.string.solo));
                    break;
            }
        } else {
            motivationImage.setVisibility(View.INVISIBLE);
            motivationText.setVisibility(View.INVISIBLE);
            motivationTitleText.setVisibility(View.INVISIBLE);
        }

        // After recreation this reflects the saved vote, not the opening one.
        if (plate.voted)
            likeImage.setImageResource(R.drawable.ic_like_l_active);
        else
            likeImage.setImageResource(R.drawable.ic_like_l_inactive);


        likeImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                like();
            }
        });

        // The count is formatted with the device's default locale.
        likesText.setText(String.format(Locale.getDefault(), "%d", plate.likes));

        TextView userText = (TextView) findViewById(R.id.platoUsuario);
        userText.setText(plate.json.username);
    }

    //region Gestion Menu
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the same "plato" key that onCreate reads on recreation.
        outState.putParcelable("plato", Parcels.wrap(plate));
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_platos_detalle, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Se suprime el icono de compartir/publicar de la toolbar en la vista de detalles de los platos compartidos
        menu.findItem(R.id.menu_plato_publicar).setVisible(false);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Caso el botón compartir es pulsado desde el menú de la toolbar
            case R.id.menu_plato_compartir:
                // Only fixed strings and config are passed to the share helper, and the plate
                // itself is not.
                MCUtils.compartirImagen(this, "platoMasterchef", "Compartir Mi Plato", config);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    //endregion Gestion Menu

    //region Gestion Like
    protected void like() {
        // The dialog started here is stopped only when onEvent accepts a matching response.
        startDialog("Publicando Me Gusta...");
        // Setting changeLike before the request lets onEvent tell its own response apart from
        // others of the same type.
        plate.changeLike = true;
        SQLAppManager sqlAppManager = SQLAppManager.getInstance(this, uniqueUserManager, syncroEngine, config);
        MasterchefServicesRepository repository = MasterchefServicesRepository.getInstance(this, config, sqlAppManager, backOfficeRepository, eventBus);
        // The type string must match the one onEvent checks for.
        repository.toggleLike("mc_misplatos", plate);
    }

    @SuppressWarnings({"UnusedDeclaration", "MethodMayBeStatic", "unused"})
    public void onEvent(LikeResponse event) {
        // A response is accepted only for this plate's id and only while a toggle from this screen
        // is pending. plate.id must be non-null for the comparison.
        if (event.type.equals("mc_misplatos") && plate.id.equals(event.id) && plate.changeLike) {
            stopDialog();
            plate.changeLike = false;
            //noinspection IfCanBeSwitch
            if (plate.voted) {
                likeImage.setImageResource(R.drawable.ic_like_l_inactive);
                plate.likes--;
            } else {
                likeImage.setImageResource(R.drawable.ic_like_l_active);
                plate.likes++;
            }
            likesText.setText(String.format(Locale.getDefault(), "%d", plate.likes));
            plate.voted = !plate.voted;
            // For example, opened unvoted and toggled once, voted is true and differs from the
            // opening vote, so the sticky response stays on the bus. After a second toggle voted
            // is false again, and the response is removed.
            if(plate.voted==initiallyVoted){
                eventBus.removeStickyEvent(event);
            }
        }
    }
    //endregion

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, this screen skips responses; onResume picks up one still pending.
        likePending = plate.changeLike;
        plate.changeLike = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // changeLike must be restored before the sticky check, or onEvent would reject the
        // replayed response.
        plate.changeLike = likePending;
        // For example, with voted false and a toggle pending, a response with isVoted true is
        // replayed and flips the screen. A leftover one with isVoted false is skipped.
        LikeResponse pendingResponse = eventBus.getStickyEvent(LikeResponse.class);
        // A response to the pending toggle carries the new vote; an older one left in place
        // carries the current one.
        if (pendingResponse != null && pendingResponse.isVoted != plate.voted)
            onEvent(pendingResponse);
    }
}
