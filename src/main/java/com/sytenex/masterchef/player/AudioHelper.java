package com.sytenex.masterchef.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Holds the binding to AudioService and forwards calls to it. audioService and the flags are
 * static, and kill() does not reset them.
 */
public class AudioHelper {

    private static AudioHelper instance = null;
    public static AudioService audioService;
    public static boolean mBound = false;

    private Context context;
    private AudioService.AudioServiceListener listener;
    public static boolean paused = false;
    public static boolean playing = false;
    private JcNotificationPlayer jcNotificationPlayer;


    /**
     * Binding is asynchronous. audioService stays null until onServiceConnected, so calls made
     * before then do nothing. An exception here leaves jcNotificationPlayer null.
     */
    private AudioHelper(Context context) {
        this.context = context;
        try {
            Intent intent = new Intent(context.getApplicationContext(), AudioService.class);
            context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            jcNotificationPlayer = new JcNotificationPlayer(context);
        } catch (Exception exp) {
            //ignore
        }
    }

    /**
     * Singleton para controlar el audio.
     *
     * @param context Contexto.
     * @return instance del singleton.
     */
    public static AudioHelper getInstance(Context context) {
        // The first caller's context is kept and used for both binding and unbinding.
        if (instance == null) {
            instance = new AudioHelper(context);
        }
        return instance;
    }

    /**
     * On connect, a listener stored earlier by registerNotificationListener is registered as the
     * service's notification listener.
     */
    ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            AudioService.AudioServiceBinder binder = (AudioService.AudioServiceBinder) service;
            audioService = binder.getService();
            if (listener != null) {
                audioService.registerNotificationListener(listener);
            }
            mBound = true;
        }

        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
            playing = false;
            // A dropped connection is reported as paused, not playing.
            paused = true;
        }
    };

    /**
     * The listener is not stored, so one passed before the service connects is lost.
     */
    public void setListener(AudioService.AudioServiceListener listener) {
        if (audioService != null) {
            audioService.registerServicePlayerListener(listener);
        }
    }

    /**
     * Empezar un audio.
     *
     * @param mediaSource URL del audio.
     * @param audioId     Identificador del audio.
     */
    public void play(String mediaSource, String audioId) {
        if (audioService != null) {
            audioService.play(mediaSource, audioId);
        }
    }

    /**
     * Desplazar la reproducción del audio.
     *
     * @param duration Posicion a la que desplazar el audio.
     */
    public void seekTo(int duration) {
        if (audioService != null) {
            audioService.seekTo(duration);
        }
    }

    /**
     * Pausar audio.
     */
    public void pauseAudio() {
        // stop() releases the player. continueAudio therefore prepares the stored URL again and
        // starts from the beginning.
        if (audioService != null) {
            audioService.seekTo(0);
            audioService.stop();
        }
        paused = true;
        playing = false;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Continuar audio,
     */
    public void continueAudio() {
        if (audioService != null) {
            // Replays the URL and id the service last recorded.
            play(getCurrentAudiourl(), audioService.getCurrentAudioId());
            playing = true;
            paused = false;
        }
    }

    /**
     * Registrar los listener de notificaciones
     *
     * @param listener este será uno de los listener por los que responderá el servicio
     */
    public void registerNotificationListener(AudioService.AudioServiceListener listener) {
        this.listener = listener;
        // Before the service connects only the field is set. onServiceConnected later registers it
        // as the notification listener.
        if (jcNotificationPlayer != null && audioService != null) {
            audioService.registerNotificationListener(listener);
        }
    }

    /**
     * Crear una nueva notificación mandando los valores del audio a parsear.
     *
     * @param imageUrl URL de la imagen de la notificación
     */
    public void createNewNotification(String title, int iconResource, String imageUrl) {
        // Runs only once the service holds a current URL.
        if (getCurrentAudiourl() != null) {
            jcNotificationPlayer.createNotificationPlayer(title, iconResource, imageUrl);
        }
    }

    /**
     * Actualizar notificación de los smartphones multimedia
     */
    public void updateNotification() {
        if (jcNotificationPlayer != null) {
            jcNotificationPlayer.updateNotification();
        }
    }

    /**
     * Obtener fuente del audio actual.
     *
     * @return URL del audio.
     */
    public String getCurrentAudiourl() {
        // Requires a connected service; audioService must be non-null.
        return audioService.getmCurrentAudioUrl();
    }

    /**
     * Obtener duracion del audio.
     *
     * @return Duracion.
     */
    public int getDuration() {
        if (audioService != null) {
            return audioService.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * Verificar si el audio que se muestra es el que se reproduce.
     *
     * @param audioId Identificador del audio.
     * @return true si es el mismo que está sonando en el servicio.
     */
    public boolean esLaCancionQueSuena(String audioId) {
        if (audioId != null) {
            if (audioService != null && audioService.getCurrentAudioId() != null) {
                return audioId.equals(audioService.getCurrentAudioId());
            }
        }
        return false;
    }

    /**
     * Liberar todo el singleton para los casos en que hay que limpiar todo.
     *
     * @param newest instance nueva.
     */
    public void setInstance(AudioHelper newest) {
        instance = newest;
    }

    /**
     * Devuelve true si algo está sonando.
     *
     * @return valor boolean
     */
    public boolean hayAlgoSonando() {
        if (audioService != null) {
            return audioService.isPlaying();
        }
        return false;
    }

    public int obtenerUltimaPosicionPista() {
        if (audioService != null) {
            return audioService.getCurrentTime();
        }
        return 0;
    }

    /**
     * Destruir todos los valores del audioHelper
     */
    public void kill() {

        if (audioService != null) {
            audioService.stop();
            audioService.destroy();
        }
        // Unbinding a connection that is not registered throws IllegalArgumentException, which is
        // ignored here.
        if (mBound) {
            try {
                context.unbindService(mConnection);
            } catch (IllegalArgumentException exception) {
                //ignore
            }
        }

        if (jcNotificationPlayer != null) {
            jcNotificationPlayer.onCompletedAudio();
        }

        // getInstance returns the current instance here, so this clears the singleton. The next
        // getInstance builds and binds a new helper.
        if ((AudioHelper.getInstance(context)) != null)
            (AudioHelper.getInstance(context)).setInstance(null);
    }
}
