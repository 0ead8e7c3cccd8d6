package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.sytenex.masterchef.helpers.EstructuraSingleton;
import com.sytenex.masterchef.player.AudioHelper;
import com.sytenex.masterchef.player.AudioService;
import com.sytenex.masterchef.storage.Constants;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Runs the stand-in server on a free 127.0.0.1 port for a test, with the JVM's http proxy pointing at it, and
 * hands the program's bound service to its clients as Android does (Robolectric binds only what it is given), and
 * answers for the host's media framework: MediaPlayer plays what the stand-in serves. The program's audio player
 * and cached structure end with the test, as with its process.
 */
public class StandInRule extends ExternalResource {

    /** How long a media file that the stand-in serves plays. */
    private static final int MEDIA_MILLIS = 60000;

    private static final String[] WORKERS = {"RxIoScheduler-", "RxComputation", "RxNewThread", "AsyncTask #", "glide-", "Thread-", "OkHttp "};

    public final StandInServer server = new StandInServer();

    @Override
    protected void before() throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
        Application app = RuntimeEnvironment.getApplication();
        // Each test is a new process: no structure held from an earlier one, no app flow open.
        EstructuraSingleton.getInstance(app).clear();
        Constants.IS_APP_OPEN = false;
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
                Robolectric.setupService(AudioService.class).onBind(null));
        ShadowMediaPlayer.setMediaInfoProvider(StandInRule::media);
    }

    @Override
    protected void after() {
        // The test's background work ends within the test, so none of its callbacks reach the main looper in the next one.
        try {
            settle(20000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        AudioHelper.getInstance(RuntimeEnvironment.getApplication()).kill();
        EstructuraSingleton.getInstance(RuntimeEnvironment.getApplication()).clear();
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Runs the main looper until it and the program's worker threads (RxJava, AsyncTask, Glide, raw
     * threads, OkHttp) have been quiet for a few polls in a row, or until the timeout passes.
     */
    public static void settle(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main looper, moving its clock on in steps of 100 ms, until the condition holds or the timeout passes.
     */
    public static boolean until(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return true;
    }

    /**
     * A MediaPlayer source (redirects followed) that the stand-in answers with 200 prepares at once and lasts
     * MEDIA_MILLIS; any other never prepares, as a stream that fails: the test then reports the player's error.
     */
    private static ShadowMediaPlayer.MediaInfo media(DataSource source) {
        try {
            Field url = DataSource.class.getDeclaredField("dataSource");
            url.setAccessible(true);
            HttpURLConnection connection = (HttpURLConnection) new URL((String) url.get(source)).openConnection();
            int status = connection.getResponseCode();
            connection.disconnect();
            return new ShadowMediaPlayer.MediaInfo(MEDIA_MILLIS, status == 200 ? 0 : -1);
        } catch (IOException | ReflectiveOperationException e) {
            return null;
        }
    }

    private static boolean busy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (String worker : WORKERS) {
                if (thread.getName().startsWith(worker) && thread.getState() == Thread.State.RUNNABLE) return true;
            }
        }
        return false;
    }
}
