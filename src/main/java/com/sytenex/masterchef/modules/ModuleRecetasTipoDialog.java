/*
 * Offers three ways to create a recipe: by photo, by hand or from a link. Each button calls the
 * matching launch method on the owning ModuleRecetas, and the dialog then closes.
 */
package com.sytenex.masterchef.modules;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.sytenex.masterchef.R;

public class ModuleRecetasTipoDialog extends Dialog implements android.view.View.OnClickListener {

	private ModuleRecetas activity;

	public ModuleRecetasTipoDialog(ModuleRecetas activity) {
		super(activity);
		this.activity = activity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The no-title feature is requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.module_recetas_tipo_dialog);
		setViews();
	}

	private void setViews()
	{
		findViewById(R.id.botonFotografia).setOnClickListener(this);
		findViewById(R.id.botonManual).setOnClickListener(this);
		findViewById(R.id.botonLink).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.botonFotografia:
			activity.launchNewFotografiaReceta();
			break;
			
		case R.id.botonManual:
			activity.launchNewManualReceta();
			break;
			
		case R.id.botonLink:
			activity.launchNewLinkReceta();
			break;

		// Any other clicked id only shows a short toast, and dismiss still runs after every click.
		default:
			Toast.makeText(activity, "on default click", Toast.LENGTH_SHORT).show();
			break;
		}
		
		dismiss();
	}
}
