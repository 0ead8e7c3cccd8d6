/*
 * Turns a module list into tiles for a ModulePrograma activity. Each tile shows the module's icon,
 * decoded from its stored file, and the module's name. A tap hands the module to a new
 * DispatchModule.
 */
package com.sytenex.masterchef.modules;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.models.TWModule;

import java.util.ArrayList;

/**
 * Tiles of a container module: each shows a module's icon and name and opens the module.
 */
public class ModuleProgramaAdapter extends ArrayAdapter<TWModule> {

	private final ModulePrograma activity;

	public ModuleProgramaAdapter(ModulePrograma activity, ArrayList<TWModule> modules) {
		super(activity, 0, modules);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.module_programa_item, parent, false);
		}
		final TWModule module = getItem(position);
		ImageView icon = (ImageView) view.findViewById(R.id.moduleImage);
		// Decodes the icon file on the UI thread on every bind. A module without an icon file gets
		// a null bitmap.
		icon.setImageBitmap(module.getIconFile() == null ? null : BitmapFactory.decodeFile(module.getIconFile().getFullPath()));
		((TextView) view.findViewById(R.id.moduleName)).setText(module.name);
		// The listener is set on every bind, which replaces the one a recycled view still held for
		// another module.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DispatchModule(activity).launchModule(module);
			}
		});
		return view;
	}
}
