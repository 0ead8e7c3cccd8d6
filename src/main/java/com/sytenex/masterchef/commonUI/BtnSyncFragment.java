/*
 * Drives the sync logo and two option buttons from the audio sync state. While synced, the
 * animation listener loops a chain: scale1 ends and swaps to the active logo, then scale2 runs;
 * scale2 ends and posts logoRunnable 2000 ms later; that restarts scale1 and the wave. The option
 * slide-ins show their labels when they end. resetAnimations breaks the chain and is called on
 * pause, on losing sync and before opening the cartela dialog. audioSynchronized, set by onEvent,
 * decides whether the option clicks act or show a toast.
 */
package com.sytenex.masterchef.commonUI;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsanor.baseprojectui.activities.PreviousEventsActivity;
import com.zalsanor.baseprojectui.dialogs.CartelaDialogFragment;
import com.zalsanor.baseprojectui.events.OpenIntent;
import com.zalsanor.baseprojectui.fragments.BaseFragment;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.events.ChangeSyncroStateConfidence;
import com.zalsanor.core.models.Campaign;
import com.zalsanor.core.models.Event;
import com.zalsanor.utils.DrawableUtils;
import com.sytenex.masterchef.R;

import java.util.List;

public class  BtnSyncFragment extends BaseFragment implements View.OnClickListener,
        Animation.AnimationListener {

    private static final String TAG = BtnSyncFragment.class.getSimpleName();

    public static final String EXTRA_SHOW_OPTIONS = "show_options";

    private LinearLayout optionOneLayout;
    private LinearLayout optionTwoLayout;

    private TextView optionOneText;
    private TextView optionTwoText;
    private ImageView optionOneImage;
    private ImageView optionTwoImage;

    private ImageView waveImage;
    private ImageView syncButtonImage;
    private AnimationDrawable logoAnimation;
    private Animation scale1Animation;
    private Animation scale2Animation;
    private Animation moveFromRight1Animation;
    private Animation moveFromRight2Animation;

    /**
     * Last sync state received through onEvent. It stays false until the first event, so the
     * options show the not-available toast until then.
     */
    private boolean audioSynchronized;

    /**
     * Created with the fragment, so it posts logoRunnable back to the thread that built the
     * fragment.
     */
    private Handler handler = new Handler();

    /**
     * One step of the synced loop. Starting scale1 leads through onAnimationEnd back to a delayed
     * post of this runnable. isAdded skips the work once the fragment has left its activity.
     */
    private Runnable logoRunnable = new Runnable() {
        @Override
        public void run() {

            if (isAdded()) {
                syncButtonImage.startAnimation(scale1Animation);
                logoAnimation = (AnimationDrawable) DrawableUtils.getDrawable
                        (getActivity(), R.drawable.anim_logo);
                if (logoAnimation != null) {
                    waveImage.setBackground(logoAnimation);
                    logoAnimation.start();
                }
            }
        }
    };

    /**
     * Kept public with no arguments so the fragment framework can recreate it.
     */
    public BtnSyncFragment() {
    }

    public static BtnSyncFragment newInstance() {
        return new BtnSyncFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.btn_sync, container, false);

        optionOneLayout = (LinearLayout) rootView.findViewById(R.id.cartela_bg_option_1);
        optionTwoLayout = (LinearLayout) rootView.findViewById(R.id.cartela_bg_option_2);

        // The clicks go on the inner _2 views, not on the option layouts that showfabs animates.
        rootView.findViewById(R.id.cartela_bg_option_1_2).setOnClickListener(this);
        rootView.findViewById(R.id.cartela_bg_option_2_2).setOnClickListener(this);

        optionOneImage = (ImageView) rootView.findViewById(R.id.cartela_img_option_1);
        optionTwoImage = (ImageView) rootView.findViewById(R.id.cartela_img_option_2);

        optionOneText = (TextView) rootView.findViewById(R.id.cartela_txt_option_1);
        optionTwoText = (TextView) rootView.findViewById(R.id.cartela_txt_option_2);

        waveImage = (ImageView) rootView.findViewById(R.id.sync_img_wave);

        syncButtonImage = (ImageView) rootView.findViewById(R.id.sync_img_btn_sync);
        // The sync button also routes through onClick, which tells the views apart by id.
        syncButtonImage.setOnClickListener(this);

        scale1Animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_scale1);
        scale2Animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_scale2);
        moveFromRight1Animation = AnimationUtils
                .loadAnimation(getActivity(), R.anim.anim_move_from_right1);
        moveFromRight2Animation = AnimationUtils
                .loadAnimation(getActivity(), R.anim.anim_move_from_right2);

        // One listener serves all four animations. onAnimationEnd tells them apart by identity.
        scale1Animation.setAnimationListener(this);
        scale2Animation.setAnimationListener(this);
        moveFromRight1Animation.setAnimationListener(this);
        moveFromRight2Animation.setAnimationListener(this);

        return rootView;
    }

    /**
     * Needs onCreateView to have run, since it uses the views found there. Each call makes both
     * options visible and replays their slide-in. The labels appear only when each slide ends.
     */
    public void showfabs() {

        optionOneLayout.setVisibility(View.VISIBLE);
        optionOneLayout.startAnimation(moveFromRight1Animation);

        optionTwoLayout.setVisibility(View.VISIBLE);
        optionTwoLayout.startAnimation(moveFromRight2Animation);
    }

    public void onEvent(final ChangeSyncroStateConfidence event) {

        // Stored before posting, so click handlers see the new state at once.
        audioSynchronized = event.audioSynchronized;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The synced path starts the same loop as logoRunnable and switches the options to
                // their active icons.
                if (audioSynchronized) {
                    if (isAdded()) {
                        syncButtonImage.startAnimation(scale1Animation);
                        logoAnimation = (AnimationDrawable) DrawableUtils.getDrawable
                                (getActivity(), R.drawable.anim_logo);
                        if (logoAnimation != null) {
                            waveImage.setBackground(logoAnimation);
                            logoAnimation.start();
                        }
                    }

                    optionOneImage.setImageResource(R.drawable.ic_sync_last_event);
                    optionTwoImage.setImageResource(R.drawable.ic_sync_archive);
                } else {

                    // Losing sync stops the loop, then shows the _b option icons and the inactive
                    // logo.
                    resetAnimations();
                    optionOneImage.setImageResource(R.drawable.ic_sync_last_event_b);
                    optionTwoImage.setImageResource(R.drawable.ic_sync_archive_b);
                    syncButtonImage.setImageResource(R.drawable.ic_sync_logo_inactive);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping on pause keeps no pending logoRunnable or running animation while the fragment
        // is not in front.
        resetAnimations();
    }

    /**
     * Hides the option labels, stops the wave drawable and cancels all four animations. Cancelling
     * a running animation fires its end callback, which can post logoRunnable. Removing callbacks
     * last also clears a post made that way.
     */
    private void resetAnimations() {

        optionOneText.setVisibility(View.INVISIBLE);
        optionTwoText.setVisibility(View.INVISIBLE);

        if (logoAnimation != null) {
            logoAnimation.stop();
        }
        if (scale1Animation != null) {
            scale1Animation.cancel();
        }
        if (scale2Animation != null) {
            scale2Animation.cancel();
        }
        if (moveFromRight1Animation != null) {
            moveFromRight1Animation.cancel();
        }
        if (moveFromRight2Animation != null) {
            moveFromRight2Animation.cancel();
        }
        if (handler != null) {
            handler.removeCallbacks(logoRunnable);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // For example, scale1 ending sets ic_sync_logo_active and starts scale2, and scale2 ending
        // schedules the next pulse.
        if (animation.equals(scale1Animation)) {
            syncButtonImage.setImageResource(R.drawable.ic_sync_logo_active);
            syncButtonImage.startAnimation(scale2Animation);
        } else if (animation.equals(scale2Animation)) {
            // This 2000 ms is the pause between pulses of the synced loop.
            handler.postDelayed(logoRunnable, 2000);
        } else if (animation.equals(moveFromRight1Animation)) {
            optionOneText.setVisibility(View.VISIBLE);
        } else if (animation.equals(moveFromRight2Animation)) {
            optionTwoText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.sync_img_btn_sync:

                // The sync button toggles the cartela dialog: it dismisses one that is showing, or
                // stops the animations and shows a new one.
                FragmentManager fm = getActivity().getSupportFragmentManager();
                CartelaDialogFragment dialog = CartelaDialogFragment.getInstance(fm);

                if (dialog != null) {

                    dialog.dismiss();
                } else {

                    resetAnimations();
                    CartelaDialogFragment.show(fm, getActivity(), false);
                }
                break;
            case R.id.cartela_bg_option_1_2:
                if (audioSynchronized) {

                    // Gathers the events from time 0 up to the current sync time for the current
                    // campaign. The last one in the list is passed to analyzeAwakeUp. An empty
                    // list shows a no-content toast.
                    Campaign newCampaign = syncroEngine.getCurrentCampaign();
                    double syncroTime = syncroEngine.getCurrentSyncroTime();

                    final List<Event> events = Utils.getEvents
                            (0, syncroTime, newCampaign, syncroEngine, uniqueUserManager, true);

                    if (events.size() > 0) {

                        syncroEngine.analyzeAwakeUp(events.get(events.size() - 1));
                    } else {
                        Toast.makeText(getContext(), getString(R.string.no_content_available),
                                Toast.LENGTH_SHORT).show();

                    }

                } else {
                    Toast.makeText(getActivity(), R.string.this_option_not_available,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.cartela_bg_option_2_2:
                if (audioSynchronized) {

                    // With previous events present, the activity is opened by posting an
                    // OpenIntent on eventBus rather than by starting it here.
                    if (syncroEngine.getAllPreviousShownEvents().size() > 0) {
                        Intent intent = new Intent(getContext(), PreviousEventsActivity.class);
                        eventBus.post(new OpenIntent(intent));
                    } else {
                        Toast.makeText(getContext(), getString(R.string.no_content_available),
                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getActivity(), R.string.this_option_not_available,
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
