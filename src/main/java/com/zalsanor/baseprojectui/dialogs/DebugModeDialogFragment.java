/*
 * Builds a debug dialog that triggers actions on syncroEngine: syncing a campaign with a
 * timestamp, playing an event by id or from a list, playing a campaign's event, running a URL as a
 * synthetic event, and opening a module. onCreate opens the "MyPref" preferences, and onCreateView
 * then fills the spinners and restores the last inputs from them; spinner choices are saved as
 * positions into parallel lists (campaigns, events, eventTypeIds, moduleIds), so a list must be
 * loaded before its position is restored. onClick routes each button by view id; each action saves
 * its inputs, calls the engine and usually dismisses. Delete buttons clear a field and its
 * preference, then dim and disable themselves until a restore re-enables them.
 */
package com.zalsanor.baseprojectui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LongSparseArray;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.core.enums.AudioSource;
import com.zalsanor.core.enums.DispatchableType;
import com.zalsanor.core.enums.EventType;
import com.zalsanor.core.events.ChangeSyncroStateConfidence;
import com.zalsanor.core.models.Campaign;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.models.TWFile;
import com.zalsanor.core.models.TWModule;
import com.zalsanor.core.utils.ApplicationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own click and spinner-selection listener, so every button and spinner routes back
 * into onClick and onItemSelected, which branch on the view id.
 */
public class DebugModeDialogFragment extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	public final static String TAG = DebugModeDialogFragment.class.getSimpleName();

	/**
	 * Opened in onCreate and read in onCreateView, so onCreate must run first; all saved inputs
	 * live under the "pref_*" keys in this one file.
	 */
	private SharedPreferences preferences;

	public static DebugModeDialogFragment newInstance() {
		return new DebugModeDialogFragment();
	}

	/**
	 * Copies the values in index order into a new list sized to the array; a null array gives null
	 * rather than an empty list.
	 */
	public static <C> List<C> asList(SparseArray<C> sparseArray) {
		if (sparseArray == null)
			return null;
		List<C> arrayList = new ArrayList<C>(sparseArray.size());
		for (int i = 0; i < sparseArray.size(); i++)
			arrayList.add(sparseArray.valueAt(i));
		return arrayList;
	}

	/**
	 * The resolved color is ORed with 0xFF000000 to force full opacity before the MULTIPLY tint,
	 * so a resource such as 0x80FF0000 is applied as 0xFFFF0000.
	 */
	public static void setImagenColorFilter(Activity activity, ImageView imagen, int color) {
		PorterDuffColorFilter filter = new PorterDuffColorFilter(ContextCompat.getColor(activity, color) | 0xFF000000, PorterDuff.Mode.MULTIPLY);
		imagen.setColorFilter(filter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Private mode limits the file to this app; every later savePref, saveIntPref and clear
		// call goes through this instance.
		preferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setTitle(getString(R.string.testing_toolbar));
		View debugLayoutView = inflater.inflate(R.layout.testing_toolbar_dialog_fragment, container, false);

		// Active campaigns come first and deprecated ones follow; both campaign spinners index
		// this list by position, so pref_sinc_camp and pref_camp_camp refer to this order, not to
		// campaign ids.
		campaigns = new ArrayList<>();
		LongSparseArray<Campaign> campaignLongSparseArray = syncroEngine.getCampaignsArray();
		LongSparseArray<Campaign> deprecatedCampaignLongSparseArray = syncroEngine.getDeprecatedCampaignsArray();
		int i;
		for (i = 0; i < campaignLongSparseArray.size(); i++) {
			campaigns.add(campaignLongSparseArray.valueAt(i));
		}
		for (i = 0; i < deprecatedCampaignLongSparseArray.size(); i++) {
			campaigns.add(deprecatedCampaignLongSparseArray.valueAt(i));
		}

		List<String> campaignNamesList = new ArrayList<>();
		for (i = 0; i < campaigns.size(); i++) {
			// A campaign with no name gets the deprecated label; for example id 42 shows "42
			// (Deprecada)", while a named one shows "42 - Name".
			if (campaigns.get(i).name == null || campaigns.get(i).name.isEmpty()) {
				campaignNamesList.add(String.format(Locale.getDefault(), "%d (Deprecada)", campaigns.get(i).id));
			} else {
				campaignNamesList.add(String.format(Locale.getDefault(), "%d - %s", campaigns.get(i).id, campaigns.get(i).name));
			}
		}

		// One adapter backs both syncCampSpinner and campCampSpinner, so the two always list the
		// same campaigns in the same order.
		campaignNamesAdapter = new ArrayAdapter<>(getActivity(), R.layout.testing_spinner_row, campaignNamesList);

		// SECCIÓN SINCRONIZACIÓN

		ImageView syncIdBtn = (ImageView) debugLayoutView.findViewById(R.id.testing_btn_sinc_sinc_id);
		syncIdBtn.setOnClickListener(this);
		setImagenColorFilter(getActivity(), syncIdBtn, R.color.color_primary);
		syncIdDeleteButton = (ImageView) debugLayoutView.findViewById(R.id.testing_btn_sinc_delete_id);
		syncIdDeleteButton.setOnClickListener(this);
		setImagenColorFilter(getActivity(), syncIdDeleteButton, R.color.color_primary);
		ImageView syncCampBtn = (ImageView) debugLayoutView.findViewById(R.id.testing_btn_sinc_sinc_camp);
		syncCampBtn.setOnClickListener(this);
		setImagenColorFilter(getActivity(), syncCampBtn, R.color.color_primary);
		syncCampDeleteButton = (ImageView) debugLayoutView.findViewById(R.id.testing_btn_sinc_delete_camp);
		syncCampDeleteButton.setOnClickListener(this);
		setImagenColorFilter(getActivity(), syncCampDeleteButton, R.color.color_primary);

		// SECCIÓN ID EVENTO

		ImageView playIdBtn = (ImageView) debugLayoutView.findViewById(R.id.testing_btn_id_play_id);
		playIdBtn.setOnClickListener(this);
		setImagenColorFilter(getActivity(), playIdBtn, R.color.color_primary);
		eventIdDeleteButton = (ImageView) debugLayoutView.findViewById(R.id.testing_btn_id_delete_id);
		eventIdDeleteButton.setOnClickListener(this);
		setImagenColorFilter(getActivity(), eventIdDeleteButton, R.color.color_primary);
		ImageView playSpinnerBtn = (ImageView) debugLayoutView.findViewById(R.id.testing_btn_id_play_spinner);
		playSpinnerBtn.setOnClickListener(this);
		setImagenColorFilter(getActivity(), playSpinnerBtn, R.color.color_primary);
		eventSpinnerDeleteButton = (ImageView) debugLayoutView.findViewById(R.id.testing_btn_id_delete_spinner);
		eventSpinnerDeleteButton.setOnClickListener(this);
		setImagenColorFilter(getActivity(), eventSpinnerDeleteButton, R.color.color_primary);

		// SECCIÓN ID CAMPAÑA

		ImageView syncCampaignBtn = (ImageView) debugLayoutView.findViewById(R.id.testing_btn_camp_sinc_camp);
		syncCampaignBtn.setOnClickListener(this);
		setImagenColorFilter(getActivity(), syncCampaignBtn, R.color.color_primary);
		campIdPlayButton = (ImageView) debugLayoutView.findViewById(R.id.testing_btn_camp_play_id);
		campIdPlayButton.setOnClickListener(this);
		setImagenColorFilter(getActivity(), campIdPlayButton, R.color.color_primary);

		// The play-by-id button starts dimmed and unclickable even though a listener was just set;
		// selectCampaign(true) re-enables it once the user has entered a campaign id.
		campIdPlayButton.setAlpha(0.1f);
		campIdPlayButton.setOnClickListener(null);

		campIdDeleteButton = (ImageView) debugLayoutView.findViewById(R.id.testing_btn_camp_delete_id);
		campIdDeleteButton.setOnClickListener(this);
		setImagenColorFilter(getActivity(), campIdDeleteButton, R.color.color_primary);

		ImageView playCampaignBtn = (ImageView) debugLayoutView.findViewById(R.id.testing_btn_camp_play_camp);
		playCampaignBtn.setOnClickListener(this);
		setImagenColorFilter(getActivity(), playCampaignBtn, R.color.color_primary);
		campCampDeleteButton = (ImageView) debugLayoutView.findViewById(R.id.testing_btn_camp_delete_camp);
		campCampDeleteButton.setOnClickListener(this);
		setImagenColorFilter(getActivity(), campCampDeleteButton, R.color.color_primary);

		// SECCIÓN URL

		ImageView urlBtn = (ImageView) debugLayoutView.findViewById(R.id.testing_btn_play_url);
		urlBtn.setOnClickListener(this);
		setImagenColorFilter(getActivity(), urlBtn, R.color.color_primary);
		urlDeleteButton = (ImageView) debugLayoutView.findViewById(R.id.testing_btn_delete_url);
		urlDeleteButton.setOnClickListener(this);
		setImagenColorFilter(getActivity(), urlDeleteButton, R.color.color_primary);

		// SECCIÓN MÓDULO

		ImageView moduleBtn = (ImageView) debugLayoutView.findViewById(R.id.testing_btn_play_modulo);
		moduleBtn.setOnClickListener(this);
		setImagenColorFilter(getActivity(), moduleBtn, R.color.color_primary);
		moduleDeleteButton = (ImageView) debugLayoutView.findViewById(R.id.testing_btn_delete_modulo);
		moduleDeleteButton.setOnClickListener(this);
		setImagenColorFilter(getActivity(), moduleDeleteButton, R.color.color_primary);

		// SECCIÓN SINCRONIZACIÓN

		syncIdEdit = (EditText) debugLayoutView.findViewById(R.id.testing_edit_sinc_id);
		syncTimeIdEdit = (EditText) debugLayoutView.findViewById(R.id.testing_edit_sinc_seg_id);
		syncCampSpinner = (Spinner) debugLayoutView.findViewById(R.id.testing_spinner_sinc_camp);
		syncCampSpinner.setOnItemSelectedListener(this);
		syncCampSpinner.setAdapter(campaignNamesAdapter);
		syncTimeCampEdit = (EditText) debugLayoutView.findViewById(R.id.testing_edit_sinc_seg_camp);

		// SECCIÓN ID EVENTO

		eventIdEdit = (EditText) debugLayoutView.findViewById(R.id.testing_edit_id_event);
		eventSpinner = (Spinner) debugLayoutView.findViewById(R.id.testing_spinner_id_event);
		eventSpinner.setOnItemSelectedListener(this);
		eventsContainer = (LinearLayout) debugLayoutView.findViewById(R.id.debug_bg_id);
		syncEmptyText = (TextView) debugLayoutView.findViewById(R.id.debug_txt_sync);

		// SECCIÓN ID CAMPAÑA

		campIdEdit = (EditText) debugLayoutView.findViewById(R.id.testing_edit_camp_id);
		campCampSpinner = (Spinner) debugLayoutView.findViewById(R.id.testing_spinner_camp_camp);
		campCampSpinner.setOnItemSelectedListener(this);
		campCampSpinner.setAdapter(campaignNamesAdapter);
		campEventSpinner = (Spinner) debugLayoutView.findViewById(R.id.testing_spinner_camp_evento);
		campEventSpinner.setOnItemSelectedListener(this);

		// SECCIÓN URL

		urlEdit = (EditText) debugLayoutView.findViewById(R.id.testing_edit_url);
		urlTypeSpinner = (Spinner) debugLayoutView.findViewById(R.id.testing_spinner_url);

		// SECCIÓN MÓDULO

		moduleSpinner = (Spinner) debugLayoutView.findViewById(R.id.testing_spinner_modulo_id);
		moduleTypeSpinner = (Spinner) debugLayoutView.findViewById(R.id.testing_spinner_modulo_tipo);
		moduleTypeSpinner.setOnItemSelectedListener(this);

		// Especial para los módulos, para indicar el tipo de módulo

		moduleTypeSpinner.setAdapter(
				new ArrayAdapter<>(
						getActivity(), R.layout.testing_spinner_row,
						new ArrayList<String>() {
							{
								add(getContext().getString(R.string.module_type_any));
								add(getContext().getString(R.string.module_type_module));
								add(getContext().getString(R.string.module_type_abstract));
								add(getContext().getString(R.string.module_type_container));
							}
						}));

		// Every section is made visible, whatever visibility the layout sets.
		debugLayoutView.findViewById(R.id.testing_linear_sinc).setVisibility(View.VISIBLE);
		debugLayoutView.findViewById(R.id.testing_linear_id).setVisibility(View.VISIBLE);
		debugLayoutView.findViewById(R.id.testing_linear_camp).setVisibility(View.VISIBLE);
		debugLayoutView.findViewById(R.id.testing_linear_url).setVisibility(View.VISIBLE);
		debugLayoutView.findViewById(R.id.testing_linear_modulo).setVisibility(View.VISIBLE);

		// loadEvents needs eventSpinner, eventsContainer and syncEmptyText, which are all found
		// above, so this call must stay after those lookups.
		loadEvents();

		// The URL type spinner must have its adapter before pref_url_tipo is restored into it
		// below.
		loadEventTypes();

		// Lists the kind saved in pref_modulo_tipo (null, every kind, for position 0). This is the
		// list that the saved pref_modulo_id position indexes.
		int savedModuleType = preferences.getInt("pref_modulo_tipo", 0);
		// Positions 1, 2 and 3 map to MODULE, ABSTRACT and CONTAINER; any other value, 0 included,
		// lists every kind. This mapping must match the switches in onClick and onItemSelected.
		loadModules(savedModuleType == 1 ? DispatchableType.MODULE
				: savedModuleType == 2 ? DispatchableType.ABSTRACT
				: savedModuleType == 3 ? DispatchableType.CONTAINER
				: null);

		// Both sync-by-id fields share syncIdDeleteButton, so the button is active if either saved
		// value is present.
		restoreEditText(preferences.getString("pref_sinc_id", ""), syncIdEdit, syncIdDeleteButton);
		restoreEditText(preferences.getString("pref_sinc_time_id", ""), syncTimeIdEdit, syncIdDeleteButton);
		restoreSpinner(preferences.getInt("pref_sinc_camp", 0), syncCampSpinner, syncCampDeleteButton);
		restoreEditText(preferences.getString("pref_sinc_time_camp", ""), syncTimeCampEdit, syncCampDeleteButton);
		// The event id is stored as an int, so the default 0 becomes "0", which restoreEditText
		// skips and the field stays empty.
		restoreEditText(Integer.toString(preferences.getInt("pref_id_evento", 0)), eventIdEdit, eventIdDeleteButton);
		restoreEditText(preferences.getString("pref_camp_id", ""), campIdEdit, campIdDeleteButton);
		restoreSpinner(preferences.getInt("pref_camp_camp", 0), campCampSpinner, campCampDeleteButton);
		// When no URL has been saved, this default is shown in the field.
		restoreEditText(preferences.getString("pref_url_url", "http://203.0.113.48:8000/1.zip"), urlEdit, urlDeleteButton);
		// restoreSpinner always activates the delete button, so spinner delete buttons are active
		// after opening even when nothing was saved.
		restoreSpinner(preferences.getInt("pref_url_tipo", 0), urlTypeSpinner, urlDeleteButton);
		// Stored as a position into the list built by loadModules above, not as a module id.
		restoreSpinner(preferences.getInt("pref_modulo_id", 0), moduleSpinner, moduleDeleteButton);
		// Setting the type spinner here fires onItemSelected later, but ignoreModuleTypeSelection
		// drops that first callback, so the module list and position restored above are not
		// reloaded over.
		restoreSpinner(preferences.getInt("pref_modulo_tipo", 0), moduleTypeSpinner, moduleDeleteButton);

		return debugLayoutView;
	}

	/**
	 * Rebuilds moduleIds and the module spinner with one entry per id, listing abstract modules,
	 * then modules, then containers; a null filter includes all three kinds and a null array is
	 * skipped. Because a LinkedHashMap keeps the first insertion order, an id found in two arrays
	 * keeps its first position but takes the later label. For example, id 7 found both as abstract
	 * and as module stays where the abstract entry was and reads "7 - Módulo - name".
	 */
	private void loadModules(DispatchableType dispatchableType) {

		moduleIds = new ArrayList<>();

		SparseArray<TWModule> abstractModules = syncroEngine.getAppConfig().abstractModulesArray;
		SparseArray<TWModule> modules = syncroEngine.getAppConfig().modulesArray;
		SparseArray<TWModule> containers = syncroEngine.getAppConfig().containerModulesArray;

		Map<Integer, String> dispatchableNameMap = new LinkedHashMap<>();

		if (abstractModules != null
			&& (dispatchableType == null
				|| dispatchableType == DispatchableType.ABSTRACT)) {
			for (int i = 0; i < abstractModules.size(); i++) {
				TWModule module = abstractModules.valueAt(i);
				// Null entries and id 0 are skipped, so they never get a spinner position.
				if (module != null && module.id != 0) {
					int id = module.id;
					TWModule dispatchable = syncroEngine.getAnyDspatchableById(id);
					if (dispatchable != null) {
						// The label shows the name only when getAnyDspatchableById finds the id;
						// otherwise it shows just the id and kind.
						dispatchableNameMap.put(id, String.format(Locale.getDefault(), "%d - Abstracto - %s", id, dispatchable.name));
					} else {
						dispatchableNameMap.put(id, String.format(Locale.getDefault(), "%d - Abstracto", id));
					}
				}
			}
		}
		if (modules != null
			&& (dispatchableType == null
				|| dispatchableType == DispatchableType.MODULE)) {
			for (int i = 0; i < modules.size(); i++) {
				TWModule module = modules.valueAt(i);
				if (module != null && module.id != 0) {
					int id = module.id;
					TWModule dispatchable = syncroEngine.getAnyDspatchableById(id);
					if (dispatchable != null) {
						dispatchableNameMap.put(id, String.format(Locale.getDefault(), "%d - Módulo - %s", id, dispatchable.name));
					} else {
						dispatchableNameMap.put(id, String.format(Locale.getDefault(), "%d - Módulo", id));
					}
				}
			}
		}
		if (containers != null
			&& (dispatchableType == null
				|| dispatchableType == DispatchableType.CONTAINER)) {
			for (int i = 0; i < containers.size(); i++) {
				TWModule module = containers.valueAt(i);
				if (module != null && module.id != 0) {
					int id = module.id;
					TWModule dispatchable = syncroEngine.getAnyDspatchableById(id);
					if (dispatchable != null) {
						dispatchableNameMap.put(id, String.format(Locale.getDefault(), "%d - Contenedor - %s", id, dispatchable.name));
					} else {
						dispatchableNameMap.put(id, String.format(Locale.getDefault(), "%d - Contenedor", id));
					}
				}
			}
		}

		// Names and ids are appended together, so moduleIds.get(p) is the id shown at spinner
		// position p.
		List<String> moduleNamesList = new ArrayList<>();
		for (Map.Entry<Integer, String> dispatchableNameEntry
			: dispatchableNameMap.entrySet()) {
			moduleNamesList.add(dispatchableNameEntry.getValue());
			moduleIds.add(dispatchableNameEntry.getKey());
		}

		moduleSpinner.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.testing_spinner_row, moduleNamesList));
		// The listener is set again after each new adapter; onItemSelected has no branch for this
		// spinner id, so module selections only matter when the play button reads the position.
		moduleSpinner.setOnItemSelectedListener(this);
	}

	/**
	 * Fills urlTypeSpinner with every event type name in the order EventType.getAllNames iterates,
	 * keeping eventTypeIds parallel so a spinner position maps back to a type id in the URL
	 * action.
	 */
	private void loadEventTypes() {
		List<String> eventTypeNamesList = new ArrayList<>();

		eventTypeIds = new ArrayList<>();
		for (Map.Entry<Integer, String> typeEntry : EventType.getAllNames().entrySet()) {
			eventTypeIds.add(typeEntry.getKey());
			eventTypeNamesList.add(typeEntry.getValue());
		}

		urlTypeSpinner.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.testing_spinner_row, eventTypeNamesList));
	}

	/**
	 * Replaces events with the engine's full list and either shows the event spinner or the
	 * empty-sync text; it runs at creation and again on each sync state change.
	 */
	private void loadEvents() {
		events = syncroEngine.getAllEvents();
		if (events.size() > 0) { // Hay eventos --> ocultar el sync vacío y mostrar el spinner
			eventsContainer.setVisibility(View.VISIBLE);
			syncEmptyText.setVisibility(View.GONE);

			List<String> eventsNames = new ArrayList<>();
			for (Event event : events) {
				// Each row reads "id - type - name", for example "12 - VIDEO - Intro", and its
				// position matches the same index in events.
				eventsNames.add(String.format(Locale.getDefault(), "%d - %s - %s", event.id, event.getEventType().toString(), event.name));
			}

			eventSpinner.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.testing_spinner_row, eventsNames));

			// The saved position is restored on every reload, so after a sync state change the
			// spinner goes back to the last played position.
			restoreSpinner(preferences.getInt("pref_id_spinner", 0), eventSpinner, eventSpinnerDeleteButton);

		} else { // No hay eventos --> mostrar el sync vacío y ocultar el spinner
			eventsContainer.setVisibility(View.GONE);
			syncEmptyText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Recarga un EditText con una serie de características...
	 */
	private void restoreEditText(String value, EditText editText, ImageView imgDelete) {
		// An empty value or "0" counts as nothing saved: the field and delete button stay as they
		// are; any other value fills the field and activates the button.
		if (!(value.isEmpty() || value.equals("0"))) {
			editText.setText(value);
			imgDelete.setAlpha(1f);
			imgDelete.setOnClickListener(this);
		}
	}

	/**
	 * Recarga un Spinner con una serie de características...
	 */
	private void restoreSpinner(int position, Spinner spinner, ImageView imgDelete) {
		// Unlike restoreEditText, this always activates the delete button, even for position 0.
		spinner.setSelection(position);
		imgDelete.setAlpha(1f);
		imgDelete.setOnClickListener(this);
	}

	/**
	 * Crea un adaptador con los eventos disponibles para la campaña seleccionada
	 */
	private SpinnerAdapter createCampaignEventsAdapter() {
		// Labels are event names only; positions match selectedCampaign.events, which
		// onItemSelected indexes when the campaign event spinner changes. selectedCampaign must be
		// set before this is called.
		List<String> eventNamesList = new ArrayList<>();
		for (Event event : selectedCampaign.events) {
			eventNamesList.add(event.name);
		}
		return new ArrayAdapter<>(getActivity(), R.layout.testing_spinner_row, eventNamesList);
	}

	/**
	 * Recoge que ha pulsado el usuario para lanzar o borrar alguna configuración (Según id del botón)
	 * Universal run y delete button
	 */
	@Override
	public void onClick(View onClickView) {


		// Run buttons save their inputs and then act; delete buttons clear one section. A button
		// disabled by a clear has no listener and never reaches here.
		int id = onClickView.getId();
		if (id == R.id.testing_btn_sinc_sinc_id) {

			// Sync campaign by ID
			try {
				// Both the campaign id and the seconds must be non-empty; each is saved before any
				// parsing, so a non-numeric value is still stored and then fails in syncCampaign,
				// landing in the catch below.
				String id_camp = syncIdEdit.getText().toString(); // Campaign ID
				if (!id_camp.isEmpty()) {
					savePref("pref_sinc_id", String.valueOf(id_camp));
					restoreEditText(id_camp, syncIdEdit, syncIdDeleteButton);

					String seg = syncTimeIdEdit.getText().toString(); // TimeStamp
					if (!seg.isEmpty()) {
						savePref("pref_sinc_time_id", seg);
						restoreEditText(seg, syncTimeIdEdit, syncIdDeleteButton);

						syncCampaign(id_camp, seg);

					} else {
						Toast.makeText(getActivity(), R.string.tiempo_seg_vacios, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), R.string.id_campana_vacia, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(getActivity(), R.string.id_campana_o_seg_incorrectos, Toast.LENGTH_SHORT).show();
			}


		} else if (id == R.id.testing_btn_sinc_sinc_camp) {

			// Sync campaign by SPINNER
			try {
				// The spinner position indexes campaigns; an empty list yields position -1, get
				// throws, and the catch shows the incorrect-input message.
				int id_camp_spinner = syncCampSpinner.getSelectedItemPosition(); // Campaign ID
				String id_camp = String.valueOf(campaigns.get(id_camp_spinner).id);
				if (!id_camp.isEmpty()) {
					saveIntPref("pref_sinc_camp", id_camp_spinner);
					restoreSpinner(id_camp_spinner, syncCampSpinner, syncCampDeleteButton);

					String seg = syncTimeCampEdit.getText().toString(); // TimeStamp
					if (!seg.isEmpty()) {
						savePref("pref_sinc_time_camp", seg);
						restoreEditText(seg, syncTimeCampEdit, syncCampDeleteButton);

						syncCampaign(id_camp, seg);

					} else {
						Toast.makeText(getActivity(), R.string.tiempo_seg_vacios, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), R.string.id_campana_vacia, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(getActivity(), R.string.id_campana_o_seg_incorrectos, Toast.LENGTH_SHORT).show();
			}


		} else if (id == R.id.testing_btn_id_play_id) {

			// Play event by ID
			String eventIdStr = eventIdEdit.getText().toString();
			if (eventIdStr.isEmpty()) {
				Toast.makeText(getActivity(), "ID de evento vacío", Toast.LENGTH_SHORT).show();
			} else {
				try {
					int operation = Integer.parseInt(eventIdStr); // lanzar int.
					saveIntPref("pref_id_evento", operation);
					restoreEditText(Integer.toString(operation), eventIdEdit, eventIdDeleteButton);

					playEvent(operation);
				} catch (Exception e) {
					Toast.makeText(getActivity(), "Número fuera de rango, debe estar entre 1 y 2147483647", Toast.LENGTH_LONG).show();
				}
			}


		} else if (id == R.id.testing_btn_id_play_spinner) {

			// Play event by spinner
			if (events != null) {
				if (events.size() > 0) {
					int position = eventSpinner.getSelectedItemPosition();
					int eventId = events.get(position).id;
					saveIntPref("pref_id_spinner", position);
					restoreSpinner(position, eventSpinner, eventSpinnerDeleteButton);
					playEvent(eventId);
				}
			}


		} else if (id == R.id.testing_btn_camp_play_id) {

			// Play campaign by ID
			if (campaignIdEntered) {
				playCampaign(true, campaignIdInput, 0);
			}


		} else if (id == R.id.testing_btn_camp_play_camp) {

			// Play campaign by dropdown
			playCampaign(false, "", selectedCampaignPosition);


		} else if (id == R.id.testing_btn_play_url) {

			// Run URL
			try {
				// The text must be an http or https URL that URLUtil accepts; otherwise a format
				// message is shown and nothing is saved.
				String str = urlEdit.getText().toString();
				if (!str.isEmpty()) {
					if ((!URLUtil.isHttpUrl(str)
						&& !URLUtil.isHttpsUrl(str))
						|| !URLUtil.isValidUrl(str)) {
						Toast.makeText(getContext(), R.string.url_event_incorrect_format, Toast.LENGTH_SHORT).show();
					} else {
						int type = urlTypeSpinner.getSelectedItemPosition();
						// The spinner position maps through eventTypeIds to a type id, which
						// fromInt turns into the EventType used for both the event and its file.
						EventType typeEnum = EventType.fromInt(eventTypeIds.get(type));
						// Builds an event that is not in the engine's lists, with id
						// Integer.MAX_VALUE for both the event and its file, and removes any
						// existing content folder for that file before handing it to
						// analyzeAwakeUp.
						Event url = new Event(Integer.MAX_VALUE, typeEnum);
						url.eventContentFile = new TWFile(Integer.MAX_VALUE,
														  str,
														  true,
														  typeEnum);
						File folder = new File(url.eventContentFile.getFolderContentForFile(config));
						ApplicationUtils.deleteDirectory(folder);
						syncroEngine.analyzeAwakeUp(url);
						// The URL and type are saved only after the event was dispatched; apply
						// updates the in-memory preferences at once, so reading them back on the
						// next line already returns the new values.
						savePref("pref_url_url", str);
						restoreEditText(preferences.getString("pref_url_url", "http://203.0.113.48:8000/1.zip"), urlEdit, urlDeleteButton);
						saveIntPref("pref_url_tipo", type);
						restoreSpinner(preferences.getInt("pref_url_tipo", 0), urlTypeSpinner, urlDeleteButton);
						dismiss();
					}
				} else {
					Toast.makeText(getContext(), R.string.empty_url_event, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {

			}


		} else if (id == R.id.testing_btn_play_modulo) {

			// Play module
			int idModuleSpinner = moduleSpinner.getSelectedItemPosition();
			// Nothing happens when the spinner has no selection, for example when the chosen kind
			// has no modules.
			if (idModuleSpinner != Spinner.INVALID_POSITION) {
				int operation = moduleIds.get(idModuleSpinner); // lanzar id

				int idTypeSpinner = moduleTypeSpinner.getSelectedItemPosition(); // tipo de módulo

				// Type position 0 opens the id through any kind; positions 1 to 3 open it as
				// MODULE, ABSTRACT or CONTAINER. The same order is used in onCreateView and
				// onItemSelected.
				switch (idTypeSpinner) {
					case 0: {
						syncroEngine.openAnyDispatchableById(operation);
						break;
					}
					case 1: {
						syncroEngine.openDispatchableById(DispatchableType.MODULE, operation);
						break;
					}
					case 2: {
						syncroEngine.openDispatchableById(DispatchableType.ABSTRACT, operation);
						break;
					}
					case 3: {
						syncroEngine.openDispatchableById(DispatchableType.CONTAINER, operation);
						break;
					}
				}

				// The module is saved as a position within the list filtered by the current type,
				// which is why both positions are saved and onCreateView reloads with the saved
				// type before restoring.
				saveIntPref("pref_modulo_id", idModuleSpinner);
				restoreSpinner(preferences.getInt("pref_modulo_id", 0), moduleSpinner, moduleDeleteButton);
				saveIntPref("pref_modulo_tipo", idTypeSpinner);
				restoreSpinner(preferences.getInt("pref_modulo_tipo", 0), moduleTypeSpinner, moduleDeleteButton);
				dismiss();
			}


		} else if (id == R.id.testing_btn_sinc_delete_id) {

			// Delete campaign by ID
			clearEditFields(syncIdDeleteButton, syncIdEdit, syncTimeIdEdit, "pref_sinc_id", "pref_sinc_time_id");


		} else if (id == R.id.testing_btn_sinc_delete_camp) {

			// Delete campaign by DROPDOWN
			clearSpinner(syncCampDeleteButton, syncCampSpinner, "pref_sinc_camp");
			clearEditFields(syncCampDeleteButton, syncTimeCampEdit, null, "pref_sinc_time_camp", null);


		} else if (id == R.id.testing_btn_id_delete_id) {

			// Delete event by ID
			clearEditFields(eventIdDeleteButton, eventIdEdit, null, "pref_id_evento", null);


		} else if (id == R.id.testing_btn_id_delete_spinner) {

			// Delete event by DROPDOWN
			clearSpinner(eventSpinnerDeleteButton, eventSpinner, "pref_id_spinner");


		} else if (id == R.id.testing_btn_camp_delete_id) {

			// Delete campaign by ID
			clearEditFields(campIdDeleteButton, campIdEdit, null, "pref_camp_id", null);


		} else if (id == R.id.testing_btn_camp_delete_camp) {

			// Delete campaign by DROPDOWN
			clearSpinner(campCampDeleteButton, campCampSpinner, "pref_camp_camp");


		} else if (id == R.id.testing_btn_camp_sinc_camp) {

			// Select campaign by ID
			selectCampaign(true);


		} else if (id == R.id.testing_btn_delete_url) {

			// Delete URL by DROPDOWN
			clearSpinner(urlDeleteButton, urlTypeSpinner, "pref_url_tipo");


		} else if (id == R.id.testing_btn_delete_modulo) {

			// Delete modulo by DROPDOWN
			clearSpinner(moduleDeleteButton, moduleSpinner, "pref_modulo_id");
			// Both module keys are removed, so the next open lists every kind and selects position
			// 0.
			clearSpinner(moduleDeleteButton, moduleTypeSpinner, "pref_modulo_tipo");


		}
	}

	/**
	 * Limpia los campos del layout y las preferencias
	 */
	private void clearEditFields(ImageView imgDelete, EditText editText, EditText editText2, String key1, String key2) {
		// The second field and second key are optional and skipped when null; after clearing, the
		// delete button is dimmed and unclickable until a restore re-enables it.
		editText.setText("");
		if (editText2 != null) {
			editText2.setText("");
		}

		SharedPreferences.Editor prefsEditor = preferences.edit();
		prefsEditor.remove(key1);
		if (key2 != null) {
			prefsEditor.remove(key2);
		}
		prefsEditor.apply();

		imgDelete.setAlpha(0.1f);
		imgDelete.setOnClickListener(null);
	}

	/**
	 * Limpia los spinners del layout y las preferencias
	 */
	private void clearSpinner(ImageView imgDelete, Spinner spinner, String key) {
		// A spinner cannot be empty, so it is reset to position 0, the same position a missing key
		// restores to on the next open.
		spinner.setSelection(0);

		SharedPreferences.Editor prefsEditor = preferences.edit();
		prefsEditor.remove(key);
		prefsEditor.apply();

		imgDelete.setAlpha(0.1f);
		imgDelete.setOnClickListener(null);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		// Especial para las campañas, para cargar sus eventos

		int selectedId = parent.getId();
		// A campaign spinner change reloads the campaign event spinner through
		// selectCampaign(false), which also records the position used by the play button.
		if (selectedId == R.id.testing_spinner_camp_camp) {
			selectCampaign(false);
		} else if (selectedId == R.id.testing_spinner_camp_evento) {
			// selectedEvent is set only here, so playCampaign needs an event spinner selection
			// after a campaign was chosen.
			if (selectedCampaign != null) {
				int selectedPosition = campEventSpinner.getSelectedItemPosition();
				selectedEvent = selectedCampaign.events.get(selectedPosition);
			}
		} else if (selectedId == R.id.testing_spinner_modulo_tipo) {
			// The first selection comes from the initial layout and must not reload the modules
			if (!ignoreModuleTypeSelection) {
				// Reloading replaces the module list, so the module spinner selection goes back to
				// the adapter's first row.
				switch (position) {
					case 0: {

						loadModules(null);
						break;
					}
					case 1: {
						loadModules(DispatchableType.MODULE);
						break;
					}
					case 2: {
						loadModules(DispatchableType.ABSTRACT);
						break;
					}
					case 3: {
						loadModules(DispatchableType.CONTAINER);
						break;
					}
				}
			}
			// The flag is cleared after every type callback, so only the first callback, the one
			// caused by the restore in onCreateView, is skipped.
			ignoreModuleTypeSelection = false;
		}

	}

	/**
	 * Comprueba que ha seleccionado el usuario, tanto por ID o desde el Spinner de campañas
	 */
	private void selectCampaign(boolean fromEditText) {
		// Any exception, such as a non-numeric id from parseInt, shows the empty-id message and
		// leaves the current selection as it was.
		try {
			if (fromEditText) { // Seleccionar campaña según ID

				campaignIdInput = campIdEdit.getText().toString();
				// Only the first campaign whose id matches is used; if none matches,
				// selectedCampaign and the event spinner keep their previous values, yet the play
				// button below is still enabled.
				int campaignId = Integer.parseInt(campaignIdInput);
				boolean campFound = false;
				for (int i = 0; i < campaigns.size(); i++) {
					Campaign campaign = campaigns.get(i);
					if (campaign.id == campaignId) {
						campFound = true;
						selectedCampaign = campaign;
						break;
					}
				}
				if (campFound) {
					campEventSpinner.setAdapter(createCampaignEventsAdapter());
					campEventSpinner.setSelection(0, false);
				}
				// From here campaignIdEntered stays true for the life of the dialog, and
				// campaignIdInput keeps the text as typed at this moment.
				campaignIdEntered = true;

				campIdPlayButton.setAlpha(1f);
				campIdPlayButton.setOnClickListener(this); // Activar botón inferior

			} else { // Seleccionar campaña según SPINNER

				selectedCampaignPosition = campCampSpinner.getSelectedItemPosition();

				// The position is recorded even when it is invalid or the list is empty, but the
				// event spinner is refilled only for a real position.
				if (campaigns.size() > 0 && selectedCampaignPosition != Spinner.INVALID_POSITION) {
					selectedCampaign = campaigns.get(selectedCampaignPosition);
					if (selectedCampaign != null) {
						campEventSpinner.setAdapter(createCampaignEventsAdapter());
						campEventSpinner.setSelection(0, false);
					}
				}
			}
		} catch (Exception e) {
			Toast.makeText(getActivity(), R.string.id_campana_vacia, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Método para ejecutar un evento
	 */
	private void playEvent(int eventId) {
		// An id of 0 is ignored without a message; an unknown id shows a message; a known event
		// has its content folder removed before it is passed to analyzeAwakeUp.
		if (eventId != 0) { // Evento por ID
			Event event = syncroEngine.getEventById(eventId);
			if (event != null) {
				if (event.eventContentFile != null) {
					File contentFile = new File(event.eventContentFile.getFolderContentForFile(config));
					ApplicationUtils.deleteDirectory(contentFile);
				}
				// The dialog is dismissed before the event is dispatched.
				dismiss();
				syncroEngine.analyzeAwakeUp(event);
			} else {
				Toast.makeText(getActivity(), "No existe el ID del evento", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Método para sincronizar campaña por ID
	 */
	private void syncCampaign(String cId, String seg) {
		// A known campaign is checked by its contentID; an unknown id is requested as a deprecated
		// campaign. A non-numeric id or seconds value throws NumberFormatException, which the
		// calling onClick branch catches.
		Campaign campaign = syncroEngine.getCampaign(Integer.parseInt(cId));
		if (campaign != null) {
			syncroEngine.checkContentId(campaign.contentID, AudioSource.MICROPHONE);
		} else {
			syncroEngine.requestDeprecatedCampaignById(Integer.parseInt(cId));
		}
		// The seconds are passed as an int timestamp, with the microphone as source in both calls.
		syncroEngine.checkTimeStamp(Integer.parseInt(seg), AudioSource.MICROPHONE);
		// The saved event-spinner position is reset.
		clearSpinner(eventSpinnerDeleteButton, eventSpinner, "pref_id_spinner");

		dismiss();
	}

	/**
	 * Método para ejecutar una campaña
	 */
	private void playCampaign(boolean fromEditText, String campId, int campPos) {
		// Both a campaign and an event must have been selected; the by-id path also needs the id
		// field to be non-empty, otherwise the same select-first message is shown.
		if (selectedCampaign != null && selectedEvent != null) {
			if (!fromEditText || !campIdEdit.getText().toString().isEmpty()) {
				if (selectedEvent.eventContentFile != null) {
					File contentFile = new File(selectedEvent.eventContentFile
														.getFolderContentForFile(config));
					ApplicationUtils.deleteDirectory(contentFile);
				}
				// Only the input path that was used is saved: the typed id as a string or the
				// spinner position as an int.
				if (fromEditText) {
					savePref("pref_camp_id", campId);
					restoreEditText(campId, campIdEdit, campIdDeleteButton);
				} else {
					saveIntPref("pref_camp_camp", campPos);
					restoreSpinner(campPos, campCampSpinner, campCampDeleteButton);
				}

				dismiss();
				syncroEngine.analyzeAwakeUp(selectedEvent);
			} else {
				Toast.makeText(getContext(), R.string.select_campaign_first, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getContext(), R.string.select_campaign_first, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Guarda un valor de tipo String en las preferencias
	 */
	private void savePref(String key, String data) {
		// apply updates the in-memory values right away and writes them to disk in the background,
		// so an immediate read returns the new value.
		SharedPreferences.Editor prefsEditor = preferences.edit();
		prefsEditor.putString(key, data);
		prefsEditor.apply();
	}

	/**
	 * Guarda un valor de tipo Integer en las preferencias
	 */
	private void saveIntPref(String key, int data) {
		// Same as savePref but for int values such as spinner positions and the event id.
		SharedPreferences.Editor prefsEditor = preferences.edit();
		prefsEditor.putInt(key, data);
		prefsEditor.apply();
	}

	/**
	 * Ajustar las medidas del FragmentDialog cuando se inicia
	 */
	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			Window window = dialog.getWindow();
			if (window != null) {
				// Widens the dialog to the full screen width while keeping its height to its
				// content; both the dialog and its window are checked for null first.
				window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			}
		}
	}

	/**
	 * Recarga los eventos cuando cambia el estado de sincronización
	 */
	public void onEvent(ChangeSyncroStateConfidence changeSyncroStateConfidence) {
		// loadEvents changes views, so the reload is posted to the activity's UI thread.
		getActivity().runOnUiThread(new Runnable() { // run the loading on the ui thread
			@Override
			public void run() {
				loadEvents();
			}
		});
	}

	/**
	 * Starts true so that the first type-spinner callback after the restore in onCreateView is
	 * skipped.
	 */
	private boolean ignoreModuleTypeSelection = true;
	/**
	 * Active campaigns followed by deprecated ones; both campaign spinners index this list by
	 * position.
	 */
	private List<Campaign> campaigns;
	/**
	 * Replaced by each loadEvents call; eventSpinner positions index it.
	 */
	private List<Event> events;
	/**
	 * Parallel to urlTypeSpinner positions, mapping each row to its event type id.
	 */
	private List<Integer> eventTypeIds;
	/**
	 * Parallel to moduleSpinner positions and rebuilt by each loadModules call for the current
	 * type filter.
	 */
	private List<Integer> moduleIds;
	/**
	 * The campaign id text as it was when the select-by-id button was pressed; this is what
	 * play-by-id saves.
	 */
	private String campaignIdInput;
	/**
	 * Last campaign spinner position, set in selectCampaign(false) and saved by play-by-dropdown.
	 */
	private int selectedCampaignPosition;
	/**
	 * Set by the select-by-id button and never reset here; play-by-id only runs once it is true.
	 */
	private boolean campaignIdEntered;
	/**
	 * Shared by both campaign paths; the last selection, by id or spinner, wins.
	 */
	private Campaign selectedCampaign;
	/**
	 * Set from the campaign event spinner; must be non-null for playCampaign to dispatch.
	 */
	private Event selectedEvent;
	private SpinnerAdapter campaignNamesAdapter;
	private LinearLayout eventsContainer;
	private Spinner syncCampSpinner;
	private Spinner eventSpinner;
	private Spinner campCampSpinner;
	private Spinner campEventSpinner;
	private Spinner urlTypeSpinner;
	private Spinner moduleSpinner;
	private Spinner moduleTypeSpinner;
	private EditText syncIdEdit;
	private EditText syncTimeIdEdit;
	private EditText syncTimeCampEdit;
	private EditText eventIdEdit;
	private EditText campIdEdit;
	private EditText urlEdit;
	/**
	 * Each delete button is active at alpha 1 with a listener and inactive at alpha 0.1 with none;
	 * restore methods turn it on and clear methods turn it off.
	 */
	private ImageView syncIdDeleteButton;
	private ImageView syncCampDeleteButton;
	private ImageView eventIdDeleteButton;
	private ImageView eventSpinnerDeleteButton;
	private ImageView campIdDeleteButton;
	private ImageView campCampDeleteButton;
	private ImageView urlDeleteButton;
	private ImageView moduleDeleteButton;
	/**
	 * Starts disabled and is enabled by selectCampaign(true); it is never disabled again here.
	 */
	private ImageView campIdPlayButton;
	private TextView syncEmptyText;

}
