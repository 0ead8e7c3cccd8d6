/*
 * Settings panel with one alerts switch backed by PreferencesManager. The switch starts from the
 * stored notification preference, which defaults to false. Every toggle immediately writes both
 * that preference and a flag marking the app as configured. Thumb and track are tinted per state:
 * unchecked uses resource colors, checked uses the stored edition colors. The save button is wired
 * to onClick but hidden at construction.
 */
package com.sytenex.masterchef.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.dialog.BaseView;
import com.sytenex.masterchef.storage.PreferencesManager;

public class ConfiguracionView extends BaseView implements View.OnClickListener{

    private Context mContext;

    TextView title_alert;
    SwitchCompat switch_alert;

    public ConfiguracionView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ConfiguracionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConfiguracionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors call this after super, so the layout is inflated into this view
     * itself.
     */
    private void init(Context context) {
        mContext = context;
        View mBaseView = inflate(context, R.layout.configuracion_view, this);
        title_alert = mBaseView.findViewById(R.id.title_alert);
        title_alert.setText(getResources().getString(R.string.want_receive_alerts));

        switch_alert = mBaseView.findViewById(R.id.switch_alert);
        // This key is shared with the change listener and with onClick, so all three always read
        // and write the same preference.
        switch_alert.setChecked(PreferencesManager.getBoolean("com.sytenex.masterchef.config_receive_notifications", false));
        switch_alert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Toggling alone marks the app as configured; no save press is needed to persist
                // the choice.
                PreferencesManager.setBoolean("com.sytenex.masterchef.is_configure_app", true);
                PreferencesManager.setBoolean("com.sytenex.masterchef.config_receive_notifications", b);
            }
        });

        Button bt_close = mBaseView.findViewById(R.id.bt_setting_save);
        bt_close.setOnClickListener(this);
        // Hidden, so the user cannot tap it; the switch listener has already persisted the choice.
        bt_close.setVisibility(GONE);

        // The state order must match the color arrays: index 0 is unchecked (the negated
        // attribute) and index 1 is checked. ColorStateList uses the first spec that matches.
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_checked},
                new int[] { android.R.attr.state_checked},
        };

        // A missing preference yields 0, which is fully transparent black.
        int secundaryColorEdition = PreferencesManager.getInt("com.sytenex.masterchef.config_color_secundary_edition", 0);
        int primaryColorEdition = PreferencesManager.getInt("com.sytenex.masterchef.config_color_primary_edition", 0);

        // Keeps the RGB of the secondary color but sets alpha to 77 of 255 (about 30 %). For
        // example, 0xFF336699 becomes 0x4D336699.
        int alphaColorPrimary = Color.argb(77, Color.red(secundaryColorEdition), Color.green(secundaryColorEdition), Color.blue(secundaryColorEdition));

        // The checked thumb uses the stored primary color as is, including its own alpha.
        int[] thumbColors = new int[] {
                ContextCompat.getColor(context, R.color.thumbColors),
                primaryColorEdition,
        };

        int[] trackColors = new int[] {
                ContextCompat.getColor(context, R.color.trackColors),
                alphaColorPrimary,
        };

        // wrap gives a drawable that DrawableCompat can tint on older API levels as well.
        DrawableCompat.setTintList(
                DrawableCompat.wrap(switch_alert.getThumbDrawable()),
                new ColorStateList(states, thumbColors));

        DrawableCompat.setTintList(
                DrawableCompat.wrap(switch_alert.getTrackDrawable()),
                new ColorStateList(states, trackColors));

    }

    @Override
    public void onClick(View v) {
        // Writes the same two preferences as the listener, then asks the BaseView listener, if one
        // is set, to close the dialog.
        PreferencesManager.setBoolean("com.sytenex.masterchef.is_configure_app", true);
        PreferencesManager.setBoolean("com.sytenex.masterchef.config_receive_notifications", switch_alert.isChecked());
        if(mListener != null){
            mListener.OnCloseDialog();
        }
    }
}
