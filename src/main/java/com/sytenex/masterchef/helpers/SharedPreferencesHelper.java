/*
 * Remembers which votes the user has cast, storing each vote id as a boolean key in a private
 * preferences file.
 */
package com.sytenex.masterchef.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

    private final String PRIVATE_PREFS_NAME = "MasterchefPrefs";
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public SharedPreferencesHelper(Context context){

        prefs =  context.getSharedPreferences(PRIVATE_PREFS_NAME, Context.MODE_PRIVATE);
        // One editor is created here and reused for every write. apply() commits asynchronously.
        editor = prefs.edit();

    }

    public void guardarVotacion(String idVotacion){
        editor.putBoolean(idVotacion, true).apply();
    }

    public boolean votacionRealizada(String idVotacion){
        // Ids never saved default to false.
        return prefs.getBoolean(idVotacion, false);
    }

}
