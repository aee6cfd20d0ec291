/*
 * Renders the home screen body by choosing one of three screens from the activity's current screen
 * state and handing each a set of callbacks into the activity. invoke runs only when the payload
 * reports work to do, and otherwise skips the group. Each callback goes through the same steps:
 * check whether its key object changed, read the remembered value, and build and store a new
 * callback only on a change or when the slot holds the default marker, so repeated runs reuse the
 * same instances. Branches sit in start/end groups with distinct keys, and the order of these
 * steps inside a branch is the same on every run.
 */
package unnamed;

import android.content.SharedPreferences;

import com.lannora.pixolor.app.PixolorApplication;
import com.lannora.pixolor.app.R;
import com.lannora.pixolor.app.home.HomeActivity;

import java.util.List;

import kotlin.Unit;

/**
 * The flags, palette and application stay fixed for the instance's lifetime, while the three flows
 * are read afresh on every invoke.
 */
public final class HomeScreenContent implements ComposeLambda {
    public final HomeActivity activity;
    public final MutableValueHolder colorsFlow;
    public final boolean compact;
    public final MutableValueHolder historyFlow;
    public final PixolorApplication app;
    public final ColorPalette palette;
    public final boolean showTips;
    public final MutableValueHolder tipsEnabledFlow;

    public HomeScreenContent(HomeActivity activity, boolean compact, boolean showTips, PixolorApplication pixolorApplication,
                      ColorPalette palette, MutableValueHolder colorsFlow, MutableValueHolder historyFlow,
                      MutableValueHolder tipsEnabledFlow) {
        this.activity = activity;
        this.compact = compact;
        this.showTips = showTips;
        this.app = pixolorApplication;
        this.palette = palette;
        this.colorsFlow = colorsFlow;
        this.historyFlow = historyFlow;
        this.tipsEnabledFlow = tipsEnabledFlow;
    }

    @Override
    public final Object invoke(Object rawPayload, Object rawFlags) {
        HomeActivity activity = this.activity;
        ValueSource displayState = activity.displayState;
        Payload payload = (Payload) rawPayload;
        // The second argument is an int bit set, and only its low two bits are used here.
        final int flags = (Integer) rawFlags;
        int stability = HomeActivity.stability;

        // Work is requested with bit 0 and a flag that is false only when the low two bits equal
        // 2: flags 2 gives (0, false), flags 3 gives (1, true), and flags 0 gives (0, true).
        if (payload.shouldExecute(flags & 1, (flags & 3) != 2)) {
            // screenState is cast to HomeScreen and only its ordinal is used, so reordering that
            // enum's constants changes which screen appears.
            int ordinal = ((HomeScreen) activity.screenState.getValue()).ordinal();
            boolean compact = this.compact;
            final boolean showTips = this.showTips;
            final PixolorApplication pixolorApplication = this.app;
            final ColorPalette palette = this.palette;
            Context2 dismissAction = null;
            // A remembered value equal to this default is treated as an empty slot, meaning
            // nothing was stored yet, so the callback is built.
            final ProtoEnumA protoEnumA = Constants.DEFAULT_VALUE;
            // Ordinal 0 renders ColorsScreen, 1 renders Features plus OverlayScreen, and 2 renders
            // SetupScreen; any other ordinal closes an empty group, reports that no branch matched
            // and returns null instead of Unit.
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        payload.startGroup(726375732);
                        payload.endGroup(false);
                        WhenErrors.noBranchMatched();
                        return null;
                    } else {
                        payload.startGroup(1046138599);
                        // The setup flag comes from the launching intent's "setup" boolean extra
                        // and defaults to false when absent; it decides whether the Features
                        // banner and the dismiss callback are produced.
                        boolean setupMode = activity.getIntent().getBooleanExtra("setup", false);
                        if (!setupMode) {
                            payload.startGroup(1046327110);
                            // Reuse the remembered callback unless the activity changed.
                            boolean bannerChanged = payload.changed(activity);
                            Object bannerAction = payload.rememberedValue();
                            if (bannerChanged || bannerAction == protoEnumA) {
                                HomeActionLambda action = new HomeActionLambda(activity, (byte) 10);
                                payload.updateRememberedValue(action);
                                bannerAction = action;
                            }

                            Features.render(false, (Context2) bannerAction, payload, 0);
                            payload.endGroup(false);
                        } else {
                            // An empty group still opens and closes here, so both outcomes of
                            // setupMode leave one group at this point.
                            payload.startGroup(1046419366);
                            payload.endGroup(false);
                        }
                        // Both outcomes open a group that the shared endGroup below closes; in
                        // setup mode dismissAction stays null and SetupScreen receives null for
                        // it.
                        if (!setupMode) {
                            payload.startGroup(1046513482);
                            boolean dismissChanged = payload.changed(activity);
                            Object rememberedDismiss = payload.rememberedValue();
                            if (dismissChanged || rememberedDismiss == protoEnumA) {
                                HomeActionLambda action = new HomeActionLambda(activity, (byte) 0);
                                payload.updateRememberedValue(action);
                                rememberedDismiss = action;
                            }
                            dismissAction = (Context2) rememberedDismiss;
                        } else {
                            payload.startGroup(1046547457);
                        }
                        payload.endGroup(false);
                        // The setup callback is built in both modes, after the dismiss group has
                        // been closed.
                        boolean setupChanged = payload.changed(activity);
                        Object setupAction = payload.rememberedValue();
                        if (setupChanged || setupAction == protoEnumA) {
                            HomeActionLambda action = new HomeActionLambda(activity, (byte) 1);
                            payload.updateRememberedValue(action);
                            setupAction = action;
                        }
                        SetupScreen.render(dismissAction, (Context2) setupAction, payload, 0);
                        payload.endGroup(false);
                    }
                } else {
                    payload.startGroup(1044956693);
                    boolean bannerChanged = payload.changed(activity);
                    Object bannerAction = payload.rememberedValue();
                    if (bannerChanged || bannerAction == protoEnumA) {
                        HomeActionLambda action = new HomeActionLambda(activity, (byte) 3);
                        payload.updateRememberedValue(action);
                        bannerAction = action;
                    }

                    Features.render(false, (Context2) bannerAction, payload, 0);
                    // Flow and state values are read on each run, so the overlay screen gets the
                    // current tips setting, display state and feature flag.
                    final boolean tipsEnabled = ((Boolean) this.tipsEnabledFlow.getValue()).booleanValue();
                    DisplayState displayValue = (DisplayState) displayState.getValue();
                    boolean callbackChanged = payload.changed(activity);
                    Object rememberedCallback = payload.rememberedValue();
                    if (callbackChanged || rememberedCallback == protoEnumA) {
                        HomeCallbackLambda callback = new HomeCallbackLambda(activity, (byte) 4);
                        payload.updateRememberedValue(callback);
                        rememberedCallback = callback;
                    }
                    // Callbacks that take a value are cast to ValueCallback and no-argument
                    // actions to Context2, matching the parameter types the render calls expect.
                    ValueCallback activityCallback = (ValueCallback) rememberedCallback;
                    boolean featureFlag = (Boolean) activity.featureFlag.getValue();
                    boolean firstChanged = payload.changed(activity);
                    Object firstAction = payload.rememberedValue();
                    if (firstChanged || firstAction == protoEnumA) {
                        HomeActionLambda action = new HomeActionLambda(activity, (byte) 4);
                        payload.updateRememberedValue(action);
                        firstAction = action;
                    }
                    Context2 firstContext = (Context2) firstAction;
                    boolean secondChanged = payload.changed(activity);
                    Object secondAction = payload.rememberedValue();
                    if (secondChanged || secondAction == protoEnumA) {
                        HomeActionLambda action = new HomeActionLambda(activity, (byte) 6);
                        payload.updateRememberedValue(action);
                        secondAction = action;
                    }
                    Context2 secondContext = (Context2) secondAction;
                    boolean thirdChanged = payload.changed(activity);
                    Object thirdAction = payload.rememberedValue();
                    if (thirdChanged || thirdAction == protoEnumA) {
                        HomeActionLambda action = new HomeActionLambda(activity, (byte) 9);
                        payload.updateRememberedValue(action);
                        thirdAction = action;
                    }
                    Context2 thirdContext = (Context2) thirdAction;
                    boolean restartChanged = payload.changed(activity);
                    Object restartAction = payload.rememberedValue();
                    if (restartChanged || restartAction == protoEnumA) {
                        // This callback wraps the activity's restartOverlayIfActive method,
                        // described by its name and signature, instead of a HomeActionLambda with
                        // a byte tag.
                        DispatchingLambda functionAdapter = new DispatchingLambda(
                                0, activity, HomeActivity.class,
                                "restartOverlayIfActive", "restartOverlayIfActive()V", 0, (byte) 6);
                        payload.updateRememberedValue(functionAdapter);
                        restartAction = functionAdapter;
                    }
                    Context2 restartContext = (Context2) restartAction;
                    Object refreshValue = activity.refreshFlag.getValue();
                    ((Boolean) refreshValue).getClass();
                    // The non-short-circuit | makes both changed calls run every time, so the
                    // application is still checked when the activity already changed; the callback
                    // is rebuilt when either one differs.
                    boolean appChanged = payload.changed(pixolorApplication) | payload.changed(activity);
                    Object appCallback = payload.rememberedValue();
                    if (appChanged || appCallback == protoEnumA) {
                        HomeCallbackLambda callback = new HomeCallbackLambda(pixolorApplication, activity);
                        payload.updateRememberedValue(callback);
                        appCallback = callback;
                    }
                    OverlayScreen.render(tipsEnabled, compact, displayValue, activityCallback, showTips, featureFlag,
                            firstContext, palette, secondContext, thirdContext, restartContext,
                            (ValueCallback) appCallback, payload, 0);
                    payload.endGroup(false);
                }
            } else {
                payload.startGroup(726375346);
                ValueHolder colorsHolder = this.colorsFlow;
                List list = (List) colorsHolder.getValue();
                // In compact mode only the last 20 colours are shown.
                List visibleColors = compact ? ListUtils.takeLast(20, list) : list;

                // hiddenCount is how many older colours takeLast left out and is never negative:
                // 35 colours in compact mode show the last 20 and hide 15, 12 colours hide 0, and
                // outside compact mode it stays 0.
                int hiddenCount = 0;
                if (compact) {
                    hiddenCount = ((List) colorsHolder.getValue()).size() - 20;
                    if (hiddenCount < 0) {
                        hiddenCount = 0;
                    }
                }
                DisplayState displayValue = (DisplayState) displayState.getValue();
                SharedPreferences appPrefs = PrefsUtil.getPrefs(pixolorApplication);
                Integer pinchTip = Integer.valueOf(R.string.pinch_to_zoom_tip_msg);
                // Tips are chosen in order: the pinch tip until the application's prefs record
                // "alreadyUsedTwoFingers", then the fling tip until the activity's prefs record
                // "dockLearned", then none (null).
                Integer tip = !appPrefs.getBoolean("alreadyUsedTwoFingers", false) ? pinchTip : !PrefsUtil.getPrefs(activity).getBoolean("dockLearned", false) ? Integer.valueOf(R.string.fling_to_dock_tip_msg) : null;
                // The history value stays uncast until the render call, where it is cast to List.
                Object history = this.historyFlow.getValue();
                StandardColorMatcher colorMatcher = (StandardColorMatcher) activity.navigationHandler.getValue();
                // The nearest-colour callback is keyed on the matcher instance, not the activity,
                // so it is rebuilt whenever navigationHandler yields a different matcher; it wraps
                // that matcher's getNearestStandardColor, which takes an int colour.
                boolean matcherChanged = payload.changed(colorMatcher);
                Object rememberedMatcher = payload.rememberedValue();
                if (matcherChanged || rememberedMatcher == protoEnumA) {
                    FunctionAdapter functionAdapter = new FunctionAdapter(1, colorMatcher, StandardColorMatcher.class, "getNearestStandardColor", "getNearestStandardColor(I)Lcom/lannora/pixolor/app/MaterialColorPalette$MaterialColor;", 0, (byte) 1);
                    payload.updateRememberedValue(functionAdapter);
                    rememberedMatcher = functionAdapter;
                }
                ValueCallback nearestColor = (ValueCallback) rememberedMatcher;
                boolean firstChanged = payload.changed(activity);
                Object firstAction = payload.rememberedValue();
                if (firstChanged || firstAction == protoEnumA) {
                    HomeActionLambda action = new HomeActionLambda(activity, (byte) 8);
                    payload.updateRememberedValue(action);
                    firstAction = action;
                }
                Context2 firstContext = (Context2) firstAction;
                boolean secondChanged = payload.changed(activity);
                Object secondAction = payload.rememberedValue();
                if (secondChanged || secondAction == protoEnumA) {
                    HomeActionLambda action = new HomeActionLambda(activity, (byte) 2);
                    payload.updateRememberedValue(action);
                    secondAction = action;
                }
                Context2 secondContext = (Context2) secondAction;
                boolean firstCallbackChanged = payload.changed(activity);
                Object firstCallback = payload.rememberedValue();
                if (firstCallbackChanged || firstCallback == protoEnumA) {
                    HomeCallbackLambda callback = new HomeCallbackLambda(activity, (byte) 0);
                    payload.updateRememberedValue(callback);
                    firstCallback = callback;
                }
                ValueCallback firstValueCallback = (ValueCallback) firstCallback;
                boolean secondCallbackChanged = payload.changed(activity);
                Object secondCallback = payload.rememberedValue();
                if (secondCallbackChanged || secondCallback == protoEnumA) {
                    HomeCallbackLambda callback = new HomeCallbackLambda(activity, (byte) 1);
                    payload.updateRememberedValue(callback);
                    secondCallback = callback;
                }
                ValueCallback secondValueCallback = (ValueCallback) secondCallback;
                boolean thirdCallbackChanged = payload.changed(activity);
                Object thirdCallback = payload.rememberedValue();
                if (thirdCallbackChanged || thirdCallback == protoEnumA) {
                    HomeCallbackLambda callback = new HomeCallbackLambda(activity, (byte) 2);
                    payload.updateRememberedValue(callback);
                    thirdCallback = callback;
                }
                ValueCallback thirdValueCallback = (ValueCallback) thirdCallback;
                boolean shareChanged = payload.changed(activity);
                Object shareAction = payload.rememberedValue();
                if (shareChanged || shareAction == protoEnumA) {
                    // shareCallback wraps the activity's shareImage method, which takes a Bitmap.
                    FunctionAdapter functionAdapter = new FunctionAdapter(1, activity, HomeActivity.class, "shareImage", "shareImage(Landroid/graphics/Bitmap;)V", 0, (byte) 2);
                    payload.updateRememberedValue(functionAdapter);
                    shareAction = functionAdapter;
                }
                ValueCallback shareCallback = (ValueCallback) shareAction;
                boolean lastCallbackChanged = payload.changed(activity);
                Object lastCallback = payload.rememberedValue();
                if (lastCallbackChanged || lastCallback == protoEnumA) {
                    HomeCallbackLambda callback = new HomeCallbackLambda(activity, (byte) 3);
                    payload.updateRememberedValue(callback);
                    lastCallback = callback;
                }
                // ColorsScreen receives the trimmed list and hiddenCount separately, so the full
                // list size equals the visible size plus hiddenCount.
                ColorsScreen.render(visibleColors, hiddenCount, displayValue, compact, showTips, tip, (List) history, nearestColor, firstContext,
                        secondContext, palette, firstValueCallback, secondValueCallback, thirdValueCallback, shareCallback, (ValueCallback) lastCallback, payload, 0, 0);
                payload.endGroup(false);
            }
        } else {
            // When the payload reports no work, the whole group is skipped and none of the
            // remembered callbacks are read or rebuilt.
            payload.skipToGroupEnd();
        }
        // Unit is returned for both the rendered and the skipped paths; only the unmatched-ordinal
        // path returns null.
        return Unit.INSTANCE;
    }
}
