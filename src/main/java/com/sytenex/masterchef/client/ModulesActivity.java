/*
 * Home screen activity: it shows a splash with a timed progress bar, connects the SDK to its
 * server, registers for GCM push messages and then lays out the SDK's modules as a grid of tiles
 * whose carousels advance on a timer. Two independent paths must both finish before the splash is
 * removed. The progress thread sets progressLoaded, and the SDK's didFinishPrepareApp callback
 * loads the modules and sets prepared; each path then calls hideSplash, which redraws only once
 * both flags are true. SDK callbacks hop onto the UI thread before touching views, and modules are
 * opened through launchModule, which hands them to DispatchModule.
 */
package com.sytenex.masterchef.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.sytenex.masterchef.AlertDialogManager;
import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.InterAppTionSDK;
import com.sytenex.masterchef.NotificationListener;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.models.TWCampaign;
import com.sytenex.masterchef.models.TWEvent;
import com.sytenex.masterchef.models.TWFile;
import com.sytenex.masterchef.models.TWModule;
import com.sytenex.masterchef.modules.DispatchModule;
import com.sytenex.masterchef.modules.Module;
import com.sytenex.masterchef.structures.SDKNetworkStatus;
import com.sytenex.stats.StatsManage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class ModulesActivity extends Module implements NotificationListener {
	// InterAppTion 
	public static InterAppTionSDK sdk;

	// SDK constants
	public static final String SERVER_BASE = "203.0.113.10";
	public static final int SERVER_PORT = 8100;

	/**
	 * Filled from sdk.modules() in didFinishPrepareApp and then filtered and sorted in place by
	 * drawModules, so it must be loaded before any draw runs.
	 */
	ArrayList<TWModule> modules;
	ArrayList<TWModule> abstractModules;
	/**
	 * Static and shared: isFatherShowed compares module ids against it, and it starts at 0.
	 */
	public static int requiredModuleIdOpened = 0;
	public static boolean interactiveModuleOpened = false;
	private static final int CAROUSEL_TIME = 5;

	ViewPager viewPager;
	/**
	 * Only pagers with more than one carousel item are added, so scrollCarousel never advances
	 * single-image tiles.
	 */
	ArrayList<ViewPager> carouselViews = new ArrayList<ViewPager>();
	ViewPagerAdapter adapter;
	Timer timer;

	private ProgressBar progressBar;
	/**
	 * Percentage from 0 to 100, written only by the progress thread.
	 */
	private float progressStatus = 0;
	/**
	 * Splash duration in seconds; onCreate replaces it with the stored "LoadTime" preference when
	 * one exists.
	 */
	private int progressLoadTime = 15;
	/**
	 * Milliseconds between progress ticks.
	 */
	private int progressInterval = 100;
	/**
	 * Set once the grid tiles have been built; drawModulesGrid uses it to build them only once.
	 */
	private boolean prepared = false;
	private boolean progressLoaded = false;

	private int horizontalElements = 8;
	/**
	 * Padding in setPadding order: left, top, right, bottom.
	 */
	private int[] gridMargins = new int[4];
	
	// Google account register
	public static String name;
	public static String email;
	AlertDialogManager alert = new AlertDialogManager();
	AsyncTask<Void, Void, Void> mRegisterTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		ActionBarUtils.setActionBar(this, actionBar, false);

		actionBar.hide();

		setContentView(R.layout.home);
		findViewById(R.id.splashScreen).setVisibility(View.VISIBLE);

		// Connect the SDK to the server
		InterAppTionSDK.initialize(this, SERVER_BASE, SERVER_PORT);
		// InterAppTion listen event.
		sdk = InterAppTionSDK.getInstance(this);
		sdk.startInteraction(this);
		sdk.registerForViewControllerNotificacions();

		// Registrar para GCM
		GCMRegister();

		
		// Iniciar progressbar
		SharedPreferences preferences = InterAppTionSDK.getContext().getSharedPreferences("com.zalsanor.interapptionsdk", MODE_PRIVATE);
		// Must run after InterAppTionSDK.initialize, since the context comes from the SDK.
		progressLoadTime = preferences.getInt("LoadTime", progressLoadTime);
		
		runProgressBar();
	}

	// Lanzar thread del progress / hilo de spash
	private void runProgressBar() {
		progressBar = (ProgressBar) findViewById(R.id.progressBarSplash);
		Thread progressThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Percent added per tick. With the defaults, 100 * 100 / 15000 ≈ 0.667, so about
				// 150 ticks of 100 ms fill the bar in 15 s. A LoadTime of 0 gives a float step of
				// Infinity, which ends the loop after one tick.
				float statusProgres = progressInterval * 100.0f / (progressLoadTime * 1000);
				while (progressStatus < 100) {
					progressStatus += statusProgres;
					progressBar.setProgress((int) progressStatus);
					try {
						Thread.sleep(progressInterval);

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Set before hideSplash so the UI-thread check sees this path as finished.
				progressLoaded = true;
				hideSplash();
			}

		});
		progressThread.start();
	}

	private void hideSplash() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Whichever of the two paths finishes second passes this check; the first one to
				// arrive does nothing.
				if (prepared && progressLoaded) {
					getSupportActionBar().show();
					drawModules();
				}
			}
		});
	}

	// -------------Events

	@Override
	public void wakeUpEvent(TWEvent event) {
		// Events are dispatched by the SDK itself; the activity only logs them.
		InterAppTionSDK.dispatchViewControllerForEvent(event);

		// Event received
		Log.d("EVENT RECEIVER", "Notificaci\ufffdn recibida");
	}
	
	@Override
	public void wakeUpEventWithUserInteraction(TWEvent event) {

	}

	@Override
	public void didFinishChangeNetworkStatus(SDKNetworkStatus networkStatus, boolean firstLoad) {
	}

	@Override
	public void noInitialData() {
	}

	@Override
	public void willBeginPrepareApp(Integer loadTime) {
	}

	@Override
	public void wakeUpCampaign(TWCampaign campaign) {

	}


	@Override
	public void updateCurrentInteractiveContentView() {

	}

	@Override
	public void openModule(TWModule module) {
		launchModule(module);
	}

	@Override
	public boolean isFatherShowed(int moduleId) {
		return (requiredModuleIdOpened == moduleId);
	}

	@Override
	public void socketConfidence(final boolean newState) {
		// The Thread is never started; runOnUiThread only calls its run, which runs the wrapped
		// Runnable on the UI thread.
		runOnUiThread(new Thread(new Runnable() {
			@Override
			public void run() {
				ActionBarUtils.setSocketConfidenceImage(newState);
			}
		}));
	}

	@Override
	public void audioConfidence(final int confidence) {
		runOnUiThread(new Thread(new Runnable() {
			@Override
			public void run() {
				ActionBarUtils.setConfidenceImage(confidence);
			}
		}));
	}

	@Override
	public void changeSyncroStateConfidence(final boolean newState) {
		runOnUiThread(new Thread(new Runnable() {
			@Override
			public void run() {
				ActionBarUtils.setSynchronizedView(newState);
			}
		}));
	}

	@Override
	public void onUpdateApp() {
		showUpdateDialog(this);

	}

	@Override
	public void didFinishPrepareApp() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ActionBarUtils.setDefaultBackground(ModulesActivity.this);
				// Called on the SDK's signal that its data is ready, so sdk.modules() and the
				// files can be read here.
				TWFile initialLayerFile = sdk.initialLayerFile();
				if (initialLayerFile != null) {
					insertNotificationWithFile();
				}
				TWFile patroFile = sdk.adFile();
				ActionBarUtils.setPatroImage(patroFile);

				// MAIN MODULES
				modules = sdk.modules();
				abstractModules = sdk.abstracts();
				

				// This runs while prepared is still false, so drawModulesGrid builds the tiles
				// now; prepared is then set and hideSplash redraws once the progress bar has also
				// finished.
				drawModules();

				sdk.startDetection();

				ActionBarUtils.refreshState();

				
				initRTVEStats();

				downloadExpansionFile();
				
				InterAppTionSDK.isPaused = false;
				prepared = true;
				hideSplash();
			}
		});
	}

	private void downloadExpansionFile() {
		File obbFiles = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/" + getPackageName());
		// listFiles returns null when the path is not a readable directory, so both checks are
		// needed before counting.
		if (obbFiles.exists() && obbFiles.listFiles() != null) {
			int numFiles = obbFiles.listFiles().length;
		}
	}

	
	private void initRTVEStats(){
		// ---------------- ESTADISTICAS -------------------------
				boolean[] stats = new boolean[]{true,true,false,true,true};
				StatsManage.inicApplication(getApplication(), "MasterChef_Interaction", "Televisión", stats );
	}
	
	
	private void drawModules() {

		// Remove not pushable
		for (int i = 0; i < modules.size(); i++) {
			TWModule moduleObj = modules.get(i);
			if (!InterAppTionSDK.shouldAwakeUpObject(moduleObj)) {
				modules.remove(i);
				// Stay on this index, the next module has shifted into it
				i--;
			}
		}
		Collections.sort(modules, new TWModule.ModuleComparator());


		
		// The home is always drawn as a grid
		switch (1) {
		case 1:
			drawModulesGrid();
			break;

		default:
			drawModulesTraditional();
			break;
		}
		
	}
	
	private void drawModulesGrid() {
		// The tiles are built only on the first call; later calls just start the carousel timer
		// and center the grid.
		if (!prepared) {
			ScrollView scrollView = (ScrollView) findViewById(R.id.scrollGrid);
			GridLayout gridLayout = (GridLayout) findViewById(R.id.gridLayout);
			gridLayout.setColumnCount(horizontalElements);
			
			// Margins are scaled by the screen density divided by 100; with an xdpi of 320, a left
			// margin of 10 becomes 32 px.
			float dpiX = getResources().getDisplayMetrics().xdpi / 100, dpiY = getResources().getDisplayMetrics().ydpi / 100;
			gridMargins[0] = (int) (gridMargins[0] * dpiX);
			gridMargins[2] = (int) (gridMargins[2] * dpiX);
			gridMargins[1] = (int) (gridMargins[1] * dpiY);
			gridMargins[3] = (int) (gridMargins[3] * dpiY);
			Log.d("HOME", "width: " + getResources().getDisplayMetrics().xdpi + " " + getResources().getDisplayMetrics().widthPixels);
			Log.d("HOME", "height: " + getResources().getDisplayMetrics().ydpi + " " + getResources().getDisplayMetrics().heightPixels);
			gridLayout.setPadding(gridMargins[0], gridMargins[1], gridMargins[2], gridMargins[3]);
		
			int totalMargin = gridMargins[0] + gridMargins[2];
			
			// Side of one grid cell in pixels. For example, a 1080 px wide scroll view with 40 px
			// of side padding gives (1080 - 40) / 8 = 130.
			int size = (scrollView.getWidth()-totalMargin) / horizontalElements;
			
			LayoutInflater inflater = getLayoutInflater();
			for (int index = 0; index < modules.size(); index++) {
				TWModule moduleObject = modules.get(index);
				
				// INFLATE
				View view = inflater.inflate(R.layout.main_module_item, gridLayout, false);
				
				if (moduleObject.destacado) {
					TextView tv = (TextView) view.findViewById(R.id.destacadosText);
					tv.setVisibility(View.VISIBLE);
					tv.setText(moduleObject.subName);
				}
				
				ViewPager modulePager = (ViewPager) view.findViewById(R.id.moduleViewPager);
				if (moduleObject.carruselInfo.carruselItems.size() > 1)
					carouselViews.add(modulePager);
				CarouselAdapter adapter = new CarouselAdapter(this, moduleObject);
				modulePager.setAdapter(adapter);

				gridLayout.addView(view);

				GridLayout.LayoutParams params = (GridLayout.LayoutParams) view.getLayoutParams();
				// size holds columns and rows. A {2,1} module with 130 px cells becomes 260 x 130
				// px and spans 2 columns and 1 row.
				params.width = moduleObject.size[0] * size;
				params.height = moduleObject.size[1] * size;
				params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, moduleObject.size[0]);
				params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, moduleObject.size[1]);
				view.setLayoutParams(params);
			}

			prepared = true;
		}

		if (prepared && progressLoaded) {
			startTimerCarousel();
			centerGrid();
			
			findViewById(R.id.splashScreen).setVisibility(View.GONE);
		}
	}
	
	private void startTimerCarousel() {
		if (prepared && progressLoaded) {
			// The null check keeps onResume and the draw path from stacking several timers; the
			// first tick comes after 5 s and then every 5 s.
			if (timer == null) {
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						scrollCarousel();
					}
				}, 5000, 5000);
			}
		}
	}

	private void stopTimerCarousel() {
		if (timer != null) {
			timer.cancel();
			// Cleared so that the next onResume can create a fresh timer, because a cancelled
			// Timer cannot be rescheduled.
			timer = null;
		}
	}

	private void scrollCarousel() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (ViewPager otherViewPager : carouselViews) {
					// Wraps to the first page after the last one. With 3 pages, current item 2
					// gives 3, which is not < 3, so it goes to 0.
					int nextItem = 0;
					if (otherViewPager.getCurrentItem() + 1 < otherViewPager.getAdapter().getCount())
						nextItem = otherViewPager.getCurrentItem() + 1;
					try {
						otherViewPager.setCurrentItem(nextItem, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void centerGrid() {
		final GridLayout gridLayout = (GridLayout) findViewById(R.id.gridLayout);

		// Posted so that both heights are measured after layout.
		gridLayout.post(new Runnable() {
			@Override
			public void run() {
				ScrollView scrollView = (ScrollView) findViewById(R.id.scrollGrid);
				if (gridLayout.getHeight() < scrollView.getHeight()) {
					// Grid height includes its own padding, so the margins are added back. With a
					// scroll height of 1000, a grid height of 600 and top and bottom margins of 20
					// each, this gives 440, and each side gets 220.
					int totalHeightMarginPaddingScrollView = scrollView.getHeight() - gridLayout.getHeight() + gridMargins[1] + gridMargins[3];
					gridLayout.setPadding(gridMargins[0], totalHeightMarginPaddingScrollView / 2, gridMargins[2], totalHeightMarginPaddingScrollView / 2);
				}
			}
		});
	}
	
	private void drawModulesTraditional() {
		findViewById(R.id.mainAppLayout).setVisibility(View.VISIBLE);

		final ImageView moduleCenter = (ImageView) findViewById(R.id.moduleCenter);
		for (int i = 0; i < modules.size(); i++) {
			TWModule module = modules.get(i);
			// The module at position 3 is moved to the center image and removed from the list, so
			// the pager does not show it. The break stops the loop right after the removal.
			if (module.position == 3) {
				
				final TWModule moduleObject = module;
				Bitmap bm = BitmapFactory.decodeFile(moduleObject.getIconFile().getFullPath());
				moduleCenter.setImageBitmap(bm);

				modules.remove(i);
				moduleCenter.setLongClickable(true);
				moduleCenter.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						launchModule(moduleObject);

					}
				});
				
				break;
			}
		}
		

		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				float percentageNext = 0.2f;
				int horizontalQuantity = 2;
				int width = viewPager.getMeasuredWidth();
				int height = viewPager.getMeasuredHeight();

				int horizontalMargin = 10;
				// Fits two squares plus 20% of a neighbour on each side. With a width of 1000:
				// (1000 - 60) / 2.4 = 391.
				int sizeSquare = (int) ((float) (width - horizontalMargin * (horizontalQuantity * 3)) / (horizontalQuantity + 2 * percentageNext));
				int verticalMargin = (height - (sizeSquare * 3)) / 8;

				adapter = new ViewPagerAdapter(ModulesActivity.this, modules, sizeSquare, horizontalMargin, verticalMargin);
				viewPager.setAdapter(adapter);

				// With a square of 391 this is 10 + 78.2, cast to 88. The negative page margin of
				// -176 makes neighbouring pages overlap so they peek in from the sides.
				int pageMargin = (int) (horizontalMargin + sizeSquare * percentageNext);
				viewPager.setPageMargin(-pageMargin * 2);
				moduleCenter.getLayoutParams().height = sizeSquare;

				if (prepared && progressLoaded) {
					findViewById(R.id.splashScreen).setVisibility(View.GONE);
				}
			}
		});
	}

	private void insertNotificationWithFile() {
	}

	@Override
	protected void onResume() {
		// Does nothing until both prepared and progressLoaded are true.
		startTimerCarousel();
		super.onResume();
	}

	@Override
	protected void onPause() {
		stopTimerCarousel();
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// The task goes to the background before the default back handling runs.
		moveTaskToBack(true);
		
		super.onBackPressed();
	}

	// Google register
	public void GCMRegister() {
		// Check if Internet present
		if (!InterAppTionSDK.hasInternet()) {
			// Internet Connection is not present
			alert.showAlertDialog(ModulesActivity.this, "Internet Connection Error", "Please connect to working Internet connection", false);
			// Returning here skips registerReceiver, which is why onDestroy wraps
			// unregisterReceiver in a try.
			return;
		}

		// Getting name, email from intent
		final Intent i = getIntent();
		name = i.getStringExtra("name");
		email = i.getStringExtra("email");

		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);

		// Make sure the manifest was properly set
		GCMRegistrar.checkManifest(this);

		// Receives the DISPLAY_MESSAGE broadcasts and shows each "message" extra as a toast.
		registerReceiver(mHandleMessageReceiver, new IntentFilter("com.zalsanor.interapptionsdk.android.DISPLAY_MESSAGE"));

		// Get GCM registration id
		final String regId = GCMRegistrar.getRegistrationId(this);

		// Check if regid already presents
		if (regId.equals("")) {
			// Registration is not present, register now with GCM
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		}
	}

	// Create a broadcast receiver to get messages and show on screen
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String newMessage = intent.getExtras().getString("message");

			Toast.makeText(getApplicationContext(), "Nuevo mensaje: " + newMessage, Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onDestroy() {
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver was never
			// registered, for example when there was no Internet at startup.
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}

		if (Constants.useAquaMobile)
			sdk.AMOnDestroy();
		super.onDestroy();
	}

	private void goToStore(Activity activity) {
		String packageName = activity.getPackageName();
		try {
			// Tries the Play Store app first and falls back to the web store page when no activity
			// handles market URIs.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException anfe) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
		}
		// The activity finishes whichever store was opened.
		activity.finish();
	}

	// Show update dialog
	private void showUpdateDialog(final Activity activity) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog cannot be cancelled, so its only way out is the button that opens the
				// store.
				new AlertDialog.Builder(activity).setMessage("Para continuar necesita actualizar la app").setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goToStore(activity);
					}
				}).setCancelable(false).setIcon(R.drawable.ic_launcher).show();
			}
		});

	}
	
	public void launchModule(TWModule moduleObj){
		// A new dispatcher is created for each launch.
		DispatchModule dispatcher = new DispatchModule(this);
		dispatcher.launchModule(moduleObj);
	}

}
