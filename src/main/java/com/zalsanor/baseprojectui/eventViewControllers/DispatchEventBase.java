/*
 * Turns a dispatched event into a started screen. The static dispatch asks HierarchyClassUtils for
 * the app's subclass and falls back to this class. The instance dispatch asks the overridable
 * getEventClass for the screen, fills an intent with the wrapped event, the dispatch's extra
 * arguments and, for 360 types, which kind to show, then starts it in a new task. Subclasses add
 * types by overriding getEventClass.
 */
package com.zalsanor.baseprojectui.eventViewControllers;

import android.content.Context;
import android.content.Intent;

import com.zalsanor.baseprojectui.events.DispatchViewControllerForEvent;
import com.zalsanor.baseprojectui.utils.HierarchyClassUtils;
import com.zalsanor.core.models.Event;

import org.parceler.Parcels;

/**
 * Opens the screen that shows a dispatched event. Apps name a subclass in "dispatch_event" to
 * show more event types.
 */
public class DispatchEventBase {
    public static final String EXTRA_SCREENSHOT_PATH = "screenshot_path";

    protected final Context context;
    /**
     * Carries the event to open and, optionally, extra intent arguments.
     */
    protected final DispatchViewControllerForEvent dispatchViewControllerForEvent;

    public DispatchEventBase(Context context, DispatchViewControllerForEvent dispatchViewControllerForEvent) {
        this.context = context;
        this.dispatchViewControllerForEvent = dispatchViewControllerForEvent;
    }

    /** Opens the event's screen through the app's "dispatch_event" class, or this one. */
    public static void dispatch(Context context, DispatchViewControllerForEvent dispatchViewControllerForEvent) {
        DispatchEventBase dispatcher = HierarchyClassUtils.getDispatchEvent(context, dispatchViewControllerForEvent);
        (dispatcher != null ? dispatcher : new DispatchEventBase(context, dispatchViewControllerForEvent)).dispatch();
    }

    /** Starts the event's screen with the event and the dispatch's extra arguments. */
    public void dispatch() {
        Event event = dispatchViewControllerForEvent.event;
        Class<?> screen = getEventClass(event);
        // A type with no screen is dropped silently; nothing opens.
        if (screen != null) {
            Intent intent = new Intent(context, screen);
            // Wrapped with Parceler, so the receiving screen must read it back with
            // Parcels.unwrap.
            intent.putExtra(EventBase.EXTRA_EVENT, Parcels.wrap(event));
            if (dispatchViewControllerForEvent.extraArguments != null) {
                // Added after the event, so an extra that uses the EXTRA_EVENT key would replace
                // it.
                intent.putExtras(dispatchViewControllerForEvent.extraArguments);
            }
            // In this class getEventClass returns null for a null type, so the switch is only
            // reached when the event has a type.
            switch (event.getEventType()) {
                case IMAGE_360:
                    // Both 360 types open the same screen, which tells them apart by this extra.
                    intent.putExtra(ImagenVideo360Event.EXTRA_360_TYPE, ImagenVideo360Event.Type360.IMAGE_360);
                    break;
                case VIDEO_360:
                    intent.putExtra(ImagenVideo360Event.EXTRA_360_TYPE, ImagenVideo360Event.Type360.VIDEO_360);
                    break;
                default:
                    break;
            }
            // NEW_TASK is needed because the context may not be an Activity, and starting an
            // activity from any other context requires the flag.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** The screen for the event's type; null for a type with no screen. */
    protected Class<?> getEventClass(Event event) {
        if (event.getEventType() == null) {
            return null;
        }
        switch (event.getEventType()) {
            case IMAGE:
                return PictureEvent.class;
            case VIDEO:
            case VIDEO_STREAMING:
                return VideoEvent.class;
            case URL:
            case ZIP:
                // URL and ZIP content use the app's own web screen when the app names one,
                // otherwise HtmlEvent.
                Class<?> htmlEvent = HierarchyClassUtils.getHtmlEventClass(context);
                return htmlEvent != null ? htmlEvent : HtmlEvent.class;
            case LIVE_MESSAGE:
                return LiveMessageEvent.class;
            case KARAOKE:
                return KaraokeEvent.class;
            case SHAKE:
                return ShakeEvent.class;
            case TRIKI:
                return TrikiEvent.class;
            case IMAGE_360:
            case VIDEO_360:
                // There is no fallback here: whatever the lookup returns, null included, is used.
                return HierarchyClassUtils.get360EventClass(context);
            default:
                return null;
        }
    }
}
