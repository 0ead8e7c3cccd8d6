/*
 * Collects a name and one of eight colour choices for a new list, then hands both to the activity
 * and starts its creation flow. Each colour view maps to a number from 1 to 8. Tapping a colour
 * animates it and marks it with a black background when its animation ends; tapping it again
 * clears the choice, and tapping another moves the mark. The create button refuses to continue
 * until both a non-empty name and a colour are set.
 */
package com.sytenex.masterchef.modules;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenex.masterchef.R;

public class ModuleListaNewDialog extends Dialog implements android.view.View.OnClickListener {
	private ModuleLista activity;
	private TextView nombreTextView;
	/**
	 * Currently marked colour view; null means no colour is chosen, and crearLista checks this
	 * field rather than colorSelected.
	 */
	private ImageView selectedColorView = null;
	private static final int selectedColor = Color.BLACK;
	/**
	 * Number of the chosen colour, from 1 to 8, or -1 when none is chosen; it is written to the
	 * activity's categoria on create.
	 */
	private int colorSelected = -1;
	private boolean onAnimation = false; 
	
	public ModuleListaNewDialog(ModuleLista activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.module_lista_new_manual_dialog);
		setViews();
	}
	
	private void setViews() {
    	findViewById(R.id.botonCancelar).setOnClickListener(this);
    	findViewById(R.id.botonCrear).setOnClickListener(this);
        nombreTextView = (TextView)findViewById(R.id.listaNombre);
        findViewById(R.id.recetaImageMain).setOnClickListener(this);
     	findViewById(R.id.imageView2).setOnClickListener(this);
     	findViewById(R.id.imageView3).setOnClickListener(this);
     	findViewById(R.id.imageView4).setOnClickListener(this); 
     	findViewById(R.id.imageView5).setOnClickListener(this);
     	findViewById(R.id.imageView6).setOnClickListener(this);
     	findViewById(R.id.imageView7).setOnClickListener(this);
     	findViewById(R.id.imageView8).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
        // The numbers follow the view ids: recetaImageMain is 1 and imageViewN is N, so imageView3
        // gives 3.
        switch (v.getId()) {
        case R.id.recetaImageMain: {
			ImageView selectorView = (ImageView)v;
			selectColor(selectorView,1);
        	break;
        }
        case R.id.imageView3: {
			ImageView selectorView = (ImageView)v;
			selectColor(selectorView,3);
        	break;
        }
        case R.id.imageView2: {
			ImageView selectorView = (ImageView)v;
			selectColor(selectorView,2);
        	break;
        }
        case R.id.imageView4: {
			ImageView selectorView = (ImageView)v;
			selectColor(selectorView,4);
        	break;
        }
        case R.id.imageView5: {
			ImageView selectorView = (ImageView)v;
			selectColor(selectorView,5);
        	break;
        }
        case R.id.imageView7: {
			ImageView selectorView = (ImageView)v;
			selectColor(selectorView,7);
        	break;
        }
        case R.id.imageView6: {
			ImageView selectorView = (ImageView)v;
			selectColor(selectorView,6);
        	break;
        }
        case R.id.botonCancelar: {
        	dismiss();
    		break;
        }
        case R.id.botonCrear: {
        	crearLista();
    		break;
        }
        case R.id.imageView8: {
			ImageView selectorView = (ImageView)v;
			selectColor(selectorView,8);
        	break;
        }
        default:
            Toast.makeText(activity, "on default click", Toast.LENGTH_SHORT).show();
        }
	}

	private void crearLista() {
        String nombre = nombreTextView.getText().toString();
        if (nombre.compareTo("")==0) {
        	Toast.makeText(activity, "Debe introducir un nombre v\u00e1lido", Toast.LENGTH_SHORT).show();
        	return;
        }
	
        if (selectedColorView==null) {
        	Toast.makeText(activity, "Debe seleccionar un color para continuar", Toast.LENGTH_SHORT).show();
        	return;
        }
        
        // The activity's fields are set before launchNewTipoLista so that it reads the new name
        // and colour.
        activity.categoria = colorSelected;
        activity.nombre = nombre;
        activity.launchNewTipoLista();
    	dismiss();
	}
	
	private void selectColor(ImageView imageView, int color) {
		// Tapping the selected view again deselects it. For example, tapping imageView3 sets
		// colorSelected to 3 and gives it a black background, and tapping it once more returns -1
		// and a transparent background; tapping imageView5 instead clears imageView3 and marks 5.
		if (selectedColorView==imageView) {
			selectedColorView = null;
			colorSelected = -1;
			animateIcon(imageView,false);
		}else {
			colorSelected = color;
			if (selectedColorView!=null) {
				animateIcon(selectedColorView,false);
			}
			animateIcon(imageView,true);
			selectedColorView = imageView;
		}
	}
	
	private void animateIcon(ImageView iconView, boolean select) {
		// Every toggle plays the same zoom animation; only the listener decides whether the
		// background ends black or transparent.
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.zoom_in_rebound);
		Animation.AnimationListener animListener = new MyAnimationListener(iconView,select);
		animation.setAnimationListener(animListener);
		iconView.startAnimation(animation);
	}
	
	public class MyAnimationListener implements Animation.AnimationListener {
		private ImageView view;
		private boolean select;
		
		public MyAnimationListener(ImageView view, boolean select) {
			this.view = view;
			this.select = select;
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// The background changes only when the animation finishes, not at the moment of the
			// tap.
			if (select) view.setBackgroundColor(selectedColor);
			else view.setBackgroundColor(Color.TRANSPARENT);
			onAnimation = false;
		}
		@Override
		public void onAnimationRepeat(Animation animation) {}
		@Override
		public void onAnimationStart(Animation animation) {
			onAnimation = true;
		}
	}
}
