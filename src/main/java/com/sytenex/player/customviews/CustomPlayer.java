/*
 * Wraps a CustomVideoView and a CustomMediaController into one player view. The controller drives
 * playback through the MediaPlayerControl callbacks, and this class passes each action on to the
 * video view and reports it with a sendStatPlay code. Playback starts either from a URL or from a
 * playlist position, and the prev/next buttons are wired only when the static
 * CustomVideoView.mListaUrlVideos holds more than one entry. Subtitles come from the static
 * ParserSubtitles.subtitlesArray: getMomentActual finds the cue under the current position,
 * setTimer chains Handler posts that show each cue at its start time, and seekTo cancels pending
 * posts and resynchronises the index. Full-screen state lives in the static bFullScreen, which
 * every instance shares.
 */
package com.sytenex.player.customviews;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.cast.exceptions.CastException;
import com.sytenex.apiclient.model.Video;
import com.sytenex.player.Player;
import com.sytenex.player.R;
import com.sytenex.player.customviews.utils.ParserSubtitles;
import com.sytenex.player.customviews.utils.StatsListener;
import com.sytenex.player.customviews.utils.Subtitle;
import com.sytenex.player.customviews.utils.SubtitleListener;
import com.sytenex.player.customviews.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class CustomPlayer extends CustomPlayerBase
implements CustomMediaController.MediaPlayerControl, View.OnTouchListener, View.OnClickListener, SubtitleListener{
	private CustomVideoView mVideoView;
	/**
	 * Static, so every CustomPlayer shares one flag; toggleFullScreen writes it and isFullScreen
	 * reads it.
	 */
	public static boolean bFullScreen;
	private CustomMediaController controller;
	private Context mContext;
	private static String TAG = "CUSTOM_PLAYER";
	/**
	 * Index into ParserSubtitles.subtitlesArray of the cue setTimer schedules next;
	 * getMomentActual and seekTo reposition it, and each timer that fires during playback advances
	 * it by one.
	 */
	private int actual;
	/**
	 * Found in a separately inflated media_controller_rtve layout rather than in this view's own
	 * hierarchy; its selected state decides whether txtSub is made visible.
	 */
	private ImageButton mSubtitleButton;
	TextView txtSub;
	private ImageView mBack;
	ChangeListener mChange;
	
	public CustomPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public CustomPlayer(Context context, AttributeSet attrs) {
		
		
		super(context, attrs);
		initView(context);
	}
	@Override
	public void playVideo(String url, int mills,int position) {
		if(position!=-1){
			iniciarVideoByPosition(position);
		}else{
			iniciarVideo(url, mills);	
		}
		
	}
	private void iniciarVideo(String url,int mills) {
		mVideoView.setVisibility(View.VISIBLE);
		
		// Stops the current source before the new one is set.
		if (mVideoView.isPlaying())
			mVideoView.stopPlayback();

		// Se añade el video
		if (url.contains(".json")) {
			int fin=url.indexOf(".json");
			String[] id=url.substring(0,fin).split("/");
			String id_final=id[id.length-1];
			
			mVideoView.iniciarVideo(id_final, true,null,mills);
		}else{
			// HTTP URLs go through with false and use the two-argument call only when mills is 0;
			// any other string goes with true and the offset.
			if(url.startsWith("http") && mills==0){
				mVideoView.iniciarVideo(url, false);
			}else if(url.startsWith("http") && mills!=0){
				mVideoView.iniciarVideo(url, false,null,mills);
			}else if(!url.startsWith("http")){
				mVideoView.iniciarVideo(url, true,null,mills);
			}
		}
		// Returns false so the touch is not consumed after showController runs.
		mVideoView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				showController();
				return false;

			}
		});
	}
	
	/**
	 * If a video is playing it sends stat code 2, the same code stop() sends; a
	 * NullPointerException from that report is swallowed so the switch to the new entry still
	 * happens.
	 */
	private void iniciarVideoByPosition(int position) {
		mVideoView.setVisibility(View.VISIBLE);
		
		if(mVideoView.isPlaying()){
			mVideoView.stopPlayback();
			try{
				mVideoView.sendStatPlay(2);
			}catch(NullPointerException e){
			}
		}
		
		mVideoView.playPositionPlayList(position);	
	}

	/**
	 * Inflates player_view into this layout and anchors the controller at player_control.
	 * Resetting the static subtitlesArray to null keeps cues from an earlier player from being
	 * shown. This must run before setInitParams, which uses controller, txtSub and
	 * mSubtitleButton.
	 */
	private void initView(Context context) {

		
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		RelativeLayout mainView = (RelativeLayout) layoutInflater.inflate(
				R.layout.player_view, this, true);
		mainView.setGravity(Gravity.CENTER);
		mVideoView = (CustomVideoView) findViewById(R.id.videoView);
		
		controller = new CustomMediaController(context);
		controller.setAnchorView((RelativeLayout) findViewById(R.id.player_control));
		
		controller.setEnabled(true);
		controller.setMediaPlayer(this);
		
		mContext = context;
		
		 txtSub=(TextView) findViewById(R.id.subtitles);
		
		ParserSubtitles.subtitlesArray=null;
		
		LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mRoot = inflate.inflate(R.layout.media_controller_rtve, null);
		mSubtitleButton=(ImageButton) mRoot.findViewById(R.id.subtitle);
		mBack=(ImageView) findViewById(R.id.back);
		// The base class receives the same controller; its showController, setInitParams and stop
		// all dereference it.
		super.setController(controller);		
	
		
	}
	/**
	 * Stops playback and reports stat 2, then the base class refreshes the play/pause button.
	 */
	@Override
	public void stop() {
		mVideoView.stopPlayback();
		mVideoView.sendStatPlay(2);
		super.stop();
		
		
	}

	@Override
	public void toggleFullScreen(boolean bFullScreen) {
		if (mFullListener != null) {
			mFullListener.isFullScreen(bFullScreen);
		}
		
	
		// Entering full screen forces landscape, centres the video, sets the flag and sends stat
		// 4. After 3000 ms the bars are hidden and the orientation lock is released, so the system
		// can choose the orientation again.
		if (bFullScreen==false) {

			((ActionBarActivity) mContext)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rlp.addRule(RelativeLayout.CENTER_IN_PARENT,LayoutParams.MATCH_PARENT);
			
			mVideoView.setLayoutParams(rlp);
			CustomPlayer.bFullScreen=true;
			mVideoView.sendStatPlay(4);
			final Handler p = new Handler();
			p.postDelayed(new Runnable() {

				@Override
				public void run() {
					setNavVisibility(false);
					((ActionBarActivity) mContext)
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

				}
			}, 3000);

		} else {
			((ActionBarActivity) mContext)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			// Leaving full screen, with the portrait lock just set, restores a full-width layout,
			// clears the flag and sends stat 5.
			mVideoView.setLayoutParams(new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			CustomPlayer.bFullScreen=false;
			mVideoView.sendStatPlay(5);

		}
	
	}

	
	@Override
	public void setInitParams(Player player,String key,String secret,String fb,ChangeListener change){
		super.setInitParams(player,key,secret,fb,change);
		StatsListener st=controller;
		this.mChange=change;
		if(Utils.mP.isSubtitle()){
			mVideoView.setListener(null,st,this,change,controller);
		}else{
			mVideoView.setListener(null,st,null,change,controller);	
		}
		
	
		if(mSubtitleButton.isSelected()){
			txtSub.setVisibility(View.VISIBLE);
		}else{
			txtSub.setVisibility(View.GONE);
		}
		controller.setMediaPlayer(this);
	}
	

	@Override
	public void onClick(View v) {
		// Prev/next only step through the playlist; these listeners are installed only for
		// playlists of more than one entry.
		if (v.getId() == R.id.next) {
			this.mVideoView.playNext();
		}else if(v.getId()==R.id.prev){
			this.mVideoView.playBefore();
		}
				
		try {
			if(!Utils.mP.isbActionBar()){
				VideoCastManager.getInstance().isConnected();
			}
		} catch (CastException e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void setQuality(String quality){
		mVideoView.setQuality(quality);
	}

	

	
	@Override
	public void setSize(int height,int width){
		try {
			FrameLayout.LayoutParams frLayoutParams=new FrameLayout.LayoutParams(width, height);
			frLayoutParams.gravity=13;
			this.setLayoutParams(frLayoutParams);
			
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					width, height);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,LayoutParams.MATCH_PARENT);
			mVideoView.setLayoutParams(layoutParams);
			mVideoView.changeVideoSize(height, width);
			invalidate();
			forceLayout();
			controller.setfullScreen(((ActionBarActivity) mContext).getResources()
					.getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE ? true:false);
			controller.hide();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Prev/next listeners are set only if mListaUrlVideos holds more than one URL after loading;
	 * otherwise they are cleared.
	 */
	public void iniciaPlayList(List<Video> playList,String date) {
		mVideoView.iniciarListaDeVideos(playList,date);
	
		if(CustomVideoView.mListaUrlVideos.size()>1){
			controller.setPrevNextListeners(this, this);
		}else{
			controller.setPrevNextListeners(null, null);
			
		}
		
		
	}
	@Override
	public void resume() {
		if (mVideoView != null&& !mVideoView.isPlaying()) {
			int length=getCurrentPosition();
			seekTo(length);
			this.start();
			controller.updatePausePlay();
			mVideoView.sendStatPlay(0);
		}
	}
	@Override
	public boolean canPause() {
		return true;
	}
	@Override
	public boolean canSeekBackward() {
		return true;
	}
	@Override
	public boolean canSeekForward() {
		return true;
	}
	@Override
	public int getBufferPercentage() {
		return mVideoView.getBufferPercentage();
	}
	@Override
	public int getCurrentPosition() {
		
		return mVideoView.getCurrentPosition();
	}
	@Override
	public int getDuration() {
		return mVideoView.getDuration();
	}
	@Override
	public boolean isPlaying() {
		return mVideoView.isPlaying();
	}
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Playback paused because the window was hidden resumes when it is shown again.
		if (visibility != View.VISIBLE && isPlaying()) {
			// mPaused is set only by this handler, so a pause the user made is not undone when the
			// window is shown again.
			pause();
			mPaused = true;
		}else if (visibility == View.VISIBLE && mPaused){
			mPaused = false;
			this.start();
		}
	}
	@Override
	public void pause() {
		// Pausing reports stat 1.
		mVideoView.pause();
		controller.updatePausePlay();
		mVideoView.sendStatPlay(1);
		
	
	}
	@Override
	public void seekTo(int position) {
		if (h != null) {
			h.removeCallbacksAndMessages(null);
		}
		txtSub.setText("");
		mVideoView.seekTo(position);
		if(ParserSubtitles.subtitlesArray!=null){
			controller.setSubtitleVisible(true);
			boolean fin=getMomentActual();
			if(!fin){
				actual=0;
				while(actual<ParserSubtitles.subtitlesArray.size()
						&& ParserSubtitles.subtitlesArray.get(actual).getStart()<position){
					actual++;
				}
				setTimer();
			}
		}else{
			txtSub.setVisibility(View.GONE);
			controller.setSubtitleVisible(false);
		}
		mVideoView.sendStatPlay(3);
	}
	@Override
	public void start() {
		if(com.sytenex.player.customviews.utils.Utils.getCastManager(mContext.getApplicationContext()).isConnected()){
			mVideoView.pause();
			mVideoView.sendStatPlay(0);
		}else{
		
			mVideoView.start();
			mVideoView.sendStatPlay(9);
			
		}
		
		

	}
	@Override
	public boolean isFullScreen() {
		return CustomPlayer.bFullScreen;
	}
	
	/**
	 * With playback running and a non-empty cue list, it shows the button and syncs to the current
	 * cue, scheduling from the existing actual if no cue covers the position. A null or empty list
	 * hides the button. A list that has cues while playback is stopped changes nothing.
	 */
	public void setSubtitle(){
		if(mVideoView.isPlaying() && ParserSubtitles.subtitlesArray!=null && ParserSubtitles.subtitlesArray.size()>0){
			mSubtitleButton.setVisibility(View.VISIBLE);
			controller.setSubtitleVisible(true);
			if(mSubtitleButton.isSelected()){
				txtSub.setVisibility(View.VISIBLE);
			
			}
			boolean fin=getMomentActual();
			if(!fin){
				setTimer();
			}
		}else if(ParserSubtitles.subtitlesArray==null || ParserSubtitles.subtitlesArray.size()==0){
			mSubtitleButton.setVisibility(View.GONE);
			controller.setSubtitleVisible(false);
		}
	}
	/**
	 * Searches linearly for the first cue whose start and end both bound the current position,
	 * inclusive, so 5000 matches a cue from 4000 to 5000. A match sets actual, starts the timer
	 * chain and shows the text. The caller must already have checked that subtitlesArray is
	 * non-null.
	 */
	private boolean getMomentActual() {
		boolean encontrado = false;
		int current = mVideoView.getCurrentPosition();
		if(ParserSubtitles.subtitlesArray.size()==0){
			txtSub.setVisibility(View.GONE);
			encontrado=false;
		}else{
		outerloop:
		for (int i = 0; i < ParserSubtitles.subtitlesArray.size(); i++) {
		
			if (current >= ParserSubtitles.subtitlesArray.get(i)
					.getStart()
					&& current <= ParserSubtitles.subtitlesArray.get(i)
							.getEnd()) {
				encontrado=true;
				actual = i;
				break outerloop;
			}
		}
		
		if (encontrado) {
			setTimer();
			txtSub.setVisibility(View.VISIBLE);
		
			txtSub.setText(ParserSubtitles.subtitlesArray.get(actual)
					.getText());
		}
		}
		return encontrado;

	}

	/**
	 * One handler holds all subtitle posts, so seekTo can cancel them together with
	 * removeCallbacksAndMessages(null).
	 */
	Handler h = new Handler();

	// Schedules the current subtitle to be shown at its start time and then moves on to the next one
	private void setTimer() {
		// The delay is the cue start minus the current position. If playback is running when the
		// post fires, the cue text is shown and actual advances. The method then reschedules for
		// the current actual, so the chain ends once actual reaches the list size. While paused,
		// actual stays put and the same cue is posted again.
		if (ParserSubtitles.subtitlesArray != null && actual < ParserSubtitles.subtitlesArray.size()) {
			
			final Subtitle s = ParserSubtitles.subtitlesArray.get(actual);
			if (h == null) {
				h = new Handler();
			}
			h.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mVideoView.isPlaying()) {
						actual++;
						if(mSubtitleButton.isSelected()){
							txtSub.setVisibility(View.VISIBLE);
						}
						txtSub.setText(s.getText());
					}
					setTimer();
				}
			}, (s.getStart() - mVideoView.getCurrentPosition()));
		}

	}

	@Override
	public Video getActualVideo() {
		return mVideoView.getActualVideo();
	}

	@Override
	public void setSubtitle(boolean b) {
		txtSub.setVisibility(b? View.VISIBLE : View.GONE);
		
	}

	
	@Override
	public int getCurrentTime() {
		return getCurrentPosition();
	}

	@Override
	protected void hide(boolean show, String url) {
		
	}

	@Override
	protected VideoView getVideoView() {
		
		return mVideoView;
	}

	@Override
	public void isChromecast(boolean is) {
		if(mVideoView.getActualVideo()!=null && mVideoView.getActualVideo().getThumbnail()!=null && is){
			new DownloadImageTask(mBack).execute(mVideoView.getActualVideo().getThumbnail());
		}
		
		mBack.setVisibility(is ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void iniciaPlayList(List<Video> playList, String date, int pos) {
		mVideoView.iniciarListaDeVideos(playList, date, pos);
		if (CustomVideoView.mListaUrlVideos.size() > 1) {
			controller.setPrevNextListeners(this, this);
		} else {
			controller.setPrevNextListeners(null, null);

		}

	}
	/**
	 * Downloads the first URL passed to it on a background thread and sets the result on the
	 * ImageView. A failure is printed and yields a null bitmap, which clears the image.
	 */
	class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;

		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		protected Bitmap doInBackground(String... urls) {
			String url = urls[0];
			Bitmap bitmap = null;
			try {
				URL newurl = new URL(url);
				URLConnection conn = newurl.openConnection();
				try {
					InputStream in = conn.getInputStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						// Both finally blocks run even if decoding throws, so the stream is closed
						// and an HTTP connection is disconnected.
						in.close();
					}
				} finally {
					if (conn instanceof HttpURLConnection) {
						((HttpURLConnection) conn).disconnect();
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		protected void onPostExecute(Bitmap result) {
			bmImage.setImageBitmap(result);
		}
	}

}
