package com.sytenex.player.audioplay;

import android.os.RemoteException;

import com.sytenex.apiclient.model.Audio;

import java.util.ArrayList;

/**
 * Interface of the music playback service (over binder, hence RemoteException): a request is one
 * of the com.sytenex.player.action.* actions on the playlist and position.
 */
public interface IMusicService {

	void processRequest(String action, ArrayList<Audio> playlist, int position) throws RemoteException;

	boolean isPlaying() throws RemoteException;

	int getPosition() throws RemoteException;

	int getDuration() throws RemoteException;

	void seekTo(int position) throws RemoteException;
}
