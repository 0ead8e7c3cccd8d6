/*
 * Hosts a video or audio playlist player inside a fragment, with an optional side drawer that
 * lists the items. The factories put credentials, a Player configuration and optionally one Video
 * into the arguments, or set the static list URL and start index. onCreateView copies the
 * arguments into fields and the shared Utils.mP, plays a single video at once, and sets up the
 * action bar and drawer. onStart fetches the video list through ParserVideo when none is loaded,
 * and the getVideos callback fills the drawer and puts a DialogPlayerFragment into frame_p. The
 * getAudios callback swaps that player for an AudioFragment.
 */
package com.sytenex.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.widget.ShareActionProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.sytenex.apiclient.data.webapi.APIGlobals;
import com.sytenex.apiclient.model.Audio;
import com.sytenex.apiclient.model.Video;
import com.sytenex.login.fragments.LoginFragment;
import com.sytenex.player.audioplay.AudioFragment;
import com.sytenex.player.customviews.ChangeListener;
import com.sytenex.player.customviews.DialogPlayerFragment;
import com.sytenex.player.customviews.utils.TitleListener;
import com.sytenex.player.customviews.utils.Utils;
import com.sytenex.player.exception.PlayerException;
import com.sytenex.player.models.ParserAudio;
import com.sytenex.player.models.ParserVideo;
import com.sytenex.player.stats.IntraVideoStats;
import com.sytenex.utils.Screens;
import com.sytenex.utils.constants.NetworkPreferences;
import com.sytenex.utils.network.Networks;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the callback target for both list parsers and for the player views; mVideos and
 * mAudios hold whatever list the last successful callback delivered.
 */
@SuppressLint("NewApi") 
public class VideoPlayer extends Fragment implements TitleListener, ChangeListener, ParserVideo.VideosListener, ParserAudio.AudiosListener {
	private DrawerLayout mDrawerLayout;
	/**
	 * Static, so the action bar of the most recently created instance is shared by every instance;
	 * getActionBar and the drawer callbacks read it.
	 */
	private static ActionBar mActionBar;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private String mDrawerTitle;
	private String mTitle;
	private Bundle b;
	
	private static final String TAG = "VIDEO_PLAYER";
	private View view;
	private AudioFragment mAudioPlayer;
	
	/**
	 * When null, getVideos falls back to VIDEOS_URL.
	 */
	private static String url_videos = null;
	/**
	 * Index into the fetched list that is used for the first title and as the player's start
	 * index.
	 */
	private static int posVideo = 0;
	
	/**
	 * Set to true once an audio list is loaded and false once a video list is loaded; it is saved
	 * only while an audio player exists.
	 */
	private boolean bAudios;
	
	/**** CHROMECAST MANAGER ****/
	private VideoCastManager mCastManager;
	
	/**
	 * The secret and fb values are stored only when key is non-null, even if they are null
	 * themselves.
	 */
	public static VideoPlayer newInstance(String key, String secret, String fb, Player player){
		VideoPlayer fragment = new VideoPlayer();
		Bundle args = new Bundle();
		if (key != null){
			args.putString("key", key);
			args.putString("secret", secret);
			args.putString("fb", fb);
		}
		if (player != null)
			args.putSerializable("player", player);
		// The default list is played from its start, whatever an earlier program page set.
		url_videos = null;
		posVideo = 0;
		fragment.setArguments(args);
		return fragment;
	}

	public static VideoPlayer newInstance(String key, String secret, String fb, Player player, String url, int videoPos){
			VideoPlayer fragment = new VideoPlayer();
			Bundle args = new Bundle();
			if (key != null){
				args.putString("key", key);
				args.putString("secret", secret);
				args.putString("fb", fb);
			}
			if (player != null)
				args.putSerializable("player", player);
			
			// These two are static, so they apply to every later VideoPlayer until this overload
			// runs again or the default-list factory resets them.
			url_videos = url;
			posVideo = videoPos;
			fragment.setArguments(args);
			return fragment;
	}
	
	/**
	 * Muestra un video
	 */
	public static VideoPlayer newInstance(Video video, Player player){
		// Because onCreateView fills mVideos from this argument, onStart sees a loaded list and
		// skips the network fetch.
		VideoPlayer fragment = new VideoPlayer();
		Bundle args = new Bundle();
		if (video != null)
			args.putParcelable("video", video);
		if (player != null)
			args.putSerializable("player", player);
		
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Muestra un video; there must be one.
	 */
	public static VideoPlayer newInstance(Context context, Video video, Player player) throws PlayerException {
		// A null video throws here instead of yielding an argument-less fragment, which would
		// fetch the default list.
		if (video == null) {
			throw new PlayerException("No video to play");
		}
		return newInstance(video, player);
	}

	/**
	 * The video videoId, or else the page of the program's videos that holds position (pages of
	 * pageSize), starting there.
	 */
	public static VideoPlayer newInstance(Context context, String key, String secret, String fb, Player player,
			int position, int pageSize, int total, String programId, String videoId) {
		// For a list page the page number is one-based and the start index is the offset within
		// it: position 23 with pageSize 10 gives page 23/10+1 = 3 and start index 23%10 = 3.
		// pageSize must be non-zero, since integer division by zero throws ArithmeticException. A
		// videoId always starts at index 0.
		if (videoId != null) {
			return newInstance(key, secret, fb, player, APIGlobals.ENDPOINT + "/" + APIGlobals.getGetMultimediaPath(videoId), 0);
		}
		String url = APIGlobals.ENDPOINT + "/" + APIGlobals.getGetVideosPath(programId) + "?" + APIGlobals.PAGE + "="
				+ (position / pageSize + 1) + "&" + APIGlobals.SIZE + "=" + pageSize;
		return newInstance(key, secret, fb, player, url, position % pageSize);
	}

	private static Activity context;

	/** The activity that hosts the player. */
	public static void setContext(Activity activity) {
		context = activity;
	}

	private DialogPlayerFragment mPlayer;
    
    
    private String mKey, mSecret, mFb;

	/**
	 * Stays null until a list arrives; onStart uses null as the signal to fetch.
	 */
	private ArrayList<?> mVideos;
    
    private static final String VIDEOS_URL = "http://media.example/api/videos.json";
    private static final String AUDIOS_URL = "http://media.example/api/audios.json";
    private SimpleVideoAdapter mAdapter;
    private ArrayList<?> mAudios;
	private ShareActionProvider mShareActionProvider;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, so mCastManager is ready when drawer clicks and callbacks ask
		// whether a cast session is connected.
		VideoCastManager.checkGooglePlayServices(getActivity());
    	mCastManager = Utils.getCastManager(getActivity().getApplicationContext());
    	setHasOptionsMenu(true);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// With no container, no view is built and none of the setup below runs.
    	if (container == null) {
            return null;
        }
    	
    	// The layout is chosen from Player.getInstance(), which is consulted before Utils.mP is
    	// replaced from the arguments.
    	if (Player.getInstance().isShowPlayList())
    		view = inflater.inflate(R.layout.fragment_video_player, container, false);
    	else
    		view = inflater.inflate(R.layout.fragment_video_player_no, container, false);
    	
    	if (getArguments().containsKey("key")){
			mKey = getArguments().getString("key");
	    	mFb = getArguments().getString("fb");
	    	mSecret =  getArguments().getString("secret");
		}
    	// Utils.mP is static, so each instance's onCreateView overwrites the configuration that
    	// every other user of Utils.mP sees.
    	if (getArguments().containsKey("player")){
	    	Utils.mP = (Player) getArguments().getSerializable("player");
    	}
		else
			Utils.mP = Player.getInstance("", getActivity());
		// The one-video case builds a one-item list and shows the player immediately, without the
		// drawer adapter.
		if (getArguments().containsKey("video")){
			List<Video> videos = new ArrayList<Video>();
			Video mVideo = (Video) getArguments().getParcelable("video");
	    	videos.add(mVideo);
	    	mVideos = (ArrayList<?>) videos;
	    	showPlayerDialog(Utils.mP.isVitamio());
		}
		
		IntraVideoStats.getInstance(getActivity().getApplication());
		
    	// A NullPointerException while fetching or configuring the action bar is logged, and the
    	// fragment continues without that setup.
    	try{
    		mActionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
    		if (mActionBar != null && Utils.mP.isbActionBar()){
    			mActionBar.setDisplayHomeAsUpEnabled(true);
    			mActionBar.setHomeButtonEnabled(true);
    		}
    		
    	}catch (NullPointerException e){
    		Log.i(TAG, e.toString());
    	}
		// The drawer is built when the playlist is shown or when there is no configuration at all.
		if (Utils.mP != null && Utils.mP.isShowPlayList() || Utils.mP == null)
			initDrawer();
		
		// The hardware volume keys then adjust the music stream while this activity is in front.
		getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
    	// The listener removes itself on its first call, so the margins are set once. In portrait
    	// the top margin is the navigation bar height plus the status bar height. In landscape it
    	// is the navigation bar height only. onConfigurationChanged applies the same rule later.
    	ViewTreeObserver vto = view.getViewTreeObserver();
    	vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
    	    @Override 
    	    public void onGlobalLayout() { 
    	    	view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    	    	if (((ActionBarActivity)getActivity()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
    	    		Utils.setMargins(view, 0, Screens.getNavigationBarHeight(getActivity()) + Screens.getStatusBarHeight(getActivity()), 0, 0);
    	    	} else {
    	    		Utils.setMargins(view, 0, Screens.getNavigationBarHeight(getActivity()), 0, 0);
    	    	}
    	    } 
    	}); 
		
		return view;
	}
	
	/**
	 * Instantiate and initialize Drawer
	 */
	private void initDrawer() {
		/**
		 * Slide Menu
		 */
		mDrawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_layout);
        // On opening, the current title is saved in mTitle and replaced with mDrawerTitle. On
        // closing, mTitle is restored. Both callbacks invalidate the menu, so onCreateOptionsMenu
        // runs again.
        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(), 
                mDrawerLayout,  
                R.drawable.ic_drawer,
                R.string.drawer_open,  
                R.string.drawer_close  
                ) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                getActionBar().setTitle(mTitle); 
                getActivity().supportInvalidateOptionsMenu();
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
            	mTitle = (String)  getActionBar().getTitle();
            	getActionBar().setTitle(mDrawerTitle);
                getActivity().supportInvalidateOptionsMenu();
            }
        };
        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        
        // Caches the screen size that showAudioPlayer passes on.
        setDefaultParams();
        
        mDrawerList = (ListView) view.findViewById(R.id.left_drawer);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
	}
	
	/**
	 * Retorna la instancia del toggle
	 */
	public ActionBarDrawerToggle getToggle(){ return mDrawerToggle; }
	
	private int width, height;
	/**
	 * Runs only from initDrawer, so width and height stay 0 when the drawer was never built.
	 */
	private void setDefaultParams() {
		height = Screens.getScreenHeight(getActivity());
		width = Screens.getScreenWidth(getActivity());
	}
	
	/**
	 * Muestra el reproductor de video
	 */
	int mStackLevel;
	/**
	 * mStackLevel grows by one per call and is handed to the new player. commitAllowingStateLoss
	 * lets this run from the network callback even after the host has saved its state. An
	 * exception while building or committing leaves no new player in frame_p.
	 */
	private void showPlayerDialog(boolean vitamio) {
		mStackLevel++;

		// Remove any currently showing player before replacing it.
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialogPlayer");
		if (prev != null) {
		    ft.remove(prev);
		}
		ft.addToBackStack(null);
		try{
			// A single-video fragment always starts at 0, and a fetched list starts at posVideo.
			mPlayer = DialogPlayerFragment.newInstance(mStackLevel, (ArrayList) mVideos, null, Utils.mP, vitamio, mKey, mSecret, mFb, this, getArguments().containsKey("video") ? 0 : posVideo);
			ft.replace(R.id.frame_p, mPlayer, "dialogPlayer");
			ft.commitAllowingStateLoss();
		}catch (Exception e){ }
	}
	
	private void showAudioPlayer(Bundle b) {
		mStackLevel++;
		bAudios = true;
		// Remove any currently showing audio player before replacing it.
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("audioPlayer");
		if (prev != null) {
		    ft.remove(prev);
		}
		ft.addToBackStack(null);
		
		// -1 means the bundle lacks "actual", and 0 means there was no bundle. getAudios passes a
		// bundle with only "playlist" and "position", so it yields -1.
		int actual = -1;
		if (b!= null){
			if (b.containsKey("actual"))
				actual = b.getInt("actual");
		}else
			actual = 0;
		
		// The two size arrays swap places with the current orientation and use the cached width
		// and height.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			mAudioPlayer = AudioFragment.newInstance(mStackLevel, (ArrayList) mAudios, 
					new int[]{height,width}, 
					new int[]{width,height}, 
					null, 
					actual);
		else
			mAudioPlayer = AudioFragment.newInstance(mStackLevel, (ArrayList) mAudios, 
					new int[]{width,height}, 
					new int[]{height,width}, 
					null, 
					actual);
		
			ft.replace(R.id.frame_p, mAudioPlayer, "audioPlayer");
			// A plain commit throws IllegalStateException if it runs after the host has saved its
			// state.
			ft.commit();
	}
	
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	
          selectItem(position, mCastManager.isConnected());
        }
    }
    
    /** Plays the selected video in the current player */
    private void selectItem(int position, boolean chromecast) {
    	// Highlight the selected item, update the title, and close the drawer
    	if (mPlayer != null){
    		
    		// Acts only while a video player exists. The position must index mVideos, and its
    		// items must be Video objects. The current video is paused before the new index starts
    		// playing.
    		mPlayer.pauseVideo();
    		
    		setTitle(((Video) mVideos.get(position)).getTitle());
            if (mDrawerList != null){
		    	mDrawerList.setItemChecked(position, true);
		    	mDrawerLayout.closeDrawer(mDrawerList);
            }
		    mPlayer.iniciaVideo(position);
		}
    }
    
    @Override
    public void setTitle(CharSequence title) {
        // mTitle is always stored. If setting it on the action bar throws a NullPointerException,
        // action-bar use is switched off in Utils.mP for later calls.
        mTitle = (String) title;
        try{
        	if (Utils.mP != null && Utils.mP.isbActionBar() && mActionBar != null)
        		getActionBar().setTitle(mTitle);
        }catch (NullPointerException e){
        	Utils.mP.setbActionBar(false);
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	// Any other orientation value leaves the margins unchanged.
    	if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		Utils.setMargins(view, 0, Screens.getNavigationBarHeight(getActivity()), 0, 0);
			
    	} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
    		Utils.setMargins(view, 0, Screens.getNavigationBarHeight(getActivity()) + Screens.getStatusBarHeight(getActivity()), 0, 0);
    	}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// The list and flag are written only while an audio player exists.
    	if (mAudioPlayer != null){
    		outState.putParcelableArrayList("Audios", (ArrayList) mAudios);
    		outState.putBoolean("bAudios", bAudios);
    	}
    }
    
    private MenuItem mediaRouteMenuItem;
    /**
     * Obtiene los menus para el Action bar
     */
    @Override
    public void onCreateOptionsMenu(Menu menu1, MenuInflater inflater) {
        // Inflates with the activity's inflater instead of the one passed in. The cast button is
        // added only when the configuration enables video casting.
        getActivity().getMenuInflater().inflate(R.menu.player, menu1);
        mediaRouteMenuItem = menu1.findItem(R.id.media_route_menu_item);
        if (Utils.mP!= null && Utils.mP.isVideoChromeCast()){
        	MediaRouteActionProvider mMediaRouteActionProvider =
                    (MediaRouteActionProvider)MenuItemCompat.getActionProvider(mediaRouteMenuItem);
        	mCastManager.addMediaRouterButton(menu1, R.id.media_route_menu_item);
        }
        
        /**Get the provider and hold onto it to set/change the share intent*/
        MenuItem item = menu1.findItem(R.id.menu_item_share);
        if (Utils.mP != null && Utils.mP.isShared()){
        	mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        	mShareActionProvider.setShareIntent(getDefaultIntent());
        }else
        	item.setVisible(false);
        
        // With a null Utils.mP, the login and settings items both stay visible.
        if (Utils.mP != null && !Utils.mP.isConnected())
        	menu1.findItem(R.id.action_login).setVisible(false);
        if (Utils.mP != null && !Utils.mP.isInfo())
        	menu1.findItem(R.id.action_settings).setVisible(false);
    }
    
    private Intent getDefaultIntent() {
    	Intent intent = new Intent(Intent.ACTION_SEND);
    	intent.setType("text/*");
    	return intent;
    	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// The login item still falls through to the superclass result, while the settings item
    	// reports the event as handled.
    	if (item.getItemId() == R.id.action_login){
    		showLogin(false);
    	}else if (item.getItemId() == R.id.action_settings){
    		Utils.displayPopup(getActivity(), Utils.mP.getRecipient(), Utils.mP.getSubject(), Utils.mP.getBody());
    		return true;
    	}
    	return super.onOptionsItemSelected(item);
    }
    
    private void getVideos(){
    	// Uses the URL set by the list factories, or the default list if none was set.
    	if (url_videos != null)
			ParserVideo.getVideos(this, getActivity(), url_videos);
		else
			ParserVideo.getVideos(this, getActivity(), VIDEOS_URL);
    }
    
    /**
	 * Elimina el reproductor
	 */
	private void removePlayer(){
		// Requires mPlayer to be non-null; getAudios checks it before calling.
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.remove(mPlayer);
        ft.commit();
		mPlayer = null;
	}
    
    @Override
	public void onStart() {
		super.onStart();
		// Reads the "listPref" network preference, defaulting to "Wi-Fi", into a static field and
		// refreshes the connection flags before they are tested.
		NetworkPreferences.sPref  = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString( "listPref", "Wi-Fi" );
		Networks.updateConnectedFlags(getActivity().getApplicationContext());
		 // The fetch happens only when at least one connection type is up and no list is loaded
		 // yet, so a later restart does not refetch. The second condition is the exact negation of
		 // the first, so it covers every remaining case.
		 if (NetworkPreferences.wifiConnected || NetworkPreferences.mobileConnected || NetworkPreferences.ethernetConnected){
			 if (mVideos == null)
				 getVideos();
		 }else if (!NetworkPreferences.wifiConnected && !NetworkPreferences.mobileConnected && !NetworkPreferences.ethernetConnected)
			 Toast.makeText(getActivity(), "No hay conexión", Toast.LENGTH_LONG).show();
	}
    
    @Override
	public void onDestroy() {
    	Log.d(TAG, "onDestroy is called");
        super.onDestroy();
	}
    
	/**
	 * The existing "dialogLogin" dialog is removed in the same transaction that shows the new one.
	 * The stored key, secret and fb are passed as they are, and they may be null if the factory
	 * got no key.
	 */
	void showLogin(boolean bFullScreen) {
		
	    // DialogFragment.show() will take care of adding the fragment
	    // in a transaction.  We also want to remove any currently showing
	    // dialog, so make our own transaction and take care of that here.
	    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
	    Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialogLogin");
	    if (prev != null) {
	        ft.remove(prev);
	    }
	    ft.addToBackStack(null);
	
	    // Create and show the dialog.
	    int style = 2;
	    if (bFullScreen){
	    	style = 5;
	    }
	    LoginFragment.newInstance(style, false, new boolean[]{true, true, true, true}, new String[]{mKey, mSecret}, mFb)
	    		.show(ft, "dialogLogin");
	}
	
	/**
	 * The old "dialogChrome" fragment is detached and removed, and newFragment is added over
	 * frame_p in one commit. Any exception leaves the fragment stack as it was.
	 */
	public void changeFragment(Fragment newFragment) { 
		try{
		    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		    Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialogChrome");
		    if (prev != null) {
		    	ft.detach(prev);
		        ft.remove(prev);
		    }
		    ft.addToBackStack(null);
		    ft.attach(newFragment);
		    ft.add(R.id.frame_p, newFragment, "dialogChrome");
		    ft.commitAllowingStateLoss();
		}catch(Exception e){}
	}
	/**
	 * Intentionally has no body, so requests for the next video are ignored here.
	 */
	@Override
	public void nextVideo(Video video) {
		
	}

	@Override
	public void getVideos(boolean result, ArrayList<Object> cats) {
		// A failed or empty result changes nothing, so mVideos stays null and the next onStart
		// tries again. On success, bAudios is cleared and the list replaces mVideos.
		Log.i(TAG, "Result " + result);
		if (result){
			bAudios = false;
			if (cats != null && cats.size() > 0){
				mVideos = cats;
				if (Utils.mP != null && Utils.mP.isShowPlayList()){
					mAdapter = new SimpleVideoAdapter(getActivity(), R.layout.video_item, cats);
					// posVideo must be below the list size. For example, position 23 with page
					// size 10 makes posVideo 3, which is the fourth item of page 3.
					setTitle(((Video)mVideos.get(posVideo)).getTitle());
					if (mDrawerList != null)
						mDrawerList.setAdapter(mAdapter);
					else{
						// The drawer is built lazily here when the layout did not build it
						// earlier.
						initDrawer();
						mDrawerList.setAdapter(mAdapter);
					}
				}
	    		
	    		// An existing player is switched to item 0 first, and showPlayerDialog then
	    		// replaces it with a new one anyway.
	    		if (mPlayer != null){
	    			selectItem(0, mCastManager.isConnected());
	    		}
	    		
	    		// The new player starts at posVideo, because the fragment has no "video" argument
	    		// on this path.
	    		showPlayerDialog(Utils.mP.isVitamio());
			}
		}
	}

	@Override
	public void getAudios(boolean result, ArrayList<Object> audios) {
		// On success with a non-empty list, the video player is removed and the audio list takes
		// its place in frame_p.
		Log.i(TAG, "Result " + result);
		if (result){
			bAudios = true;
			Log.v("AUDIOS", "Get " + (audios != null ? audios.size() : 0));
			if (audios != null && audios.size() > 0){
				if (mPlayer != null)
					removePlayer();
				
				mAudios = audios;
				// This branch uses mDrawerList directly, so the drawer must already exist when the
				// playlist is shown.
				if (Utils.mP != null && Utils.mP.isShowPlayList()){
					mAdapter = new SimpleVideoAdapter(getActivity(), R.layout.video_simple_item, audios);
		    		setTitle(((Audio) mAudios.get(0)).getTitle()); 	    		
		    		mDrawerList.setAdapter(mAdapter); 
				}
				// The bundle has no "actual" key, so showAudioPlayer starts the AudioFragment with
				// index -1.
				Bundle b = new Bundle();
				b.putParcelableArrayList("playlist", (ArrayList) audios);
				b.putInt("position", 0);
				
				showAudioPlayer(b);
			}
		}
	}

	/**
	 * Requires a video player to exist; after the audio list replaces it, mPlayer is null.
	 */
	public void pararVideo() {
		mPlayer.pararVideo();
	}
	
	/**
	 * Returns the shared static action bar, which may be null if the host activity had none.
	 */
	public static ActionBar getActionBar() {	return mActionBar; }
}
