/*
 * Hands a MediaRtve to the row's audio player view and keeps a reference to it in the holder.
 */
package com.sytenex.masterchef.widgets.detalle;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenex.masterchef.R;
import com.sytenex.masterchef.apiRtve.rtveObjects.MediaRtve;
import com.sytenex.masterchef.widgets.ReproductorAudioView;

public class ViewHolderAudio extends RecyclerView.ViewHolder {
    MediaRtve mMediaRtve;
    ReproductorAudioView reproductorAudioView;

    public ViewHolderAudio(View itemView) {
        super(itemView);
        reproductorAudioView = (ReproductorAudioView) itemView.findViewById(R.id.audio_player_detalle);
    }

    public void setAudio(MediaRtve mediaRtve, Context context){
        mMediaRtve = mediaRtve;

        // Runs before setData on every bind, because the same holder is rebound to other items.
        reproductorAudioView.resetPlayerInfo();
        reproductorAudioView.setData(mMediaRtve);
    }
}
