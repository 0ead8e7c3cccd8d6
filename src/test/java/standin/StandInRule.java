package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.sytenex.masterchef.helpers.EstructuraSingleton;
import com.sytenex.masterchef.player.AudioService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the stand-in server on a free 127.0.0.1 port for a test, with the JVM's http proxy pointing at it, and
 * hands the program's bound service to its clients as Android does (Robolectric binds only what it is given).
 */
public class StandInRule extends ExternalResource {

    private static final String[] WORKERS = {"RxIoScheduler-", "RxComputation", "RxNewThread", "AsyncTask #", "glide-", "Thread-", "OkHttp "};

    public final StandInServer server = new StandInServer();

    @Override
    protected void before() throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
        Application app = RuntimeEnvironment.getApplication();
        // Each test is a new process: no structure held from an earlier one.
        EstructuraSingleton.getInstance(app).clear();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
                Robolectric.setupService(AudioService.class).onBind(null));
    }

    @Override
    protected void after() {
        // The test's background work ends within the test, so none of its callbacks reach the main looper in the next one.
        try {
            settle(20000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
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

    private static boolean busy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (String worker : WORKERS) {
                if (thread.getName().startsWith(worker) && thread.getState() == Thread.State.RUNNABLE) return true;
            }
        }
        return false;
    }
}
