/*
 * Runs one general countdown timer that the user sets with hour and minute pickers and can start,
 * pause, resume and cancel. Its state lives in a PasoReceta row read with getPasosReceta(0) and
 * written back after each start, pause, resume, cancel and finish, so a recreated view can restore
 * it. runningState is 0 after a cancel, 1 while running and 2 while paused; remainingTime plus
 * resumeTimeStamp let the time left be recomputed from the clock. Starting schedules an alarm
 * through OnAlarmService and a CountDownTimer that refreshes the text every 500 ms; pausing or
 * cancelling removes both.
 */
package com.sytenex.masterchef.timer.myTimersTab;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsanor.baseprojectui.fragments.BaseFragment;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.alarm.OnAlarmService;
import com.sytenex.masterchef.data.apis.SQLAppManager;
import com.sytenex.masterchef.data.structures.PasoReceta;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

public class MyTimersTabFragment extends BaseFragment implements View.OnClickListener {

    private static MyTimersTabFragment instance;
    static final String TAG = MyTimersTabFragment.class.getSimpleName();

    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    TextView countdownText;
    private TextView pauseButton;
    private LinearLayout timerLayout;
    private RelativeLayout startLayout;
    private RelativeLayout cancelLayout;
    private RelativeLayout pauseLayout;
    private LinearLayout timePickerLayout;

    private CountDownTimer timer;
    /**
     * Replaced by the stored row when one exists; this one object is then changed and written
     * back.
     */
    PasoReceta step = new PasoReceta();

    public static MyTimersTabFragment newInstance() {
        if (instance == null) {
            instance = new MyTimersTabFragment();
        }
        return instance;
    }

    public MyTimersTabFragment() {
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_timers_tab_fragment, container, false);

        hourPicker = (NumberPicker) view.findViewById(R.id.hour);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setDividerColor(hourPicker, ContextCompat.getColor(getActivity(), R.color.grey_light_b));

        minutePicker = (NumberPicker) view.findViewById(R.id.mins);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setDividerColor(minutePicker, ContextCompat.getColor(getActivity(), R.color.grey_light_b));

        countdownText = (TextView)view.findViewById(R.id.countDownText);
        pauseButton = (TextView)view.findViewById(R.id.pausarButton);
        timerLayout = (LinearLayout)view.findViewById(R.id.temp_fondo_tiempo);
        startLayout = (RelativeLayout)view.findViewById(R.id.iniciarPausarLayout);
        cancelLayout = (RelativeLayout)view.findViewById(R.id.cancelarPausarLayout);
        pauseLayout = (RelativeLayout)view.findViewById(R.id.pausarPausarLayout);
        timePickerLayout = (LinearLayout)view.findViewById(R.id.timePickerLayout);

        view.findViewById(R.id.iniciarButton).setOnClickListener(this);
        view.findViewById(R.id.pausarButton).setOnClickListener(this);
        view.findViewById(R.id.cancelarButton).setOnClickListener(this);

        // recuperar el temporizador guardado, si lo hay
        List<PasoReceta> pasos = SQLAppManager.getInstance(getActivity(), uniqueUserManager, syncroEngine, config).
                getPasosReceta(0);
        // Only the first stored row is used; with none, step stays the new PasoReceta created with
        // the field.
        if (pasos.size() > 0) {
            step = pasos.get(0);
        }

        // A running timer restarts from the saved remainingTime less the time elapsed since it
        // was last started. A paused one only shows that time, with the button offering to resume.
        if (step.runningState == 1) {
            showRunningState();
            // Example: 300,000 ms were left when it was last started 120,000 ms ago, so 180,000 ms
            // remain and the countdown restarts from there.
            step.remainingTime -= System.currentTimeMillis() - step.resumeTimeStamp;
            startTimer(step.remainingTime);
        } else if (step.runningState == 2) {
            showRunningState();
            pauseButton.setText("Reanudar");
            countdownText.setText(formatTime(step.remainingTime));
        }

        return view;
    }

    /**
     * Uses reflection to replace NumberPicker's private mSelectionDivider field with a plain color
     * drawable. Any failure is swallowed and the default divider stays; if no field has that name,
     * nothing changes.
     */
    private static void setDividerColor(NumberPicker picker, int color) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException | Resources.NotFoundException | IllegalAccessException e) {
                }
                break;
            }
        }
    }

    private void showRunningState() {
        startLayout.setVisibility(View.GONE);
        cancelLayout.setVisibility(View.VISIBLE);
        pauseLayout.setVisibility(View.VISIBLE);
        timePickerLayout.setVisibility(View.GONE);
        timerLayout.setVisibility(View.VISIBLE);
        pauseButton.setText("Pausar");
    }

    /**
     * Example: 1 hour 30 minutes gives (60 + 30) * 60 * 1000 = 5,400,000 ms. The step is written
     * after startTimer, so the stored row already holds runningState 1 and the new
     * resumeTimeStamp.
     */
    public void onIniciar(){
        int hours = hourPicker.getValue();
        int minutes = minutePicker.getValue();
        // Zero hours and zero minutes is rejected with a toast, and nothing is started or saved.
        if (hours != 0 || minutes != 0) {
            showRunningState();
            step.refReceta = 0;
            step.position = 0;
            step.description = "Temporizador común";
            step.hasTimer = true;
            step.remainingTime = (hours * 60 + minutes) * 60 * 1000;
            startTimer(step.remainingTime);
            SQLAppManager.getInstance(getActivity(), uniqueUserManager, syncroEngine, config).writePasoReceta(step);
        } else {
            Toast.makeText(getActivity(), "Introduzca al menos 1 minuto", Toast.LENGTH_SHORT).show();
        }
    }

    public void onCancelar(){
        startLayout.setVisibility(View.VISIBLE);
        cancelLayout.setVisibility(View.GONE);
        pauseLayout.setVisibility(View.GONE);
        timePickerLayout.setVisibility(View.VISIBLE);
        timerLayout.setVisibility(View.GONE);
        // pauseTimer runs before runningState is set to 0, so the alarm is cancelled and
        // remainingTime is brought up to date before the idle state is saved.
        pauseTimer();
        step.runningState = 0;
        SQLAppManager.getInstance(getActivity(), uniqueUserManager, syncroEngine, config).writePasoReceta(step);
    }

    public void onPausar(){
        // When not running, this resumes from the stored remainingTime; when running, it pauses.
        // Either way the updated step is saved.
        if (step.runningState != 1) {
            pauseButton.setText("Pausar");
            startTimer(step.remainingTime);
        } else {
            pauseButton.setText("Reanudar");
            pauseTimer();
        }
        SQLAppManager.getInstance(getActivity(), uniqueUserManager, syncroEngine, config).writePasoReceta(step);
    }

    /**
     * Does nothing unless remainingTime is above zero. Otherwise it marks the step running, stamps
     * the start time that pauseTimer and view restore subtract from, and schedules the alarm for
     * the remaining time under the step's id.
     */
    private void startTimer(long remainingTime) {
        if (remainingTime > 0) {
            step.runningState = 1;
            step.resumeTimeStamp = System.currentTimeMillis();
            OnAlarmService.setAlarm(getActivity(), getString(R.string.time_finished), step.remainingTime, step.id);
            timer = new CountDownTimer(remainingTime, 500) {
                public void onTick(long millisUntilFinished) {
                    countdownText.setText(formatTime(millisUntilFinished));
                }

                // onCancelar runs first and leaves runningState at 0; remainingTime is then set to
                // 0, the display shows zeros, and the step is saved again.
                public void onFinish() {
                    onCancelar();
                    step.remainingTime = 0;
                    countdownText.setText("00:00:00");
                    SQLAppManager.getInstance(getActivity(), uniqueUserManager, syncroEngine, config).writePasoReceta(step);
                }
            };
            timer.start();
        }
    }

    // llamar cuando se pausa

    private void pauseTimer() {
        // Example: a 5,400,000 ms timer paused 600,000 ms after its last start keeps 4,800,000 ms.
        step.runningState = 2;
        step.remainingTime -= System.currentTimeMillis() - step.resumeTimeStamp;
        OnAlarmService.cancelAlarm(getActivity(), step.id);
        if (timer != null) {
            timer.cancel();
            timer=null;
        }
    }

    /**
     * Adds one second to any positive value so the current second rounds up: 90,500 ms becomes
     * 91,500 and shows 00:01:31. Zero or less is left unchanged, so a finished timer shows
     * 00:00:00. Hours wrap at 24.
     */
    static String formatTime(long millis) {
        if (millis > 0) {
            // redondear hacia arriba el segundo en curso
            millis = millis+1000;
        }
        int seconds = (int) (millis / 1000) % 60;
        int minutes = (int) ((millis / (1000*60)) % 60);
        int hours   = (int) ((millis / (1000*60*60)) % 24);
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
    }

    @Override
    public void onDestroyView() {
        // Stops only the on-screen ticker; runningState, the stored row and the alarm are left as
        // they were, so onCreateView can resume the countdown later.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iniciarButton:
                onIniciar();
                break;
            case R.id.cancelarButton:
                onCancelar();
                break;
            case R.id.pausarButton:
                onPausar();
                break;
        }
    }

}
