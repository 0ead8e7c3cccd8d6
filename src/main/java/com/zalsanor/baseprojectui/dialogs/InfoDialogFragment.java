package com.zalsanor.baseprojectui.dialogs;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsanor.baseprojectui.R;

import java.util.Locale;

/*
    Class that implements a class which shows the info about the application configuration.
 */
public class InfoDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /*
        Class TAG.
     */

    public static String TAG = InfoDialogFragment.class.getSimpleName();

    /*
        Strings related to apps data: Device key, User id, Server url, GCM token, Facebook app id,
        Twitter app keys, Flurry app keys, Ixritor app keys, Google Maps key and Wit key.
     */

    private String deviceKey;
    private String userId;
    private String serverUrl;
    private String gcmToken;
    private String facebookId;
    private String twitterKeys;
    private String flurryKeys;
    private String ixritorKeys;
    private String googleMapsKey;
    private String witKey;

    /*
        App activity which allows to access global resources.
     */

    private FragmentActivity activity;

    /*
        Configuration of the dialog fragment.
     */

    public static InfoDialogFragment newInstance() {
        return new InfoDialogFragment();
    }

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState) {
        // Nothing beyond the injected fields from the base class is set up here.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.info_dialog, container, false);

        // The activity is cached before the first setImagenColorFilter call, which reads it.
        // onClick and copyToClipboard also use it, and they only run after the view exists.
        activity = getActivity();

        // Shows the app id.

        TextView textView = (TextView)inflatedView.findViewById(R.id.info_txt_app_id);
        // Formatting with the default locale makes the digits follow the device locale.
        textView.setText(String.format(Locale.getDefault(), "%d", config.getApplicationId()));

        // Saves the server url.

        textView = (TextView)inflatedView.findViewById(R.id.info_txt_server);
        serverUrl = config.getServerURL();
        textView.setText(serverUrl);

        /*
            Gets the image view which has the copy icon. Also sets the color filter and
            the click listener.
         */

        ImageView imageView = (ImageView)inflatedView.findViewById(R.id.info_copy_server);
        // The icon is hidden when there is nothing to copy. Otherwise it is tinted and becomes a
        // click target for onClick.
        setImagenColorFilter(imageView, serverUrl != null && !serverUrl.isEmpty());
        imageView.setOnClickListener(this);

        // Saves the device key.

        textView = (TextView)inflatedView.findViewById(R.id.info_txt_device_id);
        deviceKey = config.getDeviceKey();
        textView.setText(deviceKey);

        /*
            Gets the image view which has the copy icon. Also sets the color filter and
            the click listener.
         */

        imageView = (ImageView)inflatedView.findViewById(R.id.info_copy_device_id);
        setImagenColorFilter(imageView, deviceKey != null && !deviceKey.isEmpty());
        imageView.setOnClickListener(this);

        // Saves the user id.

        textView = (TextView)inflatedView.findViewById(R.id.info_txt_user_id);
        // The result of getCurrentActiveUser is dereferenced directly, so an active user must
        // exist when this dialog is shown.
        userId = backOfficeRepository.getCurrentActiveUser().userId;
        textView.setText(userId);

        /*
            Gets the image view which has the copy icon. Also sets the color filter and
            the click listener.
         */

        imageView = (ImageView)inflatedView.findViewById(R.id.info_copy_user_id);
        setImagenColorFilter(imageView, userId != null && !userId.isEmpty());
        imageView.setOnClickListener(this);

        // Shows the package name.

        textView = (TextView)inflatedView.findViewById(R.id.info_txt_package);
        // The package name is shown without a copy icon.
        textView.setText(activity.getPackageName());

        // Saves the GCM Token.

        textView = (TextView)inflatedView.findViewById(R.id.info_txt_gcm);
        gcmToken = config.getToken();
        textView.setText(gcmToken);

        /*
            Gets the image view which has the copy icon. Also sets the color filter and
            the click listener.
         */

        imageView = (ImageView)inflatedView.findViewById(R.id.info_copy_gcm);
        setImagenColorFilter(imageView, gcmToken != null && !gcmToken.isEmpty());
        imageView.setOnClickListener(this);

        // Saves the Facebook app id.

        textView = (TextView)inflatedView.findViewById(R.id.info_txt_facebook);
        // An empty string resource hides the copy icon for this value.
        facebookId = activity.getString(R.string.app_facebook_id);
        textView.setText(facebookId);

        /*
            Gets the image view which has the copy icon. Also sets the color filter and
            the click listener.
         */

        imageView = (ImageView)inflatedView.findViewById(R.id.info_copy_facebook);
        setImagenColorFilter(imageView, facebookId != null && !facebookId.isEmpty());
        imageView.setOnClickListener(this);

        // Saves the twitter keys.

        textView = (TextView)inflatedView.findViewById(R.id.info_txt_twitter);
        // The label prefixes make this string and the other two composite ones never empty. Their
        // copy icons always show, even if every underlying resource is empty; two empty keys still
        // give "Consumer key: \nConsumer secret: ".
        twitterKeys = "Consumer key: " + activity.getString(R.string.twitter_consumer_key) +
                "\nConsumer secret: " + activity.getString(R.string.twitter_consumer_secret);
        textView.setText(twitterKeys);

        /*
            Gets the image view which has the copy icon. Also sets the color filter and
            the click listener.
         */

        imageView = (ImageView)inflatedView.findViewById(R.id.info_copy_twitter);
        setImagenColorFilter(imageView, twitterKeys != null && !twitterKeys.isEmpty());
        imageView.setOnClickListener(this);

        // Saves the flurry keys.

        textView = (TextView)inflatedView.findViewById(R.id.info_txt_flurry);
        flurryKeys = "Desarrollo: " + activity.getString(R.string.flurry_api_key_dev) + "\n" +
                "Producción: " + activity.getString(R.string.flurry_api_key_prod);
        textView.setText(flurryKeys);

        /*
            Gets the image view which has the copy icon. Also sets the color filter and
            the click listener.
         */

        imageView = (ImageView)inflatedView.findViewById(R.id.info_copy_flurry);
        setImagenColorFilter(imageView, flurryKeys != null && !flurryKeys.isEmpty());
        imageView.setOnClickListener(this);

        // Saves the ixritor keys.

        textView = (TextView)inflatedView.findViewById(R.id.info_txt_ixritor);
        ixritorKeys = "URL: " + activity.getString(R.string.ixritor_api_url) + "\n" +
                "Key: " + activity.getString(R.string.ixritor_api_key);
        textView.setText(ixritorKeys);

        /*
            Gets the image view which has the copy icon. Also sets the color filter and
            the click listener.
         */

        imageView = (ImageView)inflatedView.findViewById(R.id.info_copy_ixritor);
        setImagenColorFilter(imageView, ixritorKeys != null && !ixritorKeys.isEmpty());
        imageView.setOnClickListener(this);

        // Saves the GoogleMaps key.

        textView = (TextView)inflatedView.findViewById(R.id.info_txt_google_maps);
        googleMapsKey = activity.getString(R.string.google_maps_key);
        textView.setText(googleMapsKey);

        /*
            Gets the image view which has the copy icon. Also sets the color filter and
            the click listener.
         */

        imageView = (ImageView)inflatedView.findViewById(R.id.info_copy_google_maps);
        setImagenColorFilter(imageView, googleMapsKey != null && !googleMapsKey.isEmpty());
        imageView.setOnClickListener(this);

        // Saves the Wit key.

        textView = (TextView)inflatedView.findViewById(R.id.info_txt_wit);
        witKey = activity.getString(R.string.wit_key);
        textView.setText(witKey);

        /*
            Gets the image view which has the copy icon. Also sets the color filter and
            the click listener.
         */

        imageView = (ImageView)inflatedView.findViewById(R.id.info_copy_wit);
        setImagenColorFilter(imageView, witKey != null && !witKey.isEmpty());
        imageView.setOnClickListener(this);

        /*
            Sets the flags images for each resource boolean.
         */

        // R.bool.show_events

        imageView = (ImageView)inflatedView.findViewById(R.id.info_img_show_events);
        // Each flag image mirrors a boolean resource fixed for the current configuration:
        // ic_flag_true when it is true, ic_flag_false otherwise. These images have no click
        // handling.
        imageView.setImageResource(getActivity().getResources().getBoolean(R.bool.show_events) ?
                R.drawable.ic_flag_true : R.drawable.ic_flag_false);

        // R.bool.shareAtClose

        imageView = (ImageView)inflatedView.findViewById(R.id.info_img_share_at_close);
        imageView.setImageResource(getActivity().getResources().getBoolean(R.bool.shareAtClose) ?
                R.drawable.ic_flag_true : R.drawable.ic_flag_false);

        // R.bool.show_menssage_sync

        imageView = (ImageView)inflatedView.findViewById(R.id.info_img_show_msg_sync);
        imageView.setImageResource(getActivity().getResources().getBoolean(R.bool.show_menssage_sync) ?
                R.drawable.ic_flag_true : R.drawable.ic_flag_false);

        // R.bool.show_cartela

        imageView = (ImageView)inflatedView.findViewById(R.id.info_img_show_cartela);
        imageView.setImageResource(getActivity().getResources().getBoolean(R.bool.show_cartela) ?
                R.drawable.ic_flag_true : R.drawable.ic_flag_false);

        // R.bool.custom_font

        imageView = (ImageView)inflatedView.findViewById(R.id.info_img_custom_font);
        imageView.setImageResource(getActivity().getResources().getBoolean(R.bool.custom_font) ?
                R.drawable.ic_flag_true : R.drawable.ic_flag_false);

        // R.bool.usesUserRingtone

        imageView = (ImageView)inflatedView.findViewById(R.id.info_img_uses_user_ringtone);
        imageView.setImageResource(getActivity().getResources().getBoolean(R.bool.usesUserRingtone) ?
                R.drawable.ic_flag_true : R.drawable.ic_flag_false);

        // R.bool.connectToSocket

        imageView = (ImageView)inflatedView.findViewById(R.id.info_img_connect_socket);
        imageView.setImageResource(getActivity().getResources().getBoolean(R.bool.connectToSocket) ?
                R.drawable.ic_flag_true : R.drawable.ic_flag_false);

        // R.bool.remove_save_files

        imageView = (ImageView)inflatedView.findViewById(R.id.info_img_remove_save_files);
        imageView.setImageResource(getActivity().getResources().getBoolean(R.bool.remove_save_files) ?
                R.drawable.ic_flag_true : R.drawable.ic_flag_false);

        // R.bool.enable_gcm

        imageView = (ImageView)inflatedView.findViewById(R.id.info_img_enable_gcm);
        imageView.setImageResource(getActivity().getResources().getBoolean(R.bool.enable_gcm) ?
                R.drawable.ic_flag_true : R.drawable.ic_flag_false);

        // R.bool.show_notification_event

        imageView = (ImageView)inflatedView.findViewById(R.id.info_img_show_notif_event);
        imageView.setImageResource(getActivity().getResources().getBoolean(R.bool.show_notification_event) ?
                R.drawable.ic_flag_true : R.drawable.ic_flag_false);

        // R.bool.processExpansionFile

        imageView = (ImageView)inflatedView.findViewById(R.id.info_img_process_exp_file);
        imageView.setImageResource(getActivity().getResources().getBoolean(R.bool.processExpansionFile) ?
                R.drawable.ic_flag_true : R.drawable.ic_flag_false);

        // R.bool.encode_initial_json

        imageView = (ImageView)inflatedView.findViewById(R.id.info_img_encode_initial_json);
        imageView.setImageResource(getActivity().getResources().getBoolean(R.bool.encode_initial_json) ?
                R.drawable.ic_flag_true : R.drawable.ic_flag_false);

        // R.bool.use_watermarking

        imageView = (ImageView)inflatedView.findViewById(R.id.info_img_use_watermarking);
        imageView.setImageResource(getActivity().getResources().getBoolean(R.bool.use_watermarking) ?
                R.drawable.ic_flag_true : R.drawable.ic_flag_false);

        // R.bool.use_acoustic_fingerprinting

        imageView = (ImageView)inflatedView.findViewById(R.id.info_img_use_acoustic_finger);
        imageView.setImageResource(getActivity().getResources().getBoolean(R.bool.use_acoustic_fingerprinting) ?
                R.drawable.ic_flag_true : R.drawable.ic_flag_false);

        // R.bool.switch_audio_detectors

        imageView = (ImageView)inflatedView.findViewById(R.id.info_img_switch_audio_detector);
        imageView.setImageResource(getActivity().getResources().getBoolean(R.bool.switch_audio_detectors) ?
                R.drawable.ic_flag_true : R.drawable.ic_flag_false);

        // R.bool.checkEventSocket

        imageView = (ImageView)inflatedView.findViewById(R.id.info_img_check_event_socket);
        imageView.setImageResource(getActivity().getResources().getBoolean(R.bool.checkEventSocket) ?
                R.drawable.ic_flag_true : R.drawable.ic_flag_false);

        // R.bool.save_id_shows

        imageView = (ImageView)inflatedView.findViewById(R.id.info_img_save_id_shows);
        imageView.setImageResource(getActivity().getResources().getBoolean(R.bool.save_id_shows) ?
                R.drawable.ic_flag_true : R.drawable.ic_flag_false);

        return inflatedView;
    }

    @Override
    public void onClick(View v) {
        // Only the copy icons register this listener. Any other id falls through without action.
        int viewId = v.getId();

        // Copy to clipboard actions.

        if (viewId == R.id.info_copy_device_id) {
            // The toast text is built before the null check in copyToClipboard. A null value would
            // format as "null", but it is never shown because nothing is copied then.
            copyToClipboard(deviceKey, activity.getString(R.string.device_id),
                    String.format("Copiado al portapapeles el %s: %s", activity.getString(R.string.device_id), deviceKey));
        } else if (viewId == R.id.info_copy_user_id) {
            copyToClipboard(userId, activity.getString(R.string.user_id),
                    String.format("Copiado al portapapeles el %s: %s", activity.getString(R.string.user_id), userId));
        } else if (viewId == R.id.info_copy_server) {
            copyToClipboard(serverUrl, activity.getString(R.string.server_url),
                    String.format("Copiado al portapapeles %s: %s", activity.getString(R.string.server_url), serverUrl));
        } else if (viewId == R.id.info_copy_gcm) {
            copyToClipboard(gcmToken, activity.getString(R.string.gcm_token),
                    String.format("Copiado al portapapeles el %s: %s", activity.getString(R.string.gcm_token), gcmToken));
        } else if (viewId == R.id.info_copy_facebook) {
            // These services use fixed labels instead of string resources.
            copyToClipboard(facebookId, "Facebook",
                    String.format("Copiado al portapapeles el Facebook id: %s", facebookId));
        } else if (viewId == R.id.info_copy_twitter) {
            copyToClipboard(twitterKeys, "Twitter",
                    String.format("Copiado al portapapeles el Twitter id: %s", twitterKeys));
        } else if (viewId == R.id.info_copy_flurry) {
            copyToClipboard(flurryKeys, "Flurry",
                    String.format("Copiados al portapapeles los ids de Flurry: %s", flurryKeys));
        } else if (viewId == R.id.info_copy_ixritor) {
            copyToClipboard(ixritorKeys,"Ixritor",
                    String.format("Copiados al portapapeles los ids de Ixritor: %s", ixritorKeys));
        } else if (viewId == R.id.info_copy_google_maps) {
            copyToClipboard(googleMapsKey, "Google Maps",
                    String.format("Copiado al portapapeles el Google Maps key: %s", googleMapsKey));
        } else if (viewId == R.id.info_copy_wit) {
            copyToClipboard(witKey, "Wit",
                    String.format("Copiado al portapapeles el Wit key: %s", witKey));
        }
    }

    /*
        Copies in the clipboard the info. Shows a toast to indicate the info copied.
     */

    public void copyToClipboard(String textToCopy, String textLabel, String textToast) {

        // A null or empty value skips both the copy and the toast without notice. The matching
        // icons are already hidden in that case, so this covers direct calls.
        if (textToCopy != null && !textToCopy.isEmpty()) {

            // Gets the clipboard manager.
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

            // Creates a new text clip to put on the clipboard.
            ClipData clip = ClipData.newPlainText(textLabel, textToCopy);

            // Sets the clipboard's primary clip.
            clipboard.setPrimaryClip(clip);

            // Shows the toast with the info.
            Toast.makeText(activity, textToast, Toast.LENGTH_SHORT).show();
        }
    }

    /*
        Sets a color filter based on the app main color in the copy icon image,
        or hides the icon when there is nothing to copy.
     */

    public void setImagenColorFilter(ImageView imagen, boolean showImage) {

        // This is called once per view creation. A hidden icon is GONE, removed from layout, and
        // nothing makes it visible again.
        if (showImage) {

            // Gets the app main color.
            int filterColor = ContextCompat.getColor(activity, R.color.color_primary);
            filterColor |= 0xFF000000;

            // Sets the color filter.
            imagen.setColorFilter(new PorterDuffColorFilter(filterColor, PorterDuff.Mode.MULTIPLY));
        } else {

            // Hides the icon.
            imagen.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The size is set after super.onStart, once the window exists, so the dialog spans the
        // full width.
        toFullScreen();
    }

    protected void toFullScreen() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
