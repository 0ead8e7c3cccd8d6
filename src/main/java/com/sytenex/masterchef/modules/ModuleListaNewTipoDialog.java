/*
 * A title-less dialog with two buttons; either one closes it and then calls back into the
 * ModuleLista that opened it.
 */
package com.sytenex.masterchef.modules;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.sytenex.masterchef.R;

/**
 * Asks whether the new shopping list is a photo or a list written by hand.
 */
public class ModuleListaNewTipoDialog extends Dialog implements View.OnClickListener {

	private final ModuleLista activity;

	public ModuleListaNewTipoDialog(ModuleLista activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.module_lista_nueva_tipo);
		findViewById(R.id.listaTipoFotoButton).setOnClickListener(this);
		findViewById(R.id.listaTipoManualButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Both buttons share this listener. Any view other than the photo button, which means the
		// manual button, starts a handwritten list.
		if (v.getId() == R.id.listaTipoFotoButton) {
			activity.launchNewFotografiaLista();
		} else {
			activity.launchNewManualLista();
		}
	}
}
