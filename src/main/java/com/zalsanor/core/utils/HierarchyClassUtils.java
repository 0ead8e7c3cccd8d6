/*
 * Builds app-chosen implementations by reflection. getClass finds a string resource by name in the
 * app's own package, reads a fully qualified class name from it and loads that class. The three
 * factory methods each pass a fixed resource name to getClass, look up a public constructor with
 * an exact parameter list and invoke it. A missing class, a missing constructor or a constructor
 * that throws all end in a null return, so every caller must handle null.
 */
package com.zalsanor.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalsanor.core.audio.detectors.AudioDetectorSwitch;
import com.zalsanor.core.enums.ModuleTypeBase;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class HierarchyClassUtils {
    private static final String TAG = HierarchyClassUtils.class.getSimpleName();

    /**
     * Reads the class from the "module_type" resource; it needs a public constructor taking a
     * primitive int, which gets typeNumber. For example, with that resource naming a subclass
     * whose constructor is (int), a call with 3 returns that subclass built with 3, and it returns
     * null if the constructor is missing or throws.
     */
    public static ModuleTypeBase getModuleType(final Context context, final int typeNumber){
        ModuleTypeBase newModuleTypeBase = null;
        try {
            Class<? extends ModuleTypeBase> moduleTypeClass = (Class<? extends ModuleTypeBase>) HierarchyClassUtils.getClass(context, "module_type", ModuleTypeBase.class);
            // The null guards let a missing class flow through as a null result instead of raising
            // a NullPointerException outside the catch.
            Constructor<? extends ModuleTypeBase> constructor = moduleTypeClass == null ? null : moduleTypeClass.getConstructor(int.class);
            newModuleTypeBase = constructor == null ? null : constructor.newInstance(typeNumber);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
        }
        return newModuleTypeBase;
    }

    /** Resolves the class whose fully qualified name is stored in the given string resource; null if missing. */
    public static Class<?> getClass(Context context, String resourceString, Class<?> classTypeShouldBe){
        Class<?> clazz = null;
        try {
            Resources res = context.getResources();
            String packageName = context.getPackageName();
            // getIdentifier returns 0 when no string resource of that name exists in the package.
            int resId = res.getIdentifier(resourceString, "string", packageName);

            String className = resId == 0 ? "" : (String) res.getText(resId);
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            ClassCastException cce = new ClassCastException("Falta declarar String "+resourceString+" con nombre completo de la clase que implemente o extienda "+classTypeShouldBe.getSimpleName());
        }
        return clazz;
    }

    /**
     * Uses the "on_finished_preparing_app" resource and a (Context) constructor. The base class
     * constructor casts the application context to InteractionApplication, so if that cast fails
     * the error arrives wrapped in InvocationTargetException and this returns null.
     */
    public static OnFinishedPreparingAppBase getOnFinishedPreparingAppClass(Context context){
        OnFinishedPreparingAppBase onFinishedPreparingAppBaseObject = null;
        try {
            Class<? extends OnFinishedPreparingAppBase> onFinishedPreparingAppBaseClass = (Class<? extends OnFinishedPreparingAppBase>) HierarchyClassUtils.getClass(context, "on_finished_preparing_app", OnFinishedPreparingAppBase.class);
            Constructor<? extends OnFinishedPreparingAppBase> constructor = onFinishedPreparingAppBaseClass == null ? null : onFinishedPreparingAppBaseClass.getConstructor(Context.class);
            onFinishedPreparingAppBaseObject = constructor == null ? null : constructor.newInstance(context);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
        }
        return onFinishedPreparingAppBaseObject;
    }

    @Nullable
    public static AudioDetectorSwitch getAudioDetectorSwitchClass(@NonNull Context context, @NonNull Config config, @NonNull PermissionChecker permissionChecker, EventBus eventBus){
        AudioDetectorSwitch audioDetectorSwitch = null;
        try {
            Class<? extends AudioDetectorSwitch> audioDetectorSwitchClass = (Class<? extends AudioDetectorSwitch>) HierarchyClassUtils.getClass(context, "audio_detector_switch", AudioDetectorSwitch.class);
            Constructor<? extends AudioDetectorSwitch> constructor = audioDetectorSwitchClass == null ? null : audioDetectorSwitchClass.getConstructor(Context.class, Config.class, PermissionChecker.class, EventBus.class);
            audioDetectorSwitch = constructor== null ? null : constructor.newInstance(context, config, permissionChecker, eventBus);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
        }
        return audioDetectorSwitch;
    }
}
