/*
 * Hosts the Compose UI that shows the home, setup or settings screen, held in snapshot states that
 * the content reads. The screen comes from saved state when it exists, and otherwise from the
 * launching intent through resolveScreen; onNewIntent resolves it again. After setting the screen,
 * onCreate refreshes the prompt flag and starts a status request once per instance through
 * ensureInitialized, skipped on SETUP or while unlockManager's value is true. onSaveInstanceState
 * stores the screen name so that onCreate can restore it.
 */
package com.lannora.pixolor.app.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.EdgeToEdge;
import androidx.activity.compose.ComponentActivityKt;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotIntStateKt;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import com.lannora.pixolor.app.PixolorApplication;

import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import unnamed.Api33Compat;
import unnamed.AppActionHandler;
import unnamed.AppSupport;
import unnamed.CallbackAdapter;
import unnamed.CallbackListener;
import unnamed.ColorFormat;
import unnamed.ErrorCallback;
import unnamed.HomeAction;
import unnamed.HomeContent;
import unnamed.PromptJob;
import unnamed.RequestTask;
import unnamed.Screen;
import unnamed.ServiceContainer;
import unnamed.StateUtil;
import unnamed.StatusManager;

/**
 * The primary "home" activity for the app.
 * <p>
 * Shows the home, setup or settings screen, chosen from the saved state or the launching intent.
 */
public final class HomeActivity extends ComponentActivity {
    public final MutableState transientFlag;
    public final MutableState promptFlag;
    public final MutableState auxiliaryFlag;
    public final MutableState screenState;
    public final MutableState colorFormat;
    /**
     * Raised by one on each new intent, so the content can react even when the resolved screen
     * does not change.
     */
    public final MutableIntState intentCounter;
    public final Lazy versionName;
    public boolean started;

    public HomeActivity() {
        this.screenState = SnapshotStateKt.mutableStateOf(Screen.HOME, SnapshotStateKt.structuralEqualityPolicy());
        this.promptFlag = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
        this.auxiliaryFlag = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
        this.transientFlag = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
        this.colorFormat = SnapshotStateKt.mutableStateOf(ColorFormat.HEX, SnapshotStateKt.structuralEqualityPolicy());
        this.intentCounter = SnapshotIntStateKt.mutableIntStateOf(0);

        // The lazy value is computed by HomeAction on first access only.
        this.versionName = LazyKt.lazy(new HomeAction(this, (byte) 5));
    }

    /**
     * Precedence: the "setup" extra gives SETUP. The "settings" extra, the quick-settings tile
     * preferences action or the notification preferences category give SETTINGS. Anything else,
     * including a null intent, gives HOME.
     */
    public static Screen resolveScreen(Intent intent) {
        if (intent == null) return Screen.HOME;

        if (intent.getBooleanExtra("setup", false)) return Screen.SETUP;
        if (!intent.getBooleanExtra("settings", false)) {
            if (!Objects.equals(intent.getAction(), "android.service.quicksettings.action.QS_TILE_PREFERENCES")) {
                if (!intent.hasCategory("android.intent.category.NOTIFICATION_PREFERENCES")) {
                    return Screen.HOME;
                }

                return Screen.SETTINGS;
            }

            return Screen.SETTINGS;
        }

        return Screen.SETTINGS;
    }

    public final void ensureInitialized() {
        // Because started is set only when the request actually begins, a call skipped while on
        // SETUP or while unlockManager's value is true can succeed later, for example from
        // onNewIntent.
        if (!started) {
            Screen screen = (Screen) screenState.getValue();
            if (screen != Screen.SETUP) {
                if (!PixolorApplication.getInstance().unlockManager.getValue()) {
                    // Set before the request is queued, so any later call skips it.
                    started = true;

                    HomeAction callback = new HomeAction(this, (byte) 7);
                    StatusManager statusManager = ServiceContainer.from(this).statusProvider.get();
                    ErrorCallback throwCallback = new ErrorCallback((byte) 17);
                    CallbackListener callbackListener = new CallbackListener(this, callback, (byte) 1);
                    CallbackAdapter callbackAdapter = new CallbackAdapter(callback, (byte) 2);

                    // requestPending is written under the manager's lock; errorCallback and the
                    // timestamp are set after it is released.
                    synchronized (statusManager.lock) {
                        statusManager.requestPending = true;
                    }
                    statusManager.errorCallback = throwCallback;
                    statusManager.history.timestamps.get().add(System.currentTimeMillis());
                    ServiceContainer services = statusManager.services;
                    RequestTask task = new RequestTask(services, this, throwCallback, callbackListener, callbackAdapter, (byte) 7);
                    // The request runs on the services executor, not on the calling thread.
                    services.executor.execute(task);
                }
            }
        }
    }

    public final void setScreen(Screen screen) {
        this.screenState.setValue(screen);
    }

    public final void refreshStatus() {
        PixolorApplication app = PixolorApplication.getInstance();
        // While unlockManager's value is true, promptFlag keeps its previous value.
        if (!app.unlockManager.getValue()) {
            ServiceContainer services = ServiceContainer.from(this);
            Boolean bool = services.statusProvider.get().shouldPrompt();
            promptFlag.setValue(bool);
            if (((Boolean) promptFlag.getValue()).booleanValue()) {
                LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(this);
                CoroutineDispatcher dispatcher = Dispatchers.getMain();

                PromptJob job = new PromptJob(this, null, (byte) 2);
                // Launched in the lifecycle scope on the main dispatcher, so the job is cancelled
                // when the activity is destroyed.
                BuildersKt.launch(scope, dispatcher, CoroutineStart.DEFAULT, job);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Enabled before super.onCreate so the window is edge-to-edge from the start.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Api33Compat.apply(this);
        }
        String screenName;
        // A saved screen wins over the intent, so recreating the activity keeps the screen the
        // user was on.
        Screen screen = savedInstanceState == null || (screenName = savedInstanceState.getString("screen")) == null ? null : Screen.valueOf(screenName);
        if (screen == null) {
            screen = resolveScreen(getIntent());
        }
        setScreen(screen);
        PixolorApplication app = PixolorApplication.getInstance();
        transientFlag.setValue(Boolean.FALSE);
        this.colorFormat.setValue(StateUtil.readColorFormat(this));
        refreshStatus();
        // Must follow setScreen, because ensureInitialized reads screenState to skip SETUP.
        ensureInitialized();
        // The store entry point is shown only when package info for com.android.vending is found.
        boolean showStoreEntryPoint = AppSupport.getPackageInfoCompat(getPackageManager(), "com.android.vending") != null;
        AppActionHandler function = new AppActionHandler(app, this, (byte) 14);
        HomeContent homeContent = new HomeContent(app, this, showStoreEntryPoint, function);
        ComposableLambdaImpl content = new ComposableLambdaImpl(1243641940, true, homeContent);
        ComponentActivityKt.setContent(this, null, (Function2) content);
    }

    @Override
    public final void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // setIntent makes getIntent return this newer intent afterwards.
        setIntent(newIntent);
        // The new intent replaces the current screen, even one that was restored from saved state.
        setScreen(HomeActivity.resolveScreen(newIntent));
        ensureInitialized();
        MutableIntState counter = this.intentCounter;
        counter.setIntValue(counter.getIntValue() + 1);
    }

    @Override
    public final void onResume() {
        super.onResume();
        PixolorApplication app = PixolorApplication.getInstance();
        app.isPremiumUnlocked();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as the enum name, which onCreate turns back with Screen.valueOf.
        outState.putString("screen", ((Screen) this.screenState.getValue()).name());
    }
}
