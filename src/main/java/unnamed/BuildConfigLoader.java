/*
 * Locates the app's BuildConfig class and reads its public DEBUG flag, caching both the class and
 * the flag. isDebugEnabled calls getInstance, which runs findBuildConfigClass only until a class
 * is found. The class name comes from an optional string resource, else the package name. Any
 * failure along the way yields false rather than an exception.
 */
package unnamed;

import android.content.res.Resources;

import com.lannora.pixolor.app.PixolorApplication;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the app's generated BuildConfig class by reflection so that its DEBUG
 * flag can be read.
 */
public final class BuildConfigLoader {
    
    /**
     * Only the "DEBUG" key is stored, and only after a successful read, so failed reads are
     * retried on every call.
     */
    public static final Map<String, Boolean> debugCache =
        Collections.synchronizedMap(new HashMap<String, Boolean>());
    /**
     * Stays null while lookup fails, so the resource and class lookup repeat on each call until
     * one succeeds.
     */
    public static BuildConfigLoader instance;
    
    public final Class<?> buildConfigClass;
    
    
    public BuildConfigLoader(final Class<?> buildConfigClass) {
        this.buildConfigClass = buildConfigClass;
    }
    
    public static boolean isDebugEnabled(
        final PixolorApplication application) {
        final BuildConfigLoader buildConfigLoader =
            getInstance(application);
        // No BuildConfig class found means debug is treated as off.
        if (buildConfigLoader == null) {
            return false;
        }
        if (debugCache.containsKey("DEBUG")) {
            return debugCache.get("DEBUG");
        }
        Boolean value = null;
        try {
            final Field field;
            try {
                // getField sees only public fields, so a non-public DEBUG also ends up here and
                // returns false.
                field = buildConfigLoader.buildConfigClass.getField("DEBUG");
            } catch (final NoSuchFieldException e) {
                e.printStackTrace();
                return false;
            }
            if (field != null) {
                // A null receiver works because DEBUG is read as a static field.
                value = field.getBoolean(null);
            }
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        }
        // Value is null if access failed; that result is not cached.
        if (value != null) {
            debugCache.put("DEBUG", value);
            return value;
        }
        return false;
    }
    
    public static Class<?> findBuildConfigClass(
        final PixolorApplication application) {
        // workaround for when "package" != "applicationId" in gradle
        final Resources resources = application.getResources();
        // getIdentifier returns 0 when no such resource exists, which skips the lookup below.
        final int id = resources.getIdentifier(
            "build_config_package", "string", application.getPackageName());
        String configuredPackage = null;
        if (id != 0) {
            configuredPackage = application.getString(id);
        }
        final String buildConfigPackage;
        // A missing or blank resource falls back to the package name, e.g. "com.example.app"
        // becomes class "com.example.app.BuildConfig".
        if (DiagnosticsUtil.isBlankText(configuredPackage)) {
            buildConfigPackage = application.getPackageName();
        } else {
            buildConfigPackage = configuredPackage;
        }
        try {
            final Class<?> buildConfigClass =
                Class.forName(buildConfigPackage + ".BuildConfig");
            return buildConfigClass;
            
        } catch (final ClassNotFoundException e) {
            // it should match unless obfuscation, or missing R attribute
            DiagnosticsUtil.warn("BuildConfigLoader", "Could not find BuildConfig class. " +
                    "When package != applicationId, need to define " +
                    "package in R.string.build_config_package. " +
                    "Failed package: " + buildConfigPackage + " (was it obfuscated?)");
        } catch (final Throwable t) {
            // Any other Throwable, errors included, is logged and the method returns null.
            DiagnosticsUtil.logErrorWithThrowable("BuildConfigLoader",
                "Unexpected error trying to get BuildConfig class", t);
            
        }
        return null;
    }
    
    /**
     * Synchronized so concurrent first calls create a single loader.
     */
    public static synchronized BuildConfigLoader getInstance(
        final PixolorApplication application) {
        if (instance == null) {
            final Class<?> buildConfigClass =
                findBuildConfigClass(application);
            if (buildConfigClass == null) {
                return null;
            }
            instance = new BuildConfigLoader(buildConfigClass);
        }
        return instance;
    }
}
