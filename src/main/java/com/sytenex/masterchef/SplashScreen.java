/*
 * Shows a splash image, obtains the estructura object, and then opens MainActivity or, on first
 * run, a settings dialog. With a network connection, syncEstructura fetches estructura through
 * Calls and stores it when it is newer than the saved copy. Without a connection, a saved copy is
 * enough to continue; with neither, an error dialog is shown. launchMainActivity waits mDelay
 * milliseconds on handler before choosing between MainActivity and the settings dialog, whose
 * onClosed callback marks the app configured and opens MainActivity. onDestroy cancels both the
 * subscription and any pending handler callbacks, so neither acts on a destroyed activity.
 */
package com.sytenex.masterchef;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.sytenex.masterchef.api.Calls;
import com.sytenex.masterchef.api.objects.estructura.Estructura;
import com.sytenex.masterchef.dialog.SettingsViewModalDialog;
import com.sytenex.masterchef.helpers.AlertDialogHelper;
import com.sytenex.masterchef.helpers.EstructuraSingleton;
import com.sytenex.masterchef.helpers.InternetHelper;
import com.sytenex.masterchef.helpers.SerializerHelper;
import com.sytenex.masterchef.storage.Constants;
import com.sytenex.masterchef.storage.PreferencesManager;
import com.sytenex.masterchef.utils.ColorEditionHelper;
import com.sytenex.masterchef.widgets.ConfiguracionView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Splash screen activity
 *
 */
public class SplashScreen extends AppCompatActivity implements SettingsViewModalDialog.SettingsDialogListener {

    @BindView(R.id.imageView)
    ImageView imageView;
    /**
     * Kept so that onDestroy can unsubscribe from a fetch that is still running.
     */
    private Subscriber<Estructura> subscriber;
    /**
     * Created on the main thread; it runs the delayed launch, and onDestroy clears its queue.
     */
    private final Handler handler = new Handler();
//    Splash screen timer
    int mDelay = 2000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.IS_APP_OPEN = true;
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        initSplash();
        // Network comes first: a fresh fetch is tried whenever a connection exists, and the saved
        // copy serves only as a fallback for an offline start or a failed fetch.
        if(InternetHelper.checkInternet(this)) {
            syncEstructura();
        } else if (SerializerHelper.existSerializeObject(this, "com.sytenex.masterchef.estructura")) {
            launchMainActivity();
        } else {
            errorCargandoEstructura();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initSplash(){
        final String urlSplash = PreferencesManager.getString("com.sytenex.masterchef.config_splash_url","");
        // The primary edition colour fills the view as its background, which stays visible when no
        // image loads.
        imageView.setBackgroundColor(ColorEditionHelper.getPrimaryEditionColor(this));
        // An empty URL, which is the default, leaves the splash as the plain colour.
        if(!urlSplash.isEmpty()){
            // Posting delays the Glide load until the view is attached, so centerCrop can use the
            // view's laid-out size. The application context keeps the request from being tied to
            // this activity.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(getApplicationContext())
                            .load(urlSplash)
                            .centerCrop()
                            .error(R.drawable.ic_splash)
                            .into(imageView);
                }
            });
        }
    }

    /**
     * Method responsable to laucnh the main activity.
     */
    private void launchMainActivity() {
        // The current edition colours are saved to preferences before the splash is left.
        PreferencesManager.setInt("com.sytenex.masterchef.config_color_primary_edition" ,ColorEditionHelper.getPrimaryEditionColor(this));
        PreferencesManager.setInt("com.sytenex.masterchef.config_color_secundary_edition",ColorEditionHelper.getSecundaryEditionColor(this));
        // The delay of mDelay (2000 ms) keeps the splash on screen for at least two seconds after
        // this call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // is_configure_app stays false until onClosed sets it, so the settings dialog
                // appears on first run.
                boolean isAppConfigure = PreferencesManager.getBoolean("com.sytenex.masterchef.is_configure_app", false);
                if (isAppConfigure) {
                    Intent mainIntent = new Intent(SplashScreen.this, MainActivity.class);
                    SplashScreen.this.startActivity(mainIntent);
                    SplashScreen.this.finish();
                } else {
                    SettingsViewModalDialog dialog = new SettingsViewModalDialog(SplashScreen.this, new ConfiguracionView(SplashScreen.this), SplashScreen.this);
                    dialog.setDialogTitle(SplashScreen.this.getResources().getString(R.string.configuracion));
                    dialog.show();
                }
            }
        }, mDelay);
    }

    private void errorCargandoEstructura(){
        // Exceptions raised while showing the alert are ignored, so the splash does not crash over
        // them.
        try {
            AlertDialogHelper.showNoEstructuraAlertDialog(this, R.string.error_download_estructura);
        }catch (Exception e){}
    }

    /**
     * Method responsible to get and store the estructura object.
     */
    private void syncEstructura() {
        Observable<Estructura> obs = Calls.getEstructura();
        // A null Observable from Calls is treated the same as a failed download.
        if(obs != null) {
            // Network work runs on the io scheduler, and callbacks return on the main thread,
            // where they touch views and start activities.
            obs.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber = new Subscriber<Estructura>() {
                        // Set in onNext when neither a downloaded nor a saved estructura exists,
                        // so onCompleted does not launch after the error dialog.
                        private boolean sinEstructura;

                        @Override
                        public void onCompleted() {
                            if (!sinEstructura) {
                                launchMainActivity();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // A failed fetch still goes ahead when an earlier estructura was
                            // saved.
                            if(SerializerHelper.existSerializeObject(getApplicationContext(),"com.sytenex.masterchef.estructura")) {
                                launchMainActivity();
                            } else{
                                errorCargandoEstructura();
                            }

                        }

                        @Override
                        public void onNext(Estructura estructura) {
                            float horaProximaSincronizacion;
                            Estructura estructuraSerializada = SerializerHelper.getEstructura(getApplicationContext());
                            // The condition holds whenever at least one of the downloaded and
                            // saved objects is non-null.
                            if((estructura == null && estructuraSerializada != null) || (estructura != null)) {
                                if (estructuraSerializada != null) {
                                    // Only a strictly higher version replaces the saved copy. For
                                    // example, server version 5 over saved version 4 is stored and
                                    // its expirationTime is used, while version 4 over saved
                                    // version 4 keeps the saved copy and its time.
                                    if (estructura != null && estructura.version > estructuraSerializada.version) {
                                        SerializerHelper.serializeOrReplaceEstructura(getApplicationContext(), estructura);
                                        horaProximaSincronizacion = estructura.expirationTime;
                                    } else {
                                        horaProximaSincronizacion = estructuraSerializada.expirationTime;
                                    }
                                }else{
                                    // With nothing saved, the outer condition guarantees the
                                    // downloaded object is non-null here, so it is stored as it
                                    // is.
                                    SerializerHelper.serializeOrReplaceEstructura(getApplicationContext(),estructura);
                                    horaProximaSincronizacion = estructura.expirationTime;
                                }
                                EstructuraSingleton estructuraSingleton = EstructuraSingleton.getInstance(getApplicationContext());
                                // The chosen expirationTime is passed to the shared
                                // EstructuraSingleton as the next sync time.
                                estructuraSingleton.setHoraProximaSincronizacion(horaProximaSincronizacion);
                            }else{
                                sinEstructura = true;
                                SplashScreen.this.errorCargandoEstructura();
                            }


                        }
                    });
        }else{
            errorCargandoEstructura();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(subscriber != null) subscriber.unsubscribe();
        // Removing every callback stops a pending delayed launch from starting MainActivity or
        // showing the dialog after the splash is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClosed() {
        // Setting the flag before leaving means later launches go straight to MainActivity.
        PreferencesManager.setBoolean("com.sytenex.masterchef.is_configure_app", true);
        Intent intent = new Intent(SplashScreen.this, MainActivity.class);
        SplashScreen.this.startActivity(intent);
        SplashScreen.this.finish();
    }
}
