/*
 * Shows one saved plate and lets the user share it or publish it to the service. onCreate loads
 * the plate by the "platoId" intent extra and fills in the title, description, photo, satisfaction
 * and motivation icons, and date, hiding each section that has no data. The publish menu item asks
 * for confirmation and checks shared preferences for a stored publish marker. If there is none, it
 * builds a PlatoCompartidoJSON, scales the displayed photo, encodes it as JPEG and passes both to
 * the repository. A StatusResponse event later closes the progress dialog and reports success or
 * failure.
 */
package com.sytenex.masterchef.plates.plateDetail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsanor.baseprojectui.activities.FullscreenImage;
import com.zalsanor.baseprojectui.activities.Module;
import com.zalsanor.core.enums.RegisterType;
import com.zalsanor.core.events.NetworkError;
import com.zalsanor.core.utils.ApplicationUtils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.apis.MasterchefServicesRepository;
import com.sytenex.masterchef.data.apis.SQLAppManager;
import com.sytenex.masterchef.data.structures.Plato;
import com.sytenex.masterchef.data.structures.PlatoCompartidoJSON;
import com.sytenex.masterchef.data.structures.StatusResponse;
import com.sytenex.masterchef.utils.MCUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MyPlateDetail extends Module {
    private static final String TAG = MyPlateDetail.class.getSimpleName();
    private RelativeLayout imageBackground;
    /**
     * A scaled copy of the photo made only while publishing. It is recycled and set back to null
     * once its JPEG bytes have been taken.
     */
    Bitmap scaledBitmap;
    private View divider;
    private LinearLayout symbolsContainer;
    /**
     * The photo view; the publish handler later reads the bitmap it shows.
     */
    ImageView photo;
    private TextView titleText;
    private TextView descriptionText;
    private TextView descriptionLabel;
    private TextView satisfactionText;
    private TextView satisfactionLabel;
    private ImageView motivationImage;
    private ImageView satisfactionImage;
    private TextView motivationText;
    private TextView motivationLabel;
    Bitmap previewBitmap;
    /**
     * The plate loaded in onCreate. The publish handler takes its id, title, description and
     * ratings from it.
     */
    Plato plato;
    public SharedPreferences mSharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plates_detail);
        // If the extra is absent, the id defaults to 0, and that id is passed to getPlato as it
        // stands.
        long platoId = getIntent().getLongExtra("platoId", 0);
        SQLAppManager sqlAppManager = SQLAppManager.getInstance(this, uniqueUserManager, syncroEngine, config);
        plato = sqlAppManager.getPlato(platoId);
        // This file records which plates were already published.
        mSharedPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        setToolbar(getString(R.string.titulo_platos));
        imageBackground = (RelativeLayout) findViewById(R.id.platoImagen_bg);
        photo = (ImageView) findViewById(R.id.platoImagen);
        titleText = (TextView) findViewById(R.id.platoTitulo);
        descriptionText = (TextView) findViewById(R.id.platoDescripcion);
        descriptionLabel = (TextView) findViewById(R.id.platoDescripcionTitulo);
        motivationImage = (ImageView) findViewById(R.id.platoMotiImage);
        satisfactionImage = (ImageView) findViewById(R.id.platoSatisImage);
        motivationText = (TextView) findViewById(R.id.platoMotiText);
        satisfactionText = (TextView) findViewById(R.id.platoSatisText);
        motivationLabel = (TextView) findViewById(R.id.platoMotiTextTitulo);
        satisfactionLabel = (TextView) findViewById(R.id.platoSatisTextTitulo);
        this.symbolsContainer = (LinearLayout) this.findViewById(R.id.platos_fondo_sym);
        this.divider = this.findViewById(R.id.platos_line);
        titleText.setText(plato.title);

        // An empty description hides its label, its text and the divider view.
        if (plato.description.isEmpty()){
            descriptionLabel.setVisibility(View.GONE);
            descriptionText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else{
            descriptionText.setText(plato.description);
        }

        // Without an image id, the large placeholder is shown and no click listener is set, so
        // tapping the image area does nothing.
        if(plato.imageId==null){
            photo.setImageResource(R.drawable.int_thumb_img_xl_center);
        } else{
            // The final File is captured by the click listener. The full-screen viewer gets the
            // file's absolute path, while the displayed bitmap is read by passing the parent
            // folder to ApplicationUtils.
            final File imageFile = new File(config.getUserImagesPath(plato.imageId));
            String imagesPath = imageFile.getParent();
            Bitmap bImagen = ApplicationUtils.getImageFromFile(imagesPath);
            photo.setImageBitmap(bImagen);
            imageBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FullscreenImage.openFullScreenImage(view.getContext(), imageFile.getAbsolutePath());
                }
            });
        }

        // The symbols block and the divider are hidden only when both ratings are null. When just
        // one is null, only that rating's image, text and label are hidden.
        if (plato.satisfaction == null && plato.motivation == null) {
            this.symbolsContainer.setVisibility(View.GONE);
            this.divider.setVisibility(View.GONE);
        } else {
            if (plato.satisfaction != null) {
                // Values 1 to 5 map to the icons and labels Exquisito, Bueno, Pasable, Malo and
                // Bagg. Any other value, for example 0 or 7, falls back to Pasable, the same
                // display as 3.
                switch (plato.satisfaction.getValue()) {
                    case 1:
                        this.satisfactionImage.setImageResource(R.drawable.ic_plates_exquisito_b);
                        this.satisfactionText.setText("Exquisito");
                        break;
                    case 2:
                        this.satisfactionImage.setImageResource(R.drawable.ic_plates_bueno_b);
                        this.satisfactionText.setText("Bueno");
                        break;
                    case 3:
                        this.satisfactionImage.setImageResource(R.drawable.ic_plates_pasable_b);
                        this.satisfactionText.setText("Pasable");
                        break;
                    case 4:
                        this.satisfactionImage.setImageResource(R.drawable.ic_plates_malo_b);
                        this.satisfactionText.setText("Malo");
                        break;
                    case 5:
                        this.satisfactionImage.setImageResource(R.drawable.ic_plates_bagg_b);
                        this.satisfactionText.setText("Bagg");
                        break;
                    default:
                        this.satisfactionImage.setImageResource(R.drawable.ic_plates_pasable_b);
                        this.satisfactionText.setText("Pasable");
                }
            } else {
                this.satisfactionImage.setVisibility(View.GONE);
                this.satisfactionText.setVisibility(View.GONE);
                this.satisfactionLabel.setVisibility(View.GONE);
            }
            if (plato.motivation != null) {
                // Values 1 to 5 map to Solo, Amigos, Pareja, Familia and Negocios. Any other value
                // shows Solo, the same display as 1.
                switch (plato.motivation.getValue()) {
                    case 1:
                        this.motivationImage.setImageResource(R.drawable.ic_plates_solo_b);
                        this.motivationText.setText("Solo");
                        break;
                    case 2:
                        this.motivationImage.setImageResource(R.drawable.ic_plates_amigos_b);
                        this.motivationText.setText("Amigos");
                        break;
                    case 3:
                        this.motivationImage.setImageResource(R.drawable.ic_plates_pareja_b);
                        this.motivationText.setText("Pareja");
                        break;
                    case 4:
                        this.motivationImage.setImageResource(R.drawable.ic_plates_familia_b);
                        this.motivationText.setText("Familia");
                        break;
                    case 5:
                        this.motivationImage.setImageResource(R.drawable.ic_plates_negocios_b);
                        this.motivationText.setText("Negocios");
                        break;
                    default:
                        this.motivationImage.setImageResource(R.drawable.ic_plates_solo_b);
                        this.motivationText.setText("Solo");
                }
            } else {
                this.motivationImage.setVisibility(View.GONE);
                this.motivationText.setVisibility(View.GONE);
                this.motivationLabel.setVisibility(View.GONE);
            }
        }

        // A date of 0 or less counts as no date and hides the date view. Otherwise the millisecond
        // value is formatted as day-month-year in the default time zone: for example, 86400000 is
        // 02-01-1970 in UTC.
        if(plato.date > 0L){
            long time = plato.date;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            String dateString = sdf.format(calendar.getTime());
            ((TextView)findViewById(R.id.platoFecha)).setText(dateString);
        } else{
            findViewById(R.id.platoFecha).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_platos_detalle, menu); // Causes menu options to be added.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_plato_compartir:{
               // Sharing is handed to MCUtils.compartirImagen with a name, a title and config; no
               // confirmation is asked.
               MCUtils.compartirImagen(MyPlateDetail.this, "platoMasterchef", "Compartir Mi Plato", config);
                return true;
            }
            case R.id.menu_plato_publicar:{
                // Publishing goes through a confirmation dialog. Only the positive button runs the
                // upload, and the negative button just dismisses the dialog.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyPlateDetail.this, R.style.MyAlertDialogStyle);
                alertDialogBuilder.setTitle(getString(R.string.alerta_atencion))
                    .setMessage(R.string.platos_publicar_alert)
                        .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The preference key is "platoCompartido" followed by the plate
                                // id, so plate 7 uses "platoCompartido7". A missing or empty value
                                // means the plate counts as not yet published. Any other value
                                // skips the upload and shows the failure message.
                                if (mSharedPreferences.getString("platoCompartido" + plato.id, "").isEmpty()) {
                                    // This progress dialog stays open until
                                    // onEvent(StatusResponse) calls stopDialog.
                                    startDialog("Publicando...");
                                    SQLAppManager sqlAppManager = SQLAppManager.getInstance(MyPlateDetail.this, uniqueUserManager, syncroEngine, config);
                                    MasterchefServicesRepository masterchefServicesRepository = MasterchefServicesRepository.getInstance(MyPlateDetail.this, config, sqlAppManager, backOfficeRepository, eventBus);
                                    PlatoCompartidoJSON jsonObject = new PlatoCompartidoJSON();
                                    // Anonymous users are sent as "anonimo" followed by their user
                                    // id, so user id 42 gives "anonimo42". Other users are sent by
                                    // user name.
                                    jsonObject.username = backOfficeRepository.getCurrentActiveUser().registerType != RegisterType.ANONYMOUS ? backOfficeRepository.getCurrentActiveUser().userName : String.format("anonimo%s", backOfficeRepository.getCurrentActiveUser().userId);
                                    jsonObject.title = plato.title;
                                    jsonObject.description = plato.description;

                                    try{
                                        // A null rating makes getValue throw, and the catch sends
                                        // 0, which is outside the 1 to 5 range the display switch
                                        // maps.
                                        jsonObject.satisfaction = plato.satisfaction.getValue();
                                    }catch (Exception e){
                                        jsonObject.satisfaction = 0;
                                    }
                                    try{
                                        jsonObject.motivation = plato.motivation.getValue();
                                    }catch (Exception e){
                                        jsonObject.motivation = 0;
                                    }

                                    // Uses the bitmap already shown in the photo view rather than
                                    // reading the file again, so the view's drawable must be a
                                    // BitmapDrawable for this cast.
                                    BitmapDrawable drawableMaster = (BitmapDrawable) photo.getDrawable();
                                    Bitmap master = drawableMaster.getBitmap();
                                    float width = master.getWidth();
                                    float height = master.getHeight();

                                    float MAX_MEASURE = 800;

                                    // Caps the width and scales the height by the same factor
                                    if(width > MAX_MEASURE) {
                                        // With 1600 by 1200, the ratio is 2, giving 800 by 600. A
                                        // width of 800 or less is left as is. Height is never
                                        // capped on its own, so 600 by 2000 is sent unchanged.
                                        float ratio = width / MAX_MEASURE;
                                        width = MAX_MEASURE;
                                        height = height / ratio;
                                    }

                                    // The float sizes are truncated to int. For example, 1200 by
                                    // 1000 gives a ratio of 1.5 and a height of 666.67, which
                                    // becomes 666.
                                    scaledBitmap = Bitmap.createScaledBitmap(master, (int) width, (int) height, true);
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    // Encodes as JPEG at quality 100, the highest setting, into an
                                    // in-memory buffer whose bytes are uploaded below.
                                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                    byte[] imageBytes = baos.toByteArray();
                                    if(imageBytes != null){
                                        // Sends the fixed name "mc_misplatos", the plate id, the
                                        // JSON and the image bytes to the repository.
                                        masterchefServicesRepository.platesAdd("mc_misplatos", plato.id, jsonObject, imageBytes);
                                    } else{
                                        eventBus.post(new NetworkError());
                                    }

                                    if (previewBitmap != null){
                                        previewBitmap.recycle();
                                        previewBitmap=null;
                                    }
                                    // The scaled bitmap's pixels are already in imageBytes, so it
                                    // is recycled right after the upload call.
                                    if (scaledBitmap != null){
                                        scaledBitmap.recycle();
                                        scaledBitmap=null;
                                    }
                                } else {
                                    // An already published plate is not sent again; the user only
                                    // sees the failure message.
                                    showMessageDialog(MyPlateDetail.this.getString(R.string.plato_publicado_ko));
                                }
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(menuItem);
            }
        }
    }

    /**
     * Shows an attention dialog with the given text and one Aceptar button. The button's handler
     * is empty, so pressing it only closes the dialog.
     */
    private void showMessageDialog(String texto) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        alertDialogBuilder.setTitle(getString(R.string.alerta_atencion))
                .setMessage(texto)
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Closes the publishing progress dialog first. Status 200 shows the success message, and any
     * other code, for example 500, shows the failure message.
     */
    public void onEvent(StatusResponse response){
        stopDialog();
        if(response.status != 200){
            showMessageDialog(this.getString(R.string.plato_publicado_ko));
        } else{
            showMessageDialog(this.getString(R.string.plato_publicado_ok));
        }
    }
}
