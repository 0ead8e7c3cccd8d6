/*
 * Robolectric tests of VotacionView, the cover's voting card, and the two screens it opens:
 * VotarVotacionActivity for voting and ResultadoVotacionActivity for results. The first test
 * follows one vote from the card to the server's count and then to the vote being remembered in
 * SharedPreferencesHelper. The second builds a card for each voting id the server answers for and
 * checks its subtitle, its click message or the screen it opens, including the SMS path. The
 * helpers reuse start, click, find and root from DetalleActivityTest and started from
 * SplashScreenTest.
 */
package com.sytenex.masterchef;

import static com.sytenex.masterchef.DetalleActivityTest.click;
import static com.sytenex.masterchef.DetalleActivityTest.find;
import static com.sytenex.masterchef.DetalleActivityTest.root;
import static com.sytenex.masterchef.DetalleActivityTest.start;
import static com.sytenex.masterchef.MainActivityTest.startMain;
import static com.sytenex.masterchef.SplashScreenTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.sytenex.masterchef.api.Calls;
import com.sytenex.masterchef.api.objects.modulos.ProximaVotacion;
import com.sytenex.masterchef.api.objects.votacion.Participante;
import com.sytenex.masterchef.helpers.SharedPreferencesHelper;
import com.sytenex.masterchef.widgets.VotacionView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class VotacionViewTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void aVoteFromTheCoverIsCountedAndRemembered() throws Exception {
        MainActivity main = startMain().get();
        // Looks up the card in the main window's view tree.
        VotacionView card = find(root(main), VotacionView.class);
        assertTrue(card.isShown());
        click(card);
        // started waits for the click's start to be recorded. The for-result record, with its
        // request code, is then read on its own.
        started(main);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(111, request.requestCode);

        VotarVotacionActivity vote = start(request.intent, VotarVotacionActivity.class);
        String chosen = chosen(vote, 1).nombre;
        AlertDialog confirm = choose(vote, 1);
        // The confirm text embeds the name of the participant in row 1 of the list.
        assertEquals("¿Quieres votar por " + chosen + "?", shadowOf(confirm).getMessage().toString());
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(StandInRule.until(vote::isFinishing, 20000));
        // After the vote, the server's state for v1 shows the chosen participant at 100 and every
        // other at 0, compared exactly.
        for (Participante p : Calls.getEstadoVotacion("v1").toBlocking().first().participantes) {
            assertEquals(p.nombre, p.nombre.equals(chosen) ? 100f : 0f, p.porcentaje, 0f);
        }

        // Passes the vote screen's result back to main under the same request. Main then has v1
        // stored as voted.
        shadowOf(main).receiveResult(request.intent, shadowOf(vote).getResultCode(), shadowOf(vote).getResultIntent());
        assertTrue(new SharedPreferencesHelper(main).votacionRealizada("v1"));
    }

    @Test
    public void eachStateOfAVotingGivesItsCardAndAction() throws Exception {
        MainActivity main = startMain().get();
        // Each id below gets a different voting state from the server, and card builds a fresh
        // view for it.
        VotacionView notStarted = card(main, "vp");
        assertTrue(subtitle(notStarted).startsWith("La votación comienza en "));
        assertEquals("La votación aún no ha comenzado.", messageOnClick(notStarted));

        // Storing v1 as voted locally turns the card's click into the already-voted message.
        new SharedPreferencesHelper(main).guardarVotacion("v1");
        assertEquals("Ya has votado en esta votación.", messageOnClick(card(main, "v1")));

        VotacionView counting = card(main, "vf");
        assertEquals("Esperando resultados", subtitle(counting));
        assertEquals("La votación ha terminado.", messageOnClick(counting));

        // The card for v2 hides itself entirely.
        assertEquals(View.GONE, card(main, "v2").getVisibility());

        VotacionView results = card(main, "vr");
        assertEquals("Ver resultados", subtitle(results));
        click(results);
        ListView bars = start(started(main), ResultadoVotacionActivity.class).findViewById(R.id.lv_votacion_resultado);
        assertEquals("Luis", ((TextView) bars.getChildAt(0).findViewById(R.id.tv_autor_votacion_resultado)).getText().toString());
        // The first bar fills its full width and the second 40/60 ≈ 0.667 of it, each within
        // 0.001.
        assertEquals(1f, width(bars.getChildAt(0)), 0.001f);
        assertEquals(40f / 60f, width(bars.getChildAt(1)), 0.001f);

        click(card(main, "vs"));
        VotarVotacionActivity vote = start(started(main), VotarVotacionActivity.class);
        TelephonyManager phone = (TelephonyManager) vote.getSystemService(Context.TELEPHONY_SERVICE);
        // With no SIM, confirming the SMS vote leads to an error message instead of a send.
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        AlertDialog confirm = choose(vote, 1);
        assertEquals("Voto por SMS", shadowOf(confirm).getTitle().toString());
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("No se puede enviar un SMS desde este dispositivo.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        // With the SIM ready, a new choice and confirm start an SMSTO intent to 27000. Its body is
        // the participant's mensajeSMS.
        click(choose(vote, 1).getButton(DialogInterface.BUTTON_POSITIVE));
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:27000", sms.getDataString());
        assertEquals(chosen(vote, 1).mensajeSMS, sms.getStringExtra("sms_body"));
    }

    /** The cover's card for the voting, once the server's state has come. */
    private static VotacionView card(MainActivity main, String id) throws InterruptedException {
        // Only the id and the title are set, both to id.
        ProximaVotacion votacion = new ProximaVotacion();
        votacion.idVotacion = id;
        votacion.titulo = id;
        VotacionView card = new VotacionView(main, votacion);
        // The card gets its state from the server, and settle waits up to 20000 ms for that to
        // finish.
        StandInRule.settle(20000);
        return card;
    }

    private static String subtitle(VotacionView card) {
        return ((TextView) card.findViewById(R.id.tv_subtitulo)).getText().toString();
    }

    private static String messageOnClick(VotacionView card) throws InterruptedException {
        // Keeps the previous latest dialog, so the wait ends only on a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        click(card);
        assertTrue(StandInRule.until(() -> ShadowDialog.getLatestDialog() != before, 20000));
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    private static AlertDialog choose(VotarVotacionActivity vote, int row) {
        ListView list = vote.findViewById(R.id.lv_votacion_resultado);
        // getChildAt needs the list laid out with at least row + 1 children; otherwise it returns
        // null.
        list.performItemClick(list.getChildAt(row), row, row);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static Participante chosen(VotarVotacionActivity vote, int row) {
        return (Participante) ((ListView) vote.findViewById(R.id.lv_votacion_resultado)).getAdapter().getItem(row);
    }

    private static float width(View row) {
        // Reads the widthPercent of the row's bar view, a fraction of the row's width.
        return ((PercentRelativeLayout.LayoutParams) row.findViewById(R.id.view_porcentaje).getLayoutParams()).getPercentLayoutInfo().widthPercent;
    }
}
