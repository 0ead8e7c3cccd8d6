/*
 * Each time it is started with an intent, the service posts a status bar notification whose text
 * comes from the static message field, so that field must be set before the start. Tapping the
 * notification reopens LoginMain, and a null intent only logs.
 */
package com.sytenex.masterchef.modules;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.client.LoginMain;

public class NotificationService extends Service {

	/**
	 * Read at each start, and used as both the ticker text and the notification's body text.
	 */
	public static String message; 
	 
	private NotificationManager mManager;
	
    @Override
    public IBinder onBind(Intent intent) { 
        // Returning null means clients cannot bind, so the service works only through start
        // requests.
        return null; 
    } 
     
    @Override
    public void onCreate() { 
        super.onCreate(); 
    } 
     
    @Override
    public void onStart(Intent intent, int startId){ 
        super.onStart(intent, startId); 
        
        if(intent != null){ 
            mManager = (NotificationManager) this.getApplicationContext().getSystemService(this.getApplicationContext().NOTIFICATION_SERVICE); 
            Intent intent1 = new Intent(this.getApplicationContext(), LoginMain.class); 
            
            //Para notificar
            Notification notification;
            
            int icon = R.drawable.launcher_icon; 
            String tickerText = this.getResources().getString(R.string.app_name);
            
            Log.d("NOTIFICATION",""+intent);

            long when = System.currentTimeMillis();        
            notification = new Notification(icon, message, when);
            // SINGLE_TOP with CLEAR_TOP reuses an existing LoginMain and clears the activities
            // above it, rather than stacking a new copy.
            intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            
            // FLAG_UPDATE_CURRENT keeps one pending intent for request code 0 and updates it
            // instead of creating another.
            PendingIntent pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), 0,
                    intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            
            // Auto-cancel removes the notification once it is tapped; the vibrate default is added
            // to whatever defaults are already set.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            
            notification.defaults |= Notification.DEFAULT_VIBRATE; 
                        
            notification.setLatestEventInfo(this.getApplicationContext(), tickerText,
                    message, pendingIntent); 
            
            // A fixed id means each new notification replaces the one posted before, so at most
            // one is shown.
            int mId = 0; 
             
            mManager.notify(mId, notification); 
             
        }else{ 
            Log.d("Notification Service","Intent is null"); 
        } 
    } 
     
    @Override
    public void onDestroy() { 
        super.onDestroy(); 
    } 
}
