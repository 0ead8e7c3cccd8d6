/*
 * Simulates an incoming video call: the caller name and video path come from the event config, a
 * ringtone plays, and accepting hides the call controls, plays the video and shrinks the live
 * camera preview into a draggable corner window. The camera is opened in onResume only when the
 * device has two or more cameras, then initPreview must set cameraConfigured before startPreview
 * does anything. stopPreview releases the camera on pause or switch. surfaceChanged supplies the
 * surface size that later re-inits reuse, and the video's completion leaves the screen through
 * onBackPressed.
 */
package com.sytenex.masterchef.controllers;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class TWFacetimeViewController extends ShareableEvent  {

	private Camera mCamera;   
	private SurfaceView mSurfaceView; 
	private SurfaceHolder mHolder;

	private String videoFile;
	private VideoView videoView;
	private MediaPlayer mediaPlayer;

	private String name;
	private final Handler myHandler = new Handler();

	private boolean inPreview;
	private boolean cameraConfigured;
	/**
	 * Starts at front facing and is flipped by changeCamera; onResume reopens this same facing
	 * after a pause.
	 */
	private int currentCamera = Camera.CameraInfo.CAMERA_FACING_FRONT;
	/**
	 * Screen sizes come from renderView in setViewsToTalk and surface sizes from surfaceChanged;
	 * together they size the corner window and bound dragging.
	 */
	private int screenWidth, screenHeight, surfaceWidth, surfaceHeight;




	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.event_facetime);

		HashMap<String,Object> config  = TWFacetimeViewController.this.dictionaryFromJSONtoSpecialEvents();
		// The folder string and the config value are joined directly, with no separator added
		// here.
		videoFile = invokeEvent.eventContentFile.getFolderContentForFile() + config.get("videoFile");
		name = (String)config.get("name");



		mSurfaceView = (SurfaceView)findViewById(R.id.surfaceView);   
		mHolder = mSurfaceView.getHolder();
		mHolder.addCallback(surfaceCallback); 
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Keeps the camera preview surface drawn above the video surface.
		mSurfaceView.setZOrderMediaOverlay(true);

		// The ringtone is started in onResume, paused by playVideo and onPause, and released in
		// onDestroy.
		mediaPlayer = MediaPlayer.create(this, R.raw.tono);

		TextView nameText = (TextView) findViewById(R.id.callNameText);
		nameText.setText(name);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		if(invokeEvent.shareSelected) {
			displayShareMenu();
		}
	}


	public void onAccept(View v) {

		setViewsToTalk();
		playVideo();
	}

	public void onReject(View v) {
		super.onButtonClose(v);



	}

	public void onRecordar(View v) {
		Toast t = Toast.makeText(this, "recordar", Toast.LENGTH_SHORT);
		t.show();
	}

	public void onMessage(View v) {
		Toast t = Toast.makeText(this, "mensaje", Toast.LENGTH_SHORT);
		t.show();
	}

	public void onChangeCamera(View v) {
		changeCamera();
	}

	/**
	 * Runs only while a camera is open, so devices with fewer than two cameras never switch.
	 * stopPreview releases and nulls the old camera, and clearing cameraConfigured makes
	 * initPreview pick a preview size again from the last surface size.
	 */
	private void changeCamera() {
		if (mCamera != null) {

			stopPreview();
			cameraConfigured = false;

			switch (currentCamera) {
			case Camera.CameraInfo.CAMERA_FACING_BACK:
				currentCamera = Camera.CameraInfo.CAMERA_FACING_FRONT;
				break;
			case Camera.CameraInfo.CAMERA_FACING_FRONT:
				currentCamera = Camera.CameraInfo.CAMERA_FACING_BACK;
				break;
			}

			mCamera = Camera.open(currentCamera);
			// Rotates the preview 90 degrees to match the forced portrait orientation.
			mCamera.setDisplayOrientation(90);
			initPreview(surfaceWidth, surfaceHeight);
			startPreview();

		}
	}

	private void playVideo() {

		// dejar de reproducir musica
		if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.pause();

		// reproducir video
		Log.d("FACE", "videoFile exists: " + (new File(videoFile)).exists());
		// videoView is assigned in setViewsToTalk, so this must run after it, as onAccept does.
		videoView.setVideoURI(Uri.parse(videoFile));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				TWFacetimeViewController.this.onBackPressed();
			}
		});
		videoView.start();


	}

	private void setViewsToTalk() {

		findViewById(R.id.callNameText).setVisibility(View.GONE);
		findViewById(R.id.callInfoText).setVisibility(View.GONE);
		findViewById(R.id.recordarMensajeLayout).setVisibility(View.GONE);
		findViewById(R.id.rechazarAceptarLayout).setVisibility(View.INVISIBLE);
		findViewById(R.id.rechazarAceptarLayout).setClickable(false);
		findViewById(R.id.botonesHablando).setVisibility(View.VISIBLE);

		videoView = (VideoView)findViewById(R.id.videoViewFacetime);
		videoView.setVisibility(View.VISIBLE);

		// With no open camera the preview container is hidden, but it still receives the animation
		// below.
		if(mCamera ==null) {
			findViewById(R.id.cameraPreview).setVisibility(View.GONE);
			
		}

		screenWidth = findViewById(R.id.renderView).getWidth();
		screenHeight = findViewById(R.id.renderView).getHeight();


		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.facetime);
		anim.setAnimationListener(animationListener);
		findViewById(R.id.cameraPreview).startAnimation(anim);

	}

	Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		public void onAnimationStart(Animation animation) {

			// While the animation runs, the surface is collapsed to 0x0 and the placeholder image
			// shows in its place.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mSurfaceView.getLayoutParams();
			params.height = 0;
			params.width = 0;
			mSurfaceView.setLayoutParams(params);

			findViewById(R.id.unknownImage).setVisibility(View.VISIBLE);

		}

		public void onAnimationRepeat(Animation animation) {

		}

		public void onAnimationEnd(Animation animation) {

			findViewById(R.id.unknownImage).setVisibility(View.INVISIBLE);

			View cameraPreview = findViewById(R.id.cameraPreview);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)cameraPreview.getLayoutParams();
			RelativeLayout.LayoutParams paramsSurf = (RelativeLayout.LayoutParams)mSurfaceView.getLayoutParams();
			// For example, a 1080x1920 render view gives a 270x480 window for both the container
			// and the surface.
			params.width = paramsSurf.width = screenWidth/4;
			params.height = paramsSurf.height = screenHeight/4;
			cameraPreview.setLayoutParams(params);
			mSurfaceView.setLayoutParams(paramsSurf);

			cameraPreview.setOnTouchListener(new MyTouchListener());

			// The drag origin is set to the top right, e.g. x = 1080 - 270 = 810, y = 0.
			camPos = new PointF(screenWidth-params.width, 0);

		}

	};

	/**
	 * Rotates about the origin and returns a new filtered bitmap whose bounds follow the rotation,
	 * e.g. 640x480 at 270 degrees gives 480x640.
	 */
	public static Bitmap rotate(Bitmap bitmap, int degree) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Matrix mtx = new Matrix();
		mtx.postRotate(degree);


		return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);          
	}


	Camera.PictureCallback mPicture = new Camera.PictureCallback() {

		public void onPictureTaken(byte[] data, Camera camera) {

			// Decodes the captured JPEG bytes, saves them to the cache as cameraImage.jpg at
			// quality 95, and shows them rotated 270 degrees; if writing fails, the error is
			// printed and the image is still shown.
			Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, null);    

			try {
				FileOutputStream out = new FileOutputStream(ApplicationUtils.getCachePath() + "/cameraImage.jpg");    
				bm.compress(Bitmap.CompressFormat.JPEG, 95, out);

				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}


			((ImageView)findViewById(R.id.unknownImage)).setImageBitmap(TWFacetimeViewController.rotate(bm, 270));


		}

	};

	@Override
	protected void onResume() {

		// The ringtone starts only before the call is accepted, since videoView stays null until
		// then, and not while sharing is selected.
		if(mediaPlayer != null  && !mediaPlayer.isPlaying() && !invokeEvent.shareSelected && videoView == null) 
			mediaPlayer.start();


		// With fewer than two cameras no camera is opened, so mCamera stays null and the
		// placeholder image is shown.
		if (Camera.getNumberOfCameras() < 2){
			findViewById(R.id.unknownImage).setVisibility(View.VISIBLE);
			findViewById(R.id.ImageView16).setVisibility(View.INVISIBLE);
		}
		else {
			mCamera = Camera.open(currentCamera);   
			mCamera.setDisplayOrientation(90);
			// This does nothing until the surface is valid. On the first resume the preview
			// starts from surfaceChanged instead.
			cameraConfigured = false;
			if (mHolder.getSurface().isValid()) initPreview(surfaceWidth, surfaceHeight);
			startPreview();
		}


		super.onResume();

	}

	@Override
	protected void onPause() {

		if(mediaPlayer != null  && mediaPlayer.isPlaying()) mediaPlayer.pause();

		// Releases the camera on every pause; onResume opens it again.
		stopPreview();

		super.onPause();
	}

	private void stopPreview() {

		// stopPreview is only called on a camera that is previewing, and a second call does
		// nothing because mCamera and inPreview are already cleared.
		if (inPreview) {  
			mCamera.stopPreview();
		}

		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
		inPreview = false;
	}

	@Override
	protected void onDestroy() {

		if(mediaPlayer != null) mediaPlayer.release();

		super.onDestroy();
	}

	/**
	 * A failure to attach the holder is logged and toasted, but sizing still continues. The size
	 * is chosen once per opened camera; if none is found cameraConfigured stays false and
	 * startPreview does nothing.
	 */
	private void initPreview(int width, int height) {  
		if (mCamera != null&&mHolder.getSurface() != null) {
			try { 
				mCamera.setPreviewDisplay(mHolder);
			}
			catch (Throwable t) {

				Log.e("PreviewDemo-surfaceCallback", "Exception in setPreviewDisplay()", t);
				Toast.makeText(TWFacetimeViewController.this, t.getMessage(), Toast.LENGTH_LONG).show();
			}
			if (!cameraConfigured) {
				Camera.Parameters parameters = mCamera.getParameters();
				Camera.Size size = getBestPreviewSize(width, height, parameters);

				if (size != null) { 

					parameters.setPreviewSize(size.width, size.height);
					mCamera.setParameters(parameters);
					cameraConfigured = true;
				}
			}
		}
	}

	private void startPreview() {
		if (cameraConfigured && mCamera != null) { 
			mCamera.startPreview();
			inPreview = true;
		}
	}

	SurfaceHolder.Callback surfaceCallback=new SurfaceHolder.Callback() {
		public void surfaceCreated(SurfaceHolder holder) {
		}

		// Stores the size so changeCamera and later resumes can re-init without a new callback.
		public void surfaceChanged(SurfaceHolder holder,int format, int width, int height) {			
			surfaceWidth = width;
			surfaceHeight = height;
			initPreview(width, height);
			startPreview();
		}

		public void surfaceDestroyed(SurfaceHolder holder) {

		}
	};

	/**
	 * Each supported size is compared as height/width, its rotated ratio, against width/height of
	 * the surface. For a 720x1280 surface the target is 0.5625; 1280x720 matches exactly and
	 * returns at once, while 640x480 gives 0.75, off by 0.1875. Returns null if no sizes are
	 * listed.
	 */
	private Camera.Size getBestPreviewSize(int width, int height, Camera.Parameters parameters) 
	{
		Camera.Size result=null;

		float bestMatch = Float.MAX_VALUE;
		float targetRatio = (float) width / height;

		// preview sizes are compared rotated, since the display is shown in portrait
		for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
			float currentRatio = (float) size.height / size.width;
			float ratioMatch = Math.abs(currentRatio - targetRatio);

			if (ratioMatch == 0) {
				return size;
			} else if (ratioMatch < bestMatch) {
				bestMatch = ratioMatch;
				result = size;
			}
		}

		return result;
	}

	
	//////////////// TOUCH LISTENER ////////////////
	
	PointF last = new PointF();
	/**
	 * Left and top margin of the corner window in pixels, set in onAnimationEnd and moved by
	 * dragging.
	 */
	PointF camPos = new PointF();

	@SuppressLint("NewApi")
	private final class MyTouchListener implements View.OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {

			// Raw screen coordinates keep the delta independent of the view moving under the
			// finger.
			PointF curr = new PointF(event.getRawX(), event.getRawY());

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				last.set(curr);
				return true;
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				float dx = curr.x - (last.x);
				float dy = curr.y - (last.y);

				// last advances even when the move is rejected, so a blocked drag does not build
				// up a jump.
				last.set(curr.x, curr.y);

				// The move applies only if the whole window stays on screen, measured with the
				// surface size. E.g. x 810 + 270 + dx 5 = 1085 > 1080 is rejected.
				if ( (camPos.x + dx >= 0) && (camPos.y + dy >= 0) && (camPos.x + surfaceWidth + dx <= screenWidth) && (camPos.y + surfaceHeight + dy <= screenHeight)  ) {
					Log.d("FACE", event.getAction() + "\tposX: " + camPos.x+"\tdx: " + dx+"\tdy: " + dy);

					camPos.x += dx;
					camPos.y += dy;

					// Copies the current params and applies the new position as left and top
					// margins only.
					RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(v.getLayoutParams()); 
					p.setMargins((int)camPos.x, (int)camPos.y, 0, 0);
					v.setLayoutParams(p);
				}

				return true;
			}
			// Other actions, such as lifting the finger, are not consumed.
			return false;
		}
	}
}
