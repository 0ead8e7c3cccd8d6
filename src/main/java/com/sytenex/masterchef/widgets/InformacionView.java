/*
 * Information panel that shows the installed app version and a contact button. Tapping the button
 * opens an email app with a message prefilled with the app name, app version and Android release,
 * and does nothing if no app can handle it. getVersion feeds both the label and the message body,
 * and returns an empty string when the version can't be read.
 */
package com.sytenex.masterchef.widgets;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.dialog.BaseView;
import com.sytenex.masterchef.utils.ColorEditionHelper;

public class InformacionView extends BaseView implements View.OnClickListener {
    private Context mContext;
    /**
     * Filled in order with the app name, the app version and the Android release.
     */
    private final String BODY_FORMAT = "Aplicación: %s\nVersión: %s\nS.O.: Android %s\n";

    public InformacionView(Context context) {
        super(context);
        init(context);
    }

    public InformacionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InformacionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        View rootView = inflate(context, R.layout.informacion_view, this);
        String strVersion = String.format("%s %s", context.getString(R.string.version), getVersion(context));
        ((TextView) rootView.findViewById(R.id.tv_info_version)).setText(strVersion);
        rootView.findViewById(R.id.bt_info_contactar).setOnClickListener(this);
        // Takes the button's own background, which must be a GradientDrawable, and recolours it
        // with the primary edition colour.
        GradientDrawable shape = (GradientDrawable) ((Button) rootView.findViewById(R.id.bt_info_contactar)).getBackground();
        shape.setColor(ColorEditionHelper.getPrimaryEditionColor(mContext));
        ((Button) rootView.findViewById(R.id.bt_info_contactar)).setBackground(shape);
    }

    @Override
    public void onClick(View v) {
        String appVersion = getVersion(mContext);
        String OSVersion = Build.VERSION.RELEASE;
        String body = String.format(BODY_FORMAT, mContext.getString(R.string.app_name), appVersion, OSVersion);

        Intent sendTo = new Intent(Intent.ACTION_SENDTO);
        // A bare mailto: URI with ACTION_SENDTO limits the chooser to email apps; the recipient
        // comes from EXTRA_EMAIL.
        sendTo.setData(Uri.parse("mailto:"));
        sendTo.putExtra(Intent.EXTRA_EMAIL, new String[] {"contacto@app.example"});
        sendTo.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
        sendTo.putExtra(Intent.EXTRA_TEXT, body);
        // Starts nothing when no app can handle the intent, which avoids an
        // ActivityNotFoundException.
        if (sendTo.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(sendTo);
        }
    }

    /**
     * Reads versionName from this app's package info; if the package lookup fails it returns an
     * empty string.
     */
    private String getVersion(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
