/*
 * Shows the end-of-video choices. The host activity must implement ShareVideoListener; onAttach
 * casts it without a check. Share opens the system chooser and leaves the fragment in place.
 * Replay and close record the chosen action and remove the fragment; onDestroy then reads that
 * action and calls the host. The host therefore acts only after the fragment is gone.
 */
package com.zalsanor.baseprojectui.dialogs.eventsDialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsanor.baseprojectui.R;

/**
 * Offered when a video event ends: share the video, watch it again or close. The host activity is
 * the ShareVideoListener; it is told once the fragment is gone.
 */
public class ShareVideoFragment extends Fragment implements View.OnClickListener {
    private static final String EXTRA_URL = "url";

    public enum ShareVideoEventAction {
        CLOSE,
        RELOAD
    }

    public interface ShareVideoListener {
        void onShareDismiss();

        void reload();
    }

    private ShareVideoListener listener;
    /**
     * Stays null unless setActionAfterRemoval ran. A fragment destroyed some other way, for
     * example with its activity, therefore tells the host nothing.
     */
    private ShareVideoEventAction actionAfterRemoval;

    public static ShareVideoFragment newInstance(String url) {
        ShareVideoFragment fragment = new ShareVideoFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement ShareVideoListener.
        listener = (ShareVideoListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_video, container, false);
        view.findViewById(R.id.share_video_share).setOnClickListener(this);
        view.findViewById(R.id.share_video_replay).setOnClickListener(this);
        view.findViewById(R.id.share_video_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.share_video_share) {
            // A plain-text share carrying the URL from the arguments; a null url gives an empty
            // extra.
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, getArguments().getString(EXTRA_URL));
            startActivity(Intent.createChooser(share, getString(R.string.share_with)));
        } else if (id == R.id.share_video_replay) {
            setActionAfterRemoval(ShareVideoEventAction.RELOAD);
        } else {
            // Every other id falls here; only the close button is wired for it.
            setActionAfterRemoval(ShareVideoEventAction.CLOSE);
        }
    }

    /** Removes the fragment; the action reaches the host once it is gone. */
    public void setActionAfterRemoval(ShareVideoEventAction action) {
        actionAfterRemoval = action;
        // Needs the fragment to be added, since getFragmentManager() is null otherwise. For a
        // removal only the exit animation, dialog_disappear, plays.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.dialog_appear, R.anim.dialog_disappear)
                .remove(this)
                .commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked after super.onDestroy, so the host is called once the fragment's teardown has
        // run.
        if (actionAfterRemoval == ShareVideoEventAction.CLOSE) {
            listener.onShareDismiss();
        } else if (actionAfterRemoval == ShareVideoEventAction.RELOAD) {
            listener.reload();
        }
    }
}
