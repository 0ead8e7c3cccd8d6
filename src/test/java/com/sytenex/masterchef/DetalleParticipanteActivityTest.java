/*
 * Opens the contestants section from MainActivity, checks that its grid holds two participants,
 * then opens the first in DetalleParticipanteActivity. The screen must show the participant's name
 * and four tabs in a fixed order. Once the biography loads, it must show a header line and a play
 * button that starts PlayerCoreActivity with video v2. The helpers come from DetalleActivityTest
 * and MainActivityTest.
 */
package com.sytenex.masterchef;

import static com.sytenex.masterchef.DetalleActivityTest.click;
import static com.sytenex.masterchef.DetalleActivityTest.find;
import static com.sytenex.masterchef.DetalleActivityTest.root;
import static com.sytenex.masterchef.DetalleActivityTest.start;
import static com.sytenex.masterchef.DetalleActivityTest.videoCore;
import static com.sytenex.masterchef.MainActivityTest.row;
import static com.sytenex.masterchef.MainActivityTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sytenex.masterchef.PlayerCore.PlayerCoreActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class DetalleParticipanteActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void participantHasATabPerUrlAndTheBiographyVideoPlays() throws Exception {
        MainActivity main = startMain().get();
        click(row(main, "Concursantes"));
        // The grid fills after its request completes, so the adapter count is read only after
        // settling.
        StandInRule.settle(20000);
        RecyclerView grid = find(root(main), RecyclerView.class);
        // getItemCount counts adapter items, not the child views laid out, so the check does not
        // depend on how many rows fit on screen.
        assertEquals(2, grid.getAdapter().getItemCount());
        click(grid.getChildAt(0));
        DetalleParticipanteActivity participant = start(shadowOf(main).getNextStartedActivity(), DetalleParticipanteActivity.class);
        TabLayout tabs = participant.findViewById(R.id.tab_layout);
        assertEquals("Ana", ((TextView) participant.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(4, tabs.getTabCount());
        // The four titles are joined into one string, so a reordered tab fails even when the count
        // matches.
        assertEquals("Biografía|Vídeos|Audios|Noticias", tabs.getTabAt(0).getText() + "|" + tabs.getTabAt(1).getText() + "|" + tabs.getTabAt(2).getText() + "|" + tabs.getTabAt(3).getText());

        View play = participant.findViewById(R.id.img_detalle_play_video);
        // The play button is polled for, since the biography content loads after the screen
        // starts.
        assertTrue(StandInRule.until(play::isShown, 20000));
        assertEquals("Ana, 29 años, enfermera", ((TextView) participant.findViewById(R.id.tv_detalle_header)).getText().toString());
        click(play);
        Intent player = shadowOf(participant).getNextStartedActivity();
        assertEquals(PlayerCoreActivity.class.getName(), player.getComponent().getClassName());
        // The video id comes from the VideoCore extra that videoCore reads from the player intent.
        assertEquals("v2", videoCore(player).getVideoId());
    }
}
