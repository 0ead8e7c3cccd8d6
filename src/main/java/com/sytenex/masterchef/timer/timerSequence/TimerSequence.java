/*
 * Activity that builds a RecipeStep in memory: a step added in the dialog opened by the add button
 * arrives in onAddRecipeStep, where it is numbered, appended and pushed to the adapter. The save
 * menu item checks the name and the step list, then writes the sequence and its steps through
 * SQLAppManager and closes the screen.
 */
package com.sytenex.masterchef.timer.timerSequence;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.apis.SQLAppManager;
import com.sytenex.masterchef.data.structures.PasoReceta;
import com.sytenex.masterchef.data.structures.RecipeStep;
import com.zalsanor.baseprojectui.activities.Module;

/**
 * Makes a sequence of timed steps: a name and steps added one by one through TimerStepDialog. Saving
 * stores it with the predefined timers.
 */
public class TimerSequence extends Module implements TimerStepDialog.TimerStepListener, View.OnClickListener {
    private static final String TAG = TimerSequence.class.getSimpleName();
    /**
     * Held only in memory until save; its steps list is what the adapter is built on and updated
     * with.
     */
    private final RecipeStep sequence = new RecipeStep();
    private TimerSequenceAdapter adapter;
    private EditText title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timer_sequence);
        setToolbar(getString(R.string.titulo_secuencia));
        title = (EditText) findViewById(R.id.timer_sequence_title);
        RecyclerView steps = (RecyclerView) findViewById(R.id.timer_sequence_recycler);
        steps.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TimerSequenceAdapter(sequence.pasos);
        steps.setAdapter(adapter);
        findViewById(R.id.timer_sequence_add).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The new step comes back through the TimerStepListener interface this activity
        // implements.
        new TimerStepDialog().show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void onAddRecipeStep(PasoReceta step) {
        // Positions start at 1 and follow the order of adding: the third step gets 3.
        step.position = sequence.pasos.size() + 1;
        sequence.pasos.add(step);
        adapter.updateData(sequence.pasos);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_secuencia, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_secuencia_guardar) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** A sequence needs a name and a step; the steps are written under the new sequence's id. */
    private void save() {
        sequence.title = title.getText().toString().trim();
        if (sequence.title.isEmpty() || sequence.pasos.isEmpty()) {
            // A missing name is reported before a missing step; the name is trimmed first, so a
            // name of only spaces counts as empty.
            new AlertDialog.Builder(this, R.style.MyAlertDialogStyle).setMessage(sequence.title.isEmpty() ? R.string.nombre_secuencia_valido : R.string.introduce_paso)
                    .setPositiveButton(android.R.string.ok, null).show();
            return;
        }
        SQLAppManager manager = SQLAppManager.getInstance(this, uniqueUserManager, syncroEngine, config);
        // The sequence is written first, so its id is set before the loop copies it into each
        // step's refReceta.
        manager.writeReceta(sequence);
        for (PasoReceta paso : sequence.pasos) {
            paso.refReceta = sequence.id;
            manager.writePasoReceta(paso);
        }
        Toast.makeText(this, R.string.pasos_guardados_ok, Toast.LENGTH_SHORT).show();
        finish();
    }
}
