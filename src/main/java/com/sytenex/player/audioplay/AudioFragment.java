/*
 * Shows an audio player as a dialog fragment and sends each control press either to a bound music
 * service or, while a cast session is connected, to a cast playback listener. Local playback goes
 * through IMusicService.processRequest, which gets an action string together with the whole
 * playlist and the current index. The caller must run newInstance first, because it stores the
 * service in a static field that onCreateView and every click handler read. onCreateView reads the
 * arguments, stops local playback and wires the views, then starts a one-second ticker that syncs
 * the seek bar and time labels from the service or the cast manager. onStart sets up the cast
 * button, and onDestroyView stops the ticker and unregisters the Next/Pause/Prev broadcast
 * receiver.
 */
package com.sytenex.player.audioplay;

import static com.google.sample.castcompanionlibrary.utils.LogUtils.LOGE;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.MediaRouteButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.sample.castcompanionlibrary.cast.exceptions.CastException;
import com.google.sample.castcompanionlibrary.cast.exceptions.NoConnectionException;
import com.google.sample.castcompanionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.sytenex.apiclient.model.Audio;
import com.sytenex.player.R;
import com.sytenex.player.chromecast.ChromeCastPlayer;
import com.sytenex.player.customviews.utils.AppConnectedListener;
import com.sytenex.player.customviews.utils.TitleListener;
import com.sytenex.player.customviews.utils.Utils;
import com.sytenex.ztnr.encrypt.ZtnrFilter;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

public class AudioFragment extends DialogFragment implements OnClickListener, AppConnectedListener {

	/**
	 * Null means no receiver is registered: onActivityCreated registers one only while this is
	 * null, and onDestroyView sets it back to null so the next view cycle of the retained instance
	 * registers again.
	 */
	private BroadcastReceiver receiver;
	/**
	 * Static and read by every Utils.getCastManager call in onClick, pause, playByPosition and the
	 * broadcast receiver to learn whether a cast session is connected.
	 */
	public static Context context;

	public static String NAME_SCREEN = "AUDIO_PLAYER";
	public static String sPref =  null;
	private Bitmap b = null;
	/**
	 * When true, findViews leaves fast-forward and rewind at their layout visibility and hides
	 * next and previous.
	 */
	private boolean bDirecto;

	/**
	 * Static play/pause state that matches which of the play and pause buttons is visible; pause()
	 * toggles on it, and the broadcast actions and click handlers set it.
	 */
	public static boolean mPlay;

	private static final String TAG = NAME_SCREEN;
	
	//Manage buttons
	private ImageButton mPlayButton;
	private ImageButton mPauseButton;
	private ImageButton mNextButton;
	private ImageButton mPrevButton;
	private ImageButton mFfwdButton;
	private ImageButton mRewButton;
	private MediaRouteButton mMediaRouteButton;
	private ProgressBar mProgress;
	private TextView mEndTime;
	private TextView mCurrentTime;
	private ProgressDialog mLoading;
	private VideoCastManager mCastManager;
	private VideoCastConsumerImpl mCastConsumer;
	private PlaybackLocation mLocation;
	private float mVolumeIncrement;
	public static final float DEFAULT_VOLUME_INCREMENT = 0.05f;

	//seek bar
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;
	/**
	 * Track duration and current position in milliseconds, refreshed each second by musicRun;
	 * onClick shows the loading dialog only while the position is still 0.
	 */
	private int musicTotTime;
	private int musicCurTime;
	private Runnable musicRun;
	private Handler musicMethodsHandler;
	
	// MANAGE PLAYER
	private ArrayList<Audio> mList;
	/**
	 * Index into mList of the item being played; an incoming "position" of -1 is turned into 0
	 * without starting playback.
	 */
	private int mActualPosition;
	/**
	 * Set statically by newInstance rather than put in the bundle, so every instance uses the last
	 * service passed in.
	 */
	public static IMusicService mIRemoteService;
	PlayRadioListener mListener;
	private static TitleListener mTl;
	
	/**
	 * For example, act = 2 stores position 2 and onCreateView then sets mPlay, while act = -1
	 * opens at item 0 with mPlay left as it was; null layout arrays are simply not put in the
	 * bundle.
	 */
	public static AudioFragment newInstance(int num, ArrayList<Audio> list, int[] vertParams, int[] horParams, IMusicService remoteService, int act) {
		AudioFragment f = new AudioFragment();
		Bundle args = new Bundle();

		args.putInt("num", num);
		args.putParcelableArrayList("playlist", list);
		if (vertParams != null)
			args.putIntArray("vertParams", vertParams);
		if (horParams != null)
			args.putIntArray("horizParams", horParams);
		mIRemoteService = remoteService;
		args.putInt("position", act);
		
		f.setArguments(args);

		return f;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast player singleton serves as the PlayRadioListener; on CastException
			// mListener stays null.
			mListener = ChromeCastPlayer.getInstance(getActivity().getApplicationContext());
		} catch (CastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setStyleDialog also calls setRetainInstance(true), so fields such as mList and
		// mActualPosition outlive configuration changes.
		super.onCreate(savedInstanceState);
		setStyleDialog(getArguments().getInt("num"));
		// Builds the ZtnrFilter client from the prefix and keys string arrays before any playback
		// starts.
		ZtnrFilter.getZtnrClient(getActivity().getResources().getStringArray(R.array.prefix), 
				getActivity().getResources().getStringArray(R.array.keys));
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try{
			if(receiver == null)
				registerBroadcastPlayer();

		}catch(Exception e){
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		try {
			// getDialog() returns null when the fragment is not shown as a dialog; the
			// NullPointerException is swallowed so the layout still inflates.
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		} catch (NullPointerException e) {	}
		
		View view =  inflater.inflate(R.layout.simple_player, container,false);
		if(getArguments().containsKey("playlist")) {
			mList = getArguments().getParcelableArrayList("playlist");
			if (getArguments().containsKey("position")){
				mActualPosition = getArguments().getInt("position");			
				if (mActualPosition != -1){
					mPlay = true;
				} 
				else mActualPosition = 0;
			}
			else mActualPosition = 0;
		}
	
		// Any local playback is stopped on first creation, and the service is handed the new list and
		// position.
		try {
			if (mIRemoteService != null && savedInstanceState == null)
				mIRemoteService.processRequest("com.sytenex.player.action.STOP", mList, mActualPosition);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// findViews must come first because the ticker started by inicSeekerManage writes to
		// mProgress, mCurrentTime and mEndTime.
		findViews(view);
		inicSeekerManage();
		return view;
	}
	
	
	
	/*
	 * Inicalización de los elementos
	 */
	private void findViews(View v) {
		mMediaRouteButton = (MediaRouteButton) v.findViewById(R.id.media_route_button);
		if (mMediaRouteButton != null)
			mMediaRouteButton.setVisibility(View.VISIBLE);

		mPauseButton = (ImageButton) v.findViewById(R.id.pause);
		if (mPauseButton != null) 
			mPauseButton.setOnClickListener(this);
		
		mPlayButton = (ImageButton) v.findViewById(R.id.play);
		if (mPlayButton != null) {
			mPlayButton.requestFocus();
			mPlayButton.setOnClickListener(this);
		}

		mFfwdButton = (ImageButton) v.findViewById(R.id.ffwd);
		if (mFfwdButton != null) {
			mFfwdButton.setOnClickListener(this);
			if (!bDirecto) mFfwdButton.setVisibility(View.VISIBLE);
		}

		mRewButton = (ImageButton) v.findViewById(R.id.rew);
		if (mRewButton != null) {
			mRewButton.setOnClickListener(this);
			if (!bDirecto) mRewButton.setVisibility(View.VISIBLE);
		}

		mNextButton = (ImageButton) v.findViewById(R.id.next);
		// For example, a one-item playlist hides next, while a list of two or more gets the click
		// listener.
		if ((mNextButton != null) && (bDirecto || (mList != null && mList.size() < 2))) mNextButton.setVisibility(View.GONE);
		else if (mNextButton != null) mNextButton.setOnClickListener(this);

		mPrevButton = (ImageButton) v.findViewById(R.id.prev);
		// Unlike the next-button check, this one calls mList.size() without a null check, so mList
		// must be set here.
		if ((mPrevButton != null)  && (bDirecto || (mList.size() < 2))) mPrevButton.setVisibility(View.GONE);
		else if (mPrevButton != null) mPrevButton.setOnClickListener(this);
		
		OnSeekBarChangeListener seekListener = mSeekListener;

		mProgress = (ProgressBar) v.findViewById(R.id.mediacontroller_progress);

		if (mProgress != null) {
			if (mProgress instanceof SeekBar) {
				SeekBar seeker = (SeekBar) mProgress;
				seeker.setOnSeekBarChangeListener(seekListener);
				seeker.setProgress(0);
			}
		}
		
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		
		mEndTime = (TextView) v.findViewById(R.id.time);
		// The end label first shows the Audio item's own duration; the ticker overwrites it once
		// the service or cast device reports a positive duration. mList must hold an item at
		// mActualPosition.
		mEndTime.setText(com.google.sample.castcompanionlibrary.utils.Utils.formatMillis((int)mList.get(mActualPosition).getDuration()));
		mCurrentTime = (TextView) v.findViewById(R.id.time_current);
		mCurrentTime.setText("00:00");
	}
	

	@Override
	public void onStart() {
		super.onStart();

		// Cast setup runs on every start, so the route button and mLocation reflect the current
		// session whenever the dialog becomes visible.
		initChromecast();
	}
	
	/*
	 * Botones del reproductor
	 */
	public void onClick(View target) {
		// Play sends the current item to the cast listener, first stopping local playback if it is
		// running; without a cast session it asks the service to PLAY. The loading dialog appears
		// only when musicCurTime is 0, and musicRun dismisses it once a positive position comes
		// back.
		if (target == mPlayButton){
			if (Utils.getCastManager(context) != null && Utils.getCastManager(context).isConnected()) {
				try {
					if (mIRemoteService.isPlaying())
						mIRemoteService.processRequest("com.sytenex.player.action.STOP", mList, mActualPosition);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				mListener.playAudio(mList.get(mActualPosition));
			}
			else {
				try {
					if (musicCurTime == 0) {
						mLoading = ProgressDialog.show(getActivity(), "", "Cargando...");
						mLoading.setCancelable(true);
					}
					mIRemoteService.processRequest("com.sytenex.player.action.PLAY", mList, mActualPosition);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			mPlayButton.setVisibility(View.GONE);
			mPauseButton.setVisibility(View.VISIBLE);
			mPlay = true;
		} 
		else if (target == mPauseButton){
			mPauseButton.setVisibility(View.GONE);
			mPlayButton.setVisibility(View.VISIBLE);
			mPlay = false;
			try {
				// Pause goes to the cast listener when a cast manager exists and is either
				// connected or the local service is not playing; otherwise the service gets PAUSE.
				// For example, a phone with no cast session that is playing locally sends PAUSE.
				if (Utils.getCastManager(context) != null && (Utils.getCastManager(context).isConnected() || !mIRemoteService.isPlaying())) {
					if (mListener != null)
						mListener.pauseAudio();
				} else 
					mIRemoteService.processRequest("com.sytenex.player.action.PAUSE", mList, mActualPosition);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		else if (target == mNextButton){
			// The service chooses the new track from the list and index; mActualPosition is not
			// changed here.
			try {mIRemoteService.processRequest("com.sytenex.player.action.SKIP", mList, mActualPosition);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			mPlay = true;
		}
		else if (target == mRewButton){
			try {
				mIRemoteService.processRequest("com.sytenex.player.action.REWIND", mList, mActualPosition);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		else if (target == mFfwdButton){
			try {
				mIRemoteService.processRequest("com.sytenex.player.action.FWD", mList, mActualPosition);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		else if (target == mPrevButton){
			try {
				mIRemoteService.processRequest("com.sytenex.player.action.PREV", mList, mActualPosition);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			mPlay = true;
		}
	}
	

	/**
	 * SEtea el estilo del reproductor según s configuración
	 * @param num 
	 */
	private void setStyleDialog(int num) {
		setRetainInstance(true);
		int mNum = num;
        int style = DialogFragment.STYLE_NORMAL, theme = 0;
		// The style is picked from the remainder of num - 1 divided by 6: num = 3 gives remainder
		// 2 and STYLE_NO_FRAME, and num = 1 gives 0 and keeps STYLE_NORMAL.
		switch ((mNum-1)%6) {
            case 1: style = DialogFragment.STYLE_NO_TITLE; break;
            case 2: style = DialogFragment.STYLE_NO_FRAME; break;
            case 3: style = DialogFragment.STYLE_NO_INPUT; break;
            case 4: style = DialogFragment.STYLE_NORMAL; break;
            case 5: style = DialogFragment.STYLE_NORMAL; break;
            case 6: style = DialogFragment.STYLE_NO_TITLE; break;
            case 7: style = DialogFragment.STYLE_NO_FRAME; break;
            case 8: style = DialogFragment.STYLE_NORMAL; break;
		}
		// Only remainders 4 and 5 set a theme, Holo and Holo light dialog; every other num leaves
		// theme 0, so setStyle uses the default theme for the chosen style.
		switch ((mNum-1)%6) {
            case 4: theme = android.R.style.Theme_Holo; break;
            case 5: theme = android.R.style.Theme_Holo_Light_Dialog; break;
            case 6: theme = android.R.style.Theme_Holo_Light; break;
            case 7: theme = android.R.style.Theme_Holo_Light_Panel; break;
            case 8: theme = android.R.style.Theme_Holo_Light; break;
        }
		setStyle(style, theme);
	}
	
	/**
	 *  ItemClick Manager
	 * @param position
	 */
	public void playByPosition(int position){
		// The title is updated before the index changes, so it is read from the requested
		// position, which must be within mList.
		if(mTl != null)
			mTl.setTitle(mList.get(position).getTitle());
		mActualPosition = position;
		mPlayButton.setVisibility(View.GONE);
		mPauseButton.setVisibility(View.VISIBLE);
		mPlay = true;
		// Local play goes to the service; a connected cast session gets the Audio item itself
		// through mListener.
		if (!Utils.getCastManager(context).isConnected()) {
			try {
				mIRemoteService.processRequest("com.sytenex.player.action.PLAY", mList, mActualPosition);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		else mListener.playAudio(mList.get(mActualPosition));
	}
	
	/**
	 *  Método para el intent
	 */
	public void pause(){
		// Flips between paused and playing from the current mPlay value and, like the pause
		// button, sends the request locally or to the cast listener.
		if(mPlay){
			mPauseButton.setVisibility(View.GONE);
			mPlayButton.setVisibility(View.VISIBLE);
			mPlay = false;
			if (!Utils.getCastManager(context).isConnected()) {
				try {
					mIRemoteService.processRequest("com.sytenex.player.action.PAUSE", mList, mActualPosition);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			else mListener.pauseAudio();
		} else {
			mPlayButton.setVisibility(View.GONE);
			mPauseButton.setVisibility(View.VISIBLE);
			mPlay= true;
			if (!Utils.getCastManager(context).isConnected()){
				try {
					mIRemoteService.processRequest("com.sytenex.player.action.PLAY", mList, mActualPosition);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else mListener.playAudio(mList.get(mActualPosition));
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismissed here so a loading dialog still open when the view goes away is not left
		// attached to the activity window.
		if (mLoading != null) {
			mLoading.dismiss();
			mLoading = null;
		}
		try {
			// Stops the self-reposting ticker before the views it writes to go away;
			// unregisterReceiver throws IllegalArgumentException when the receiver was never
			// registered, which is caught and logged.
			musicMethodsHandler.removeCallbacks(musicRun);
			getActivity().unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, e.toString());
		}
		receiver = null;

	}
	
	/*
	 * Manejo de los broadcast
	 */
	public void registerBroadcastPlayer() {
		// The broadcasts are matched by the bare action strings "Next", "Pause" and "Prev".
		IntentFilter filter = new IntentFilter();
			filter.addAction("Next");
			filter.addAction("Pause");
			filter.addAction("Prev");

		receiver = new BroadcastReceiver(){
			public void onReceive(Context context, Intent intent) {
				// Next only marks the state as playing; unlike Prev it does not update the title.
				if(intent.getAction().equals("Next")) {
					mPlay = true;
				} 
				else if(intent.getAction().equals("Prev")){
					mPlay = true;
					if(mTl != null)
						mTl.setTitle(mList.get(mActualPosition).getTitle());
				}
				else if(intent.getAction().equals("Pause")){
					mPauseButton.setVisibility(View.GONE);
					mPlayButton.setVisibility(View.VISIBLE);
					mPlay = false;
					// The pause UI is always updated, but only a connected cast session gets a
					// pause request from here.
					if (Utils.getCastManager(context).isConnected()) mListener.pauseAudio();
				}

			}
		};
		try {
			getActivity().registerReceiver(receiver, filter);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, e.toString());
		}
	}

	/*
	 * Seeker manager, manejo del consumo de audio
	 */
	private OnSeekBarChangeListener mSeekListener = new OnSeekBarChangeListener() {

		public void onStartTrackingTouch(SeekBar bar) {}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			// After a drag, a connected cast session resumes from the bar's progress once a
			// duration is known, with errors ignored; locally, the bar and both labels are synced
			// again from the service's position and duration.
			if (Utils.getCastManager(getActivity().getApplicationContext()).isConnected()) {
				int duration = musicTotTime;
				if (duration > 0) {
					try {
						Utils.getCastManager(getActivity().getApplicationContext()).play(bar.getProgress());
					} catch (TransientNetworkDisconnectionException
							| NoConnectionException e) {
					} catch (Exception e) {
					}
				}
			}
			else   {
				try{
					int mMax = mIRemoteService.getPosition();
					int duration = mIRemoteService.getDuration();
					if (mProgress != null) {

						if (duration > 0) {
							// The bar's max is the duration in milliseconds, so the position
							// is used as the progress.
							long pos = mMax;
							mProgress.setProgress((int) pos);
						}
					}
					if (mEndTime != null)
						mEndTime.setText(com.google.sample.castcompanionlibrary.utils.Utils.formatMillis(duration));
					if (mCurrentTime != null)
						mCurrentTime.setText(com.google.sample.castcompanionlibrary.utils.Utils.formatMillis(mMax));
				}catch (RemoteException e) {
					e.printStackTrace();
				}

			}
		}


		@Override
		public void onProgressChanged(SeekBar bar, int progress,
				boolean fromuser) {
			// Only drags by the user seek; the ticker's own setProgress calls arrive with fromuser
			// false and return here, so they never cause a seek.
			if (!fromuser) return;
			if (!Utils.getCastManager(getActivity().getApplicationContext()).isConnected()) {
				try {
					mIRemoteService.seekTo(progress);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}else{
				try {
					Utils.getCastManager(getActivity().getApplicationContext()).seekAndPlay(progress);
				} catch (TransientNetworkDisconnectionException e1) {
					e1.printStackTrace();
				} catch (NoConnectionException e1) {
					e1.printStackTrace();
				} catch (Exception e) {
					e.toString();
				}
			}
		}
	};

	/*
	 * Manager for the seekbar (consumed and progress bar manual)
	 */
	private void inicSeekerManage(){
		// seek to play process 
		musicMethodsHandler = new Handler();
		musicRun = new Runnable() {
			@Override
			public void run() {
				// Each tick reads time from the local service when no cast session is connected,
				// and from the cast manager otherwise.
				if (!Utils.getCastManager(getActivity().getApplicationContext()).isConnected()) {
					try {
						// The local duration is re-read on every tick and, when it changes,
						// it also becomes the bar's max.
						if(musicTotTime != mIRemoteService.getDuration()){
							musicTotTime = mIRemoteService.getDuration();
							mProgress.setMax(musicTotTime);
						}
						musicCurTime = mIRemoteService.getPosition();
						if ( mLoading != null && musicCurTime > 0) {
							mLoading.dismiss();
							mLoading = null;
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					if (Utils.getCastManager(getActivity().getApplicationContext()).isConnected()) {
						try {
							// Cast time is read only while remote media is loaded; the duration
							// becomes the bar's max on every tick, and the position is read only
							// when that duration is positive.
							if(Utils.getCastManager(getActivity().getApplicationContext()).isRemoteMediaLoaded()){
								try {
									musicTotTime = (int) Utils.getCastManager(getActivity().getApplicationContext()).getMediaDuration();	
									mProgress.setMax(musicTotTime);
									if (musicTotTime > 0) {
										try {
											musicCurTime = (int) Utils.getCastManager(getActivity().getApplicationContext()).getCurrentMediaPosition();
											if ( mLoading != null && musicCurTime > 0) {
												mLoading.dismiss();
												mLoading = null;
											}
										} catch (Exception e) {
											LOGE(TAG, "Failed to get current media position", e);
										}
									}
								} catch (TransientNetworkDisconnectionException e) {
									LOGE(TAG, "Failed to update the progress bar due to network issues", e);
								} catch (NoConnectionException e) {
									LOGE(TAG, "Failed to update the progress bar due to network issues", e);
								}
							}
						} catch (TransientNetworkDisconnectionException e1) {
							e1.printStackTrace();
						} catch (NoConnectionException e1) {
							e1.printStackTrace();
						}
					}
				} 
				if (mProgress != null){
					if (musicTotTime > 0) {
						long pos = 1000L * musicCurTime / musicTotTime;
						mProgress.setProgress( (int) pos);
					}
				}
				// The bar's max is musicTotTime, so the raw position in milliseconds sets the
				// thumb: 50000 of 200000 puts it a quarter of the way along.
				mProgress.setProgress(musicCurTime);
				mCurrentTime.setText(com.google.sample.castcompanionlibrary.utils.Utils.formatMillis(musicCurTime));
				if(musicTotTime > 0) mEndTime.setText(com.google.sample.castcompanionlibrary.utils.Utils.formatMillis(musicTotTime));
				// Posts itself again every 1000 ms, so it keeps running until onDestroyView
				// removes the callback.
				musicMethodsHandler.postDelayed(this, 1000);
			}
		};
		musicMethodsHandler.postDelayed(musicRun, 1000);
	}

	private void initChromecast() {
		VideoCastManager.checkGooglePlayServices(getActivity());
		mCastManager = Utils.getCastManager(getActivity().getApplicationContext());
		// The helper's boolean result decides whether playback starts as REMOTE or LOCAL.
		if (Utils.initChromCastData(getActivity().getApplicationContext(), this, mMediaRouteButton))
			mLocation = PlaybackLocation.REMOTE;
		else mLocation = PlaybackLocation.LOCAL;
		mCastConsumer = Utils.getCastConsumer();	// set the listener
		mVolumeIncrement = 0.5f;
		if (mVolumeIncrement == Float.MIN_VALUE) {
			mVolumeIncrement = DEFAULT_VOLUME_INCREMENT;
		}
	}

	/*
	 * Chromecast lifecycle
	 */
	public enum PlaybackLocation {
		LOCAL,
		REMOTE
	}

	/**
	 * On connection the current item starts on the cast device first, and then local playback is
	 * stopped if it is running; every exception is swallowed, so a failure leaves mLocation at
	 * REMOTE.
	 */
	public void applicationConnected(boolean b) {
		if (b) {
			Log.i(TAG, "Applicación conectada");
			mLocation = PlaybackLocation.REMOTE;
			try {
				mListener.playAudio(mList.get(mActualPosition));
				if (mIRemoteService.isPlaying())
					mIRemoteService.processRequest("com.sytenex.player.action.STOP", mList, mActualPosition);
			} catch (RemoteException e) {
			} catch (Exception ex) {}
		}
		else {
			mLocation = PlaybackLocation.LOCAL;
		}

	}

	/*
	 * Objects interactivos
	 */

	public interface PlayRadioListener {
		void playAudio(Audio audio);
		void pauseAudio();
		void seekerAudio();
	}

}
