/*
 * Lists the profiles parsed from the configJson extra. A tap opens ModuleProgramaPerfilesDetalle
 * for the tapped profile. The profiles live in a public static list that onCreate replaces, and
 * the detail screen is passed only the position in that list.
 */
package com.sytenex.masterchef.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.Perfil;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The program's profiles (jury and contestants) of the module configuration; one opens its
 * detail.
 */
public class ModuleProgramaPerfiles extends Module {

	/**
	 * Static and replaced in each onCreate, so it holds the profiles of the most recently created
	 * screen.
	 */
	public static ArrayList<Perfil> perfiles = new ArrayList<Perfil>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_programa_perfiles);
		getWindow().getDecorView().setBackgroundResource(R.drawable.generic_background);

		// Assigned before the adapter is built, so the adapter and the static field refer to the
		// same list.
		perfiles = new ArrayList<Perfil>();
		// A parse error partway through keeps the profiles read before it and shows just those.
		try {
			JSONArray config = new JSONArray(getIntent().getStringExtra("configJson"));
			for (int i = 0; i < config.length(); i++) {
				perfiles.add(new Perfil(config.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final ImageLoader imageLoader = new ImageLoader(this, ApplicationUtils.getModuleFilesPath(), 100);
		ListView list = (ListView) findViewById(R.id.perfilesList);
		list.setAdapter(new ArrayAdapter<Perfil>(this, 0, perfiles) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled row when one is given, and inflates a new row only
				// otherwise.
				View view = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.module_programa_perfiles_row, parent, false);
				Perfil perfil = getItem(position);
				((TextView) view.findViewById(R.id.perfilNombre)).setText(perfil.getNombre());
				imageLoader.DisplayImage(perfil.getImagen(), (ImageView) view.findViewById(R.id.perfilImagen));
				return view;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ModuleProgramaPerfiles.this, ModuleProgramaPerfilesDetalle.class);
				// Only the index is passed. It indexes perfiles, which is the same list the
				// adapter shows.
				intent.putExtra("posPerfil", position);
				launchActivity(intent);
			}
		});
	}
}
