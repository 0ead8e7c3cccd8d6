/*
 * Lists a recipe's steps in order, each with an optional countdown that can be started, paused,
 * resumed and cancelled. Timer state lives on each PasoReceta (runningState 0 stopped, 1 running,
 * 2 paused, plus remainingTime and resumeTimeStamp) so that a rebind can rebuild the row, and the
 * button handlers and onFinish persist changes with writePasoReceta. startCountDown and
 * pauseCountDown work as a pair. Starting stamps the resume time, schedules an OnAlarmService
 * alarm and registers a CountDownTimer. Pausing subtracts the elapsed time, cancels the alarm and
 * cancels the registered timer.
 */
package com.sytenex.masterchef.timer.defaultTimersDetail;

import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.data.alarm.OnAlarmService;
import com.sytenex.masterchef.data.apis.SQLAppManager;
import com.sytenex.masterchef.data.structures.PasoReceta;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DefaultTimersDetailAdapter extends RecyclerView.Adapter<DefaultTimersDetailAdapter.ViewHolder> {

    private List<PasoReceta> steps;
    DefaultTimersDetail activity;

    SQLAppManager sqlAppManager;

    private CountDownTimer countDownTimer;

    /**
     * Keyed by object identity, so each step instance maps to its latest timer regardless of how
     * PasoReceta defines equality; pauseCountDown looks timers up here to cancel them.
     */
    private final Map<PasoReceta, CountDownTimer> countDownTimers = new IdentityHashMap<PasoReceta, CountDownTimer>();

    public DefaultTimersDetailAdapter(DefaultTimersDetail activity, List<PasoReceta> items, SQLAppManager appManager) {
        this.activity = activity;
        steps = items;
        sqlAppManager = appManager;
        // Sort the items once
        Collections.sort(steps, new PasoReceta.PasoRecetaComparator());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.default_timer_detail_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final PasoReceta paso = steps.get(position);
        // Recorded so that running timers can tell whether this holder still shows their step
        // after RecyclerView reuses it for another position.
        holder.boundStep = paso;

        // Rows are numbered from the adapter position after sorting, e.g. position 0 shows "1.".
        holder.stepNumber.setText(String.format(Locale.getDefault(), "%d.", position + 1));
        holder.stepDescription.setText(paso.description);

        if (!paso.hasTimer) {
            holder.timerButtonsLayout.setVisibility(View.GONE);
        }
        else {
            holder.timerButtonsLayout.setVisibility(View.VISIBLE);
            if (paso.runningState == 1) { // running
                // Rebinding a running row brings remainingTime up to date, then restarts the
                // countdown and alarm from it.
                showRunningLayout(holder);

                // Example: with 60000 ms remaining and 15000 ms since resumeTimeStamp, 45000 ms
                // are left, and the countdown and alarm restart from that. The old timer is
                // cancelled first, so it does not keep ticking alongside the new one.
                pauseCountDown(paso);
                startCountDown(paso, holder);

            }
            else if (paso.runningState == 2) { // paused
                showRunningLayout(holder);
                holder.pauseButtonText.setText(activity.getString(R.string.reanudar));
                holder.countDownText.setText(formatMillis(paso.remainingTime));
            }
            else if (paso.runningState == 0) { // stopped
                holder.countDownText.setText(formatMillis(paso.remainingTime));

                holder.pauseButtonText.setText(activity.getString(R.string.pausar));
                holder.startPauseLayout.setVisibility(View.VISIBLE);
                holder.cancelPauseLayout.setVisibility(View.INVISIBLE);
                holder.pausePauseLayout.setVisibility(View.INVISIBLE);
            }
        }

        // Events
        holder.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRunningLayout(holder);

                startCountDown(paso, holder);

                sqlAppManager.writePasoReceta(paso);
            }
        });

        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.pauseButtonText.setText(activity.getString(R.string.pausar));

                // Cancelling uses pauseCountDown to drop the timer and alarm, then resets the step
                // to stopped with its full initial time.
                pauseCountDown(paso);
                paso.runningState = 0;
                paso.remainingTime = paso.initialTime;

                holder.startPauseLayout.setVisibility(View.VISIBLE);
                holder.cancelPauseLayout.setVisibility(View.INVISIBLE);
                holder.pausePauseLayout.setVisibility(View.INVISIBLE);
                holder.countDownText.setText(formatMillis(paso.remainingTime));

                sqlAppManager.writePasoReceta(paso);
            }
        });

        holder.pauseButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than running restarts the countdown from remainingTime.
                if (paso.runningState != 1) { // not running

                    holder.pauseButtonText.setText(activity.getString(R.string.pausar));
                    startCountDown(paso, holder);
                }
                else { // running

                    holder.pauseButtonText.setText(activity.getString(R.string.reanudar));
                    pauseCountDown(paso);
                }

                sqlAppManager.writePasoReceta(paso);
            }
        });

    }

    /**
     * Shared layout for running and paused rows: start is hidden, cancel and pause are shown, and
     * the pause label is reset. Paused rows override the label afterwards.
     */
    private void showRunningLayout(ViewHolder holder) {
        holder.startPauseLayout.setVisibility(View.INVISIBLE);
        holder.cancelPauseLayout.setVisibility(View.VISIBLE);
        holder.pausePauseLayout.setVisibility(View.VISIBLE);
        holder.pauseButtonText.setText(activity.getString(R.string.pausar));
    }

    @Override
    public int getItemCount() {
        return steps.size();
    }

    /**
     * Does nothing when remainingTime is not positive, leaving runningState unchanged. The alarm
     * covers completion while the screen is gone, and the CountDownTimer updates the row every 500
     * ms; both start from the same remainingTime.
     */
    final void startCountDown(final PasoReceta pasoReceta, final ViewHolder holder) {

        if (pasoReceta.remainingTime > 0) {

            pasoReceta.runningState = 1;

            pasoReceta.resumeTimeStamp = System.currentTimeMillis();

            String alarmMessage = activity.getString(R.string.message_finished_step, pasoReceta.position, pasoReceta.description);
            // The alarm is keyed by the step id, which is how pauseCountDown cancels it.
            OnAlarmService.setAlarm(activity, alarmMessage, pasoReceta.remainingTime, pasoReceta.id);

            countDownTimer = new CountDownTimer(pasoReceta.remainingTime, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // A recycled holder may now display another step, so text is written only
                    // while it still shows this one.
                    if (holder.boundStep == pasoReceta) {
                        holder.countDownText.setText(formatMillis(millisUntilFinished));
                    }
                }

                @Override
                public void onFinish() {
                    final boolean shown = holder.boundStep == pasoReceta;
                    if (shown) {
                        holder.countDownText.setText("00:00:00");
                        holder.pauseButtonText.setText(activity.getString(R.string.pausar));
                    }
                    // Reached after the full countdown, so the elapsed-time subtraction leaves
                    // roughly zero before remainingTime is restored to initialTime. This call also
                    // cancels the alarm and removes the finished timer from the map.
                    pauseCountDown(pasoReceta);
                    pasoReceta.runningState = 0;
                    pasoReceta.remainingTime = pasoReceta.initialTime;
                    if (shown) {
                        holder.startPauseLayout.setVisibility(View.VISIBLE);
                        holder.cancelPauseLayout.setVisibility(View.INVISIBLE);
                        holder.pausePauseLayout.setVisibility(View.INVISIBLE);
                        holder.countDownText.setText(formatMillis(pasoReceta.remainingTime));
                    }

                    sqlAppManager.writePasoReceta(pasoReceta);


                    sqlAppManager.writePasoReceta(pasoReceta);
                }
            };
            countDownTimers.put(pasoReceta, countDownTimer);
            countDownTimer.start();
        }
    }

    private void pauseCountDown(PasoReceta pasoReceta) {
        pasoReceta.runningState = 2;
        // Example: a remainingTime of 90000 with resumeTimeStamp 20000 ms ago leaves 70000.
        pasoReceta.remainingTime -= System.currentTimeMillis() - pasoReceta.resumeTimeStamp;
        OnAlarmService.cancelAlarm(activity, pasoReceta.id);

        CountDownTimer timer = countDownTimers.remove(pasoReceta);
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Rounds up to whole seconds, so a countdown shows 00:00:00 only at zero. For example, 1 ms
     * shows 00:00:01, and 90000 ms gives 90999/1000 = 90 s, shown as 00:01:30. Hours wrap modulo
     * 24.
     */
    static String formatMillis(long millis) {
        final int sec = (int) (((millis + 999) / 1000) % 60);
        final int min = (int) (((millis + 999) / (1000 * 60)) % 60);
        final int hours = (int) (((millis + 999) / (1000 * 60 * 60)) % 24);
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, min, sec);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final View view;

        TextView stepNumber;
        TextView stepDescription;
        RelativeLayout timerButtonsLayout;
        TextView countDownText;
        TextView startButton;
        TextView cancelButton;
        TextView pauseButtonText;
        RelativeLayout startPauseLayout;
        RelativeLayout cancelPauseLayout;
        RelativeLayout pausePauseLayout;
        /**
         * Set in onBindViewHolder and compared by reference in the timer callbacks.
         */
        PasoReceta boundStep;

        public ViewHolder(View itemView) {
            super(itemView);

            view = itemView;

            stepNumber = (TextView) view.findViewById(R.id.pasoNumero);
            stepDescription = (TextView) view.findViewById(R.id.pasoDescripcion);
            timerButtonsLayout = (RelativeLayout) view.findViewById(R.id.timerButtonsLayout);
            countDownText = (TextView) view.findViewById(R.id.countDownText);
            startButton = (TextView) view.findViewById(R.id.iniciarButton);
            cancelButton = (TextView) view.findViewById(R.id.cancelarButton);
            pauseButtonText = (TextView) view.findViewById(R.id.pausarButtonText);
            startPauseLayout = (RelativeLayout) view.findViewById(R.id.iniciarPausarLayout);
            cancelPauseLayout = (RelativeLayout) view.findViewById(R.id.cancelarPausarLayout);
            pausePauseLayout = (RelativeLayout) view.findViewById(R.id.pausarPausarLayout);
        }
    }
}
