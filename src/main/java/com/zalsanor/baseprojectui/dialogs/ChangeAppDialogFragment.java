/*
 * Lets the user retarget the app by choosing an entry from parallel resource arrays of names, ids,
 * backoffice URLs and services URLs, or by typing values by hand. Choosing an entry in the spinner
 * fills the editable fields. The change button validates those fields and stores the parsed values
 * in appId, backofficeUri and servicesUri. If any value is not among the known entries, a
 * two-button alert asks for confirmation first. saveSettings then reads those fields, writes
 * preferences, updates Config, logs out and dismisses the dialog. The services widgets take part
 * only when Config already has a services URL.
 */
package com.zalsanor.baseprojectui.dialogs;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/*
    Class that implements a DialogFragment which allows to change the app to be targeted.
 */
public class ChangeAppDialogFragment extends BaseDialogFragment
        implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        AlertDialogFragment2Buttons.FinishDialogListener {

    /*
        Class tag and preference key of the app name.
     */

    public static String TAG = ChangeAppDialogFragment.class.getSimpleName();
    /**
     * Read in onCreateView for the current-app label and written by saveSettings with the
     * spinner's selected name.
     */
    public static String PREF_APP_NAME = "pref_app_name";

    /*
        Java names of the widgets used.
     */

    private EditText idInput;
    /**
     * Filled by onItemSelected and read and validated in onClick.
     */
    private EditText backofficeIpInput;
    private EditText servicesIpInput;

    /**
     * Set by the integer parse in onClick and read by saveSettings; it is kept across re-creation
     * through the instance state bundle.
     */
    private int appId;
    private Spinner appSpinner;

    /*
        List with the app names.
     */

    private List<String> appNames = new ArrayList<>();

    /*
        List with the app ids.
     */

    private int[] appIds;

    /*
        List with the app backoffice ips.
     */

    private List<String> backofficeIps = new ArrayList<>();
    /**
     * Parsed in onClick only after validation passes; saveSettings splits it into host and port.
     */
    private Uri backofficeUri;

    /*
        List with the app services ips.
     */

    private List<String> servicesIps = new ArrayList<>();
    /**
     * Parsed even when the services field is hidden, in which case it may hold an empty string.
     */
    private Uri servicesUri;
    /**
     * Cached from Config when the view is built; null hides both services widgets.
     */
    private String servicesServerUrl;

    /*
        SharedPreferences object.
     */

    private SharedPreferences preferences;

    /*
        Configuration of the dialog fragment.
     */

    public static ChangeAppDialogFragment newInstance() {
        // Takes no arguments, so all state comes from resources, Config and the restored bundle.
        return new ChangeAppDialogFragment();
    }

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All four arrays are indexed by the same spinner position, so they must have equal length
        // and matching order.
        Resources res = getActivity().getResources();

        appNames = Arrays.asList(res.getStringArray(R.array.apps_names));
        appIds = res.getIntArray(R.array.apps_ids);
        backofficeIps = Arrays.asList(res.getStringArray(R.array.apps_backoffice_ips));
        servicesIps = Arrays.asList(res.getStringArray(R.array.apps_service_ips));

        // Mode 0 is Context.MODE_PRIVATE.
        preferences = getActivity().getSharedPreferences("ficheropreferencias", 0);

        // Restores the values parsed by a previous onClick, matching the keys written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            appId = savedInstanceState.getInt("app_id");
            backofficeUri = savedInstanceState.getParcelable("backoffice_uri");
            servicesUri = savedInstanceState.getParcelable("services_uri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("app_id", appId);
        outState.putParcelable("backoffice_uri", backofficeUri);
        outState.putParcelable("services_uri", servicesUri);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        View inflatedView = inflater.inflate(R.layout.change_app_dialog, container, false);

        /*
            Spinner with the apps.
         */

        appSpinner = (Spinner)inflatedView.findViewById(R.id.change_app_spinner_app);
        // The spinner positions follow appNames, so position n also selects entry n of appIds,
        // backofficeIps and servicesIps.
        appSpinner.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.testing_spinner_row, appNames));
        // A Spinner usually reports its initial selection once laid out, which fills the fields
        // with the first entry.
        appSpinner.setOnItemSelectedListener(this);

        /*
            Id of the app input.
         */

        idInput = (EditText)inflatedView.findViewById(R.id.change_app_edit_id);

        /*
            Backoffice ip of the app input.
         */

        backofficeIpInput = (EditText)inflatedView.findViewById(R.id.change_app_txt_backoffice_ip);

        /*
            Services ip of the app input.
         */

        servicesIpInput = (EditText)inflatedView.findViewById(R.id.change_app_txt_service_ip);

        servicesServerUrl = config.getServicesServerUrl();

        if (servicesServerUrl == null) {
            // With no services URL configured, there is nothing to edit, and onClick skips the
            // services checks.
            servicesIpInput.setVisibility(View.GONE);
        }

        /*
            Button for change the app.
         */

        Button button = (Button)inflatedView.findViewById(R.id.change_app_btn_change);
        button.setOnClickListener(this);

        TextView textView = (TextView)inflatedView.findViewById(R.id.change_app_txt_name);
        // Falls back to the app name suffixed with P for production or D otherwise when no app
        // name has been saved yet.
        textView.setText(preferences.getString(PREF_APP_NAME, config.isIpProduction() ?
                String.format("App: %s P", getActivity().getString(R.string.app_name)) :
                String.format("App: %s D", getActivity().getString(R.string.app_name))));

        textView = (TextView)inflatedView.findViewById(R.id.change_app_txt_id);
        textView.setText(String.format(Locale.getDefault(), "ID: %d", config.getApplicationId()));

        textView = (TextView)inflatedView.findViewById(R.id.change_app_txt_ip);
        textView.setText(String.format("Backoffice IP: %s", config.getServerURL()));

        textView = (TextView)inflatedView.findViewById(R.id.change_app_txt_services);

        if (servicesServerUrl == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(String.format("Services IP: %s", config.getServicesServerUrl()));
        }
        return inflatedView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // String concatenation turns the int id into text, for example 7 becomes "7".
        idInput.setText("" + appIds[position]);
        backofficeIpInput.setText(backofficeIps.get(position));

        String oldServicesServerIP = config.getServicesServerUrl();
        String newServicesServerIP = servicesIps.get(position);

        if ((oldServicesServerIP != null && newServicesServerIP.isEmpty()) ||
                (oldServicesServerIP == null && !newServicesServerIP.isEmpty())) {

            newServicesServerIP = oldServicesServerIP;
        }

        servicesIpInput.setText(newServicesServerIP);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        // Only the change button is handled; other views never reach this listener.
        if (v.getId() == R.id.change_app_btn_change) {

            /*
                Resets the errors associated to the widgets.
             */

            idInput.setError(null);
            backofficeIpInput.setError(null);
            servicesIpInput.setError(null);

            // Every check runs even after a failure, so all bad fields show their errors at once.
            boolean save = true;

            /*
                Checks for the id.
             */

            try {
                // Non-numeric text such as "12a" or an empty field leaves appId unchanged and
                // marks the field.
                appId = Integer.parseInt(idInput.getText().toString());
            } catch (NumberFormatException e) {
                idInput.setError(getString(R.string.id_incorrect));
                save = false;
            }

            /*
                Check for the backoffice ip.
             */

            String newBackofficeIp = backofficeIpInput.getText().toString();
            String newServicesIp = servicesIpInput.getText().toString();

            if (!URLUtil.isValidUrl(newBackofficeIp) || !URLUtil.isHttpUrl(newBackofficeIp)) {
                backofficeIpInput.setError(getString(R.string.backoffice_ip_incorrect));
                save = false;
            }

            /*
                Checks for the services ip.
             */

            if (config.getServicesServerUrl() != null) {

                /*
                    Checks if some ip has been inserted.
                 */

                if (newServicesIp.isEmpty()) {

                    // When services are configured, an empty services URL is an error rather than
                    // a way to remove it.
                    servicesIpInput.setError(getString(R.string.no_services_ip));
                    save = false;
                } else {

                    if (!URLUtil.isValidUrl(newServicesIp) || !URLUtil.isHttpUrl(newServicesIp)) {
                        servicesIpInput.setError(getString(R.string.services_ip_incorrect));
                        save = false;
                    }
                }
            }

            // Nothing is stored into the URI fields unless every check passed.
            if (save) {

                backofficeUri = Uri.parse(newBackofficeIp);
                servicesUri = Uri.parse(newServicesIp);

                /*
                    Checks if the id is known (exists in the array of ids).
                 */

                boolean idRecognized = false;
                // A linear scan of the known ids; an id that is valid but unlisted only triggers a
                // warning.
                for (int tempId : appIds) {
                    if (tempId == appId) {
                        idRecognized = true;
                        break;
                    }
                }

                // Collects one warning per unrecognised value; an empty message means everything
                // matched a known entry.
                String message = "";

                /*
                    Checks if the id is unknown.
                 */

                if (!idRecognized) {
                    message = String.format(getActivity().getString(R.string.no_id_recognized), appId);
                }

                /*
                    Checks if the backoffice ip is unknown (exists in the arrays of ips).
                 */

                if (!backofficeIps.contains(newBackofficeIp)) {

                    /*
                        Checks whether or not induces a newline.
                     */

                    if (!message.isEmpty()) {
                        // Blank lines separate the warnings when more than one applies.
                        message += "\n\n";
                    }

                    message += getActivity().getString(R.string.no_backoffice_ip_recognized, newBackofficeIp);
                }

                /*
                    Checks if the services ip is unknown (exists in the arrays of services ips).
                 */

                if (config.getServicesServerUrl() != null && !config.getServicesServerUrl().isEmpty()) {

                    // This check also requires the configured URL to be non-empty, which is
                    // stricter than the validation above.
                    if (!servicesIps.contains(newServicesIp)) {

                        /*
                            Checks whether or not induces a newline.
                         */

                        if (!message.isEmpty()) {
                            message += "\n\n";
                        }

                        message += getActivity().getString(R.string.no_service_ip_recognized, newServicesIp);
                    }
                }

                // Any warning defers saving. The alert's positive button calls
                // onPositiveButtonClicked, which saves, and its negative button does nothing.
                if (!message.isEmpty()) {
                    AlertDialogFragment2Buttons fragment =
                            AlertDialogFragment2Buttons.newInstance(message,
                                    getActivity().getString(R.string.app_name),
                                    getActivity().getString(R.string.change_app),
                                    getActivity().getString(android.R.string.cancel));

                    fragment.show(getChildFragmentManager(), TAG);
                } else {

                    /*
                        Saves the changes.
                     */

                    saveSettings();
                }
            }
        }
    }

    /*
        Saves the input info about the new app, updates the Config object and logs out.
     */

    private void saveSettings() {
        // This method relies on onClick having already set appId, backofficeUri and servicesUri;
        // it is reached only after validation passes.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_APP_NAME, appSpinner.getSelectedItem().toString());
        editor.putInt("pref_id", appId);
        editor.putString("pref_ip", backofficeUri.getHost());
        editor.putInt("pref_port", backofficeUri.getPort());

        if (config.getServicesServerUrl() != null) {
            editor.putString("pref_service_ip", servicesUri.getHost());
            editor.putInt("pref_service_port", servicesUri.getPort());
        }

        // apply commits in memory at once and writes to disk in the background.
        editor.apply();

        /*
            Sets the Config object data.
         */

        config.setApplicationID(appId);
        // Config receives the full URL string, unlike the preferences, which keep only host and
        // port.
        config.setServerUrl(backofficeUri.toString());

        if (config.getServicesServerUrl() != null) {
            config.setServicesServerUrl(servicesUri.toString());
        }

        // Logs out only after Config holds the new values; dismiss then closes this dialog.
        Utils.logout((AppCompatActivity)getActivity());
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sized in onStart because the dialog window exists by then.
        toFullScreen();
    }

    protected void toFullScreen() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Fills the screen width while the height follows the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onPositiveButtonClicked(AlertDialogFragment2Buttons fragment) {
        // Called when the user confirms the warning alert; it saves the values already parsed in
        // onClick.
        saveSettings();
    }

    /**
     * Cancelling leaves the fields, Config and preferences unchanged, so the user can edit the
     * values and try again.
     */
    @Override
    public void onNegativeButtonClicked(AlertDialogFragment2Buttons fragment) {

    }
}
