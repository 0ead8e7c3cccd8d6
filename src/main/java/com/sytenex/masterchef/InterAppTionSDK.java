/*
 * Keeps all SDK state for one process in static fields and exposes it through a lazily built
 * singleton. The caller first passes a context, server host and port to initialize; getInstance
 * then builds the back-office communicator, the active-user store, a priority download pool and a
 * connectivity receiver. The register and login methods call the back office on the calling thread
 * and, on success, save the returned user as the active one, which also opens that user's own
 * store. startInteraction creates the sync engine and starts a background loop that fetches or
 * reloads the content JSON, deploys it, queues downloads and prunes stale folders, then sleeps and
 * repeats until paused or interrupted. Engine callbacks such as wakeUpEvent are forwarded to the
 * NotificationListener, and the many small recipe, list and tweet methods only pass through to the
 * per-user store, so they need an active user first.
 */
package com.sytenex.masterchef;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.util.LongSparseArray;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.sytenex.masterchef.apis.ConnectionChangeReceiver;
import com.sytenex.masterchef.apis.SQLActiveUsersManager;
import com.sytenex.masterchef.apis.SQLUniqueUserManager;
import com.sytenex.masterchef.apis.TWBackCommunicator;
import com.sytenex.masterchef.audio.TWSyncroEngine;
import com.sytenex.masterchef.controllers.DispatchEventViewController;
import com.sytenex.masterchef.controllers.TWEventViewController;
import com.sytenex.masterchef.models.TWCampaign;
import com.sytenex.masterchef.models.TWCategory;
import com.sytenex.masterchef.models.TWChildObject;
import com.sytenex.masterchef.models.TWEvent;
import com.sytenex.masterchef.models.TWFile;
import com.sytenex.masterchef.models.TWMediaContent;
import com.sytenex.masterchef.models.TWModule;
import com.sytenex.masterchef.models.TWObject;
import com.sytenex.masterchef.structures.Cata;
import com.sytenex.masterchef.structures.ListaCompra;
import com.sytenex.masterchef.structures.ListaProducto;
import com.sytenex.masterchef.structures.MCReceta;
import com.sytenex.masterchef.structures.PasoReceta;
import com.sytenex.masterchef.structures.Plato;
import com.sytenex.masterchef.structures.Producto;
import com.sytenex.masterchef.structures.Receta;
import com.sytenex.masterchef.structures.RecetaCategoria;
import com.sytenex.masterchef.structures.TWBackOfficeMessage;
import com.sytenex.masterchef.structures.TWFriend;
import com.sytenex.masterchef.structures.TWSimpleMessage;
import com.sytenex.masterchef.structures.TWUser;
import com.sytenex.masterchef.utils.PriorityExecutor;
import com.sytenex.masterchef.utils.ShakeListener;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mixes static members, which work once initialize has run, with instance members reached through
 * getInstance. Both kinds share the same static engine, stores and listener.
 */
public class InterAppTionSDK {

    /**
     * Failure text that the back-office methods return inside a TWSimpleMessage when hasInternet
     * reports no connection.
     */
    public static final String INTERNET_ERROR = "Problemas de conexi\u00F3n. Int\u00E9ntelo de nuevo.";

    public static TWEventViewController eventActivity;
    /**
     * Set only by initialize. While it is null, getContext, getInstance and hasInternet throw
     * IllegalArgumentException instead of going on.
     */
    private static Context context = null;
    /**
     * Built once by the synchronized getInstance and then reused; clone is blocked, so this stays
     * the only instance.
     */
    private static InterAppTionSDK instance = null;
    /**
     * Replaced by each startInteraction. startDetection, stopDetection, backgroundFile, adFile and
     * pause/resume check it for null; the other accessors expect startInteraction to have run.
     */
    private static TWSyncroEngine syncroEngine;
    /**
     * Store that persists which user is active. It is created in the constructor under the root
     * path and read again by activeUser and hasUserProfile.
     */
    private static SQLActiveUsersManager activeUsersManager;
    /**
     * Per-user store, rebuilt by setupActiveUser in the user folder path. It is null until an
     * active user has been set up, and only checkQueueBackComunitionTasks tests for that.
     */
    private static SQLUniqueUserManager uniqueUserManager;
    /**
     * Registered by the constructor for connectivity-change broadcasts on the stored context.
     */
    private static ConnectionChangeReceiver connectionChangeReceiver;

    /**
     * Cached copy of the active user. activeUser() fills it from activeUsersManager on demand, and
     * deactivateActiveUsers clears it.
     */
    private static TWUser currentActiveUser = null;
    /**
     * Shared by the static and instance methods. Most calls to it run on short-lived threads or
     * the caller's thread.
     */
    private static TWBackCommunicator backCommunicator;

    /**
     * Host used for the HTTP communicator together with portServer. startInteraction reuses it as
     * the socket host, but with Constants.SOCKET_PORT.
     */
    private static String urlBaseServer = "";
    private static int portServer = 0;

    /**
     * Thread that runs loadInitialDataMethod. startCycleLife replaces it, and invalidateTimeCycle
     * interrupts the previous one.
     */
    private Thread loadInitialDataThread;
    /**
     * Set by pauseInteraction and cleared by startCycleLife. The cycle only tests it after a full
     * pass and sleep, so a pause takes effect when the current sleep ends.
     */
    private boolean stopJSONCycle = false;

    /**
     * Shake listener for the one event that is waiting for a shake. activateShake swaps it, and
     * its end-of-event timer compares against it by identity.
     */
    private ShakeListener mShaker;

    /**
     * Listener given to startInteraction. It receives the wake-up, confidence, module-opening and
     * first-load callbacks.
     */
    private static NotificationListener eventReceiver;

    /**
     * Pool sized by Constants.MAX_THREADS that runs the content downloads in priority order.
     */
    private PriorityExecutor queueTasks;

    /**
     * Both flags are reset by startInteraction. firstLoad gates the one-time setup in
     * loadInitialDataPass, and noInitialDataNotified keeps the noInitialData callback to one call.
     */
    private static boolean firstLoad = true;
    private static boolean noInitialDataNotified = false;

    /**
     * Reset to false by each startInteraction. dispatchViewControllerForEvent does nothing until
     * registerForViewControllerNotificacions sets it again.
     */
    private static boolean respondToViewControllersNotifications = false;
    /**
     * Last event handed to dispatchViewControllerForEvent, read back through getEventToDispatch.
     */
    private static TWEvent eventToDispatch;

    /**
     * When a caller sets this to false, the next pauseInteraction does nothing and the next
     * resumeInteraction only sets it back to true. One pause/resume pair is skipped without
     * stopping the engine or the cycle.
     */
    public static boolean shouldPauseInteraction = true;
    public static boolean isPaused = false;

    public GraphUser facebookUser;

    /**
     * The order matters: the communicator is built from the fields set by initialize, and the
     * receiver registration needs the context. getInstance makes sure initialize ran before this.
     */
    private InterAppTionSDK() {

        backCommunicator = currentBackComunicator();
        startActiveUsersManager();
        queueTasks = new PriorityExecutor(Constants.MAX_THREADS);
        startConnectionChangeReceiver();
    }

    /**
     * Guard used by code that needs resources or the main looper. It fails fast instead of
     * returning null.
     */
    public static Context getContext() {
        if (context == null) {
            throw new IllegalArgumentException("This class must be initialized before");
        }
        return context;
    }

    /**
     * Only stores the values; no instance is built here. A later call replaces the context but not
     * the communicator or receiver that an existing instance already built from the earlier
     * values.
     */
    public static void initialize(Context ctx, String urlBase, int port) {
        context = ctx;
        urlBaseServer = urlBase;
        portServer = port;
    }

    public static boolean hasBeenInitialized() {
        return (context != null);
    }

    /**
     * The active-user database lives under the root path, so it is shared by every user of the
     * device.
     */
    private void startActiveUsersManager() {
        String dbActiveUsersPath = ApplicationUtils.getRootPath();
        activeUsersManager = new SQLActiveUsersManager(context, dbActiveUsersPath);
    }

    /**
     * Called from setupActiveUser each time a user becomes active, so the store points at that
     * user's folder.
     */
    private static void startUniqueUserManager(String path) {
        uniqueUserManager = new SQLUniqueUserManager(context, path);
    }

    /**
     * Listens for the CONNECTIVITY_CHANGE broadcast. What happens on a change is decided inside
     * ConnectionChangeReceiver.
     */
    private void startConnectionChangeReceiver() {
        connectionChangeReceiver = new ConnectionChangeReceiver();
        IntentFilter filters = new IntentFilter();
        filters.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(connectionChangeReceiver, filters);
    }

    /**
     * Synchronized lazy creation. The instance is built from the context given to initialize, and
     * the call throws if initialize has not run.
     */
    public static synchronized InterAppTionSDK getInstance(Context newContext) {
        if (context == null) {
            throw new IllegalArgumentException(
                    "Impossible to get the instance. This class must be initialized before");
        }
        if (instance == null) {
            instance = new InterAppTionSDK();
        }
        return instance;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException("Clone is not allowed.");
    }

    /**
     * A device that has no active network gives null NetworkInfo, which is read as offline. A
     * network that is still connecting counts as online.
     */
    public static boolean hasInternet() {
        if (context == null) {
            throw new IllegalArgumentException("This class must be initialized before");
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return ((netInfo != null) && netInfo.isConnectedOrConnecting());
    }

    /**
     * Runs the back-office call on the calling thread. There are three outcomes: offline returns
     * INTERNET_ERROR, a server reply with success stores and activates the user and returns its
     * id, and any other reply returns the server's error text.
     */
    public TWSimpleMessage registerNewUserOnBackOffice(String userName, String email,
                                                       String password) {
        TWSimpleMessage message = new TWSimpleMessage();
        TWSimpleMessage resultMessage;

        if (hasInternet()) {

            Log.d("INTERAPPTION_SDK", "Internet connection: YES");
            TWBackOfficeMessage backofficeMessage;
            try {
                backofficeMessage = backCommunicator.registerNewUserOnBackOffice(userName, email,
                        password);
            } catch (Exception e) {
                e.printStackTrace();
                return message;
            }

            if (backofficeMessage.success) {
                // The id is taken from the reply's content map under "user_id" and cast to String.
                // It becomes both the result text and the stored user's id.
                String userId = (String) backofficeMessage.content.get("user_id");

                resultMessage = new TWSimpleMessage(true, userId);

                Log.d("BACKOFFICE", "user logged: " + userId);
                submitActiveUserTypeEmail(userId, userName, email);
            } else {
                String error = (String) backofficeMessage.content.get("error");
                resultMessage = new TWSimpleMessage(false, error);
            }

        } else {
            Log.d("INTERAPPTION_SDK", "Internet connection: NO");
            resultMessage = new TWSimpleMessage(false, INTERNET_ERROR);
        }

        return resultMessage;
    }

    /**
     * Saves the user through the active-users store and then activates whatever that store reports
     * as active, rather than newUser itself. The cached user therefore matches the database.
     */
    private void submitActiveUserTypeEmail(String userId, String nombre, String email) {
        TWUser newUser = new TWUser(nombre, userId, email, "", Constants.RegisterType.kRegisterTypeEmail,
                Constants.RegisterState.kRegisterStateActive);
        activeUsersManager.submitActiveUser(newUser);
        setupActiveUser(activeUsersManager.activeUser());
    }

    /**
     * Login by email and password. On success the display name also comes from the server
     * ("nombre"), not from the caller.
     */
    public TWSimpleMessage submitLoggedUserOnBackOfficeWithEmail(String email, String password) {
        TWSimpleMessage message = new TWSimpleMessage();
        TWSimpleMessage resultMessage;

        if (hasInternet()) {

            Log.d("INTERAPPTION_SDK", "Internet connection: YES");
            TWBackOfficeMessage backofficeMessage;
            try {
                backofficeMessage = backCommunicator.submitLoggedUserOnBackOfficeWithEmail(email,
                        password);
            } catch (Exception e) {
                e.printStackTrace();
                return message;
            }

            if (backofficeMessage.success) {

                String userId = (String) backofficeMessage.content.get("user_id");
                String nombre = (String) backofficeMessage.content.get("nombre");

                resultMessage = new TWSimpleMessage(true, userId);

                Log.d("INTERAPPTION_SDK", "user logged: " + userId + " " + nombre + " " + email);
                submitActiveUserTypeEmail(userId, nombre, email);

            } else {

                String error = (String) backofficeMessage.content.get("error");
                resultMessage = new TWSimpleMessage(false, error);
            }

        } else {
            Log.d("INTERAPPTION_SDK", "Internet connection: NO");
            resultMessage = new TWSimpleMessage(false, INTERNET_ERROR);
        }

        return resultMessage;
    }

    /**
     * Registers through the Facebook id. The local user is built from the name and the
     * server-issued id with an empty email, and is marked kRegisterTypeFacebook, which later
     * enables the friends upload.
     */
    public TWSimpleMessage registerFacebookUserOnBackOffice(String facebookId, String name) {
        TWSimpleMessage message = new TWSimpleMessage();
        TWSimpleMessage resultMessage;

        if (hasInternet()) {

            Log.d("INTERAPPTION_SDK", "Internet connection: YES");
            TWBackOfficeMessage backofficeMessage;
            try {
                backofficeMessage = backCommunicator.registerFacebookUserOnBackOffice(facebookId,
                        name);
            } catch (Exception e) {
                e.printStackTrace();
                return message;
            }

            if (backofficeMessage.success) {
                String userId = (String) backofficeMessage.content.get("user_id");

                resultMessage = new TWSimpleMessage(true, userId);

                Log.d("BACKOFFICE", "user logged: " + userId);
                submitActiveUserTypeFacebook(userId, facebookId, name);
            } else {
                String error = (String) backofficeMessage.content.get("error");
                resultMessage = new TWSimpleMessage(false, error);
            }

        } else {
            Log.d("INTERAPPTION_SDK", "Internet connection: NO");
            resultMessage = new TWSimpleMessage(false, INTERNET_ERROR);
        }

        return resultMessage;
    }

    /**
     * Same sequence as the email variant: save, then reload the active user from the store so the
     * per-user store is opened.
     */
    private void submitActiveUserTypeFacebook(String userId, String facebookId, String userName) {
        TWUser newUser = new TWUser(userName, userId, "", "", Constants.RegisterType.kRegisterTypeFacebook,
                Constants.RegisterState.kRegisterStateActive);
        activeUsersManager.submitActiveUser(newUser);
        setupActiveUser(activeUsersManager.activeUser());
    }

    /**
     * Creates an account with no credentials on the back office. The local user is saved under the
     * name "NoName" with type kRegisterTypeNone.
     */
    public TWSimpleMessage submitWithNoneUserOnBackOffice() {
        TWSimpleMessage message = new TWSimpleMessage();
        TWSimpleMessage resultMessage;

        if (hasInternet()) {

            Log.d("INTERAPPTION_SDK", "Internet connection: YES");
            TWBackOfficeMessage backofficeMessage;
            try {
                backofficeMessage = backCommunicator.submitWithNoneUserOnBackOffice();
            } catch (Exception e) {
                e.printStackTrace();
                return message;
            }

            if (backofficeMessage.success) {

                String userId = (String) backofficeMessage.content.get("user_id");

                resultMessage = new TWSimpleMessage(true, userId);

                Log.d("BACKOFFICE", "user logged: " + userId);
                submitActiveUserTypeNone(userId);

            } else {

                String error = (String) backofficeMessage.content.get("error");
                resultMessage = new TWSimpleMessage(false, error);
            }

        } else {
            Log.d("INTERAPPTION_SDK", "Internet connection: NO");
            resultMessage = new TWSimpleMessage(false, INTERNET_ERROR);
        }

        return resultMessage;
    }

    private void submitActiveUserTypeNone(String id_user) {
        TWUser newUser = new TWUser("NoName", id_user, "", "", Constants.RegisterType.kRegisterTypeNone,
                Constants.RegisterState.kRegisterStateActive);
        activeUsersManager.submitActiveUser(newUser);
        setupActiveUser(activeUsersManager.activeUser());
    }

    /**
     * Empties the active-user table only. currentActiveUser stays set, so activeUser() keeps
     * returning true until deactivateActiveUsers clears the cache.
     */
    public void resestActiveUsers() {
        activeUsersManager.deleteAllEntries();
    }

    /**
     * Returns true when a user is cached. Otherwise it tries the store and, if the store has one,
     * activates it. For example, after a restart with a saved user, the first call loads and sets
     * that user, and later calls use the cache.
     */
    public static boolean activeUser() {
        boolean activeUser = false;
        if (currentActiveUser == null) {
            TWUser user = activeUsersManager.activeUser();
            if (user != null) {
                activeUser = true;
                setupActiveUser(user);
            }
        } else {
            activeUser = true;
        }
        return activeUser;
    }

    /**
     * The order matters: the cached user and the communicator's user id are set before the
     * per-user store is rebuilt under the user folder path.
     */
    public static void setupActiveUser(TWUser user) {
        currentActiveUser = user;
        backCommunicator.setUserId(user.userId);
        String path = ApplicationUtils.getUserFolderPath();
        startUniqueUserManager(path);
    }

    /**
     * Returns null while no user is cached. It does not load from the store the way activeUser()
     * does.
     */
    public static String activeUserId() {
        String userId = null;
        if (currentActiveUser != null) {
            userId = currentActiveUser.userId;
        }
        return userId;
    }

    /**
     * Creates a communicator from the stored host and port only while the static field is still
     * unset. The constructor assigns the result, and that constructor runs once.
     */
    private TWBackCommunicator currentBackComunicator() {

        TWBackCommunicator back = null;

        if (backCommunicator == null) {
            back = new TWBackCommunicator(context, urlBaseServer, portServer);
        }

        return back;

    }

    /**
     * The click is recorded at once in the per-user store, which must exist. The back-office
     * report goes out on its own thread so the caller does not wait on the network.
     */
    public void eventDidView(final TWObject obj) {
        final TWObject objectClone = obj;
        incrementNumClicks(obj._id, Constants.CLICK_TYPE_EVENT);

        new Thread(new Runnable() {

            @Override
            public void run() {
                backCommunicator.objectDidView(objectClone);
            }
        }).start();

    }

    /**
     * Same as eventDidView but recorded with the module click type.
     */
    public static void moduleDidView(final TWModule obj) {
        final TWObject objectClone = obj;
        incrementNumClicks(obj._id, Constants.CLICK_TYPE_MODULE);
        new Thread(new Runnable() {

            @Override
            public void run() {
                backCommunicator.objectDidView(objectClone);
            }
        }).start();
    }

    /**
     * Same as eventDidView but recorded with the category click type.
     */
    public static void categoryDidView(final TWCategory obj) {
        final TWObject objectClone = obj;
        incrementNumClicks(obj._id, Constants.CLICK_TYPE_CATEGORY);
        new Thread(new Runnable() {

            @Override
            public void run() {
                backCommunicator.objectDidView(objectClone);
            }
        }).start();
    }

    /**
     * Only reports to the back office; no click is counted locally.
     */
    public void eventDidSave(final TWObject obj) {
        final TWObject objectClone = obj;
        new Thread(new Runnable() {

            @Override
            public void run() {
                backCommunicator.objectDidSave(objectClone);
            }
        }).start();
    }

    /**
     * Only the back-office report; the local copy is removed separately through
     * deleteEventFromSQL.
     */
    public static void eventDidDelete(final TWObject obj) {
        final TWObject objectClone = obj;

        new Thread(new Runnable() {

            @Override
            public void run() {
                backCommunicator.objectDidDelete(objectClone);
            }
        }).start();

    }

    /**
     * Sends the object and the share channel type to the back office on a new thread.
     */
    public static void eventDidShare(final TWObject obj, final Constants.EventSharedType type) {
        final TWObject objectClone = obj;
        final Constants.EventSharedType typeClone = type;
        new Thread(new Runnable() {

            @Override
            public void run() {
                backCommunicator.objectDidShare(objectClone, typeClone);
            }
        }).start();
    }

    /**
     * The active user id is read when the thread runs, not when the invitation was requested.
     */
    public static void inviteFriend(final String email) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                backCommunicator.inviteFriendByEmail(activeUserId(), email);
            }
        }).start();
    }

    /**
     * The listener is stored even when there is no active user. In that case the call only logs,
     * and no engine or cycle starts.
     */
    public void startInteraction(NotificationListener listener) {
        // CONFIGURE LISTENER
        eventReceiver = listener;

        Log.d("SDK", "Start interaction");
        if (activeUser() == false) {
            Log.d("SDK", "SDK need an active user first to lauch. Refer to the documentation");
        } else {

            // These resets make each start behave like a first load. View-controller dispatch
            // stays off until registerForViewControllerNotificacions is called again.
            respondToViewControllersNotifications = false;
            firstLoad = true;
            noInitialDataNotified = false;

            // A new engine per start, with this SDK as its listener. Its wake-up and confidence
            // callbacks come back through the methods below.
            syncroEngine = new TWSyncroEngine();
            syncroEngine.setListener(this);

            Log.d("SDK", "Start startUsingWaterMarkingEngine");
            syncroEngine.startUsingWaterMarkingEngine();
            Log.d("SDK", "Start using SOCKET");
            // The socket engine is identified by the active user id, so activeUser() must have
            // succeeded above.
            syncroEngine.startUsingSocketEngine(urlBaseServer, Constants.SOCKET_PORT, activeUserId());

            startCycleLife();

        }
    }

    /**
     * Clears the stop flag, interrupts any running cycle thread and starts a fresh one. It is
     * called by startInteraction and by resumeInteraction.
     */
    public void startCycleLife() {
        Log.d("SDK", "Start cycleLife");
        stopJSONCycle = false;
        invalidateTimeCycle();
        Log.d("SDK", "Load Initial Data BEFORE start");
        loadInitialDataThread = new Thread(new Runnable() {

            @Override
            public void run() {
                loadInitialDataMethod();
            }
        });
        loadInitialDataThread.start();
    }

    /**
     * Interrupting wakes the old thread out of its sleep in restartCycleLife. That method restores
     * the interrupt flag, so the old loop stops after its current pass instead of running twice as
     * many cycles.
     */
    public void invalidateTimeCycle() {
        if (loadInitialDataThread != null) {
            if (loadInitialDataThread.isAlive()) {
                loadInitialDataThread.interrupt();
                loadInitialDataThread = null;
            }
        }
        Log.d("SDK", "TimeCycle stopped");
    }

    /**
     * One pass of the content cycle. It fetches the initial JSON when online with an active user
     * and caches it as json.txt in the user folder. If that fails, it falls back to the cached
     * copy. It then deploys the data, does the one-time first-load setup, queues downloads and
     * finally sleeps through restartCycleLife and runs again. A JSONException from a corrupt
     * cached file only skips the rest of that pass.
     */
    public void loadInitialDataMethod() {
        // The loop ends when a pause set the stop flag or the thread was interrupted. The check
        // happens only after each pass and its sleep.
        do {
            loadInitialDataPass();
            restartCycleLife();
        } while (!stopJSONCycle && !Thread.currentThread().isInterrupted());
    }

    private void loadInitialDataPass() {
        try {
            Log.d("CycleLifeTASK", "running cycle life");
            JSONObject json = null;

            // A fresh fetch needs both a connection and an active user. activeUser() may load the
            // user from the store here, and the user's profile picks the content returned.
            if (hasInternet() && activeUser()) {
                json = backCommunicator.initialJSON(currentActiveUser.profile);
                if (json == null) {
                    Log.d("SDK", "JSON is null");
                } else {
                    Log.d("SDK", "JSON successfully got");
                }

                String path = ApplicationUtils.getUserFolderPath();
                // A null reply leaves the previous cache untouched. The cache file is only
                // overwritten with a good reply.
                if (json != null) {
                    createJsonFile(path, json);
                }
            }

            // Reached both offline and when the online fetch returned null, so the last cached
            // JSON is reused in either case.
            if (json == null) {

                // Fall back to the last stored copy
                String path = ApplicationUtils.getUserFolderPath();
                String content = ApplicationUtils.readFile(path + "json.txt");
                Log.d("SDK", content + " content");

                if (content != null) {
                    // A cached file that is not valid JSON throws here. The catch below then skips
                    // the whole pass until the next cycle.
                    json = new JSONObject(content);
                } else {
                    noInitialData();
                }

            }

            if (json != null) {

                // Must run before deployActiveFiles, which reads the campaigns that this call
                // loads into the engine.
                syncroEngine.deployArrays(json);

                SparseArray<TWObject> activeObjects = deployActiveFiles();
                final int nsize = activeObjects.size();
                for (int i = 0; i < nsize; i++) {
                    TWObject object = activeObjects.valueAt(i);
                    // Only events and categories are compared against the per-user store;
                    // campaigns and modules are not.
                    if ((object instanceof TWEvent) || (object instanceof TWCategory)) {
                        uniqueUserManager.checkObjectChanges(object);
                    }
                }

                // The one-time setup runs in this order: tags, app config, required files if
                // online, decoder start, then didFinishPrepareApp. firstLoad is cleared before
                // pruning, so the setup is not repeated even if a later step fails.
                if (firstLoad) {
                    storeProfileTags();
                    syncroEngine.deployAppConfig(json);
                    if (hasInternet()) {
                        syncroEngine.downloadRequiredFiles();
                    }
                    syncroEngine.prepareAndStartDecoder();
                    eventReceiver.didFinishPrepareApp();
                    firstLoad = false;
                    removeUnusedFilesFromDevice(activeObjects);
                    submitFacebookFriendsIDs();
                }

                // On every pass, each active object is queued for background download; objects
                // already on disk are handled inside their own download methods.
                if (hasInternet()) {
                    startDownloadContentsFilesInBackgroundThread(activeObjects);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records three viewing tags: the user's profile, the platform and the device class from the
     * isTablet resource. They are stored in the per-user store because the type is not
     * kTagTypeProfile.
     */
    private void storeProfileTags() {
        String[] tags = new String[3];
        tags[0] = currentActiveUser.profile;
        tags[1] = "android";
        tags[2] = getContext().getResources().getBoolean(R.bool.isTablet) ? "tablet" : "phone";

        storeTags(tags, Constants.TagType.kTagTypeVisualizado);
    }

    /**
     * The engine gives the delay in seconds, with a floor of 20. For example, 5 becomes 20 and
     * sleeps 20000 ms, while 45 sleeps 45000 ms.
     */
    private void restartCycleLife() {
        try {
            Integer updateTime = syncroEngine.updateJSONDelay();
            if (updateTime <= 20) {
                updateTime = 20;
            }
            Log.d("SDK", "update time: " + updateTime);
            Thread.sleep(updateTime * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag that Thread.sleep cleared, so the loop condition in
            // loadInitialDataMethod sees it and stops.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Tells the listener only once. firstLoad stays set, so if data arrives on a later pass the
     * first-load setup (tags, app config, decoder start, didFinishPrepareApp) still runs.
     */
    private void noInitialData() {
        if (firstLoad && !noInitialDataNotified) {
            noInitialDataNotified = true;
            eventReceiver.noInitialData();
        }
        Log.d("SDK", "no initial data");
    }

    /**
     * Overwrites json.txt in the user folder as UTF-8. Failures are only logged, so the cycle goes
     * on with the JSON it already holds in memory.
     */
    private void createJsonFile(String path, JSONObject json) {
        Log.d("SDK", "creating file");
        try {
            PrintWriter writer = new PrintWriter(path + "json.txt", "UTF-8");
            writer.println(json.toString());
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("SDK", "file created");
    }

    /**
     * Logs the root and user folder paths and downloads one hard-coded image file through TWFile.
     */
    public void downloadTest() {

        Log.d("SDK", "root path: " + ApplicationUtils.getRootPath());
        Log.d("SDK", "root path: " + ApplicationUtils.getUserFolderPath());

        int id = 1644;
        String fileTag = "http://203.0.113.10/contenido//1639.jpg";
        Constants.FileType fileType = Constants.FileType.kFileTypeImagen;
        TWFile file = new TWFile(id, fileTag, fileType);

        file.downloadFile();

    }

    public void watermarkingTest() {
    }

    /**
     * Does nothing until startInteraction has created the engine.
     */
    public void startDetection() {
        if (syncroEngine != null) {
            syncroEngine.startDetection();
        }
    }

    /**
     * Does nothing until startInteraction has created the engine.
     */
    public void stopDetection() {
        if (syncroEngine != null) {
            syncroEngine.stopDetection();
        }
    }

    /**
     * Collects, keyed by _id, every active campaign, each of its events that is not an askButton
     * event, and every ancestor category of those events. The result drives background downloads,
     * change checks and the file pruning.
     */
    private SparseArray<TWObject> deployActiveFiles() {

        SparseArray<TWObject> activeFileContents = new SparseArray<>();
        LongSparseArray<TWCampaign> campaigns = syncroEngine.getCampaignsArray();
        final int nsize = campaigns.size();
        for (int i = 0; i < nsize; i++) {
            TWCampaign campaign = campaigns.valueAt(i);
            if (campaign.isActive) {
                activeFileContents = addObjectToArray(campaign, activeFileContents);
                for (TWEvent event : campaign.events) {
                    if (event.askButton == false) {
                        activeFileContents = addObjectToArray(event, activeFileContents);
                        // getFather
                        TWChildObject parent = getFather(event);
                        // Walks up through getFather until it reaches a module-level or unattached
                        // object, or a reference the engine cannot resolve. For example, event →
                        // category 12 → category 5 → top adds both categories.
                        while (parent != null) {
                            activeFileContents = addObjectToArray(parent, activeFileContents);
                            parent = getFather(parent);
                        }
                    }
                }

            }
        }

        return activeFileContents;
    }

    /**
     * Returns null for objects attached to a module or to nothing, which is where the walk stops.
     * Any other hierarchy type is resolved as a category through hierarchyReference.
     */
    private static TWChildObject getFather(TWChildObject child) {
        if ((child.hierarchyType != Constants.HierarchyType.kHierarchyModule)
                && (child.hierarchyType != Constants.HierarchyType.kHierarchyNone)) {
            return syncroEngine.getCategoryById(child.hierarchyReference);
        } else {
            return null;
        }
    }

    /**
     * indexOfValue compares object references, so the same instance is not stored twice. A
     * different instance with an equal _id still replaces the entry at that key.
     */
    private SparseArray<TWObject> addObjectToArray(TWObject object, SparseArray<TWObject> array) {
        if (array.indexOfValue(object) < 0) {
            array.put(object._id, object);
        }
        return array;
    }

    /**
     * Builds a set of file ids that must stay, then deletes every numerically named subfolder of
     * the user folder that is not in the set. Non-numeric folders and plain files are left alone.
     */
    private void removeUnusedFilesFromDevice(SparseArray<TWObject> activeObjects) {
        SparseIntArray safeContents = new SparseIntArray();
        final int nsize = activeObjects.size();
        // BUSCO CONTENIDOS SEGUROS
        for (int i = 0; i < nsize; i++) {
            TWObject object = activeObjects.valueAt(i);

            if (object instanceof TWCampaign) {
                TWCampaign campaign = (TWCampaign) object;
                for (TWFile fileObject : campaign.mediaContents()) {
                    // SparseIntArray.get returns 0 for a missing key, and each id is stored as its
                    // own value, so a nonzero read means the id is already kept.
                    if (safeContents.get(fileObject._id) == 0) {
                        safeContents.put(fileObject._id, fileObject._id);
                    }
                }
            } else if (object instanceof TWEvent) {

                TWEvent event = (TWEvent) object;

                // Stopper and URL events have no media on disk to keep.
                if ((event.fileType != Constants.FileType.kFileTypeStopper)
                        && (event.fileType != Constants.FileType.kFileTypeUrl)) {
                    for (TWFile fileObject : event.mediaContents()) {
                        if (safeContents.get(fileObject._id) == 0) {
                            safeContents.put(fileObject._id, fileObject._id);
                        }
                    }
                }

            } else if (object instanceof TWCategory) {
                TWCategory category = (TWCategory) object;
                for (TWFile fileObject : category.mediaContents()) {
                    if (safeContents.get(fileObject._id) == 0) {
                        safeContents.put(fileObject._id, fileObject._id);
                    }
                }
            } else if (object instanceof TWModule) {
                TWModule module = (TWModule) object;
                for (TWFile fileObject : module.mediaContents()) {
                    if (safeContents.get(fileObject._id) == 0) {
                        safeContents.put(fileObject._id, fileObject._id);
                    }
                }
            }
        }

        // Files the engine holds directly are kept even when no active object refers to them.
        for (TWFile fileObject : syncroEngine.mediaContents()) {
            if (safeContents.get(fileObject._id) == 0) {
                safeContents.put(fileObject._id, fileObject._id);
            }
        }

        // Every module's icon is kept, not only the icons of modules among the active objects.
        for (TWModule module : syncroEngine.getModulesArray()) {
            TWFile moduleFile = module.getIconFile();
            if (safeContents.get(moduleFile._id) == 0) {
                safeContents.put(moduleFile._id, moduleFile._id);
            }
        }

        // Files the user saved in the per-user store survive even after their campaign is no
        // longer active.
        ArrayList<TWFile> files = uniqueUserManager.getFiles();
        for (TWFile fileObject : files) {
            if (safeContents.get(fileObject._id) == 0) {
                safeContents.put(fileObject._id, fileObject._id);
            }
        }

        // BORRO LOS QUE NO SON SEGUROS
        File filesDirectory = new File(ApplicationUtils.getUserFolderPath());
        String[] nameFiles = filesDirectory.list();

        for (int i = 0; i < nameFiles.length; i++) {
            File file = new File(filesDirectory, nameFiles[i]);
            // Folder names are parsed as file ids. For example, "1639" is deleted unless 1639 is
            // in the kept set, and a non-numeric name is skipped by the catch.
            if (file.isDirectory()) {
                int fileInt;
                try {
                    fileInt = Integer.parseInt(nameFiles[i]);
                } catch (NumberFormatException e) {
                    continue;
                }
                if (safeContents.get(fileInt) == 0) {
                    ApplicationUtils.deleteDirectory(file);
                }
            }
        }
    }

    /**
     * Marks the event as coming from the user database when it is stored there. Shake-triggered
     * events are held until the device is shaken; all other events go to the listener at once.
     */
    public void wakeUpEvent(final TWEvent event) {
        Log.d("SDK", "wake up form SDK");

        if (uniqueUserManager.existsObject(event)) {
            event.awakeUpFromDB = true;
        }

        if (event.shakeReaktor) {
            activateShake(event);
        } else {
            eventReceiver.wakeUpEvent(event);
        }
    }

    public void wakeUpEventWithUserInteraction(TWEvent event) {
    }

    /**
     * Engine callbacks handed straight to the listener, on whatever thread the engine uses.
     */
    public void wakeUpCampaign(TWCampaign campaign) {
        eventReceiver.wakeUpCampaign(campaign);
    }

    public void audioConfidence(int confidence) {
        eventReceiver.audioConfidence(confidence);
    }

    public void socketConfidence(boolean newState) {
        eventReceiver.socketConfidence(newState);
    }

    /**
     * Each active object is cast to TWMediaContent, so every type deployActiveFiles adds must
     * implement it. All of them are queued at priority 1 as non-live downloads.
     */
    private void startDownloadContentsFilesInBackgroundThread(SparseArray<TWObject> activeObjects) {
        final int nsize = activeObjects.size();
        for (int i = 0; i < nsize; i++) {
            TWObject object = activeObjects.valueAt(i);
            TWMediaContent mediaObject = (TWMediaContent) object;
            downloadContentForObject(mediaObject, 1, false);
        }
    }

    /**
     * The Thread object is used only as a Runnable handed to the priority pool; it is never
     * started itself. Thread.run with no target does nothing, so the super call has no effect.
     */
    public void downloadContentForObject(final TWMediaContent object, int priority,
                                         final boolean liveEvent) {
        Thread task = new Thread() {
            @Override
            public void run() {
                processDownloadForObject(object, liveEvent);
                super.run();
            }
        };
        queueTasks.execute(queueTasks.newTaskFor(priority, task));

    }

    /**
     * Non-live events, categories and campaigns simply download when online. Live events and
     * campaigns also wake the listener, so a live event can be shown as soon as its content is
     * ready.
     */
    private void processDownloadForObject(TWMediaContent object, final boolean liveEvent) {
        if (object instanceof TWEvent) {
            if (liveEvent == false) {
                if (hasInternet()) {
                    object.downloadMediaContents();
                }
            } else {
                final TWEvent event = (TWEvent) object;
                File file = new File(event.eventContentFile.getFolderContentForFile());
                // Content already on disk turns off streaming and wakes the event right away on
                // the main thread; only the thumbnail is fetched when it is missing.
                if (file.exists()) {
                    event.loadInStreamming = false;
                    // Posting to the main looper makes wakeUpEvent and the listener run on the UI
                    // thread instead of a pool thread.
                    Handler mainHandler = new Handler(getContext().getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            wakeUpEvent(event);
                        }
                    });
                    // CARGO IMAGEN DE THUMBNAIL
                    File thumbnailFile = new File(
                            event.eventThumbnailFile.getFolderContentForFile());
                    if (thumbnailFile.exists() == false) {
                        if (hasInternet()) {
                            event.eventThumbnailFile.downloadFile();
                        }
                    }
                } else {// tengo que descargarme el contenido
                    // Without local content, an ordinary event is downloaded in full on this pool
                    // thread before it is woken. When offline, nothing happens at all.
                    if (event.askButton == false) {
                        event.loadInStreamming = false;
                        if (hasInternet()) {
                            event.downloadMediaContents();
                            Handler mainHandler = new Handler(getContext().getMainLooper());
                            mainHandler.post(newWakeUpEventRunnable(event));
                        }
                    } else { // es un objeto sin contenido (un boton para seguir
                        // jugando)
                        Handler mainHandler = new Handler(getContext().getMainLooper());
                        mainHandler.post(newWakeUpEventRunnable(event));
                    }
                }
            }
        } else if (object instanceof TWCategory) {
            if (hasInternet()) {
                object.downloadMediaContents();
            }
        } else if (object instanceof TWCampaign) {
            TWCampaign campaign = (TWCampaign) object;
            if (hasInternet()) {
                object.downloadMediaContents();
            }
            // A live campaign wakes directly on this pool thread, after its download attempt,
            // without posting to the main looper.
            if (liveEvent) {
                wakeUpCampaign(campaign);
            }
        }
    }

    /**
     * Used by processDownloadForObject to run wakeUpEvent for the event on the main thread.
     */
    private Runnable newWakeUpEventRunnable(final TWEvent event) {
        return new Runnable() {
            @Override
            public void run() {
                wakeUpEvent(event);
            }
        };
    }

    /**
     * Ignored until registerForViewControllerNotificacions. A video event takes its content file
     * from the engine's own event with the same id, so the dispatched copy points at the deployed
     * file.
     */
    public static void dispatchViewControllerForEvent(TWEvent event) {
        if (respondToViewControllersNotifications) {
            if (event.fileType == Constants.FileType.kFileTypeVideo) {
                TWEvent eventoBueno = syncroEngine.getEventById(event._id);
                if (eventoBueno != null) {
                    event.eventContentFile = eventoBueno.eventContentFile;
                }
            }
            eventToDispatch = event;
            DispatchEventViewController dispatch = new DispatchEventViewController(context, event);
            dispatch.startDispatch();
        }
    }

    public void registerForViewControllerNotificacions() {
        respondToViewControllersNotifications = true;
    }

    /**
     * For the profile type only tags[0] is used: it becomes the user's profile and is saved to the
     * active-user store, and later content fetches use it. Every other type is written to the
     * per-user store.
     */
    public static void storeTags(String[] tags, Constants.TagType tagType) {
        if (tagType == Constants.TagType.kTagTypeProfile) {
            currentActiveUser.profile = tags[0];
            activeUsersManager.updateProfileforActiveUser(currentActiveUser);
        } else {
            uniqueUserManager.storeTags(tags, tagType);
        }
    }

    public void updateCurrentInteractiveContentView() {
        eventReceiver.updateCurrentInteractiveContentView();
    }

    /**
     * Downloads every ancestor category's media on the calling thread first, then stores the event
     * together with those categories.
     */
    public void writeEventToSQL(TWEvent invokeEvent) {
        ArrayList<TWCategory> parentCategories = eventParentsArray(invokeEvent);
        for (TWCategory category : parentCategories) {
            category.downloadMediaContents();
        }
        uniqueUserManager.writeEvent(invokeEvent, parentCategories);
    }

    /**
     * Uses the same ancestor list as writeEventToSQL so the store can remove the event with its
     * category links.
     */
    public static void deleteEventFromSQL(TWEvent event) {
        ArrayList<TWCategory> categories = eventParentsArray(event);
        uniqueUserManager.deleteEvent(event, categories);
    }

    public static TWEvent getEventToDispatch() {
        return eventToDispatch;
    }

    /**
     * Ancestors come nearest first. For example, an event under category 12 whose parent is
     * category 5, attached to a module, gives [12, 5]. Each parent is cast to TWCategory.
     */
    public static ArrayList<TWCategory> eventParentsArray(TWEvent event) {
        ArrayList<TWCategory> categories = new ArrayList<>();
        TWChildObject parent = getFather(event);
        while (parent != null) {
            categories.add((TWCategory) parent);
            parent = getFather(parent);
        }

        return categories;
    }

    /**
     * Saves a back-office URL in the per-user store so checkQueueBackComunitionTasks can send it
     * later.
     */
    public static void storeURLToQueueBackEndComunications(String url) {
        uniqueUserManager.writeQueueBackendCommunication(url);
    }

    /**
     * Sends each queued URL on its own thread and removes it by its key once the request returns;
     * the reply is not inspected. Nothing happens before a user store exists.
     */
    public static void checkQueueBackComunitionTasks() {
        if (uniqueUserManager != null) {
            SparseArray<String> urls = uniqueUserManager.getQueueBackendCommunication();
            for (int i = 0; i < urls.size(); i++) {
                int key = urls.keyAt(i);
                final String url = urls.get(key);
                final int id = key;
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        backCommunicator.doRequestToURL(url);
                        uniqueUserManager.removeQueueBackendCommunication(id);
                    }
                }).start();
            }
        }
    }

    /**
     * Returns the background file only when its content folder exists on disk. Otherwise it
     * returns null, as it also does with no engine or no file.
     */
    public static TWFile backgroundFile() {
        if (syncroEngine != null) {

            TWFile file = syncroEngine.getBackgroundFile();
            if (file != null) {
                File directory = new File(file.getFolderContentForFile());
                if (directory.exists()) {
                    return file;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * A URL-type layer is returned without a disk check; any other type is returned only when its
     * folder exists.
     */
    public TWFile initialLayerFile() {
        TWFile initialLayer = syncroEngine.getInitialLayer();
        if (initialLayer != null) {
            if (initialLayer.fileType != Constants.FileType.kFileTypeUrl) {
                File directory = new File(initialLayer.getFolderContentForFile());
                if (directory.exists() == false) {
                    initialLayer = null;
                }
            }
        } else {
            initialLayer = null;
        }
        return initialLayer;
    }

    /**
     * Same rule as backgroundFile: the ad file is returned only when its content folder is on
     * disk.
     */
    public TWFile adFile() {
        if (syncroEngine != null) {
            TWFile adFile = syncroEngine.getAdFile();
            if (adFile != null) {
                File directory = new File(adFile.getFolderContentForFile());
                if (directory.exists()) {
                    return adFile;
                } else {
                    return null;
                }
            } else {
                return null;
            }

        }

        return null;
    }

    /**
     * Read straight from the engine, so these need startInteraction to have run.
     */
    public ArrayList<TWModule> modules() {
        return syncroEngine.getModulesArray();
    }

    public ArrayList<TWModule> abstracts() {
        return syncroEngine.getAbstracts();
    }

    public ArrayList<TWModule> getContainerModules(int[] modulesIds) {
        return syncroEngine.getContainerModules(modulesIds);
    }

    public double getCurrentSyncroTime() {
        return syncroEngine.getCurrentSyncroTime();
    }

    /**
     * Turns streaming on, queues a normal download at priority 1, and wakes the event at once
     * without waiting for the download.
     */
    public void continueDownloadingAfterUserInteractionWithEvent(TWEvent event) {
        event.loadInStreamming = true;
        downloadContentForObject(event, 1, false);
        wakeUpEvent(event);
    }

    /**
     * Turns streaming on and wakes the event without queuing any download.
     */
    public void continueStreammingAfterUserInteractionWithEvent(TWEvent event) {
        event.loadInStreamming = true;
        wakeUpEvent(event);

    }

    /**
     * An id the engine does not know is ignored.
     */
    public static void openModuleWithId(int moduleId) {
        TWModule moduleObject = syncroEngine.getModule(moduleId);
        if (moduleObject != null) {
            eventReceiver.openModule(moduleObject);
        }
    }

    public static void storeListaWithInitialImage(String recetaImagen, String tituloReceta,
                                                  String detalleReceta, String thumbnailReceta) {
        uniqueUserManager.storeListaWithInitialImage(recetaImagen, tituloReceta, detalleReceta,
                thumbnailReceta);
    }

    public static boolean shouldAwakeUpObject(TWObject obj) {
        return uniqueUserManager.evaluateCondition(obj);
    }

    /**
     * True when the event needs no open parent module. Otherwise the listener decides whether the
     * required module is showing.
     */
    public static boolean canWakeUpByFatherModOpened(TWEvent event) {
        return (event.requireFatherOpen == false || eventReceiver.isFatherShowed(event.requieredModuleIdOpened));
    }

    public static boolean analyzeAwakeUp(TWEvent event) {
        return syncroEngine.analyzeAwakeUp(event);
    }

    public static ArrayList<TWCategory> findCategoriesWithFatherId(int fatherID) {
        return uniqueUserManager.findCategoriesWithFatherId(fatherID);
    }

    public static ArrayList<TWEvent> findEventsWithFatherId(int fatherID) {
        return uniqueUserManager.findEventsWithFatherId(fatherID);
    }

    /**
     * Runs only for a Facebook-registered user who is online and has an active session. The
     * friends request is built on the main looper and completes in onFriendsGot.
     */
    private void submitFacebookFriendsIDs() {

        if (currentActiveUser != null) {

            if (currentActiveUser.registerType == Constants.RegisterType.kRegisterTypeFacebook) {

                if (hasInternet()) {

                    final Session session = Session.getActiveSession();
                    if (session != null) {
                        Handler mainHandler = new Handler(
                                context.getMainLooper());
                        Runnable myRunnable = new Runnable() {
                            @Override
                            public void run() {
                                session.refreshPermissions();
                                session.getAccessToken();
                                session.getExpirationDate();
                                session.getDeclinedPermissions();
                                session.getPermissions();
                                Bundle parameters = new Bundle(1);
                                // Asks the /me/friends edge for id, name, gender and picture. Only
                                // the ids are read in the callback.
                                String fiedlsParams = "id,name,gender,picture";
                                parameters.putString("fields", fiedlsParams);
                                Request request = new Request(session, "/me/friends", parameters,
                                        HttpMethod.GET, onFriendsGot);
                                Request.executeBatchAsync(request);
                            }
                        };
                        mainHandler.post(myRunnable);

                    }
                }
            }

        }

    }

    /**
     * Runs the back-office call on the calling thread for the active user.
     */
    public ArrayList<TWFriend> getFriends() {

        return backCommunicator.getFriends(activeUserId());
    }

    /**
     * Adds the sender's own id to the caller's list before sending, so the passed list is changed.
     */
    public void easyShareInteraction(TWEvent event, ArrayList<String> friendsIds) {
        friendsIds.add(activeUserId());
        syncroEngine.shareEventBySocket("easyshare", currentActiveUser.userName, friendsIds, event);
    }

    public TWUser getCurrentActiveUser() {
        return currentActiveUser;
    }

    public static JSONObject moduleResponse(int moduleId) {
        return backCommunicator.moduleResponse(moduleId);
    }

    public void changeSyncroStateConfidence(boolean newState) {
        eventReceiver.changeSyncroStateConfidence(newState);
    }

    public boolean canAwakeUpByFatherModOpened(int moduleID) {
        return eventReceiver.isFatherShowed(moduleID);
    }

    /**
     * A Facebook error is shown as a long toast. Otherwise the friend ids from the "data" array
     * are sent to the back office when there is at least one; JSON errors are only logged.
     */
    Request.Callback onFriendsGot = new Request.Callback() {
        @Override
        public void onCompleted(Response response) {
            FacebookRequestError error = response.getError();
            if (error != null) {
                Toast.makeText(context, error.getErrorMessage(), Toast.LENGTH_LONG).show();
            } else {
                GraphObject go = response.getGraphObject();
                if (go != null) {
                    JSONObject jso = go.getInnerJSONObject();
                    try {
                        JSONArray array = jso.getJSONArray("data");
                        ArrayList<String> ids = getFacebookFriendsIds(array);
                        if (ids.size() > 0) {
                            backCommunicator.submitFacebookFriends(activeUserId(), ids);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        // optString gives an empty string for an entry without an id, and that string is still
        // added to the list.
        private ArrayList<String> getFacebookFriendsIds(JSONArray array) throws JSONException {
            ArrayList<String> friends = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                Log.d("INTERAPPTION_SDK", "friend id = " + object.get("id"));
                String userID = object.optString("id");
                friends.add(userID);
            }
            return friends;
        }
    };

    public static String getFacebookUrl() {
        return syncroEngine.getFacebookUrl();
    }

    public static String getTwitterUrl() {
        return syncroEngine.getTwitterUrl();
    }

    /**
     * Stops the engine and the shake listener and flags the cycle to stop. The cycle thread is not
     * interrupted, so it finishes its current pass and sleep first.
     */
    public void pauseInteraction() {
        if (shouldPauseInteraction) {
            Log.d("INTERAPPTION_SDK", "pauseInteraction");
            isPaused = true;
            if (syncroEngine != null) {
                syncroEngine.stopEngine();
            }

            if (mShaker != null) {
                mShaker.pause();
            }

            stopJSONCycle = true;
        }
    }

    /**
     * Restarting goes through startCycleLife, which interrupts any cycle still sleeping before it
     * starts a new one, so two cycles do not run at once.
     */
    public void resumeInteraction() {
        if (shouldPauseInteraction) {
            Log.d("INTERAPPTION_SDK", "resumeInteraction");
            isPaused = false;
            if (syncroEngine != null) {
                syncroEngine.startEngine();
            }

            if (mShaker != null) {
                mShaker.resume();
            }

            startCycleLife();
        } else {
            shouldPauseInteraction = true;
        }
    }

    public static boolean isPaused() {
        return isPaused;
    }

    /**
     * Reads the active user from the store, not the cached one.
     */
    public boolean hasUserProfile() {
        TWUser activeUser = activeUsersManager.activeUser();
        return (activeUser.profile != null);
    }

    /**
     * Marks users inactive in the store and clears the cache, so the next activeUser() call finds
     * none. The per-user store is not closed.
     */
    public static void deactivateActiveUsers() {
        activeUsersManager.deactivateActiveUsers();
        currentActiveUser = null;
    }

    /**
     * Thin back-office calls that run on the calling thread.
     */
    public JSONArray getCoachesStats(Integer[] coachesId) {
        return backCommunicator.getCoachesStats(coachesId);
    }

    public void voteCoach(int coachId, int reason) {
        backCommunicator.voteCoach(coachId, reason);
    }

    public JSONObject getCoach(int coachId) {
        return backCommunicator.getCoach(coachId);
    }

    public static void pushRegister(Context context, String regId) {
        backCommunicator.pushRegister(context, regId);
    }

    /**
     * Arms a shake listener until the event ends. The remaining time is event.end minus the sync
     * time, in seconds; for example, 130.7 − 100.2 = 30.5 truncates to 30, giving a 30000 ms
     * timer. Zero or negative becomes 10.
     */
    private void activateShake(final TWEvent event) {

        final Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // DESACTIVO EL SHAKE EN EL END DEL EVENTO
        long range = (long) (event.end - getCurrentSyncroTime());

        if (range <= 0) {
            range = 10;
        }

        // TENER EN CUENTA QUE SI LE LLEGA UN SHAKE, TENGO QUE INVALIDAR
        // EL DEACTIVATE AL FINAL DEL EVENT
        deactivateShake();
        final ShakeListener shaker = new ShakeListener(context);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // The timer only cancels the listener it was created with. A newer event's
                // listener is not cut short by an older timer.
                if (mShaker == shaker) {
                    deactivateShake();
                }
            }
        }, 1000L * range);

        mShaker = shaker;
        mShaker.setOnShakeListener(new ShakeListener.OnShakeListener() {

            // A shake vibrates for 100 ms and notifies the listener directly, without going
            // through wakeUpEvent, which would arm a shake again. The listener is then released.
            @Override
            public void onShake() {
                vibe.vibrate(100);
                eventReceiver.wakeUpEvent(event);
                deactivateShake();
            }
        });

    }

    /**
     * Pauses the listener and clears the field. It is called from the shake callback, the timer
     * thread and activateShake.
     */
    private void deactivateShake() {
        if (mShaker != null) {
            mShaker.pause();
            mShaker = null;
        }
    }

    /**
     * Stores the click in the per-user store on the calling thread; that store must already exist.
     */
    public static void incrementNumClicks(int objectId, int type) {
        uniqueUserManager.insertClick(objectId, type);
    }

    public static TWEvent getEventById(int eventId) {
        return syncroEngine.getEventById(eventId);
    }

    public void writePasoRecetaOnDB(PasoReceta pasoReceta) {
        uniqueUserManager.writePasoReceta(pasoReceta);
    }

    public ArrayList<PasoReceta> getPasosReceta(int refReceta) {
        return uniqueUserManager.getPasosReceta(refReceta);
    }

    public void writeRecetaOnDB(Receta receta) {
        uniqueUserManager.writeReceta(receta);
    }

    /**
     * Removes the recipe entry, then deletes the whole folder that holds its image, not just the
     * image file.
     */
    public void deleteReceta(Receta receta) {
        uniqueUserManager.deleteReceta(receta);
        File file = new File(ApplicationUtils.getUserImagesPath(receta.imageId));
        ApplicationUtils.deleteDirectory(file.getParentFile());
    }

    public Receta getElaboracion(int refReceta) {
        return uniqueUserManager.recetaExists(refReceta);
    }

    public ArrayList<Receta> getRecetas() {
        return uniqueUserManager.getRecetas();
    }

    public Receta getReceta(int recetaId) {
        return uniqueUserManager.getReceta(recetaId);
    }

    public static int addUserImage(Constants.UserImageType type) {
        return uniqueUserManager.addUserImage(type);
    }

    public int delelteUserImage(int id) {
        return uniqueUserManager.deleteUserImage(id);
    }

    public void writePlatoOnDB(Plato plato) {
        uniqueUserManager.writePlato(plato);
    }

    /**
     * Same cleanup as deleteReceta: removes the database entry, then the folder holding the
     * plate's image.
     */
    public void deletePlato(Plato plato) {
        uniqueUserManager.deletePlato(plato);
        File file = new File(ApplicationUtils.getUserImagesPath(plato.imageId));
        ApplicationUtils.deleteDirectory(file.getParentFile());
    }

    public ArrayList<Plato> getPlatos() {
        return uniqueUserManager.getPlatos();
    }

    public Plato getPlato(long platoId) {
        return uniqueUserManager.getPlato(platoId);
    }

    public JSONObject doRequest(String endpoint) {
        return backCommunicator.doRequestToURL(endpoint);
    }

    public String getRtveProgramId() {
        return syncroEngine.getRtveProgramId();
    }

    public static int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public void writeListaProductoDB(ListaProducto listaProducto) {
        uniqueUserManager.writeProducto(listaProducto);
    }

    public static ListaProducto getListaProductoDB(long productoId) {
        return uniqueUserManager.getProducto(productoId);
    }

    public static PasoReceta getPasoReceta(int pasoId) {
        return uniqueUserManager.getPasoReceta(pasoId);
    }

    /**
     * Removes the product entry from the per-user store.
     */
    public void deleteListaProductoDB(ListaProducto listaProducto) {
        uniqueUserManager.deleteProducto(listaProducto);
    }

    public void writeListaCompraDB(ListaCompra listaCompra) {
        uniqueUserManager.writeLista(listaCompra);
    }

    public ArrayList<ListaCompra> getListasCompra() {
        return uniqueUserManager.getListasCompra();
    }

    public ArrayList<ListaProducto> getProductos(long productoId) {
        return uniqueUserManager.getProductos(productoId);
    }

    public ListaCompra getListaCompra(long listaId) {
        return uniqueUserManager.getListaCompra(listaId);
    }

    public ListaCompra getListaCompraByRefReceta(int refReceta) {
        return uniqueUserManager.getListaCompraByRecetaId(refReceta);
    }

    /**
     * The long image reference is narrowed to int to build the path. The folder is deleted only
     * when the image file exists.
     */
    public void deleteLista(ListaCompra listaCompra) {
        uniqueUserManager.deleteLista(listaCompra);
        File file = new File(ApplicationUtils.getUserImagesPath((int) listaCompra.imageRef));
        if (file.exists()) {
            ApplicationUtils.deleteDirectory(file.getParentFile());
        }
    }

    public void onUpdateApp() {
        eventReceiver.onUpdateApp();
    }

    public ArrayList<MCReceta> getRecetasModule() {
        return uniqueUserManager.getRecetasModule();
    }

    public ArrayList<MCReceta> getRecetasModule(int authorId) {
        return uniqueUserManager.getRecetasModule(authorId);
    }

    /**
     * Engine lifecycle passthroughs that require the engine to exist.
     */
    public void AMOnDestroy() {
        syncroEngine.onDestroy();
    }

    public void AMOnResume() {
        syncroEngine.onResume();
    }

    public void writeRecetaCategoriaDB(RecetaCategoria categoria) {
        uniqueUserManager.writeRecetaCategoria(categoria);
    }

    public ArrayList<RecetaCategoria> getRecetaCategorias() {
        return uniqueUserManager.getRecetaCategorias();
    }

    public static RecetaCategoria getRecetaCategoria(long id) {
        return uniqueUserManager.getRecetaCategoria(id);
    }

    public void deleteRecetaCategoria(RecetaCategoria categoria) {
        uniqueUserManager.deleteRecetaCategoria(categoria);
    }

    public void writeReceta(MCReceta receta) {
        uniqueUserManager.writeMCReceta(receta);
    }

    public ArrayList<MCReceta> getMCRecetas() {
        return uniqueUserManager.getMCRecetas();
    }

    /**
     * A recipe with no event is deleted only locally. An event-backed recipe is reported deleted
     * to the back office and removed from the store together with its ancestor categories.
     */
    public void deleteReceta(MCReceta receta) {
        if (receta.event == null) {
            uniqueUserManager.deleteMCReceta(receta);
        } else {
            eventDidDelete(receta.event);
            deleteEventFromSQL(receta.event);
        }
    }

    /**
     * Calls the same store method name as writeListaProductoDB, but with a Producto, so
     * overloading picks the cart variant.
     */
    public static void writeProductoCarrito(Producto producto) {
        uniqueUserManager.writeProducto(producto);
    }

    public static void deleteProductoCarrito(Producto producto) {
        uniqueUserManager.deleteProductoCarrito(producto);
    }

    public ArrayList<Producto> getProductosCarrito() {
        return uniqueUserManager.getProductosCarrito();
    }

    /**
     * Favorite and retweet state for a tweet id is kept only in the per-user store.
     */
    public void favoriteTweet(long tweetId) {
        uniqueUserManager.favoriteTweet(tweetId);
    }

    public void retweetTweet(long tweetId) {
        uniqueUserManager.retweetTweet(tweetId);
    }

    public boolean isFavorited(long tweetId) {
        return uniqueUserManager.isFavorited(tweetId);
    }

    public boolean isRetweeted(long tweetId) {
        return uniqueUserManager.isRetweeted(tweetId);
    }

    /**
     * Tasting entries are also kept only in the per-user store.
     */
    public void writeCata(Cata cata) {
        uniqueUserManager.writeCata(cata);
    }

    public static void deleteCata(Cata cata) {
        uniqueUserManager.deleteCata(cata);
    }

    public ArrayList<Cata> getCatas() {
        return uniqueUserManager.getCatas();
    }
}
