/*
 * Shows the current campaign name when a synchronization-state event reports the audio as
 * synchronized. Events arrive through BaseFragment's bus registration, so only while the fragment
 * is resumed.
 */
package com.zalsanor.baseprojectui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.core.events.ChangeSyncroStateConfidence;
import com.zalsanor.core.models.Campaign;

public class TestigoFragment extends BaseFragment{
    public static final String TAG = TestigoFragment.class.getSimpleName();

    private TextView syncText;

    public static TestigoFragment newInstance() {
        return new TestigoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mensaje_sync, container, false);
        syncText = (TextView) root.findViewById(R.id.mensaje_sync_txt);

        return root;
    }

    public void onEvent(ChangeSyncroStateConfidence changeSyncroStateConfidence) {
        setSyncVisible(changeSyncroStateConfidence.audioSynchronized);
    }

    /**
     * Acts only when visible is true and the view exists; false or a missing campaign leaves the
     * text as it was.
     */
    public void setSyncVisible(boolean visible) {
        if (syncText != null && visible) {
            Campaign campaign = syncroEngine.getCurrentCampaign();

            if(campaign != null) {
                syncText.setText(campaign.name);
            }
        }
    }
}
