/*
 * Picks the concrete classes for screens, fragments and listeners by a string key. Every method
 * asks the inherited getClass for a key plus a base type. The class getters return that result
 * directly. The instance getters call a public constructor reflectively and return null when
 * resolution or construction fails. Only get360EventClass falls back to a fixed default.
 */
package com.zalsanor.baseprojectui.utils;

import android.content.Context;
import android.os.Bundle;

import com.zalsanor.baseprojectui.activities.BaseHomeActivity;
import com.zalsanor.baseprojectui.activities.BaseLoginActivity;
import com.zalsanor.baseprojectui.activities.BaseSplashActivity;
import com.zalsanor.baseprojectui.activities.ModuleWebView;
import com.zalsanor.baseprojectui.browser.WebViewFragmentImpl;
import com.zalsanor.baseprojectui.browser.WebViewSchemeFragment;
import com.zalsanor.baseprojectui.dialogs.CartelaDialogFragment;
import com.zalsanor.baseprojectui.dialogs.NoInteractiveContentDialogFragment;
import com.zalsanor.baseprojectui.eventViewControllers.DispatchEventBase;
import com.zalsanor.baseprojectui.eventViewControllers.HtmlEvent;
import com.zalsanor.baseprojectui.eventViewControllers.ImagenVideo360Event;
import com.zalsanor.baseprojectui.events.DispatchViewControllerForEvent;
import com.zalsanor.baseprojectui.fragments.CartelaSyncFragment;
import com.zalsanor.baseprojectui.fragments.CartelaUnSyncFragment;
import com.zalsanor.baseprojectui.fragments.TestigoFragment;
import com.zalsanor.baseprojectui.interactive.EventsContainer;
import com.zalsanor.baseprojectui.interfaces.MenuListener;
import com.zalsanor.baseprojectui.interfaces.ShareableEventListener;
import com.zalsanor.baseprojectui.ui.activities.modules.ModuleContainer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class HierarchyClassUtils extends com.zalsanor.core.utils.HierarchyClassUtils {

    private static final String TAG = HierarchyClassUtils.class.getSimpleName();

    //Dispatchers
    public static DispatchEventBase getDispatchEvent(Context context, DispatchViewControllerForEvent dispatchViewControllerForEvent) {
        DispatchEventBase dispatchEventBase = null;
        try {
            // getClass receives a lookup key and the expected base type; a null result skips
            // construction and the method returns null.
            Class<?> clazz = getClass(context, "dispatch_event", DispatchEventBase.class);
            if (clazz != null) {
                // Unlike the other instance getters, this one needs a public constructor taking
                // exactly (Context, DispatchViewControllerForEvent). getConstructor ignores
                // non-public constructors, so a missing or non-public match ends in
                // NoSuchMethodException and a null result.
                Constructor<?> constructorDSI = clazz.getConstructor(Context.class, DispatchViewControllerForEvent.class);
                dispatchEventBase = (DispatchEventBase) constructorDSI.newInstance(context, dispatchViewControllerForEvent);
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
            // no instance could be created, null is returned
        }
        // Callers must handle null, since every reflective failure above is swallowed.
        return dispatchEventBase;
    }

    /**
     * Same pattern as the getters below: the resolved class needs a public no-argument
     * constructor, otherwise the caught exception leaves the result null.
     */
    public static CartelaDialogFragment getCartelaDialogFragment(Context context) {
        CartelaDialogFragment fragment = null;
        try {
            Class<?> clazz = getClass(context, "cartela_dialog_fragment", CartelaDialogFragment.class);
            if (clazz != null) {
                // An exception thrown inside the fragment's constructor arrives wrapped in
                // InvocationTargetException and is swallowed too.
                Constructor<?> constructor = clazz.getConstructor();
                fragment = (CartelaDialogFragment) constructor.newInstance();
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
            // no instance could be created, null is returned
        }
        return fragment;
    }

    /**
     * Resolves cartela_sync_fragment with CartelaSyncFragment as base type, then builds it with
     * the public no-argument constructor.
     */
    public static CartelaSyncFragment getCartelaSyncFragment(Context context) {
        CartelaSyncFragment fragment = null;
        try {
            Class<?> clazz = getClass(context, "cartela_sync_fragment", CartelaSyncFragment.class);
            if (clazz != null) {
                Constructor<?> constructor = clazz.getConstructor();
                fragment = (CartelaSyncFragment) constructor.newInstance();
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
            // no instance could be created, null is returned
        }
        return fragment;
    }

    /**
     * Paired with getCartelaSyncFragment under its own cartela_unsync_fragment key; returns null
     * on any reflective failure.
     */
    public static CartelaUnSyncFragment getCartelaUnSyncFragment(Context context) {
        CartelaUnSyncFragment fragment = null;
        try {
            Class<?> clazz = getClass(context, "cartela_unsync_fragment", CartelaUnSyncFragment.class);
            if (clazz != null) {
                Constructor<?> constructor = clazz.getConstructor();
                fragment = (CartelaUnSyncFragment) constructor.newInstance();
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
            // no instance could be created, null is returned
        }
        return fragment;
    }

    /**
     * Resolves testigo_fragment and instantiates it the same way; a class without a public
     * no-argument constructor yields null.
     */
    public static TestigoFragment getTestigoFragment(Context context) {
        TestigoFragment fragment = null;
        try {
            Class<?> clazz = getClass(context, "testigo_fragment", TestigoFragment.class);
            if (clazz != null) {
                Constructor<?> constructor = clazz.getConstructor();
                fragment = (TestigoFragment) constructor.newInstance();
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
            // no instance could be created, null is returned
        }
        return fragment;
    }

    /**
     * The class getters below only resolve the class; launching or instantiating it, and handling
     * null, is left to the caller.
     */
    public static Class<?> getBaseModulesActivityClass(Context context) {
        return getClass(context, "home_activity", BaseHomeActivity.class);
    }

    public static Class<?> getLoginMainClass(Context context) {
        return getClass(context, "login_activity", BaseLoginActivity.class);
    }

    public static Class<?> getSplashActivityClass(Context context) {
        return getClass(context, "splash_activity", BaseSplashActivity.class);
    }

    /**
     * Returns the getClass result unchanged, null included.
     */
    public static Class<?> getHtmlEventClass(Context context) {
        return getClass(context, "html_event", HtmlEvent.class);
    }

    /**
     * Never returns null: an unresolved image_video_360_event key falls back to
     * ImagenVideo360Event itself.
     */
    public static Class<?> get360EventClass(Context context) {
        Class<?> clazz = getClass(context, "image_video_360_event", ImagenVideo360Event.class);
        return clazz != null ? clazz : ImagenVideo360Event.class;
    }

    /**
     * Keyed no_interactive_content; built the same way, and null when the class lacks a public
     * no-argument constructor.
     */
    public static NoInteractiveContentDialogFragment getNoInteractiveContentDialogFragment(Context context) {
        NoInteractiveContentDialogFragment fragment = null;
        try {
            Class<?> clazz = getClass(context, "no_interactive_content", NoInteractiveContentDialogFragment.class);
            if (clazz != null) {
                Constructor<?> constructor = clazz.getConstructor();
                fragment = (NoInteractiveContentDialogFragment) constructor.newInstance();
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
            // no instance could be created, null is returned
        }
        return fragment;
    }

    /**
     * The base type here is an interface, which cannot be instantiated, so the resolved class must
     * be a concrete implementation with a public no-argument constructor.
     */
    public static ShareableEventListener getShareableEventListener(Context context) {
        ShareableEventListener fragment = null;
        try {
            Class<?> clazz = getClass(context, "shareable_event_listener", ShareableEventListener.class);
            if (clazz != null) {
                Constructor<?> constructor = clazz.getConstructor();
                fragment = (ShareableEventListener) constructor.newInstance();
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
            // no instance could be created, null is returned
        }
        return fragment;
    }

    /**
     * Resolves menu_listener with ShareableEventListener as the base type passed to getClass, then
     * casts the new instance to MenuListener.
     */
    public static MenuListener getMenuListener(Context context) {
        MenuListener menuListener = null;
        try {
            Class<?> clazz = getClass(context, "menu_listener", ShareableEventListener.class);
            if (clazz != null) {
                Constructor<?> constructor = clazz.getConstructor();
                menuListener = (MenuListener) constructor.newInstance();
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
            // no instance could be created, null is returned
        }
        return menuListener;
    }

    /**
     * Builds the fragment, then attaches a Bundle holding the URL, the show_footer flag and the
     * load-HTML-directly flag, so these values reach the fragment through its arguments.
     */
    public static WebViewSchemeFragment getWebViewFragment(Context context, String url, boolean showFooter, boolean loadHTMLDIrectly) {
        WebViewSchemeFragment webViewFragment = null;
        try {
            Class<?> clazz = getClass(context, "web_view_fragment", WebViewSchemeFragment.class);
            if (clazz != null) {
                Constructor<?> constructor = clazz.getConstructor();
                // The footer flag uses the literal key show_footer, while the URL and load flag
                // use WebViewFragmentImpl's constants; any reader of these arguments must use the
                // same keys.
                Bundle args = new Bundle();
                args.putString(WebViewFragmentImpl.EXTRA_URL, url);
                args.putBoolean("show_footer", showFooter);
                args.putBoolean(WebViewFragmentImpl.EXTRA_LOAD_HTML_DIRECTLY, loadHTMLDIrectly);
                webViewFragment = (WebViewSchemeFragment) constructor.newInstance();
                // Arguments are set right after construction, while the new fragment is not yet
                // attached to any manager.
                webViewFragment.setArguments(args);
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
            // Resets to null so that a failure anywhere in the block returns null.
            webViewFragment = null;
        }
        return webViewFragment;
    }

    /**
     * Resolves module_web_view against ModuleWebView; null is passed through.
     */
    public static Class<?> getModuleWebViewClass(Context context) {
        return getClass(context, "module_web_view", ModuleWebView.class);
    }

    /**
     * Resolves module_container against the ModuleContainer activity; null is passed through.
     */
    public static Class<?> getModuleContainerClass(Context context) {
        return getClass(context, "module_container", ModuleContainer.class);
    }

    /**
     * Same for events_container and EventsContainer.
     */
    public static Class<?> getEventsContainerClass(Context context) {
        return getClass(context, "events_container", EventsContainer.class);
    }
}
