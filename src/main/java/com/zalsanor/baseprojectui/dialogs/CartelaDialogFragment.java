package com.zalsanor.baseprojectui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.utils.HierarchyClassUtils;
import com.zalsanor.core.events.ChangeSyncroStateConfidence;

/** The full-screen sync card; the app names its subclass in "cartela_dialog_fragment". */
public class CartelaDialogFragment extends BaseDialogFragment {
    private static final String TAG = CartelaDialogFragment.class.getSimpleName();

    /** The card being shown, or null. */
    public static CartelaDialogFragment getInstance(FragmentManager fragmentManager) {
        return (CartelaDialogFragment) fragmentManager.findFragmentByTag(TAG);
    }

    /** Shows the app's card; a cancelable one also closes with the back key. */
    public static void show(FragmentManager fragmentManager, Context context, boolean cancelable) {
        CartelaDialogFragment fragment = HierarchyClassUtils.getCartelaDialogFragment(context);
        if (fragment == null) {
            fragment = new CartelaDialogFragment();
        }
        fragment.setCancelable(cancelable);
        fragment.show(fragmentManager, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cartela_dialog, container, false);
    }

    /** Shows whether the app is synchronised with the broadcast audio; events may come from any thread. */
    public void onEvent(final ChangeSyncroStateConfidence event) {
        final View view = getView();
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    ((TextView) view.findViewById(R.id.cartela_txt_synch)).setText(event.audioSynchronized ? R.string.sync : R.string.not_sync);
                }
            });
        }
    }
}
