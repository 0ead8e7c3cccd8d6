/*
 * Shows a list of TWEvent records as rows and turns taps on each row into actions. getView
 * inflates a fresh row for each position, fills the title, subtitle and thumbnail from the event,
 * swaps in a greyed share icon for events that forbid sharing, then wires the row's listeners
 * through setOnClickButton. Taps on the title, description, icon or show image clear shareSelected
 * and hand the event to the SDK's view controller. The share button does the same with
 * shareSelected set, but only when sharing is allowed. The delete button removes the event from
 * the SDK, the database and the list this adapter shares with its caller, and closes the activity
 * once none remain.
 */
package com.sytenex.masterchef.modules;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.client.ModulesActivity;
import com.sytenex.masterchef.models.TWEvent;

import java.io.File;
import java.util.ArrayList;

//This class handles all the personal events. Both its behavior and its display.

public class EventsAdapter extends BaseAdapter {
   /**
    * Host activity, used to inflate rows, load drawables, show toasts and finish once the last
    * event is deleted.
    */
   private final Activity actividad;
   /**
    * Held by reference, not copied, so deletions made here also shrink the caller's list;
    * getCount, getItem and getView all index into it.
    */
   private final ArrayList<TWEvent> events;
   public EventsAdapter(Activity actividad, ArrayList<TWEvent> events ) {
      this.actividad = actividad;
      this.events = events;
        }

    //Returns a view of every event from the personal event list.
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {

      View view = actividad
            .getLayoutInflater().inflate(R.layout.lista_eventos_elemento, null, true);

      
      // position comes from the list view and stays below getCount, which is the size of this same
      // list.
      TWEvent event = events.get(position);
      
      //Name
      
      TextView nameView=(TextView) view.findViewById(R.id.titulo);
      nameView.setText(event.name);
      //Description
      TextView descriptionView = (TextView) view.findViewById(R.id.descripcionReceta);
      descriptionView.setText(event.subName);
      //Picture
      
      ImageView imageView = (ImageView)view.findViewById(R.id.icono);
      Bitmap bm = null;
      
      // The thumbnail is read from a folder, not from the full path itself: when that path's
      // parent folder exists, the first entry listed in the folder content is decoded. With no
      // thumbnail, a missing folder, or an empty or unreadable listing, bm stays null and the icon
      // is cleared.
      if (event.eventThumbnailFile!=null){
      File imageFile = new File(event.eventThumbnailFile.getFullPath());
      if (imageFile.getParentFile().exists()) {
    	  String path = event.eventThumbnailFile.getFolderContentForFile();
    	  // Be aware of resolution
    	  File[] files = new File(path).listFiles();
    	  // listFiles gives null when the path is not a directory or can't be read, so both checks
    	  // guard files[0].
    	  if (files != null && files.length > 0) {
    		  File file = files[0];
    		  bm = BitmapFactory.decodeFile( file.getAbsolutePath() );
    	  }
      }
      }
      imageView.setImageBitmap(bm);
      
        // Only the not-shareable case changes the share icon; shareable rows keep the layout's
        // default image.
        if (event.allowsSharing==false) {
        	ImageView imageShare = (ImageView)view.findViewById(R.id.imageShare);
        	bm = BitmapFactory.decodeResource(actividad.getResources(), R.drawable.events_share_off);
        	imageShare.setImageBitmap(bm);
        }
      
      setOnClickButton( view, event);
      return view;
   }

   @Override
   public int getCount() {
      return events.size();
   }

   @Override
   public Object getItem(int position) {
	   return events.get(position);
   }

   @Override
   public long getItemId(int position) {
      // Item ids are just positions, so they shift after a deletion.
      return position;
   }
   
// applying mask to a w x h image
   private Bitmap applyMask(Bitmap Original ){
	   //Get the mask
       Bitmap mask = BitmapFactory.decodeResource(actividad.getResources(), R.drawable.events_mask);
       // create new bitmap with the size of the mask
       Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
       // create a canvas for drawing 
       Canvas c = new Canvas(result);
       // create a paint brush
       Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
       paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
       c.drawBitmap(Original, 0, 0, null);
       c.drawBitmap(mask, 0, 0, paint);
       paint.setXfermode(null);

       return result;
}
  /**
   * Every row gets new listeners bound to its own event, so a tap acts on the event that row was
   * built for. The row layout is expected to contain titulo, descripcionReceta, icono, imageShow,
   * imageShare and imageDelete.
   */
  public void setOnClickButton(View view, TWEvent event){
	  	//Make it so that when you click elements outside the share and delete button,
	  	//it dispatches the controller associated with it.
		View.OnClickListener HandleOnClick = new View.OnClickListener(){
			public void onClick(View v){
				// Reset so a flag left by an earlier share tap on this same event object is not
				// carried into a plain open.
				event.shareSelected=false;
				ModulesActivity.sdk.dispatchViewControllerForEvent(event);

			}
		};
		TextView t = (TextView)view.findViewById(R.id.titulo);
		TextView td = (TextView)view.findViewById(R.id.descripcionReceta);
		ImageView i = (ImageView)view.findViewById(R.id.icono);
		ImageView iS = (ImageView)view.findViewById(R.id.imageShow);
		t.setOnClickListener(HandleOnClick);
		td.setOnClickListener(HandleOnClick);
		i.setOnClickListener(HandleOnClick);
		iS.setOnClickListener(HandleOnClick);
		
		ImageView imageShare = (ImageView)view.findViewById(R.id.imageShare);
		HandleOnClickShare listenerShare = new HandleOnClickShare(event);
		imageShare.setOnClickListener(listenerShare);
		
		ImageView imageDelete = (ImageView)view.findViewById(R.id.imageDelete);
		HandleOnClickDelete whenClicked = new HandleOnClickDelete(event);
		imageDelete.setOnClickListener(whenClicked);
		
  }
  
  //Handle when the share button is clicked
  private class HandleOnClickShare implements View.OnClickListener{
	  
private TWEvent event;
		
		public HandleOnClickShare(TWEvent eEvent){
			event = eEvent;
		}

		public void onClick(View arg0) {
			// Same dispatch as a row tap but with shareSelected set; events that forbid sharing
			// only get a short toast.
			if (event.allowsSharing==true){
				event.shareSelected = true;
				ModulesActivity.sdk.dispatchViewControllerForEvent(event);
			}
			else{
				Toast toast = Toast.makeText(actividad, "No se puede compartir", Toast.LENGTH_SHORT);
                toast.show();
			}
		}
	}

  //Handle when the delete button is clicked by using the InterAppTionSDK
private class HandleOnClickDelete implements View.OnClickListener{
	
	private TWEvent event;
	
	public HandleOnClickDelete(TWEvent eEvent){
		event = eEvent;
	}

	public void onClick(View arg0) { 
		Toast toast = Toast.makeText(actividad, "Borrado", Toast.LENGTH_SHORT);
		toast.show();
		// The SDK is notified and the database row removed before the event leaves the list, and
		// the list is changed before notifyDataSetChanged so the redraw sees the shorter list.
		InterAppTionSDK.eventDidDelete(event);
		InterAppTionSDK.deleteEventFromSQL(event);
		events.remove(event);
		// With no events left the host activity is finished; notifyDataSetChanged still runs
		// afterwards.
		if (events.size()==0){
			actividad.finish();
		}
		notifyDataSetChanged();
	}
}

}
