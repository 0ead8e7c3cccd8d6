/*
 * A dialog that collects a recipe step: a description plus an optional timer given in hours,
 * minutes and seconds. onCreate inflates the layout, and setButtons then binds the fields and
 * routes the checkbox, create and cancel buttons to onClick. The checkbox turns the time fields on
 * or off. The create button runs addPaso, which validates the input, builds a PasoReceta, writes
 * it through the host's SDK, appends it to the host's list and closes the dialog.
 */
package com.sytenex.masterchef.modules;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.PasoReceta;

public class ModuleTemporizadorPasoDialog extends Dialog implements android.view.View.OnClickListener 
{	
	
	private ModuleTemporizadorSecuencia activity;
	private EditText descriptionEditText;
	private CheckBox checkBox;
	private RelativeLayout timeBoxesLayout;
	private EditText hoursEditText;
    private EditText minsEditText;
    private EditText secsEditText;
    
	public ModuleTemporizadorPasoDialog(Activity activity)
	{
		super(activity);
		// The host must be a ModuleTemporizadorSecuencia, because addPaso asks it for the recipe
		// reference, the last position and the SDK.
		this.activity = (ModuleTemporizadorSecuencia) activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.module_temporizador_agregar_paso);
		// Runs after setContentView because findViewById only finds views once the layout is
		// inflated.
		setButtons();
	}
	
	/**
	 * This method sets the buttons listeners
	 */
	private void setButtons()
	{
		this.descriptionEditText = (EditText) this.findViewById(R.id.tituloReceta);
		this.checkBox = (CheckBox) this.findViewById(R.id.checkBoxTempPaso);
		// The dialog itself is the listener for the checkbox and both buttons, and onClick tells
		// them apart by view id.
		this.checkBox.setOnClickListener(this);
		this.timeBoxesLayout = (RelativeLayout) this.findViewById(R.id.timeBoxesLayout);
		this.hoursEditText = (EditText) this.findViewById(R.id.hoursEditText);
        this.minsEditText = (EditText) this.findViewById(R.id.minsEditText);
        this.secsEditText = (EditText) this.findViewById(R.id.secsEditText);
		findViewById(R.id.crearTempPaso).setOnClickListener(this);
		findViewById(R.id.cancelarTempPaso).setOnClickListener(this);
		
		Typeface fontDescription = Typeface.createFromAsset(activity.getAssets(), "fonts/Asap-Regular.ttf");
		Typeface fontTemp = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans-Regular.ttf");
		this.descriptionEditText.setTypeface(fontDescription);
		((TextView) findViewById(R.id.videoDuration)).setTypeface(fontTemp);
		((TextView) findViewById(R.id.timeLabel)).setTypeface(fontTemp);
	}
	
	/**
	 * This method disables the time fields
	 */
	private void disableSetTime()
	{
		this.hoursEditText.setEnabled(false);
		this.minsEditText.setEnabled(false);
		this.secsEditText.setEnabled(false);
	}
	
	/**
	 * This method enables the time fields
	 */
	private void enableSetTime()
	{
		this.hoursEditText.setEnabled(true);
		this.minsEditText.setEnabled(true);
		this.secsEditText.setEnabled(true);
	}
	
	/**
	 * This method implements onClick
	 */
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			// Cancel activity and go back
			case R.id.cancelarTempPaso:
				// Closing through onBackPressed dismisses the dialog without saving anything.
				this.onBackPressed();
				break;
			
			// Crear nueva temporización
			case R.id.crearTempPaso:
				this.addPaso();
				break;
		
			// Enable or disable the time fields
			case R.id.checkBoxTempPaso:
				// The checkbox has already toggled when the click arrives, so isChecked gives the
				// new state.
				if (this.checkBox.isChecked())
					enableSetTime();
				else
					disableSetTime();
				break;
				
			// No case found
			default:
				Toast.makeText(this.activity, "on default click", Toast.LENGTH_SHORT).show();
				break;
		}
	}
	
	/**
	 * This method adds a new step
	 */
	private void addPaso() {
		String hoursString = this.hoursEditText.getText().toString();
		int hours;
		
		// An empty field counts as zero, and the same rule applies to minutes and seconds.
		if (hoursString.compareTo("") == 0)
			hours = 0;
		else
			hours = Integer.valueOf(hoursString);
		
		String minsString = this.minsEditText.getText().toString();
		int mins;
		
		if (minsString.compareTo("") == 0)
			mins = 0;
		else
			mins = Integer.valueOf(minsString);
		
		String secsString = this.secsEditText.getText().toString();
		int secs;
		
		if (secsString.compareTo("") == 0)
			secs = 0;
		else
			secs = Integer.valueOf(secsString);
		
		// The 60L forces long arithmetic; for example, 1 h 30 min 15 s gives (1*60+30)*60+15 =
		// 5415 seconds.
		long totalTime = ((hours*60L + mins) * 60 ) + secs;
		String description = this.descriptionEditText.getText().toString();
		
		// The checks run in order: a description is required first, then minutes and seconds of 59
		// or less, then a non-zero total. The time checks apply only when the timer is checked.
		if (description.compareTo("") == 0)
			Toast.makeText(this.activity, "Introduce una descripción", Toast.LENGTH_SHORT).show();
		else if (this.checkBox.isChecked() && (mins > 59 || secs > 59))
			Toast.makeText(this.activity, "Tiempo incorrecto", Toast.LENGTH_SHORT).show();
		else if (this.checkBox.isChecked() && totalTime == 0)
			Toast.makeText(this.activity, "El tiempo debe ser mayor de cero", Toast.LENGTH_SHORT).show();
		else
		{
			PasoReceta paso = new PasoReceta();
			paso.refReceta = activity.getRefReceta();
			// The new step goes one past the host's last position.
			paso.position = activity.getLastPosition()+1;
			paso.description = description;
			paso.hasTimer = this.checkBox.isChecked();
			paso.runningState = 0;
			// Seconds are converted to milliseconds, so 5415 s becomes 5415000 ms. Both the
			// initial and remaining times start equal. The time fields are read even when no timer
			// is checked.
			paso.initialTime = paso.remainingTime = totalTime * 1000;
			
			// The step is saved to the database before it is added to the host's list, and only
			// then is the dialog closed.
			activity.sdk.writePasoRecetaOnDB(paso);
			activity.addPasoReceta(paso);
			onBackPressed();
		}
	}

}
