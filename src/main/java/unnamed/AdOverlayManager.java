/*
 * Holds the collaborators for ad overlay display and offers two independent operations. One puts a
 * policy-check view into the window of an Activity. The other moves a cached view into a
 * container. addOverlayView acts only when the policy validator is enabled for the owner's
 * context, and it builds the view through the web view factory. populateContainer takes the main
 * or alternate view from the shared AdViewCache under the cache's lock, detaches it from any
 * previous parent, and adds it centered, sized by a global flag.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.concurrent.Executor;

/**
 * This manager supports loading and displaying of AdOverlay views.
 */
public final class AdOverlayManager {
    public static final ImageView.ScaleType SCALE_TYPE = ImageView.ScaleType.CENTER_INSIDE;
    public final AdContextHolder contextHolder;
    public final AdSettings settings;
    public final AdConfiguration config;
    public final OverlayViewProvider viewProvider;
    public final AdViewCache viewCache;
    public final OverlayPolicy overlayPolicy;
    public final OverlayWebViewFactory webViewFactory;
    public final Executor executor;
    public final AdEventBus eventBus;
    public final OverlayAdConfig adConfig;

    public AdOverlayManager(AdContextHolder contextHolder, AdSettings settings, OverlayViewProvider viewProvider, AdViewCache viewCache, OverlayPolicy overlayPolicy, OverlayWebViewFactory webViewFactory, Executor executor, AdEventBus eventBus, OverlayAdConfig adConfig) {
        this.contextHolder = contextHolder;
        this.settings = settings;
        // The configuration reference is read from settings once, at construction, and kept in
        // this field.
        config = settings.configuration;
        this.viewProvider = viewProvider;
        this.viewCache = viewCache;
        this.overlayPolicy = overlayPolicy;
        this.webViewFactory = webViewFactory;
        this.executor = executor;
        this.eventBus = eventBus;
        this.adConfig = adConfig;
    }

    /**
     * Adds the alignment rules for the given corner position to the layout parameters.
     */
    public static void setRulesForPosition(RelativeLayout.LayoutParams params, int position) {
        // The rule constants are RelativeLayout's: 9 aligns to the parent's left edge, 10 to its
        // top, 11 to its right and 12 to its bottom. Position 0 gives top-left, 2 gives
        // bottom-right and 3 gives bottom-left. Position 1, like any other value, falls to
        // top-right.
        switch (position) {
            case 0:
                params.addRule(10);
                params.addRule(9);
                break;
            case 2:
                params.addRule(12);
                params.addRule(11);
                break;
            case 3:
                params.addRule(12);
                params.addRule(9);
                break;
            default:
                params.addRule(10);
                params.addRule(11);
                break;
        }
    }

    /**
     * Adds the owner's overlay view to the window when policy validation applies.
     */
    public final void addOverlayView(OverlayAdOwner owner) {
        if (owner == null) {
            return;
        }
        Context context = owner.getView().getContext();
        if (OverlayUtils.isPolicyValidatorEnabled(context, viewProvider.validatorConfig)) {
            // Without an Activity context the call logs an error and adds nothing; the
            // WindowManager below is looked up from this same context.
            if (!(context instanceof Activity)) {
                int logLevel = AdLog.level;
                AdLog.logError("Activity context is needed for policy validator.");
                return;
            }
            OverlayWebViewFactory factory = webViewFactory;
            // A missing factory or missing overlay content skips the add silently, with no log.
            if (factory != null && owner.getOverlayContent() != null) {
                try {
                    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    // The policy view is built with the same WindowManager it is then added to,
                    // using the shared overlay layout parameters.
                    windowManager.addView(factory.createPolicyView(owner.getOverlayContent(), windowManager), OverlayUtils.overlayLayoutParams());
                } catch (WebViewUnavailableException e) {
                    AdLog.logException("web view can not be obtained", e);
                }
            }
        }
    }

    /**
     * Returns false and leaves the container untouched when the chosen cached view is null.
     * Otherwise it replaces all of the container's children with that view and returns true.
     */
    public final boolean populateContainer(ViewGroup container, boolean useMain) {
        View contentView;
        AdViewCache cache = viewCache;
        if (useMain) {
            // Only the field read happens under the cache's monitor; the lock is released before
            // the view is detached or added.
            synchronized (cache) {
                contentView = cache.mainView;
            }
        } else {
            synchronized (cache) {
                contentView = cache.alternateView;
            }
        }
        if (contentView == null) {
            return false;
        }
        container.removeAllViews();
        // An Android view can have only one parent, so the view is removed from its current parent
        // before it is added here.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        // The fullSizeOverlay flag picks MATCH_PARENT (-1) for both dimensions; otherwise
        // WRAP_CONTENT (-2) is used. Either way the view is centered.
        container.addView(contentView, ((Boolean) AdServices.instance.
                flagStore.read(AdFlags.fullSizeOverlay)).booleanValue() ?
                new FrameLayout.LayoutParams(-1, -1,
                        Gravity.CENTER) :
                new FrameLayout.LayoutParams(-2, -2,
                        Gravity.CENTER));
        return true;
    }
}
