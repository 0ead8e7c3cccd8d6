/*
 * Runs a tutorial dialog that pages through three illustrated steps with captions, hosts a nested
 * sync button fragment, and shows or hides a microphone button. onCreate builds the presenter.
 * onCreateView binds the views, wires the pager and adds the sync fragment once. onResume asks the
 * presenter to set the microphone button's visibility and replays the sync options' slide-in.
 * Permission results and sync events then update the button and the sync status text.
 */
package com.sytenex.masterchef.cartela;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalsanor.baseprojectui.dialogs.CartelaDialogFragment;
import com.zalsanor.core.events.ChangeSyncroStateConfidence;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.cartela.cartelaPager.ScreenSlidePagerAdapter;
import com.sytenex.masterchef.cartela.cartelaPager.ViewPagerAnimation;
import com.sytenex.masterchef.commonUI.BtnSyncFragment;

import me.relex.circleindicator.CircleIndicator;

public class MCCartelaDialog extends CartelaDialogFragment implements MCCartelaContract.View {

    /**
     * Also used as the child fragment tag, so that onResume can find the sync button fragment
     * added in onCreateView.
     */
    private static final String TAG = MCCartelaDialog.class.getSimpleName();

    @BindView(R.id.cartela_mirophone_button)
    LinearLayout bgMicro;

    @BindView(R.id.cartela_txt_synch)
    TextView txtSincronizado;

    @BindView(R.id.cartela_item_txt)
    TextView txtImagen;

    @BindView(R.id.cartela_bg)
    View cartelaBackground;

    @BindView(R.id.cartela_viewpager)
    ViewPager viewPager;

    @BindView(R.id.cartela_indicator)
    CircleIndicator indicator;

    @Nullable
    private Unbinder unbinder;
    private MCCartelaPresenter presenter;

    /**
     * Argument key that CartelaItem reads to learn which tutorial page it renders.
     */
    public static final String EXTRA_POSITION = "position";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, which runs before onResume, so presenter is set before its first
        // permission check.
        presenter = new MCCartelaPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout. Binding happens only for a non-null view, and every
        // bound field used below depends on it.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            unbinder = ButterKnife.bind(this, view);
        }

        cartelaBackground.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));

        FragmentManager fm = getChildFragmentManager();

        // Instantiate the PagerAdapter.
        ScreenSlidePagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(fm);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Caption ids are indexed by page position, so page 0 shows cartela_txt_1 and page 2
            // shows cartela_txt_3.
            private int[] stringIds = {R.string.cartela_txt_1, R.string.cartela_txt_2, R.string.cartela_txt_3};

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs only when the selected page changes, so the caption tracks the page the
                // user swipes to.
                txtImagen.setText(getString(stringIds[position]));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setAdapter(pagerAdapter);
        // Attached after setAdapter so the indicator can read the pager's adapter when it is set
        // up.
        indicator.setViewPager(viewPager);
        // The first argument asks the pager to draw its pages in reverse order while the
        // transformer runs.
        viewPager.setPageTransformer(true, new ViewPagerAnimation());

        // A child fragment already restored under TAG is kept as is, which stops a second sync
        // button from being stacked into the container.
        if (fm.findFragmentByTag(TAG) == null) {
            BtnSyncFragment btnSyncFragment = new BtnSyncFragment();
            fm.beginTransaction()
                .replace(R.id.cartela_container_btn_sync, btnSyncFragment, TAG)
                .commit();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume because the permission can change in system settings while the
        // dialog is in the background.
        presenter.checkMicrophonePermission(getContext());

        FragmentManager fm = getChildFragmentManager();
        // Finds the fragment added under TAG in onCreateView and replays its option slide-in each
        // time the dialog resumes.
        BtnSyncFragment btnSyncFragment = (BtnSyncFragment) fm.findFragmentByTag(TAG);
        btnSyncFragment.showfabs();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder stays null when the base class returned no view, so there is nothing to release
        // in that case.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick(R.id.cartela_mirophone_button)
    public void onMicrophoneClick() {
        // Always requests the permission. The presenter decides the button's visibility once the
        // result comes back.
        requestMicrophonePermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // 1000 matches the code used in requestMicrophonePermission. grantResults is not read: the
        // presenter asks for the current permission state again.
        switch (requestCode) {
            case 1000: {
                presenter.checkMicrophonePermission(getContext());
                break;
            }
        }
    }

    @Override
    public void onEvent(final ChangeSyncroStateConfidence event){
        // The UI work is posted to the main thread because the event may arrive on another thread.
        // With no attached activity the event is dropped.
        Activity activity = getActivity();

        if (activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (event.audioSynchronized) {
                        txtSincronizado.setText(MCCartelaDialog.this.getString(R.string.sincronizado));
                    } else {
                        txtSincronizado.setText(MCCartelaDialog.this.getString(R.string.no_sincronizado));
                    }
                }
            });
    }

    @Override
    public void showMicrophoneButton() {
        bgMicro.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void hideMicrophoneButton() {
        // GONE also frees the button's layout space, unlike INVISIBLE.
        bgMicro.setVisibility(android.view.View.GONE);
    }

    @Override
    public void requestMicrophonePermission() {
        // Fragment.requestPermissions sends the outcome back to this fragment's
        // onRequestPermissionsResult with code 1000.
        requestPermissions(
                new String[]{"android.permission.RECORD_AUDIO"},
                1000);
    }
}
