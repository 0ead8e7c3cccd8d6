/*
 * Binds each dish to a grid cell showing its title, photo and optional satisfaction and motivation
 * icons, and wires the cell's touch targets. Tapping the content opens ModulePlatosPlato with the
 * dish id. A long press on the content or on the delete area asks for confirmation, then deletes
 * the dish through the activity's sdk and removes it from the list. The list passed in is the
 * ArrayAdapter's backing list, so the clear and add calls in updateData and the remove in onBorrar
 * all change the same list that getView and launchPlatoDetalle read by position.
 */
package com.sytenex.masterchef.modules;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.Plato;

import java.io.File;
import java.util.ArrayList;

public class ModulePlatosAdapter extends ArrayAdapter<Plato> {

	private ModulePlatos context;
	private int layoutResourceId;
	private ArrayList<Plato> platos;
	private boolean onAnimation;

	public ModulePlatosAdapter(ModulePlatos context, int layoutResourceId,
			ArrayList<Plato> platos) {
		super(context, layoutResourceId, platos);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.platos = platos;
	}

	/**
	 * Replaces the contents in place: clear empties the backing list and add refills it, then the
	 * grid redraws. The argument must be a different list, since clearing the backing list first
	 * would leave nothing to copy.
	 */
	public void updateData(ArrayList<Plato> platos) {
		clear();
		for (int i = 0; i < platos.size(); i++) {
			add(platos.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;

		// A new row caches its child views in a ViewHolder stored as the row's tag, so recycled
		// rows skip the findViewById lookups.
		if (row == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new ViewHolder();
			holder.txtTitle = (TextView) row.findViewById(R.id.platoTitle);
			holder.imageItem = (ImageView) row.findViewById(R.id.platoPhoto);
			holder.satisMotiLayout = (View) row.findViewById(R.id.platoSatisMotiLayout);
			holder.satisfactionImage = (ImageView) row.findViewById(R.id.platoSatisfaction);
			holder.motivationImage = (ImageView) row.findViewById(R.id.platoMotivation);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		final Plato plato = platos.get(position);
		holder.txtTitle.setText(plato.title);
		Typeface normal = Typeface.createFromAsset(context.getAssets(),
				"fonts/Goobascript.ttf");
		holder.txtTitle.setTypeface(normal);

		// An imageId of -1 marks a dish without a photo, which shows the default drawable.
		if (plato.imageId == -1) {
			holder.imageItem.setImageResource(R.drawable.generic_default);
		} else {
			Bitmap bm = ApplicationUtils.getImageFromFile(new File(ApplicationUtils.getUserImagesPath(plato.imageId)).getParent(), 100);
			holder.imageItem.setImageBitmap(bm);
		}
		
		// The icon strip is hidden only when both ratings are absent. When just one is present,
		// the other's image is cleared so that a recycled row shows nothing stale.
		if(plato.satisfaction == null && plato.motivation == null){
			holder.satisMotiLayout.setVisibility(View.GONE);
		} else {
			holder.satisMotiLayout.setVisibility(View.VISIBLE);
			if(plato.satisfaction != null){
				int satisNumber = plato.satisfaction.getValue();
				// The drawable is found by name: a value of 3 looks up
				// module_platos_satis_3_white, and getIdentifier returns 0 when no such drawable
				// exists.
				String satisImageName = "module_platos_satis_" + satisNumber + "_white";
				int satisImageId = context.getResources().getIdentifier(satisImageName, "drawable", context.getPackageName());
				holder.satisfactionImage.setImageResource(satisImageId);
			} else {
				holder.satisfactionImage.setImageDrawable(null);
			}
			if(plato.motivation != null){
				int motiNumber = plato.motivation.getValue();
				String motiImageName = "module_platos_motiva_" + motiNumber + "_white";
				int motiImageId = context.getResources().getIdentifier(motiImageName, "drawable", context.getPackageName());
				holder.motivationImage.setImageResource(motiImageId);
			} else {
				holder.motivationImage.setImageDrawable(null);
			}
		}

		
		// Listeners are rebuilt on every bind so they capture this call's position rather than the
		// one the recycled row had before.
		View.OnLongClickListener onLongClickBorrar = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return onLongClickAction(v, position);
			}
		};

		View.OnClickListener onClickBorrar = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePlato(position);
			}
		};

		View.OnClickListener onClickAbrir = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchPlatoDetalle(position);
			}
		};

		View v = (View) row.findViewById(R.id.cellContentLayout);
		v.setOnLongClickListener(onLongClickBorrar);
		v.setOnClickListener(onClickAbrir);
		
		v = (View) row.findViewById(R.id.deleteLayout);
		v.setOnLongClickListener(onLongClickBorrar);
		v.setOnClickListener(onClickBorrar);
		return row;
	}
	
	public void launchPlatoDetalle(int itemPosition)
	{
		Intent intent = new Intent(context, ModulePlatosPlato.class);
		InterAppTionSDK.shouldPauseInteraction = false;
		intent.putExtra("platoId", platos.get(itemPosition).id);
		context.startActivity(intent);
	}

	public void deletePlato(int itemPosition)
	{
		Toast.makeText(context, "delete", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Returning true consumes the long press, so no regular click follows it.
	 */
	private boolean onLongClickAction(View v, final int itemPosition) {
		showDialog(itemPosition);
		return true;
	}
	
	private void showDialog(final int itemPosition) {
		new AlertDialog.Builder(context)
		.setTitle("Atención")
		.setMessage("¿Desea borrar este plato?")
		.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onBorrar(itemPosition);
				dialog.dismiss();
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setIcon(R.drawable.launcher_icon).show();
	}

	/**
	 * Deletes through the activity's sdk first, then removes the item by position from the backing
	 * list so the count shrinks before the redraw.
	 */
	private void onBorrar(int itemPosition) {
		context.sdk.deletePlato(platos.get(itemPosition));
		platos.remove(itemPosition);
		notifyDataSetChanged();
	}
	
	static class ViewHolder {
		TextView txtTitle;
		ImageView imageItem;
		View satisMotiLayout;
		ImageView satisfactionImage;
		ImageView motivationImage;
	}
}
