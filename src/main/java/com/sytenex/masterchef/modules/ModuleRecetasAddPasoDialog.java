/*
 * Collects one recipe step: a description and, when the timer checkbox is ticked, a duration in
 * hours, minutes and seconds. The checkbox enables or disables the three time fields. Create
 * validates the input and builds a PasoReceta for the manual-recipe activity. Create on success
 * and Cancel both close through onBackPressed. The constructor casts the given activity to
 * ModuleRecetasManual, so the dialog only works when opened from that activity.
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

public class ModuleRecetasAddPasoDialog extends Dialog implements
		android.view.View.OnClickListener {
	private ModuleRecetasManual activity;

	private EditText descriptionEditText;
	private CheckBox checkBox;
	private RelativeLayout timeBoxesLayout;
	private EditText hoursEditText;
	private EditText minsEditText;
	private EditText secsEditText;

	public ModuleRecetasAddPasoDialog(Activity a) {
		super(a);
		this.activity = (ModuleRecetasManual) a;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.module_recetas_add_paso_dialog);
		setButtons();
	}

	private void setButtons() {
		descriptionEditText = (EditText) findViewById(R.id.tituloReceta);
		checkBox = (CheckBox) findViewById(R.id.checkBoxTempPaso);
		checkBox.setOnClickListener(this);
		timeBoxesLayout = (RelativeLayout) findViewById(R.id.timeBoxesLayout);
		hoursEditText = (EditText) findViewById(R.id.hoursEditText);
		minsEditText = (EditText) findViewById(R.id.minsEditText);
		secsEditText = (EditText) findViewById(R.id.secsEditText);

		findViewById(R.id.crearTempPaso).setOnClickListener(this);
		findViewById(R.id.cancelarTempPaso).setOnClickListener(this);

		// Both typefaces are loaded from the app's assets each time the dialog is created, so
		// these paths must match files under the assets fonts folder.
		Typeface fontDescription = Typeface.createFromAsset(
				activity.getAssets(), "fonts/Asap-Regular.ttf");
		Typeface fontTemp = Typeface.createFromAsset(activity.getAssets(),
				"fonts/OpenSans-Regular.ttf");

		descriptionEditText.setTypeface(fontDescription);
		((TextView) findViewById(R.id.videoDuration)).setTypeface(fontTemp);
		((TextView) findViewById(R.id.timeLabel)).setTypeface(fontTemp);
	}

	private void disableSetTime() {
		hoursEditText.setEnabled(false);
		minsEditText.setEnabled(false);
		secsEditText.setEnabled(false);
	}

	private void enableSetTime() {
		hoursEditText.setEnabled(true);
		minsEditText.setEnabled(true);
		secsEditText.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkBoxTempPaso:
			if (checkBox.isChecked()) {
				enableSetTime();
			} else {
				disableSetTime();
			}
			break;
		case R.id.cancelarTempPaso:
			onBackPressed();
			break;
		case R.id.crearTempPaso:
			addPaso();
			break;
		default:
			Toast.makeText(activity, "on default click", Toast.LENGTH_SHORT)
					.show();
		}

	}

	private void addPaso() {

		int hours;
		String hoursString = hoursEditText.getText().toString();
		// An empty field counts as zero, so a box may be left blank; any other text is parsed as
		// an integer.
		if (hoursString.compareTo("") == 0) {
			hours = 0;
		} else {
			hours = Integer.valueOf(hoursString);
		}

		int mins;
		String minsString = minsEditText.getText().toString();
		if (minsString.compareTo("") == 0) {
			mins = 0;
		} else {
			mins = Integer.valueOf(minsString);
		}

		int secs;
		String secsString = secsEditText.getText().toString();
		if (secsString.compareTo("") == 0) {
			secs = 0;
		} else {
			secs = Integer.valueOf(secsString);
		}

		// Converts to seconds using long arithmetic, so hours times 3600 cannot overflow int. For
		// 1 h 5 min 30 s this gives (1*60+5)*60+30 = 3930.
		long totalTime = hours * 60L + mins;
		totalTime *= 60;
		totalTime += secs;

		String description = descriptionEditText.getText().toString();

		// Checks run in order, and the first failure shows a toast and keeps the dialog open. The
		// minute, second and zero-total checks apply only with the timer ticked, and hours are not
		// capped, so 0 h 75 min is rejected while 1 h 15 min passes.
		if (description.compareTo("") == 0) {
			Toast.makeText(activity, "Introduce una descripción",
					Toast.LENGTH_SHORT).show();
		} else if (checkBox.isChecked() && (mins > 59 || secs > 59)) {
			Toast.makeText(activity, "Tiempo incorrecto", Toast.LENGTH_SHORT)
					.show();
		} else if (checkBox.isChecked() && totalTime == 0) {
			Toast.makeText(activity, "El tiempo debe ser mayor de cero",
					Toast.LENGTH_SHORT).show();
		} else {
			PasoReceta paso = new PasoReceta();
			paso.description = description;
			// The time is stored whether or not the timer is ticked. runningState starts at 0 and
			// remaining time equals initial time, so the step begins at its full duration.
			paso.hasTimer = checkBox.isChecked();
			paso.runningState = 0;
			// The time is stored in milliseconds, so 3930 s becomes 3930000.
			paso.initialTime = totalTime * 1000;
			paso.remainingTime = totalTime * 1000;
			activity.addPasoReceta(paso);
			onBackPressed();
		}
	}
}
