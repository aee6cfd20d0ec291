/*
 * Builds one of two dependency graphs from the sources it holds, chosen by kind. The first
 * constructor sets kind to 0, and get() then builds a ServiceComponent. The second sets kind to 1,
 * and get() returns the ServiceEnvironment from createEnvironment. Each field holds a different
 * dependency for each kind, as its paired name shows, and each build path casts it to the type
 * that path needs. Every call resolves its sources again, so whether two results share parts
 * depends on those sources.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Nothing is built until get() is called.
 */
public final class ServiceComponentFactory implements DependencyFactory {

    // 0 builds a ServiceComponent, 1 builds a ServiceEnvironment
    public final byte kind;
    /**
     * For kind 0 this is a ConfigurationFactory, called with create().
     */
    public final DependencyFactory configOrClientFactory;
    /**
     * For kind 0 this is the source of the Executor; for kind 1 it is the source of the Context.
     */
    public final CachingSource executorOrContext;
    /**
     * For kind 0 this is a ClientFactory for the Client; for kind 1 it is a VersionInfoFactory for
     * the VersionInfo.
     */
    public final DependencyFactory clientOrVersionFactory;
    /**
     * Declared with the broad DependencySource type. Kind 0 stores a DependencyFactory for the
     * EventDispatcher and kind 1 a CachingSource for the PingSender, and each path casts it back.
     */
    public final DependencySource dispatcherOrPingSender;
    /**
     * For kind 0 this is a TrackerFactory; for kind 1 it is a CachingSource for the
     * TimingRecorder.
     */
    public final DependencySource trackerOrTimingRecorder;
    /**
     * Both paths call get(). Kind 0 reads an EventStore and kind 1 a ResponseHandler.
     */
    public final DependencySource storeOrResponseHandler;
    /**
     * For kind 0 this is a CacheFactory whose holder value is read directly; for kind 1 it is a
     * CachingSource for the OfflineQueue.
     */
    public final DependencySource cacheOrOfflineQueue;
    /**
     * For kind 0, this field and the four after it are wrapped with CachingSource.toLazy. For kind
     * 1 they are resolved with get() as settings, request queue, result cache, adapter registry
     * and scheduler.
     */
    public final CachingSource firstLazyOrSettings;
    public final CachingSource secondLazyOrRequestQueue;
    public final CachingSource thirdLazyOrResultCache;
    public final CachingSource fourthLazyOrAdapterRegistry;
    public final CachingSource fifthLazyOrScheduler;
    /**
     * For kind 0 this is a RequestInfoFactory; for kind 1 it is a CachingSource for the
     * BatchUploader.
     */
    public final DependencySource requestInfoOrUploader;
    /**
     * For kind 0 this is the AppSettings source; for kind 1 it is the PolicyStore source.
     */
    public final CachingSource settingsOrPolicyStore;
    /**
     * Both paths take the Clock from environment.clock().
     */
    public final EnvironmentModule environment;
    /**
     * For kind 0 this is read as an EnvironmentModule for the app context; for kind 1 it is the
     * TaskTracker source.
     */
    public final DependencySource contextOrTaskTracker;
    /**
     * For kind 0, this field and the two after it give the SessionTracker, WorkScheduler and
     * UsageLogger. For kind 1 they give the SignalCollector, NetworkMonitor and FailureTracker.
     */
    public final CachingSource sessionOrSignalCollector;
    public final CachingSource schedulerOrNetworkMonitor;
    public final CachingSource loggerOrFailureTracker;

    /**
     * Wiring for kind 0. The parameter types are narrower than the fields, and that is what makes
     * the casts in get() hold.
     */
    public ServiceComponentFactory(ConfigurationFactory configOrClientFactory, CachingSource executorOrContext,
            ClientFactory clientOrVersionFactory, DependencyFactory dispatcherOrPingSender,
            TrackerFactory trackerOrTimingRecorder, DependencySource storeOrResponseHandler,
            CacheFactory cacheOrOfflineQueue, CachingSource firstLazyOrSettings,
            CachingSource secondLazyOrRequestQueue, CachingSource thirdLazyOrResultCache,
            CachingSource fourthLazyOrAdapterRegistry, CachingSource fifthLazyOrScheduler,
            RequestInfoFactory requestInfoOrUploader, CachingSource settingsOrPolicyStore,
            EnvironmentModule environment, EnvironmentModule contextOrTaskTracker,
            CachingSource sessionOrSignalCollector, CachingSource schedulerOrNetworkMonitor,
            CachingSource loggerOrFailureTracker) {
        kind = 0;
        this.configOrClientFactory = configOrClientFactory;
        this.executorOrContext = executorOrContext;
        this.clientOrVersionFactory = clientOrVersionFactory;
        this.dispatcherOrPingSender = dispatcherOrPingSender;
        this.trackerOrTimingRecorder = trackerOrTimingRecorder;
        this.storeOrResponseHandler = storeOrResponseHandler;
        this.cacheOrOfflineQueue = cacheOrOfflineQueue;
        this.firstLazyOrSettings = firstLazyOrSettings;
        this.secondLazyOrRequestQueue = secondLazyOrRequestQueue;
        this.thirdLazyOrResultCache = thirdLazyOrResultCache;
        this.fourthLazyOrAdapterRegistry = fourthLazyOrAdapterRegistry;
        this.fifthLazyOrScheduler = fifthLazyOrScheduler;
        this.requestInfoOrUploader = requestInfoOrUploader;
        this.settingsOrPolicyStore = settingsOrPolicyStore;
        this.environment = environment;
        this.contextOrTaskTracker = contextOrTaskTracker;
        this.sessionOrSignalCollector = sessionOrSignalCollector;
        this.schedulerOrNetworkMonitor = schedulerOrNetworkMonitor;
        this.loggerOrFailureTracker = loggerOrFailureTracker;
    }

    /**
     * Wiring for kind 1. The parameters come in a different order from the first constructor, so
     * arguments matched by position across the two would mix up sources.
     */
    public ServiceComponentFactory(CachingSource executorOrContext, DependencySource storeOrResponseHandler,
            CachingSource firstLazyOrSettings, EnvironmentModule environment,
            ClientFactory configOrClientFactory, CachingSource secondLazyOrRequestQueue,
            VersionInfoFactory clientOrVersionFactory, CachingSource thirdLazyOrResultCache,
            CachingSource fourthLazyOrAdapterRegistry, CachingSource fifthLazyOrScheduler,
            CachingSource settingsOrPolicyStore, CachingSource sessionOrSignalCollector,
            CachingSource schedulerOrNetworkMonitor, CachingSource loggerOrFailureTracker,
            CachingSource dispatcherOrPingSender, CachingSource trackerOrTimingRecorder,
            CachingSource cacheOrOfflineQueue, CachingSource requestInfoOrUploader,
            DependencySource contextOrTaskTracker) {
        kind = 1;
        this.executorOrContext = executorOrContext;
        this.storeOrResponseHandler = storeOrResponseHandler;
        this.firstLazyOrSettings = firstLazyOrSettings;
        this.environment = environment;
        this.configOrClientFactory = configOrClientFactory;
        this.secondLazyOrRequestQueue = secondLazyOrRequestQueue;
        this.clientOrVersionFactory = clientOrVersionFactory;
        this.thirdLazyOrResultCache = thirdLazyOrResultCache;
        this.fourthLazyOrAdapterRegistry = fourthLazyOrAdapterRegistry;
        this.fifthLazyOrScheduler = fifthLazyOrScheduler;
        this.settingsOrPolicyStore = settingsOrPolicyStore;
        this.sessionOrSignalCollector = sessionOrSignalCollector;
        this.schedulerOrNetworkMonitor = schedulerOrNetworkMonitor;
        this.loggerOrFailureTracker = loggerOrFailureTracker;
        this.dispatcherOrPingSender = dispatcherOrPingSender;
        this.trackerOrTimingRecorder = trackerOrTimingRecorder;
        this.cacheOrOfflineQueue = cacheOrOfflineQueue;
        this.requestInfoOrUploader = requestInfoOrUploader;
        this.contextOrTaskTracker = contextOrTaskTracker;
    }

    /**
     * Resolves each source and passes them by position to ServiceEnvironment. It only works with
     * kind 1 fields, because the kind 0 fields hold other types and would fail these casts.
     */
    public final ServiceEnvironment createEnvironment() {
        Context context = (Context) this.executorOrContext.get();
        ResponseHandler responseHandler = (ResponseHandler) storeOrResponseHandler.get();
        AppSettings settings = (AppSettings) firstLazyOrSettings.get();
        Clock clock = this.environment.clock();
        // The client defaults come from ClientFactory's static method rather than from a held
        // source.
        ClientDefaults clientDefaults = ClientFactory.createDefaults();
        RequestQueue requestQueue = (RequestQueue) this.secondLazyOrRequestQueue.get();
        // The feature flags are the shared DefaultFeatureFlags instance, checked with
        // NullChecks.checkProvided before use.
        FeatureFlags featureFlags = DefaultFeatureFlags.instance;
        NullChecks.checkProvided(featureFlags);
        // A new VersionInfo is created on each call.
        VersionInfo versionInfo = ((VersionInfoFactory) clientOrVersionFactory).create();
        ResultCache resultCache = (ResultCache) thirdLazyOrResultCache.get();
        AdapterRegistry adapterRegistry = (AdapterRegistry) fourthLazyOrAdapterRegistry.get();
        ScheduledExecutorService service = (ScheduledExecutorService) fifthLazyOrScheduler.get();
        PolicyStore policyStore = (PolicyStore) settingsOrPolicyStore.get();
        SignalCollector signalCollector = (SignalCollector) sessionOrSignalCollector.get();
        NetworkMonitor networkMonitor = (NetworkMonitor) schedulerOrNetworkMonitor.get();
        FailureTracker failureTracker = (FailureTracker) loggerOrFailureTracker.get();
        // These four fields are declared as DependencySource, so each is cast to CachingSource
        // before get().
        PingSender pingSender = (PingSender) ((CachingSource) dispatcherOrPingSender).get();
        TimingRecorder timingRecorder = (TimingRecorder) ((CachingSource) trackerOrTimingRecorder).get();
        OfflineQueue offlineQueue = (OfflineQueue) ((CachingSource) cacheOrOfflineQueue).get();
        BatchUploader batchUploader = (BatchUploader) ((CachingSource) requestInfoOrUploader).get();
        TaskTracker taskTracker = (TaskTracker) this.contextOrTaskTracker.get();
        // The arguments must stay in this order, because the constructor takes them by position.
        return new ServiceEnvironment(context, responseHandler, settings, clock, clientDefaults, requestQueue,
                featureFlags, versionInfo, resultCache, adapterRegistry, service, policyStore, signalCollector,
                networkMonitor, failureTracker, pingSender, timingRecorder, offlineQueue, batchUploader,
                taskTracker);
    }

    @Override
    public final Object get() {
        // Any kind other than 0 falls through to createEnvironment.
        switch (kind) {
            case 0:
                {
                    Configuration configuration = ((ConfigurationFactory) configOrClientFactory).create();
                    Executor executor = (Executor) this.executorOrContext.get();
                    Client client = ((ClientFactory) clientOrVersionFactory).create();
                    EventDispatcher dispatcher = (EventDispatcher) ((DependencyFactory) dispatcherOrPingSender).get();
                    Tracker tracker = ((TrackerFactory) trackerOrTimingRecorder).create();
                    EventStore store = (EventStore) storeOrResponseHandler.get();
                    // The cache is taken straight from the CacheFactory's holder rather than
                    // through a call, then checked with NullChecks.checkProvided.
                    EventCache cache = (EventCache) ((CacheFactory) cacheOrOfflineQueue).holder.value;
                    NullChecks.checkProvided(cache);
                    // These five are wrapped with CachingSource.toLazy instead of being resolved
                    // with get() like the other fields.
                    LazyDependency firstLazy = CachingSource.toLazy(this.firstLazyOrSettings);
                    LazyDependency secondLazy = CachingSource.toLazy(this.secondLazyOrRequestQueue);
                    LazyDependency thirdLazy = CachingSource.toLazy(this.thirdLazyOrResultCache);
                    LazyDependency fourthLazy = CachingSource.toLazy(fourthLazyOrAdapterRegistry);
                    LazyDependency fifthLazy = CachingSource.toLazy(fifthLazyOrScheduler);
                    // RequestInfo is put together here from the factory environment's context and
                    // the id of an identity newly created by identitySource.create().
                    RequestInfoFactory requestInfoFactory = (RequestInfoFactory) this.requestInfoOrUploader;
                    Context context = requestInfoFactory.environment.context();
                    String id = requestInfoFactory.identitySource.create().id;
                    RequestInfo requestInfo = new RequestInfo(context, id);
                    AppSettings settings = (AppSettings) settingsOrPolicyStore.get();
                    Clock clock = this.environment.clock();
                    // The app context comes from contextOrTaskTracker, read as an
                    // EnvironmentModule, and is separate from the context inside RequestInfo.
                    Context appContext = ((EnvironmentModule) contextOrTaskTracker).context();
                    SessionTracker sessionTracker = (SessionTracker) this.sessionOrSignalCollector.get();
                    WorkScheduler workScheduler = (WorkScheduler) schedulerOrNetworkMonitor.get();
                    UsageLogger usageLogger = (UsageLogger) loggerOrFailureTracker.get();
                    // The order of the arguments matches the ServiceComponent constructor by
                    // position.
                    return new ServiceComponent(configuration, executor, client, dispatcher, tracker, store, cache,
                            firstLazy, secondLazy, thirdLazy, fourthLazy, fifthLazy, requestInfo, settings, clock,
                            appContext, sessionTracker, workScheduler, usageLogger);
                }
            default:
                return createEnvironment();
        }
    }
}
