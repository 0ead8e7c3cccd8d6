/*
 * Plain dialog for adding a timed or untimed step to a manual recipe. The constructor requires the
 * host activity to be an EditManualRecipe, which both shows the toasts and receives the new
 * PasoReceta. The timer checkbox toggles whether the hour, minute and second fields are editable.
 * The create button validates the title and time, converts the time to milliseconds and hands the
 * step to the editor before closing.
 */
package com.sytenex.masterchef.recipes.recipesEdit.manualRecipe;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.structures.PasoReceta;

public class RecipesAddStepDialog
        extends Dialog
        implements View.OnClickListener
{
    private EditText hoursEdit;
    private EditText minsEdit;
    private EditText secsEdit;
    private EditText titleEdit;
    private CheckBox timerCheckBox;

    private EditManualRecipe manualRecipeEditor;

    /**
     * The cast throws ClassCastException if the activity is not an EditManualRecipe.
     */
    public RecipesAddStepDialog(Activity activity)
    {
        super(activity);
        this.manualRecipeEditor = (EditManualRecipe)activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as window features must be.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recetas_dialog_add_paso);
        this.titleEdit = (EditText)findViewById(R.id.tituloReceta);
        this.timerCheckBox = (CheckBox)findViewById(R.id.checkBoxTempPaso);
        this.timerCheckBox.setOnClickListener(this);
        this.hoursEdit = (EditText)findViewById(R.id.hoursEditText);
        this.minsEdit = (EditText)findViewById(R.id.minsEditText);
        this.secsEdit = (EditText)findViewById(R.id.secsEditText);
        findViewById(R.id.crearTempPaso).setOnClickListener(this);
        findViewById(R.id.cancelarTempPaso).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Only enables or disables the time fields; their contents are kept and are still read
            // on create.
            case R.id.checkBoxTempPaso:
            {
                if (this.timerCheckBox.isChecked())
                {
                    this.hoursEdit.setEnabled(true);
                    this.minsEdit.setEnabled(true);
                    this.secsEdit.setEnabled(true);
                }
                else
                {
                    this.hoursEdit.setEnabled(false);
                    this.minsEdit.setEnabled(false);
                    this.secsEdit.setEnabled(false);
                }
            } break;

            case R.id.crearTempPaso:
            {
                String hourText = this.hoursEdit.getText().toString();
                // An empty field counts as zero; any other text must parse as an integer, or
                // Integer.valueOf throws NumberFormatException.
                int hours = hourText.isEmpty() ? 0 : Integer.valueOf(hourText);

                String minText = this.minsEdit.getText().toString();
                int mins = minText.isEmpty() ? 0 :  Integer.valueOf(minText);

                String secText = this.secsEdit.getText().toString();
                int secs = secText.isEmpty() ? 0 : Integer.valueOf(secText);
                // Total seconds from the three fields; for example, 1 h 2 min 3 s gives
                // (1*60+2)*60+3 = 3723.
                int totalSeconds = ((hours * 60 + mins) * 60 ) + secs;

                String title = this.titleEdit.getText().toString();
                // Checks run in this order: the title is required, then, only with the timer on,
                // minutes and seconds must be at most 59 and the total must be above zero. Hours
                // have no upper bound.
                if (title.isEmpty())
                {
                    Toast.makeText(this.manualRecipeEditor, R.string.introduce_paso, Toast.LENGTH_SHORT).show();
                }
                else
                if (this.timerCheckBox.isChecked() && (mins > 59 || secs > 59))
                {
                    Toast.makeText(this.manualRecipeEditor, "Tiempo incorrecto", Toast.LENGTH_SHORT).show();
                }
                else
                if (this.timerCheckBox.isChecked() && totalSeconds == 0)
                {
                    Toast.makeText(this.manualRecipeEditor, "El tiempo debe ser mayor de 0", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    PasoReceta passo = new PasoReceta();
                    passo.description = title;
                    passo.hasTimer = this.timerCheckBox.isChecked();
                    passo.runningState = 0;
                    // Milliseconds, so 3723 s becomes 3723000; the long literal makes the product
                    // a long. Both times are set even when hasTimer is false.
                    passo.initialTime = totalSeconds * 1000L;
                    passo.remainingTime = totalSeconds * 1000L;
                    this.manualRecipeEditor.addPasoReceta(passo);
                    // Closes the dialog through the back-press path once the step is added; cancel
                    // does the same without adding anything.
                    this.onBackPressed();
                }
            } break;

            case R.id.cancelarTempPaso:
            {
                this.onBackPressed();
            } break;
        }
    }
}
