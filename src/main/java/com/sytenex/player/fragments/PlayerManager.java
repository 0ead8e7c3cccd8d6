/*
 * Builds and places an embedded VideoPlayer fragment for a program's episode list, keeping the
 * current episode, paging data and fragment in static fields shared across calls. The first
 * overload passes width 0 and the second passes the caller's width; both use the bundled player
 * config and delegate to the full build. The full build sizes the player at 16:9, configures the
 * shared Player, calls setupPlayer to create the fragment, swaps it into the given FrameLayout and
 * offsets that layout by the margins. setupPlayer builds one episode page URL for each 20 episodes
 * and picks a VideoPlayer factory by API level. An empty episode list returns false and does
 * nothing.
 */
package com.sytenex.player.fragments;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nineoldandroids.view.ViewHelper;
import com.sytenex.apiclient.model.EpisodeDto;
import com.sytenex.apiclient.model.ProgramDto;
import com.sytenex.player.Player;
import com.sytenex.player.R;
import com.sytenex.player.VideoPlayer;
import com.sytenex.player.customviews.utils.Utils;
import com.sytenex.player.interfaces.AutoplayListener;
import com.sytenex.utils.Dates;
import com.sytenex.utils.Screens;

import java.util.ArrayList;
import java.util.List;

public class PlayerManager {
	
	public static final String LANGUAGE_EN = "en";
	public static final String LANGUAGE_ES = "es";
	
	private static VideoPlayer videoPlayer; 
	private static FragmentTransaction transaction;
	private static int pageCount;
	private static int totalEpisodes;
    private static String episodesUrl;
	private static int currentPosition;
	private static EpisodeDto currentEpisode;
	private static Player player;
	private static int pageOffset;
	/**
	 * One URL per page of 20 episodes; setupPlayer rebuilds the list on each call.
	 */
	private static ArrayList<String> pageUrls;
	private int pendingPage = 0;
	
	static{
		pageCount = 1;
		pageUrls = new ArrayList<String>();
	}
    
    public static boolean build(Activity activity, FragmentManager fragmentManager, 
			   FrameLayout frameLayout,
			   List<EpisodeDto> episodeList, int activeItem, ProgramDto programDto, 
			   boolean showPlayList, boolean showFullScreenButton, 
			   boolean isLocked, String language, final AutoplayListener listener,
			   int leftMargin, int topMargin, boolean useNewStyle){
    	return build(activity, fragmentManager, frameLayout, 0, episodeList, activeItem, programDto, showPlayList, showFullScreenButton, isLocked, language, listener, leftMargin, topMargin, useNewStyle, activity.getString(R.string.player_json_config));
    }
    
    public static boolean build(Activity activity, FragmentManager fragmentManager, 
			   FrameLayout frameLayout, int width,
			   List<EpisodeDto> episodeList, int activeItem, ProgramDto programDto, 
			   boolean showPlayList, boolean showFullScreenButton, 
			   boolean isLocked, String language, final AutoplayListener listener,
			   int leftMargin, int topMargin, boolean useNewStyle){
    	return build(activity, fragmentManager, frameLayout, width, episodeList, activeItem, programDto, showPlayList, showFullScreenButton, isLocked, language, listener, leftMargin, topMargin, useNewStyle, activity.getString(R.string.player_json_config));
    }
	
	public static boolean build(Activity activity, FragmentManager fragmentManager, 
							   FrameLayout frameLayout, int width,
							   List<EpisodeDto> episodeList, int activeItem, ProgramDto programDto, 
							   boolean showPlayList, boolean showFullScreenButton, 
							   boolean isLocked, String language, final AutoplayListener listener,
							   int leftMargin, int topMargin, boolean useNewStyle, String playerUrl){
		boolean result = false;
		
		// activeItem must be a valid index into episodeList, or get throws.
		if(episodeList.size() > 0) {
			
			int height;

			// Width 0 means size from the screen: height is half the screen height and width
			// follows at 16:9, so a 1280-pixel-high screen gives 1137 by 640 after integer
			// division. A given width of 1280 gives a height of 720.
			if(width == 0){
				height = Screens.getScreenHeight(activity)/2;
				width = height * 16 / 9;
			}else{
				height = width * 9 / 16;
			}
			
			totalEpisodes = programDto.getTotalEpisodes();
			currentEpisode = episodeList.get(activeItem);
			currentPosition = activeItem;
			// setupPlayer appends ?page=N to this base for each page.
			episodesUrl = programDto.getUri() + "/videos.json";
			Dates.getDate(activity);
			
			//Load player config json file
	    	Player p = Player.getInstance(playerUrl, activity, activity.getResources().getString(R.string.chromecast_id));
	    	p.setbActionBar(false);
	    	p.setShowPlayList(showPlayList);
	    	p.setbAppFullScreen(showFullScreenButton);
	    	p.setFullScreen(false);
	    	p.setLocked(isLocked);
	    	p.setLanguage(language);
	    	// When the toolbar is not supported, the playlist and action bar are forced off,
	    	// overriding showPlayList.
	    	if(Utils.isNotSupportedToolbar()){
	    		p.setShowPlayList(false);
	    		p.setbActionBar(false);
	    	}
	    	// Stored before setupPlayer is called, because setupPlayer does nothing while player
	    	// is null.
	    	player = p;
	    	p.setNewClanStyle(useNewStyle);
			
	    	setupPlayer(activity, width, height, listener, leftMargin, topMargin, 
					programDto);
			
			if(frameLayout != null && frameLayout instanceof FrameLayout) {
				frameLayout.removeAllViews();
				transaction = fragmentManager.beginTransaction();

				// Sizes the container to the computed 16:9 box before the fragment is attached.
				frameLayout.getLayoutParams().width = width;
				frameLayout.getLayoutParams().height = height;
				videoPlayer.setPlayerView(frameLayout);
				transaction.replace(frameLayout.getId(), videoPlayer, "videoPlayer");
				// commitAllowingStateLoss lets build run after the activity has saved its state,
				// but the change is lost if that state is later restored.
				transaction.commitAllowingStateLoss();
			}
			
			frameLayout.setVisibility(View.VISIBLE);
			((ViewGroup) frameLayout.getParent()).setVisibility(View.VISIBLE);
			
			// The margins are applied as translations through the compat helper; on Honeycomb and
			// later, setX and setY are also set.
			ViewHelper.setTranslationX(frameLayout, leftMargin);
			ViewHelper.setTranslationY(frameLayout, topMargin);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				frameLayout.setX(leftMargin);
				frameLayout.setY(topMargin);
			}
			result = true;
		}
		return result;
	}
	
	/**
	 * Reads currentPosition, totalEpisodes, episodesUrl and currentEpisode, so build must set them
	 * before calling this.
	 */
	private static void setupPlayer(Context activity, Integer width, Integer height, final AutoplayListener listener, final int leftMargin, final int topMargin, ProgramDto programDto){
	
		if(player != null){
			// pageOffset is the index within a 20-episode page: position 45 gives page 45/20+1 = 3
			// and offset 45-40 = 5.
			pageCount = (currentPosition/20)+1;
        	pageOffset = currentPosition -((pageCount-1) * 20);
        	
			// pageCount is then recomputed for the whole program: 45 episodes gives 45/20+1 = 3,
			// so the list holds ?page=1 to ?page=3.
			pageCount = (totalEpisodes/20)+1;
			pageUrls.clear();
			pageUrls = new ArrayList<String>(pageCount);
			
			for(int i = 0; i < pageCount; i++) {
				pageUrls.add(episodesUrl + "?page=" + Integer.toString(i + 1));
			}
			
			// Above API 10 the paged factory gets the string-resource credentials, a page size of
			// 20 and the program and episode ids; older devices get a single converted video with
			// no paging.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1){
				videoPlayer = VideoPlayer.newInstance(activity,
						activity.getString(R.string.consumer_key),activity.getString(R.string.consumer_secret),
						activity.getString(R.string.app_facebook_id),
						player, currentPosition, 20, totalEpisodes, width, height, leftMargin, topMargin, programDto.getId(), currentEpisode.getId());
			}else{
				videoPlayer = VideoPlayer.newInstance(activity,
						com.sytenex.apiclient.utils.Utils.convertVideoDTOtoVideoApi(currentEpisode), player, width, height, leftMargin, topMargin);
			}
			
			// A listener is set only if none is registered yet, so a later build's listener is
			// ignored while one is in place.
			if (VideoPlayer.getAutoplayListener() == null){
				VideoPlayer.setAutoplayListener(listener);
			}
		}
	}
}
