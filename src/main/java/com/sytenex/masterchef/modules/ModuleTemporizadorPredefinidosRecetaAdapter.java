/*
 * A list adapter that shows recipe steps, sorted by PasoRecetaComparator, and gives each step that
 * has a timer a countdown row with start, pause/resume and cancel buttons. Each step's
 * runningState is 0 when stopped, 1 when running and 2 when paused. startChronometer records
 * resumeTimeStamp, schedules an AlarmManager broadcast and starts a CountDownTimer that ticks
 * every 500 ms. stopChronometer subtracts the elapsed time from remainingTime and cancels both the
 * alarm and the CountDownTimer. Button handlers and the timer's finish save the step through
 * actividad.sdk.writePasoRecetaOnDB.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.PasoReceta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class ModuleTemporizadorPredefinidosRecetaAdapter extends BaseAdapter{
	
	private ModuleTemporizadorPredefinidosReceta actividad;
	private ArrayList<PasoReceta> pasosArray;
 	
	public ModuleTemporizadorPredefinidosRecetaAdapter(ModuleTemporizadorPredefinidosReceta actividad, ArrayList<PasoReceta> pasosArray){	
		this.actividad = actividad;
		this.pasosArray = pasosArray;
		
		// The sort works in place on the caller's list, so the activity sees the same order the
		// rows use.
		Collections.sort(this.pasosArray, new  PasoReceta.PasoRecetaComparator());
	}
	
	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		LayoutInflater inflater = actividad.getLayoutInflater();
		// A new row is inflated on every call and convertView is ignored, so each redraw re-binds
		// timers to fresh views.
		View view = inflater.inflate(R.layout.module_temporizador_predefinidos_receta_row, null, true);
		
		TextView pasoNumero = (TextView) view.findViewById(R.id.pasoNumero);
		TextView pasoDescripcion = (TextView) view.findViewById(R.id.pasoDescripcion);
	    
		// Relleno los View con sus datos correspondientes
		Typeface fontRegular = Typeface.createFromAsset(actividad.getAssets(), "fonts/OpenSans-Regular.ttf");
		
		pasoNumero.setTypeface(fontRegular);
		pasoDescripcion.setTypeface(fontRegular);
		
		PasoReceta paso = pasosArray.get(position);
		
		// The number shown comes from the list index after sorting, not from paso.position.
		pasoNumero.setText((position+1) + ".");
		pasoDescripcion.setText(paso.description);
		
		if (!paso.hasTimer) {
			view.findViewById(R.id.timerButtonsLayout).setVisibility(View.GONE);
		} else {
			
			TextView countDownText = (TextView) view.findViewById(R.id.countDownText);
			countDownText.setTypeface(fontRegular);
			
			if (paso.runningState == 1) {
				
				setViewsTimerRunning(view);
				// A step loaded from the database already has its elapsed time subtracted.
				if (paso.countDownTimer != null) {
					// This cancels a CountDownTimer still drawing into an older row view and folds
					// the elapsed time into remainingTime. startChronometer then sets runningState
					// back to 1 and ties a new timer to this view.
					stopChronometer(paso);
				}
				if (paso.remainingTime > 0) {
					startChronometer(paso, view);
				} else {
					// When the time has already run out (for example 5,000 ms left but 8,000 ms
					// elapsed), the step is reset to initialTime and stopped instead of started.
					onCancelar(view, paso);
				}
				
			} else if (paso.runningState == 2 ) {
				
				setViewsTimerRunning(view);
				
				ImageView pauseButton = (ImageView) view.findViewById(R.id.pausarOnButton);
				pauseButton.setImageResource(R.drawable.module_temp_reanudar);
				String stringTime = convertMillisToTime(paso.remainingTime);
				countDownText.setText(stringTime);
				
			} else if (paso.runningState == 0) {
				
				String stringTime = convertMillisToTime(paso.remainingTime);
				countDownText.setText(stringTime);
				
			}
			
		}

		setButtons(view, paso);

		return view;
	}
	
	private void setViewsTimerRunning(View rootView) {
		
		rootView.findViewById(R.id.cancelarPausarLayout).setVisibility(View.VISIBLE);
		
	}
	
	private void setViewsTimerStopped(View rootView, PasoReceta paso) {
		
		rootView.findViewById(R.id.cancelarPausarLayout).setVisibility(View.GONE);
		
		TextView countDownText = (TextView) rootView.findViewById(R.id.countDownText);
		String stringTime = convertMillisToTime(paso.remainingTime);
		countDownText.setText(stringTime);
		
	}
	
	private void setButtons(final View view, final PasoReceta pasoReceta) {

		view.findViewById(R.id.iniciarButton).setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				
				setViewsTimerRunning(view);
				
				startChronometer(pasoReceta, view);
				
				actividad.sdk.writePasoRecetaOnDB(pasoReceta);
				
			}});
	
		view.findViewById(R.id.pausarOnButton).setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				
				// Every state other than 1 (running) counts as resume, so the same button both
				// pauses and restarts.
				if (pasoReceta.runningState != 1) {
					
					ImageView pauseButton = (ImageView) v;
					pauseButton.setImageResource(R.drawable.module_temp_pausar_on);
					
					startChronometer(pasoReceta, view);
					
				} else {
					
					ImageView pauseButton = (ImageView) v;
					pauseButton.setImageResource(R.drawable.module_temp_reanudar);
					
					stopChronometer(pasoReceta);
					
				}
				
				actividad.sdk.writePasoRecetaOnDB(pasoReceta);
				
			}});
		
		view.findViewById(R.id.cancelarButton).setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				
				onCancelar(view, pasoReceta);
				
			}});
		
	}
	
	/**
	 * stopChronometer runs first so the alarm and the ticking timer are cancelled. The
	 * remainingTime it computes is then replaced by initialTime.
	 */
	private void onCancelar(View view, PasoReceta pasoReceta) {
		
		// Reseteo el boton para parar
		ImageView pauseButton = (ImageView) view.findViewById(R.id.pausarOnButton);
		pauseButton.setImageResource(R.drawable.module_temp_pausar_on);
		
		// Paro el contador
		stopChronometer(pasoReceta);
		
		// Reseteo el countdown
		pasoReceta.runningState = 0;
		pasoReceta.remainingTime = pasoReceta.initialTime;
		
		setViewsTimerStopped(view, pasoReceta);
		
		actividad.sdk.writePasoRecetaOnDB(pasoReceta);
		
	}
	
	public void startAlert(PasoReceta pasoReceta) {
		
		PendingIntent intent = getBroadcastIntent(pasoReceta);
		
		// Set the alarm here.
		
        AlarmManager alarmManager = (AlarmManager) actividad.getSystemService(Context.ALARM_SERVICE);
        // The alarm is set on wall-clock time and wakes the device. With 90,000 ms left it fires
        // 90 s after this call.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+pasoReceta.remainingTime, intent);
		
	}
	
	public void stopAlert(PasoReceta pasoReceta) {
		
		PendingIntent intent = getBroadcastIntent(pasoReceta);
		
		AlarmManager alarmManager = (AlarmManager) actividad.getSystemService(Context.ALARM_SERVICE);
        // Cancelling works because getBroadcastIntent rebuilds an equal PendingIntent for the same
        // step.
        alarmManager.cancel(intent);
	
	}
	
	private PendingIntent getBroadcastIntent(PasoReceta pasoReceta) {
		
		// The request code is BROADCAST_REQUEST_CODE plus the step id, so each step gets its own
		// PendingIntent, and stopAlert rebuilds the same one to cancel it. Extras play no part in that
		// match.
		int idBroadcast = (int) (ModuleTemporizador.BROADCAST_REQUEST_CODE + pasoReceta.id);
		Intent myIntent = new Intent(actividad, ModuleTemporizadorBroadcastReceiver.class);
		myIntent.putExtra("Message", "Su tiempo establecido para el paso " + pasoReceta.position + ": " + pasoReceta.description + " ha finalizado"); 
		return PendingIntent.getBroadcast(actividad, 
		 idBroadcast, myIntent, 0);
	}
	
	private void startChronometer(PasoReceta pasoReceta, View rootView) {

		// With zero or negative time left nothing happens, and runningState stays as it was.
		if (pasoReceta.remainingTime > 0) {

			pasoReceta.runningState = 1;
			// This timestamp is the base that stopChronometer subtracts from to work out the
			// elapsed time.
			pasoReceta.resumeTimeStamp = System.currentTimeMillis();
			
			startAlert(pasoReceta);
			
			TextView countDownText = (TextView) rootView.findViewById(R.id.countDownText);
			
			pasoReceta.countDownTimer = createCountDown(pasoReceta, countDownText, rootView);
			pasoReceta.countDownTimer.start();

		}
		
	}
	
	private void stopChronometer(PasoReceta pasoReceta) {
		
		pasoReceta.runningState = 2;
		// Example: with 60,000 ms left, resumed at t and stopped at t+15,000, remainingTime
		// becomes 45,000.
		pasoReceta.remainingTime -= System.currentTimeMillis() - pasoReceta.resumeTimeStamp;
		
		stopAlert(pasoReceta);

		if (pasoReceta.countDownTimer != null) {
			pasoReceta.countDownTimer.cancel();
			pasoReceta.countDownTimer = null;
		}
		
	}
	
	private CountDownTimer createCountDown(final PasoReceta pasoReceta, final TextView countDownText, final View rootView) {

		// The timer copies remainingTime at creation. The step's field changes only when
		// stopChronometer runs, not on each tick.
		return new CountDownTimer(pasoReceta.remainingTime, 500) {

			@Override
			public void onTick(long millisUntilFinished) {
				
				String stringTime = convertMillisToTime(millisUntilFinished);
				countDownText.setText(stringTime);

			}

			@Override
			public void onFinish() {
				
				countDownText.setText("00h:00m:00s");
				
				onCancelar(rootView, pasoReceta);
				
				actividad.sdk.writePasoRecetaOnDB(pasoReceta);

			}
		};

	}
	
	private String convertMillisToTime(long millis) {
		
		// Adding 999 rounds up to whole seconds: 1,001 ms shows 00h:00m:02s, 1 ms shows 1 s and 0
		// shows 0 s.
		millis += 999;
		
		int seconds = (int) (millis / 1000) % 60;
		int minutes = (int) ((millis / (1000 * 60)) % 60);
		// Hours wrap at 24, so 25 hours (90,000,000 ms) shows as 01h.
		int hours   = (int) ((millis / (1000 * 60 * 60)) % 24);
		
		return String.format(Locale.getDefault(), "%02dh:%02dm:%02ds",  
				hours, minutes, seconds);
	}

	@Override
	public int getCount() {
		return pasosArray.size();
	}

	@Override
	public Object getItem(int position) {
		return pasosArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the step's own id, not its list position.
		return pasosArray.get(position).id;
	}	

}
