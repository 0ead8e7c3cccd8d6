/*
 * Collects a new recipe step in a dialog: a description and, when the timer box is ticked, a
 * duration in hours, minutes and seconds. onAttach takes the listener from the parent fragment if
 * there is one, and otherwise from the host activity. The create button reads and checks the
 * fields, then builds a step whose remaining time starts equal to its initial time, passes it to
 * that listener and closes the dialog. Ticking or unticking the checkbox turns the three time
 * fields on or off.
 */
package com.sytenex.masterchef.timer.timerSequence;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.PasoReceta;

public class TimerStepDialog extends DialogFragment implements View.OnClickListener {
    private static final String logTag = TimerStepDialog.class.getSimpleName();

    private EditText descriptionEdit;
    private CheckBox timerCheckBox;
    private EditText hoursEdit;
    private EditText minutesEdit;
    private EditText secondsEdit;

    private TimerStepListener stepListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        if(dialog.getWindow() != null) {
            // The title bar is turned off here, while the dialog is first built and before the
            // fragment gives it its content view.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recetas_dialog_add_paso, container, false);

        descriptionEdit = (EditText) view.findViewById(R.id.tituloReceta);
        timerCheckBox = (CheckBox) view.findViewById(R.id.checkBoxTempPaso);
        // The checkbox and the create and cancel buttons all go to onClick, which tells them apart
        // by view id.
        timerCheckBox.setOnClickListener(this);
        hoursEdit = (EditText) view.findViewById(R.id.hoursEditText);
        minutesEdit = (EditText) view.findViewById(R.id.minsEditText);
        secondsEdit = (EditText) view.findViewById(R.id.secsEditText);
        view.findViewById(R.id.crearTempPaso).setOnClickListener(this);
        view.findViewById(R.id.cancelarTempPaso).setOnClickListener(this);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A parent fragment takes precedence, so a dialog shown from inside a fragment reports
            // to that fragment rather than to the activity.
            Fragment target = getParentFragment();
            if (target != null) {
                stepListener = (TimerStepListener) target;
            } else {
                stepListener = (TimerStepListener) context;
            }
        } catch (ClassCastException e) {
            // No implementó la interfaz
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelarTempPaso:
                dismiss();
                break;
            case R.id.crearTempPaso:
                String scannedString;
                long durationInMilliseconds;

                scannedString = hoursEdit.getText().toString();
                // A blank field counts as 0. All three fields are read even when the timer box is
                // unticked.
                int hours = (scannedString.isEmpty() == true) ? 0 : Integer.valueOf(scannedString);

                scannedString = minutesEdit.getText().toString();
                int mins = (scannedString.isEmpty() == true) ? 0 : Integer.valueOf(scannedString);

                scannedString = secondsEdit.getText().toString();
                int seconds = (scannedString.isEmpty() == true) ? 0 : Integer.valueOf(scannedString);

                // The 60L makes the arithmetic long. For example, 1 h 2 min 3 s gives
                // (1*60+2)*60+3 = 3723 s, which becomes 3,723,000 ms on the next line.
                durationInMilliseconds = (hours * 60L + mins) * 60 + seconds;
                durationInMilliseconds *= 1000;

                String descString = descriptionEdit.getText().toString();
                // The checks run in this order: the description is required first. The two time
                // checks apply only when the timer is ticked, so an untimed step passes whatever
                // the time fields hold.
                if (descString.isEmpty() == true) {
                    Toast.makeText(getContext(), "Introduce una descripción", Toast.LENGTH_SHORT).show();
                } else if (timerCheckBox.isChecked() == true && (mins > 59 || seconds > 59)) {
                    Toast.makeText(getContext(), "Tiempo incorrecto", Toast.LENGTH_SHORT).show();
                } else if (timerCheckBox.isChecked() == true && durationInMilliseconds == 0) {
                    Toast.makeText(getContext(), "El tiempo debe ser mayor de 0", Toast.LENGTH_SHORT).show();
                } else {
                    PasoReceta receta = new PasoReceta();
                    receta.description = descString;
                    receta.hasTimer = timerCheckBox.isChecked();
                    receta.runningState = 0;
                    // The step starts stopped (runningState 0) with its full duration still to
                    // run. The duration is stored even when hasTimer is false.
                    receta.initialTime = receta.remainingTime = durationInMilliseconds;

                    // The listener receives the step before the dialog closes.
                    stepListener.onAddRecipeStep(receta);
                    dismiss();
                }
                break;
            case R.id.checkBoxTempPaso:
                if (timerCheckBox.isChecked() == true) {
                    hoursEdit.setEnabled(true);
                    minutesEdit.setEnabled(true);
                    secondsEdit.setEnabled(true);
                } else {
                    hoursEdit.setEnabled(false);
                    minutesEdit.setEnabled(false);
                    secondsEdit.setEnabled(false);
                }
                break;
            default:
                break;
        }
    }

    public interface TimerStepListener {
        void onAddRecipeStep(PasoReceta step);
    }
}
