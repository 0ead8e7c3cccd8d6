/*
 * Lists the participants of a vote in sorted order and sends the user's choice, either as an
 * encrypted request through Calls.votar or as a prepared SMS. onCreate reads the participant list,
 * vote id, title and EstadoVotacion from Intent extras. Tapping a row opens a confirmation dialog
 * whose text and action depend on EstadoVotacion.tipoVotacion. A successful request returns
 * RESULT_OK with the vote id to the caller and finishes; a failure shows an alert and keeps the
 * screen open. The SMS path only opens a messaging app and sets no result.
 */
package com.sytenex.masterchef;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.sytenex.masterchef.adapter.VotacionVotarAdapter;
import com.sytenex.masterchef.api.Calls;
import com.sytenex.masterchef.api.objects.votacion.EstadoVotacion;
import com.sytenex.masterchef.api.objects.votacion.Participante;
import com.sytenex.masterchef.base.BaseActivity;
import com.sytenex.masterchef.comparator.VotacionParticipanteComparator;
import com.sytenex.masterchef.helpers.AlertDialogHelper;
import com.sytenex.masterchef.helpers.BlowfishHelper;
import com.sytenex.masterchef.utils.ColorEditionHelper;
import com.sytenex.masterchef.utils.DeviceUuidFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VotarVotacionActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    Toolbar mtoolbar;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;

    @BindView(R.id.lv_votacion_resultado)
    ListView mListView;

    /**
     * Holds the current vote request so onDestroy can unsubscribe; each new vote replaces it.
     */
    private Subscriber<Response<Void>> subscriber;

    /**
     * The same list instance the adapter shows, so a row position indexes the participant
     * directly; onCreate replaces it with the Intent extra.
     */
    private List<Participante> mParticipantesList = new ArrayList<>();
    private String mIdVotacion;
    private EstadoVotacion mEstadoVotacion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablets leave orientation unspecified, while phones are locked to portrait.
        if(getResources().getBoolean(R.bool.isTablet)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Intent intent = getIntent();
        mParticipantesList = (List<Participante>) intent.getSerializableExtra("com.sytenex.masterchef.EXTRA_VOTAR");

        if(mParticipantesList != null) {
            // Sorting in place before the adapter is built keeps the list order and the
            // mParticipantesList indices the same.
            Collections.sort(mParticipantesList, new VotacionParticipanteComparator());
            mListView.setAdapter(new VotacionVotarAdapter(mParticipantesList, this));
        }

        String tituloVotar = intent.getStringExtra("com.sytenex.masterchef.EXTRA_VOTAR_TITULO");
        mIdVotacion = intent.getStringExtra("com.sytenex.masterchef.EXTRA_ID_VOTACION");
        // Read in every confirmation to choose between the SMS path and the request path.
        mEstadoVotacion = (EstadoVotacion) intent.getSerializableExtra("com.sytenex.masterchef.EXTRA_ESTADO_VOTACION");

        configToolbar(tituloVotar);

        mtoolbar.setBackgroundColor(ColorEditionHelper.getPrimaryEditionColor(this));
        setStatusBarColor(ColorEditionHelper.getSecundaryEditionColor(this));
    }

    private void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }
    private void configToolbar(String tituloVotar) {
        mtoolbar = (Toolbar) findViewById(R.id.toolbar);
        // A missing title extra shows an empty title instead of null.
        mToolbarTitle.setText(tituloVotar == null ? "" : tituloVotar);
        setSupportActionBar(mtoolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @OnClick(R.id.img_back)
    public void clickBack(){
        finish();
    }

    @Override
    public int getLayoutId() {
        // Reuses the results screen layout, which holds the same toolbar and list ids that are
        // bound above.
        return R.layout.activity_votacion_resultado;
    }

    @OnItemClick(R.id.lv_votacion_resultado)
    void onItemSelected(int position) {
        // position maps into mParticipantesList because the adapter was built on that same sorted
        // list.
        mostrarMensajeConfirmacion(mParticipantesList.get(position));
    }

    private void mostrarMensajeConfirmacion(final Participante participante) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // SMS votes get a generic SMS message; the other type names the participant.
        builder.setMessage(obtenerMensajeConfirmacion(participante.nombre));
        // Tipo 2: votación por SMS
        if (mEstadoVotacion.tipoVotacion == EstadoVotacion.SMS)
            builder.setTitle(R.string.message_vota_sms_title);
        builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The dialog is dismissed before acting, so it does not stay over the SMS app or
                // the error alert.
                dialog.cancel();
                if (mEstadoVotacion.tipoVotacion == EstadoVotacion.SMS) {
                    votarSMS(participante);
                } else {
                    try {
                        // The vote body carries the vote id, the participant's
                        // idParticipanteVotacion and a per-device UUID from DeviceUuidFactory.
                        JSONObject votoObject = new JSONObject();
                        votoObject.put("idVotacion", mIdVotacion);
                        votoObject.put("idParticipante", participante.idParticipanteVotacion);
                        votoObject.put("idDispositivo", new DeviceUuidFactory(getApplicationContext()).getDeviceUuid().toString());
                        // The JSON text is encrypted with BlowfishHelper, and only the resulting
                        // string is passed to votar.
                        String encodedVotoObject = BlowfishHelper.encrypt("BLOWFISH_KEY_PLACEHOLDER", votoObject.toString());
                        votar(encodedVotoObject);
                    } catch (Exception e) {
                        // Failures while building or encrypting the vote are only logged, with no
                        // alert shown.
                        e.printStackTrace();
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        // The dialog cannot be cancelled, so the user must choose one of its two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    private String obtenerMensajeConfirmacion(String nombre) {
        // getString with nombre fills the participant's name into the format argument of
        // message_vota_por.
        return (mEstadoVotacion.tipoVotacion == EstadoVotacion.SMS) ? getResources().getString(R.string.message_vota_sms) : getResources().getString(R.string.message_vota_por, nombre);
    }

    private void votar(String encodedVotoObject) {
        Observable<Response<Void>> obs = Calls.votar(encodedVotoObject);
        // The request runs on the io scheduler, and the result is handled on the main thread,
        // where it can finish the activity or show alerts.
        obs.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber = new Subscriber<Response<Void>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        errorAlEnviarVoto();
                    }

                    @Override
                    public void onNext(Response<Void> response) {
                        // Only HTTP 200 or 204 counts as success. Any other code, or a missing raw
                        // response, shows the error alert.
                        if (response != null && response.raw() != null && (response.raw().code() == 200 || response.raw().code() == 204)) {
                            votoEnviadoCorrectamente();
                        } else {
                            errorAlEnviarVoto();
                        }
                    }
                });
    }

    private void votoEnviadoCorrectamente() {
        Intent intent = getIntent();
        // The launching Intent is reused as the result, with the vote id added so the caller knows
        // which vote was cast.
        intent.putExtra("com.sytenex.masterchef.EXTRA_ID_VOTACION", mIdVotacion);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void errorAlEnviarVoto() {
        AlertDialogHelper.showGeneralAlertDialog(VotarVotacionActivity.this, R.string.message_error_voto);
    }

    private void votarSMS(Participante participante) {
        TelephonyManager tMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        boolean puedeEnviarSMS = false;
        // With no SIM, no SMS intent is tried and the error alert is shown.
        if (tMgr.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
            try {
                // smsto: with the participant's number, plus sms_body, prefills a message in the
                // user's SMS app; nothing is sent until the user sends it there.
                Uri sms_uri = Uri.parse("smsto:" + participante.telefonoSMS);
                Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
                sms_intent.putExtra("sms_body", participante.mensajeSMS);
                startActivity(sms_intent);
                puedeEnviarSMS = true;
            } catch (Exception e) {
                puedeEnviarSMS = false;
            }
        }

        if (!puedeEnviarSMS) {
            AlertDialogHelper.showGeneralAlertDialog(this, R.string.error_votacion_sms);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a pending vote response from calling finish or showing alerts on a
        // destroyed activity.
        if(subscriber != null) subscriber.unsubscribe();
    }
}
