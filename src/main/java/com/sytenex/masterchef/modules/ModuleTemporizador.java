/*
 * Runs a kitchen timer screen: the user picks hours and minutes on two wheels, and the countdown
 * runs both as an on-screen CountDownTimer and as an AlarmManager broadcast. Timer state lives in
 * one PasoReceta record that is written back through sdk after each start, pause, cancel and
 * finish. onCreate reads it again, so a reopened screen resumes a running timer or shows a paused
 * one. runningState uses 0 for stopped, 1 for running and 2 for paused. Within this class only
 * startChronometer sets 1 and only stopChronometer sets 2, and both keep the alarm and the
 * on-screen timer in step.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.PasoReceta;

import java.util.ArrayList;
import java.util.Locale;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

@SuppressLint("SetJavaScriptEnabled")
public class ModuleTemporizador extends Module {
	public static final String ACTION_TIME_OUT = "com.zalsanor.TIME_OUT";
	/**
	 * Added to the step id to form the PendingIntent request code, so each step gets its own
	 * alarm.
	 */
	public static final int BROADCAST_REQUEST_CODE = 222000555;
	/**
	 * Initial minute wheel item; with the 0 to 59 adapter this preselects 1 minute.
	 */
	public static final int MIN_INITIAL_POS = 1;
	private TextView countDownText;
	private CountDownTimer countDownTimer;
	private WheelView hourWheel;
	private WheelView minWheel;
	/**
	 * Default record kept when the database has no step stored under reference 0; onCreate
	 * replaces it when one exists.
	 */
	private PasoReceta pasoReceta = new PasoReceta();

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.module_temporizador);
		
		getWindow().getDecorView().setBackgroundResource(R.drawable.generic_background);

		setViews();

		setBroadcast();
		
		ArrayList<PasoReceta> pasosReceta = sdk.getPasosReceta(0);
		if (pasosReceta.size() > 0) {

			pasoReceta = pasosReceta.get(0);

		}

		// 1: en marcha, 2: en pausa
		if (pasoReceta.runningState == 1) {
			setViewsTimerRunning();
			// Restarts the countdown and a new alarm from the stored remainingTime.
			startChronometer(pasoReceta.remainingTime);
		} else if (pasoReceta.runningState == 2) {
			// Paused: the running layout shows with the resume icon and the frozen remaining time,
			// and neither timer nor alarm is started.
			setViewsTimerRunning();

			((ImageView) findViewById(R.id.pausarOnButton)).setImageResource(R.drawable.module_temp_reanudar);

			String stringTime = convertMillisToTime(pasoReceta.remainingTime);
			countDownText.setText(stringTime);

		}

	}

	@Override
	protected void onDestroy() {
		// The countdown belongs to this screen; the alarm stays set, and a new screen restarts
		// the countdown from the stored state.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}

	private void setBroadcast() {
		IntentFilter filter = new IntentFilter(ACTION_TIME_OUT);
		ModuleTemporizadorBroadcastReceiver receiver = new ModuleTemporizadorBroadcastReceiver();
		// Listens for ACTION_TIME_OUT, while the alarm's PendingIntent names the receiver class
		// directly.
		registerReceiver(receiver, filter);
	}

	private void setViews() {
		hourWheel = (WheelView) findViewById(R.id.hour);
		// Hours range 0 to 9, so the longest timer is 9 h 59 min.
		hourWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 9));

		minWheel = (WheelView) findViewById(R.id.mins);
		minWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 59));
		minWheel.setCyclic(true);
		minWheel.setCurrentItem(MIN_INITIAL_POS);

		countDownText = (TextView) findViewById(R.id.countDownText);
	}

	private void setViewsTimerRunning() {
		findViewById(R.id.iniciarPausarLayout).setVisibility(View.GONE);
		findViewById(R.id.cancelarPausarLayout).setVisibility(View.VISIBLE);
		findViewById(R.id.timePickerLayout).setVisibility(View.INVISIBLE);
		findViewById(R.id.countDownText).setVisibility(View.VISIBLE);

	}

	private void setViewsTimerStopped() {
		findViewById(R.id.timePickerLayout).setVisibility(View.VISIBLE);
		findViewById(R.id.iniciarPausarLayout).setVisibility(View.VISIBLE);
		findViewById(R.id.cancelarPausarLayout).setVisibility(View.GONE);
		findViewById(R.id.countDownText).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.pausarOnButton)).setImageResource(R.drawable.module_temp_pausar_on);

	}

	public void onIniciar(View v) {
		setViewsTimerRunning();

		int hours = hourWheel.getCurrentItem();
		int mins = minWheel.getCurrentItem();

		pasoReceta.refReceta = 0;
		pasoReceta.position = 0;
		pasoReceta.description = "Temporizador común";

		pasoReceta.hasTimer = true;
		// Example: 1 on the hour wheel and 30 on the minute wheel give (60 + 30) * 60 * 1000 =
		// 5,400,000 ms. With both at 0 the value is 0, and startChronometer then starts neither
		// timer nor alarm.
		pasoReceta.remainingTime = (long) ((hours * 60 + mins) * 60 * 1000);

		startChronometer(pasoReceta.remainingTime);

		// Saved after startChronometer so the stored record already holds runningState 1 and
		// resumeTimeStamp.
		sdk.writePasoRecetaOnDB(pasoReceta);
	}

	public void onCancelar(View v) {
		setViewsTimerStopped();
		stopChronometer();

		// stopChronometer set the state to 2 and saved the remaining time; this overrides it to
		// stopped.
		pasoReceta.runningState = 0;
		sdk.writePasoRecetaOnDB(pasoReceta);

	}

	public void onPausar(View v) {

		// Any state other than running resumes and running pauses; the record is saved either way.
		if (pasoReceta.runningState != 1) {
			((ImageView) v).setImageResource(R.drawable.module_temp_pausar_on);
			startChronometer(pasoReceta.remainingTime);
		} else {
			((ImageView) v).setImageResource(R.drawable.module_temp_reanudar);
			stopChronometer();
		}

		sdk.writePasoRecetaOnDB(pasoReceta);
	}

	public void onPredefinidos(View v) {
		launchActivity(ModuleTemporizadorPredefinidos.class);
	}
	
	public void onCrearSecuencia(View v) {
		launchActivity(ModuleTemporizadorSecuencia.class);
	}

	public void startAlert(long milliseconds) {
		PendingIntent pendingIntent = getBroadcastIntent(pasoReceta);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + milliseconds, pendingIntent);
	}

	public void stopAlert() {
		PendingIntent pendingIntent = getBroadcastIntent(pasoReceta);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

	private PendingIntent getBroadcastIntent(PasoReceta pasoReceta) {
		// The same step id yields the same request code and intent, so stopAlert finds and cancels
		// the alarm that startAlert set.
		int idBroadcast = (int) (BROADCAST_REQUEST_CODE + pasoReceta.id);

		Intent intent = new Intent(this, ModuleTemporizadorBroadcastReceiver.class);
		intent.putExtra("Message", "Su tiempo establecido ha finalizado");
		return PendingIntent.getBroadcast(getApplicationContext(), idBroadcast, intent, 0);
	}

	private void startChronometer(long milliseconds) {

		// A non-positive duration leaves state, alarm and timer untouched.
		if (milliseconds > 0) {

			pasoReceta.runningState = 1;
			pasoReceta.resumeTimeStamp = System.currentTimeMillis();
			startAlert(milliseconds);
			countDownTimer = createCountDown(milliseconds);
			countDownTimer.start();
		}
	}

	private void stopChronometer() {

		pasoReceta.runningState = 2;
		// Example: 60,000 ms left, resumed at t and paused at t + 20,000, leaves 40,000 ms.
		pasoReceta.remainingTime -= System.currentTimeMillis() - pasoReceta.resumeTimeStamp;
		stopAlert();

		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	private CountDownTimer createCountDown(long millisecondsUntilFinished) {

		// Ticks every 500 ms, so each displayed second is redrawn about twice.
		return new CountDownTimer(millisecondsUntilFinished, 500) {

			public void onTick(long millisUntilFinished) {
				String stringTime = convertMillisToTime(millisUntilFinished);

				countDownText.setText(stringTime);
			}

			public void onFinish() {
				// The view argument is not used by onCancelar, so null works here. That call
				// cancels the alarm and resets the layout before the remaining time is zeroed and
				// saved.
				onCancelar(null);

				pasoReceta.remainingTime = 0;
				countDownText.setText("00:00:00");
				sdk.writePasoRecetaOnDB(pasoReceta);
			}

		};
	}

	private String convertMillisToTime(long millis) {

		if (millis > 0) {
			// Adds a second to positive values so the display rounds up: 1,500 ms shows 00:00:02,
			// and any remainder under one second shows 00:00:01.
			millis += 1000;
		}

		int seconds = (int) (millis / 1000) % 60;
		int minutes = (int) ((millis / (1000 * 60)) % 60);
		// Hours wrap at 24, but the wheels keep a timer below 10 hours.
		int hours = (int) ((millis / (1000 * 60 * 60)) % 24);

		return String
				.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
	}

}
