/*
 * Assembles a new NativeAdEngine from twenty-four collaborators each time get() is called, using
 * whatever the sources and modules hold at that moment. Most inputs come from
 * InstanceSource.get(), four come from module provide() calls, and three are read straight from
 * module state. Those three are passed through ProvisionChecks.checkNotNull. The request tracker
 * is resolved too but left out of the engine's arguments.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public final class ServiceFactory implements InstanceFactory {
    /**
     * Supplies the Context. The cast happens in get(), so a wrong type surfaces only then, as a
     * ClassCastException.
     */
    public final InstanceSource contextSource;

    /**
     * get() reads its state.value as the ResponseMetadata.
     */
    public final ResponseInfoModule responseInfoModule;

    /**
     * get() reads its state.value as the parsed JSONObject response.
     */
    public final ResponseModule responseModule;

    /**
     * Same module type as responseModule, but get() reads its state.extra field as the
     * ResponseTracker.
     */
    public final ResponseModule trackerModule;

    /**
     * Supplies the AdViewCache through provide() rather than a state read.
     */
    public final AdViewCacheModule adViewCacheModule;

    public final InstanceSource impressionTrackerSource;

    public final InstanceSource clickTrackerSource;

    public final InstanceSource eventListenerSource;

    public final InstanceSource attributionSource;

    /**
     * Supplies the TaskExecutor through provide().
     */
    public final ExecutorModule executorModule;

    public final TimeSourceModule timeModule;

    public final SettingsModule settingsModule;

    public final InstanceSource formatInfoSource;

    public final InstanceSource overlayRendererSource;

    public final InstanceSource reportingSource;

    public final InstanceSource signalCollectorSource;

    public final InstanceSource resultStoreSource;

    public final InstanceSource outcomeReporterSource;

    public final InstanceSource videoControllerSource;

    public final InstanceSource webViewFactorySource;

    public final InstanceSource mediaViewBinderSource;

    public final InstanceSource templateStoreSource;

    public final InstanceSource listenerRelaySource;

    public final InstanceSource requestTrackerSource;

    public final InstanceSource consentSource;

    public ServiceFactory(InstanceSource contextSource, ResponseInfoModule responseInfoModule, ResponseModule responseModule, ResponseModule trackerModule, AdViewCacheModule adViewCacheModule, InstanceSource impressionTrackerSource, InstanceSource clickTrackerSource, InstanceSource eventListenerSource, InstanceSource attributionSource, ExecutorModule executorModule, TimeSourceModule timeModule, SettingsModule settingsModule, InstanceSource formatInfoSource, InstanceSource overlayRendererSource, InstanceSource reportingSource, InstanceSource signalCollectorSource, InstanceSource resultStoreSource, InstanceSource outcomeReporterSource, InstanceSource videoControllerSource, InstanceSource webViewFactorySource, InstanceSource mediaViewBinderSource, InstanceSource templateStoreSource, InstanceSource listenerRelaySource, InstanceSource requestTrackerSource, InstanceSource consentSource) {
        this.contextSource = contextSource;
        this.responseInfoModule = responseInfoModule;
        this.responseModule = responseModule;
        this.trackerModule = trackerModule;
        this.adViewCacheModule = adViewCacheModule;
        this.impressionTrackerSource = impressionTrackerSource;
        this.clickTrackerSource = clickTrackerSource;
        this.eventListenerSource = eventListenerSource;
        this.attributionSource = attributionSource;
        this.executorModule = executorModule;
        this.timeModule = timeModule;
        this.settingsModule = settingsModule;
        this.formatInfoSource = formatInfoSource;
        this.overlayRendererSource = overlayRendererSource;
        this.reportingSource = reportingSource;
        this.signalCollectorSource = signalCollectorSource;
        this.resultStoreSource = resultStoreSource;
        this.outcomeReporterSource = outcomeReporterSource;
        this.videoControllerSource = videoControllerSource;
        this.webViewFactorySource = webViewFactorySource;
        this.mediaViewBinderSource = mediaViewBinderSource;
        this.templateStoreSource = templateStoreSource;
        this.listenerRelaySource = listenerRelaySource;
        this.requestTrackerSource = requestTrackerSource;
        this.consentSource = consentSource;
    }

    /**
     * Resolves every input in a fixed order and passes them, in the constructor's parameter order,
     * to a new engine. Nothing is cached between calls.
     */
    @Override
    public final Object get() {
        Context context = (Context) this.contextSource.get();
        ResponseMetadata metadata = (ResponseMetadata) this.responseInfoModule.state.value;
        // Each state read is checked right after it is read, before any later source is asked.
        ProvisionChecks.checkNotNull(metadata);
        JSONObject json = (JSONObject) this.responseModule.state.value;
        ProvisionChecks.checkNotNull(json);
        // Read from state.extra, unlike the two reads above, which use state.value.
        ResponseTracker tracker = (ResponseTracker) this.trackerModule.state.extra;
        ProvisionChecks.checkNotNull(tracker);
        AdViewCache viewCache = this.adViewCacheModule.provide();
        // Inputs not backed by a module go through InstanceSource.get() and an unchecked cast.
        ImpressionTracker impressionTracker = (ImpressionTracker) this.impressionTrackerSource.get();
        ClickTracker clickTracker = (ClickTracker) this.clickTrackerSource.get();
        EventListenerSet eventListeners = (EventListenerSet) this.eventListenerSource.get();
        AttributionSource attribution = (AttributionSource) this.attributionSource.get();
        TaskExecutor executor = this.executorModule.provide();
        TimeSource timeSource = this.timeModule.provide();
        AdSettings settings = this.settingsModule.provide();
        AdFormatInfo formatInfo = (AdFormatInfo) this.formatInfoSource.get();
        OverlayRenderer overlayRenderer = (OverlayRenderer) this.overlayRendererSource.get();
        ReportingService reporting = (ReportingService) this.reportingSource.get();
        SignalCollector signalCollector = (SignalCollector) this.signalCollectorSource.get();
        ResultStore resultStore = (ResultStore) this.resultStoreSource.get();
        OutcomeReporter outcomeReporter = (OutcomeReporter) this.outcomeReporterSource.get();
        VideoController videoController = (VideoController) this.videoControllerSource.get();
        WebViewFactory webViewFactory = (WebViewFactory) this.webViewFactorySource.get();
        MediaViewBinder mediaViewBinder = (MediaViewBinder) this.mediaViewBinderSource.get();
        NativeTemplateStore templateStore = (NativeTemplateStore) this.templateStoreSource.get();
        AdListenerRelay listenerRelay = (AdListenerRelay) this.listenerRelaySource.get();
        // Resolved for its provider's side effects only; the engine does not take it.
        RequestTracker requestTracker = (RequestTracker) this.requestTrackerSource.get();
        ConsentState consent = (ConsentState) this.consentSource.get();
        // The engine takes twenty-four arguments; requestTracker is the only resolved value not
        // among them.
        return new NativeAdEngine(context, metadata, json, tracker, viewCache, impressionTracker, clickTracker, eventListeners, attribution, executor, timeSource, settings, formatInfo, overlayRenderer, reporting, signalCollector, resultStore, outcomeReporter, videoController, webViewFactory, mediaViewBinder, templateStore, listenerRelay, consent);
    }
}
