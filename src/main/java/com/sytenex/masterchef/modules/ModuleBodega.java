/*
 * Screen for the user's cata collection: it shows the catas in a paged ViewPager, a spinner naming
 * each page, a total count and per-type counts, over a hand-drawn grid background. Each onResume
 * reloads the catas from the SDK and, after layout, rebuilds the pager adapter, the spinner items
 * and the counters while keeping the current page. The pager and spinner are kept in step by
 * selecting the same position in each when the other changes. With no catas the user is offered a
 * jump straight to ModuleBodegaNew to add one.
 */
package com.sytenex.masterchef.modules;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.client.ActionBarUtils;
import com.sytenex.masterchef.structures.Cata;

import java.util.ArrayList;

@SuppressLint("SetJavaScriptEnabled")
public class ModuleBodega extends Module implements AdapterView.OnItemSelectedListener{

	private TextView numCatas, numCocktailTV, numCervezaTV, numVinoTV;
	GridView gridView;
	ViewPager viewPager;
	Spinner spinner;
	private ModuleBodegaAdapter adapter;
	/**
	 * Replaced wholesale by updateCatas on every resume; starts empty so nothing reads null before
	 * that.
	 */
	private ArrayList<Cata> catas = new ArrayList<Cata>();

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState)
	{
		// super already configures the action bar and portrait lock; they are applied again here
		// after the layout is set, along with a background resource.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_bodega);
		ActionBar actionBar = getSupportActionBar();
		ActionBarUtils.setActionBar(this, actionBar, true);
		getWindow().getDecorView().setBackgroundResource(R.drawable.generic_background);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setViews();

	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void setViews(){

		numCatas = (TextView)findViewById(R.id.bodegaNumCatas);
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				spinner.setSelection(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});

		numCocktailTV = (TextView)findViewById(R.id.bodegaNumCocktail);
		numCervezaTV = (TextView)findViewById(R.id.bodegaNumCerveza);
		numVinoTV = (TextView)findViewById(R.id.bodegaNumVino);

		spinner = (Spinner)findViewById(R.id.spinnerDates);
		spinner.setOnItemSelectedListener(this);

		final ImageView statisticsBackground = (ImageView)findViewById(R.id.statisticsBackground);
		// Posted so the image view has been laid out and getWidth and getHeight give its real size
		// when the bitmap is made.
		statisticsBackground.post(new Runnable() {

			@Override
			public void run() {
				int width = statisticsBackground.getWidth()	;
				int height = statisticsBackground.getHeight();
				Bitmap background = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888);
				Canvas canvas =  new Canvas(background);
				drawBackgroundLines(canvas, width, height);
				statisticsBackground.setImageBitmap(background);
			}
		});
	}

	/**
	 * Draws a 5 by 4 cell grid: six horizontal lines at multiples of height/5 and five vertical
	 * ones at multiples of width/4. With height 502, spaceY is 100 by integer division, so lines
	 * fall at 0, 100 up to 500, and the last sits 2 pixels above the bottom.
	 */
	private void drawBackgroundLines(Canvas canvas, int width, int height){

		Paint paint = new Paint();
		int grey = this.getResources().getColor(R.color.grey_light);
		paint.setColor(grey);
		paint.setStrokeWidth(4);
		int spaceY = height/5;
		int spaceX = width/4;

		for (int i = 0; i<6; i++){
			int h = i*spaceY;
			canvas.drawLine(0, h, width, h, paint);
		}
		for (int i = 0; i<5; i++){
			int w = i*spaceX;
			canvas.drawLine(w, 0, w, height, paint);
		}
	}

	/**
	 * The view argument is not read, which lets the dialog call this with null.
	 */
	public void onAdd(View v)
	{
		Intent intent = new Intent(this, ModuleBodegaNew.class);
		launchActivity(intent);
	}

	/**
	 * Needs adapter already built; one label per page, in page order, so spinner index i matches
	 * pager page i.
	 */
	private String[] getSpinnerItems(){
		int pages = adapter.getCount();
		String[] items = new String[pages];

		for (int i = 0; i<pages; i++) {
			String item = adapter.getNameOfPage(i);
			items[i]=item;
		}

		return items;
	}

	@Override 
	protected void onResume()
	{
		updateCatas();
		// Checked against the list just fetched; the pager, spinner and counters update later in
		// the posted task.
		if (catas.size() == 0) {

			showAlertDialog();
		}
		super.onResume();
	}

	private void updateCatas(){
		catas = sdk.getCatas();

		// Posted to the pager so its width and height are known when setAdapter passes them to the
		// new adapter; setAdapter must run first because setSpinner reads the page names from it.
		viewPager.post(new Runnable(){
			public void run()
			{              
				setAdapter();
				setSpinner();
				setNumCatas();
			}  
		});
	}

	private void setSpinner(){
		ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, getSpinnerItems());
		spinner.setAdapter(adapter_state);

		// The spinner starts on the page the pager already shows.
		int numPage = viewPager.getCurrentItem();
		spinner.setSelection(numPage);
	}

	private void setNumCatas(){

		int cantidadCocktail = 0;
		int cantidadCerveza = 0;
		int cantidadVino = 0;
		
		numCatas.setText(new StringBuilder(String.valueOf(catas.size()))
		.append(" Catas").toString());

		// Any tipo other than beer or wine counts as a cocktail, so the three counters always add
		// up to the total. For example two beers, one wine and one other give 2, 1 and 1 with 4
		// catas.
		for (Cata i: catas) {
			if(i.tipo==Constants.CataType.kCataCerverza) {
				cantidadCerveza++;
			}
			else if (i.tipo==Constants.CataType.kCataVino) {
				cantidadVino++;
			} 
			else {
				cantidadCocktail++;
			}
		}
		
		numCocktailTV.setText(new StringBuilder(String.valueOf(cantidadCocktail)).toString());
		numCervezaTV.setText(new StringBuilder(String.valueOf(cantidadCerveza)).toString());
		numVinoTV.setText(new StringBuilder(String.valueOf(cantidadVino)).toString());	
}

	private void setAdapter(){


		// The current page is read before the adapter is replaced and set back afterwards, so a
		// reload returns to the page the user was on.
		int numPage = viewPager.getCurrentItem();
		int width =viewPager.getWidth();
		int height = viewPager.getHeight();

		adapter = new ModuleBodegaAdapter(this,catas,width,height);
		adapter.setData(catas);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(numPage);
	}


	private void showAlertDialog(){
		new AlertDialog.Builder(this)
		.setTitle("Atenci\u00f3n")
		.setMessage("A\u00fan no ha a\u00f1adido ninguna cata a Mi Bodega, \u00bfDesea empezar agregando una?")
		.setPositiveButton("S\u00ed", new DialogInterface.OnClickListener()
		{ 
			// If answer "yes", open the screen to add a new cata

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				onAdd(null);
			}
		})
		// If answer "no", hide the dialog
		.setNegativeButton("No", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setIcon(R.drawable.launcher_icon).show();
	}

	/**
	 * A spinner choice moves the pager; the pager's onPageSelected in turn sets the spinner to the
	 * same position.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		spinner.setSelection(position);
		viewPager.setCurrentItem(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}

}
