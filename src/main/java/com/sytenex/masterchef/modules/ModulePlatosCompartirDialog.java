/*
 * Shows a read-only card for one Plato in a title-less dialog. The constructor stores the dish and
 * the host activity, and onCreate inflates the layout and fills it. The title and description are
 * copied as text, and the stored photo is loaded when the dish has an image id. Satisfaction and
 * motivation each pick an "_on" drawable and a label from their numeric value. The host activity
 * supplies the resources, assets and package name used for the drawable lookups.
 */
package com.sytenex.masterchef.modules;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.Plato;

import java.io.File;

public class ModulePlatosCompartirDialog extends Dialog implements OnClickListener {

	private Plato plato;
	private Activity activity;
	
	public ModulePlatosCompartirDialog(Activity activity, Plato plato) {
		super(activity);
		this.activity = activity;
		this.plato = plato;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.module_platos_compartir);
		setViews();
	}

	private void setViews() {
		
		ImageView imagenImageView = (ImageView) findViewById(R.id.platoFoto);
		TextView tituloEditText = (TextView) findViewById(R.id.platoTitulo);
		TextView descripcionEditText = (TextView) findViewById(R.id.platoDescripcion);

		tituloEditText.setText(plato.title);
		descripcionEditText.setText(plato.description);
		
		// An imageId of -1 means no photo was attached, so the image view keeps whatever the
		// layout gives it.
		if (plato.imageId != -1) {
			File imageFile = new File(ApplicationUtils.getUserImagesPath(plato.imageId));
			Bitmap bm = ApplicationUtils.getImageFromFile(imageFile.getParent());
			imagenImageView.setImageBitmap(bm);
		}
		
		if (plato.satisfaction != null) {
			int satisNumber = plato.satisfaction.getValue();
			ImageView iconImage = (ImageView)findViewById(R.id.platoSatisfactionImage);
			// The drawable is found by name at runtime; for example, a value of 3 looks up
			// module_platos_satis_3_on, and getIdentifier returns 0 when no such drawable exists.
			String satisImageName = "module_platos_satis_"+satisNumber+"_on";
			int resId = activity.getResources().getIdentifier(satisImageName, "drawable", activity.getPackageName());
			iconImage.setImageResource(resId);
			TextView satisTextView = (TextView)findViewById(R.id.platoSatisfactionText);
			satisTextView.setText(Constants.SatisfactionType.getName(satisNumber));

		}
		// Handled independently of satisfaction, so either, both or neither block may fill its
		// row.
		if (plato.motivation != null) {
					
			int motiNumber = plato.motivation.getValue();
			ImageView iconImage = (ImageView)findViewById(R.id.platoMotivationImage);
			String motiImageName = "module_platos_motiva_"+motiNumber+"_on";
			int resId = activity.getResources().getIdentifier(motiImageName, "drawable", activity.getPackageName());
			iconImage.setImageResource(resId);
			TextView motiTextView = (TextView)findViewById(R.id.platoMotivationText);
			motiTextView.setText(Constants.MotivationType.getName(motiNumber));

		}
		

		
		// The fonts below are applied to both rating labels even when the block above was skipped
		// and the label kept its layout text.
		Typeface fontTitle = Typeface.createFromAsset(activity.getAssets(),"fonts/Goobascript.ttf");
		tituloEditText.setTypeface(fontTitle);
		Typeface fontDescription = Typeface.createFromAsset(activity.getAssets(),"fonts/OpenSans-Italic.ttf");
		descripcionEditText.setTypeface(fontDescription);
		Typeface fontIcon = Typeface.createFromAsset(activity.getAssets(),"fonts/OpenSans-Semibold.ttf");
		((TextView)findViewById(R.id.platoSatisfactionText)).setTypeface(fontIcon);
		((TextView)findViewById(R.id.platoMotivationText)).setTypeface(fontIcon);

		
		
		// Only the description view is registered, so only its clicks reach onClick below.
		descripcionEditText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.checkBoxTempPaso:
			break;
		default:
			Toast.makeText(activity, "on default click", Toast.LENGTH_SHORT).show();
		}
	}
	
	
}
