/*
 * Base screen for events that can be shared or closed with a share. onCreate installs the
 * share_event root through super.setContentView, and the overridden setContentView variants then
 * put each subclass layout inside its container and resync the close button. Sharing runs over
 * EventBus: shareEvent takes a screenshot of renderView, adds a header and posts a sticky
 * ShareEvent with showIntent true, which onEvent turns into a share chooser before removing the
 * sticky event. Toolbar visibility is saved across recreation and decides whether the floating
 * close button is shown.
 */
package com.zalsanor.baseprojectui.eventViewControllers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.events.DispatchViewControllerForEvent;
import com.zalsanor.baseprojectui.events.ShareEvent;
import com.zalsanor.baseprojectui.interfaces.ScreenshotListener;
import com.zalsanor.baseprojectui.interfaces.ShareableEventListener;
import com.zalsanor.baseprojectui.utils.HierarchyClassUtils;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.enums.EventType;

import de.greenrobot.event.EventBus;

public abstract class ShareableEvent extends EventBase implements View.OnClickListener {
	
	private static final String className = ShareableEvent.class.getSimpleName();
	private static final String showToolbarKey = className+"_show_toolbar";
	protected String shareEventProviderTitle;
	private boolean shareOnClose;
	private ShareableEventListener listener;
	private RelativeLayout container;
	private boolean toolbarShown;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set from a resource here; a dispatch of another event clears it before closing.
		if (getResources().getBoolean(R.bool.shareAtClose)) {
			shareOnClose = true;
		}

		// always publish the special super root layout to add additional elements/actions to the default template
		super.setContentView(R.layout.share_event);

		// Subclasses must call super.onCreate before their own setContentView, because the
		// overrides below add to this container and it is null until here.
		container = (RelativeLayout) findViewById(R.id.share_event_container);

		shareEventProviderTitle = getString(R.string.compartir_evento);
		listener = HierarchyClassUtils.getShareableEventListener(this);

		// With no saved state the toolbar starts hidden; subclasses such as the picture event call
		// showToolbar(true) afterwards.
		if (savedInstanceState != null) {
			toolbarShown = savedInstanceState.getBoolean(showToolbarKey, false);
		}
		showToolbar(toolbarShown);
	}

	@Override
	public void setToolbar(String header, boolean interactiveEvent) {
		super.setToolbar(header, interactiveEvent);
		toolbar.setNavigationIcon(R.drawable.ic_nav_down);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (listener != null) {
			listener.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (listener != null) {
			listener.onPause();
		}
	}

	@Override
	public void onBackPressed() {
		// takeScreenShot calls its listener before returning, so the non-chooser ShareEvent is
		// posted before the listener is told and before the screen finishes; the screenshot is
		// null if there is no renderView.
		if (getResources().getBoolean(R.bool.shareAtClose)) {
			takeScreenShot(new ScreenshotListener() {
				@Override
				public void screenshotListener(@Nullable Bitmap screenshot) {
					eventBus.postSticky(new ShareEvent(invokeEvent, screenshot, false));
				}
			});
		}

		if (listener != null) {
			listener.onBackPressed(this, invokeEvent, shareOnClose);
		}

		// The transition is overridden after finishing, so the close_event animation replaces the
		// default exit.
		super.onBackPressed();
        overridePendingTransition(0, R.anim.close_event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The share item appears only when the event allows sharing; onEventToDispatch invalidates
		// the menu so this is evaluated again.
		if (invokeEvent.canShare) {
			getMenuInflater().inflate(R.menu.share_menu, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		if (item.getItemId() == R.id.share_menu) {
			shareEvent();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	public void shareEvent() {
		// The screenshot is taken synchronously, then the header is drawn, and only the header
		// bitmap is posted, with showIntent true so onEvent opens the chooser.
		takeScreenShot(new ScreenshotListener() {
			@Override
			public void screenshotListener(Bitmap screenshot) {
				Utils.addHeaderToBitmap(screenshot, ShareableEvent.this, new Utils.HeaderBitmapCallback() {
					@Override
					protected void onBitmap(@Nullable Bitmap headerBitmap) {
						EventBus.getDefault().postSticky(new ShareEvent(invokeEvent, headerBitmap, true));
					}
				});
			}
		});
	}

	public void onEvent(final ShareEvent event) {
		
		// Events posted with showIntent false, such as the one from onBackPressed, are left
		// untouched here.
		if (event.showIntent) { //check if i am the one that has to show the dialog
			String title = getString(R.string.share_with); //default title is 'Share with'
			String extraString = invokeEvent.getExtraInfo(); //check if there is a custom title at extra info
			if (extraString != null && !extraString.isEmpty()) {
				title = extraString;
			}
			Utils.compartirImagen(this, shareEventProviderTitle, event.bitmapShare, title, new Intent(), config);
			// The sticky event is removed after the chooser is launched, so it is not delivered
			// again as a sticky event.
			EventBus.getDefault().removeStickyEvent(event);
		}
   
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(showToolbarKey, toolbarShown);
	}

	@Override
	public void onClick(View v) {
		// The floating close button closes the same way as the back key, including any share at
		// close.
		if (v.getId() == R.id.buttonClose) {
			onBackPressed();
		}
	}
	
	// Override for publishing custom views
	@Override	
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		container.addView(view, params);
		setupCloseButton();
	}	
	
	@Override
	public void setContentView(View view) {
		container.addView(view);
		setupCloseButton();
	}

	/**
	 * Giving the container as root attaches the inflated layout to it, and the close button is set
	 * up again because it may belong to the new layout.
	 */
	@Override
	public void setContentView(int layoutResID) {
		LayoutInflater inflater = getLayoutInflater();
		inflater.inflate(layoutResID, container);
		setupCloseButton();
	}
	
	public void onEvent(DispatchViewControllerForEvent event) {
		// When a different event that is not a micro event is dispatched, this screen closes
		// without sharing: shareOnClose is cleared first so the listener is told false.
		if(event.event.id != invokeEvent.id &&
                event.event.getEventType() != EventType.MICRO_EVENT) {
			shareOnClose = false;
			onBackPressed();
		} 
		super.onEvent(event);
	}
	
	@Override
	protected void onEventToDispatch() {
		super.onEventToDispatch();
		if (listener != null) {
			listener.onEventToDispatch(this, this.invokeEvent);
		}
		invalidateOptionsMenu();
	}

	/**
	 * The drawing cache is copied into a new bitmap because disabling the cache afterwards can
	 * discard it; the listener is called with null when renderView or its cache is missing.
	 */
	public void takeScreenShot(ScreenshotListener listener) {
		Bitmap screenshot = null;

		View renderView = findViewById(R.id.renderView);
		if (renderView != null) {

			renderView.setDrawingCacheEnabled(true);
			Bitmap currentScreen = renderView.getDrawingCache();

			if (currentScreen != null) {
				screenshot = Bitmap.createBitmap(currentScreen);
			}

			renderView.setDrawingCacheEnabled(false);
		}
		listener.screenshotListener(screenshot);
	}

	public void showToolbar(boolean flag) {
		// The flag is stored even when toolbarRoot is null, so the saved state still keeps it.
		toolbarShown = flag;
		if (toolbarRoot != null) {
			if(toolbarShown) {
                toolbarRoot.setVisibility(View.VISIBLE);
            }
            else {
                toolbarRoot.setVisibility(View.GONE);
            }
		}
		setupCloseButton();
	}

	/**
	 * Shows the close button only while the toolbar is hidden, so one exit control is visible at a
	 * time; it runs after every content change and toolbar toggle.
	 */
	private void setupCloseButton() {
		View closeView = findViewById(R.id.buttonClose);
		if (closeView != null) {
			closeView.setOnClickListener(this);
			//setup visibility of the close, depending on the visibility of the toolbar
			if (toolbarRoot != null && toolbarRoot.getVisibility() == View.VISIBLE) {
				closeView.setVisibility(View.GONE);
			} else {
				closeView.setVisibility(View.VISIBLE);
			}
		}
	}
}
