/*
 * Lists the recipes loaded from the SDK in a ListView with a swipe gesture listener. A swipe that
 * dismisses a row asks for confirmation, and on "Sí" removes the recipe from the database and from
 * the list. Tapping a row opens the recipe detail screen with that recipe's id. The recetas list
 * is the same object the adapter holds, so removing from it and calling notifyDataSetChanged
 * updates the rows.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.Receta;
import com.sytenex.masterchef.utils.ListViewSwipeGesture;

import java.util.ArrayList;

/**
 * This class shows all the predefined recipes
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class ModuleTemporizadorPredefinidos extends Module
{
	private ListView cmn_list_view;
	private ModuleTemporizadorPredefinidosAdapter adapter;
	/**
	 * The adapter is handed this very list, so removals made here show up on the next
	 * notifyDataSetChanged.
	 */
	private ArrayList<Receta> recetas = new ArrayList<Receta>();
	
	/** 
	 * Called when the activity is created
	 */
	@SuppressLint("NewApi")
    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Set the layout and initialise all the needed views
		setContentView(R.layout.module_temporizador_predefinidos);
		// The swipe listener field is set up before onCreate runs, so it already exists when
		// setViews passes it to the gesture handler.
		setViews();
		getWindow().getDecorView().setBackgroundResource(R.drawable.generic_background);
		
		// Load the recipes
		recetas = sdk.getRecetas();
		
		// The adapter is built after loading, so it holds the list returned by the SDK rather than
		// the initial empty one.
		adapter = new ModuleTemporizadorPredefinidosAdapter(ModuleTemporizadorPredefinidos.this, recetas);
		cmn_list_view.setAdapter(adapter);
	}
   
	/**
	 * This method sets the listview of the activity
	 */
	private void setViews()
	{
		// Set up our ListView with the swipe gesture listener
		cmn_list_view = (ListView) findViewById(R.id.cmn_list_view);
		
		ListViewSwipeGesture touchListener;
		touchListener = new ListViewSwipeGesture(cmn_list_view, swipeListener, ModuleTemporizadorPredefinidos.this);
		// Dismiss mode makes a completed swipe report through onDismiss, which leads to the delete
		// confirmation.
		touchListener.SwipeType = ListViewSwipeGesture.Dismiss;
		cmn_list_view.setOnTouchListener(touchListener);
	}
	
    ListViewSwipeGesture.TouchCallbacks swipeListener = new ListViewSwipeGesture.TouchCallbacks()
    {
		@Override
		public void FullSwipeListView(int position) 
		{
			// Full and half swipes only show a short toast.
			Toast.makeText(getApplicationContext(), "Action_2", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void HalfSwipeListView(int position) 
		{
			Toast.makeText(getApplicationContext(), "Action_1", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void LoadDataForScroll(int count) 
		{
		}

		@Override
		public void onDismiss(ListView listView, int[] reverseSortedPositions) 
		{
			// Each dismissed position gets its own confirmation dialog. The positions arrive
			// highest first, so deleting one does not shift the indexes still waiting.
			for (int position : reverseSortedPositions)
			{
				showConfirmDialog(position);
			}
		}

		@Override
		public void OnClickListView(int position) 
		{
			Intent intent = new Intent(ModuleTemporizadorPredefinidos.this, ModuleTemporizadorPredefinidosReceta.class);
			// The "recetaId" key must match the one the detail activity reads its recipe id from.
			intent.putExtra("recetaId", recetas.get(position).id);
			InterAppTionSDK.shouldPauseInteraction = false;
			startActivity(intent);
		}
    };
    
    /**
     * This method deletes the selected element from the list view
     * @param clmn_position
     */
	private void onBorrar(int clmn_position)
	{
		Toast.makeText(getApplicationContext(), "Borrado", Toast.LENGTH_SHORT).show();
		// The recipe is read from the list and deleted from the database before it is removed,
		// because after remove that index points to a different element.
		sdk.deleteReceta(recetas.get(clmn_position));
		recetas.remove(clmn_position);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * This method shows the dialog asking whether to delete the list element
	 * @param clmn_position
	 */
	private void showConfirmDialog(final int clmn_position)
	{
		new AlertDialog.Builder(ModuleTemporizadorPredefinidos.this)
		.setTitle("Atención")
		.setMessage("¿Desea borrar el elemento?")
		.setPositiveButton("Sí", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				onBorrar(clmn_position);
				dialog.dismiss();
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		})
		.setIcon(R.drawable.launcher_icon)
		.show();
	}
}
