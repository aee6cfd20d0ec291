/*
 * Packs many unrelated roles into one object. A byte tag, fixed at construction, picks the role,
 * and two untyped slots, first and second, hold that role's state, so each method casts the slots
 * to whatever its role needs. Tag-19 instances hold a keyset: a list of KeysetEntry values plus an
 * annotations map. buildKeysetHandle or parseKeyset produce them, and getEntry, getPrimary,
 * getPrimitive, toProtoKeyset and toString read them back. onError, perform and dispatchMessage
 * switch on the tag to route a failure or a value to the right target. The remaining methods (wake
 * lock, SharedPreferences storage, WebView bridge events, reporting parameters) assume that the
 * matching constructor filled the slots, and a mismatched role fails at the first cast.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.common.api.Status;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.json.JSONException;
import org.json.JSONObject;

// One class serving many roles; the tag selects which role an instance plays.
public class TypedHolder implements Performable, OutcomeCallback, PageLoadListener, TaskStarter, ControllerFactory,
        KeyPrimitiveFactory, CommandHandler, ValueSupplier, TaskContinuation, RequestExecutor, ItemConsumer {
    public static TypedHolder instance;
    /**
     * Read by onError, perform, dispatchMessage and toString to choose a branch; the other methods
     * do not check it and rely on the caller using the right role.
     */
    public final byte tag;
    /**
     * Holds a different type per role, for example the keyset entry list for tag 19, the params
     * ConcurrentHashMap for tag 10, the WebView for tag 16, or the package name for the
     * SharedPreferences role.
     */
    public Object first;
    /**
     * Holds, for example, the annotations map for tag 19, the ReportingService for tag 10, the
     * lazily created WakeLock for the wake-lock role, or the most recent CacheEntry for the
     * caching role.
     */
    public Object second;

    public TypedHolder(Object first, Object second, byte tag) {
        this.tag = tag;
        this.first = first;
        this.second = second;
    }

    /**
     * Tag 20 leaves both slots null, so only methods that never read the slots can run on such an
     * instance.
     */
    public TypedHolder() {
        this.tag = 20;
    }

    /**
     * Tag 23 collector: addListener appends to first, addItem appends to second, and toElementSet
     * wraps both lists. A capacity of 0 stores the shared Collections.EMPTY_LIST, whose add throws
     * UnsupportedOperationException, so a side created with 0 must not be given elements
     * afterwards.
     */
    public TypedHolder(int firstCapacity, int secondCapacity) {
        this.tag = 23;
        this.first = firstCapacity == 0 ? Collections.EMPTY_LIST : new ArrayList<>(firstCapacity);
        this.second = secondCapacity == 0 ? Collections.EMPTY_LIST : new ArrayList<>(secondCapacity);
    }

    /**
     * Tag 9: source is only null-checked and is not kept. dispatchMessage later registers handler
     * under name on whatever WebViewBridge it receives, and onError does nothing for this tag.
     */
    public TypedHolder(RequestSource source, String name, MessageHandler handler) {
        this.tag = 9;
        this.first = name;
        this.second = handler;
        Objects.requireNonNull(source);
    }

    public TypedHolder(SourceGroup group, int[] indices) {
        this.tag = 18;
        // Tag 18 stores the list derived from the group, with the raw index array beside it.
        this.first = GroupLists.fromGroup(group);
        this.second = indices;
    }

    /**
     * Tag 11: requestContext is not stored. The binder proxy goes into second, where
     * dispatchMessage uses it for transaction 1 with the string result and the metadata, and
     * onError uses it for transaction 2 with an ErrorResponse.
     */
    public TypedHolder(AdRequestContext requestContext, ClientCallbackProxy callback, ResponseMetadata metadata) {
        this.tag = 11;
        this.second = callback;
        this.first = metadata;
    }

    /**
     * Tag 3 wires providers from the component. One RequestFactory provider is built from the
     * context, the version factory and a signal source. That same requests provider, together with
     * the same config and empty providers, feeds both the loader provider stored in first and the
     * service provider stored in second.
     */
    public TypedHolder(AdComponent component, Context context, String adUnit) {
        this.tag = 3;
        InstanceFactory contextFactory = InstanceFactory.of(context);
        CachedProvider sdk = component.sdkProvider;
        CachedProvider clock = component.clockProvider;
        SignalSourceFactory signals = new SignalSourceFactory(contextFactory, sdk, clock, (byte) 5);
        CachedProvider config = CachedProvider.wrap(new ConfigFactory(sdk, (byte) 2));
        CachedProvider empty = CachedProvider.wrap(FutureUtils.EMPTY_FACTORY);
        CachedProvider contextProvider = component.contextProvider;
        InstanceFactory version = component.versionFactory;
        CachedProvider requests = CachedProvider.wrap(new RequestFactory(contextFactory, contextProvider, version, signals, config, empty));
        this.first = CachedProvider.wrap(new LoaderFactory(requests, config, empty, (byte) 4));
        // ofNullable lets adUnit be null here, whereas the context goes through of.
        InstanceFactory adUnitFactory = InstanceFactory.ofNullable(adUnit);
        AdSettings settings = component.settings;
        CachedProvider executor = component.executorProvider;
        CachedProvider logger = component.loggerProvider;
        this.second = CachedProvider.wrap(new ServiceFactory(adUnitFactory, requests, contextFactory, config, empty, settings, executor, logger));
    }

    /**
     * Only first is set; second stays null until a method of that role assigns it.
     */
    public TypedHolder(Object first, byte tag) {
        this.tag = tag;
        this.first = first;
    }

    /**
     * Tag 26: for every key in flagSet.flags, in the array's key order, copies the entry with that
     * key from entries into a new SparseArray. A key with no matching entry makes requireNonNull
     * throw, so entries must cover every flag key. For example, flag keys 2 and 7 produce an array
     * holding entries.get(2) and entries.get(7).
     */
    public TypedHolder(FlagSet flagSet, SparseArray entries) {
        this.tag = 26;
        this.first = flagSet;
        SparseBooleanArray flags = flagSet.flags;
        // Presized to the flag count, since exactly one entry is appended per flag key.
        SparseArray selected = new SparseArray<>(flags.size());
        for (int i = 0; i < flags.size(); i++) {
            Indices.checkIndex(i, flags.size());
            int key = flags.keyAt(i);
            FlagEntry entry = (FlagEntry) entries.get(key);
            Objects.requireNonNull(entry);
            selected.append(key, entry);
        }
        this.second = selected;
    }

    /**
     * Tag 16: WebView message bridge used by the default branch of perform and by
     * removeMessageListener; a null WebView is rejected before any field is set.
     */
    public TypedHolder(WebView webView, WebMessageBridge bridge) {
        this.tag = 16;
        if (webView == null) {
            Failures.throwNull("WebView is null");
            throw null;
        }
        this.first = webView;
        this.second = bridge;
    }

    /**
     * Tag 10: starts with an empty concurrent params map, which putIfNotEmpty and setParams fill
     * and handleRequest sends through the service.
     */
    public TypedHolder(ReportingService service) {
        this.tag = 10;
        this.second = service;
        this.first = new ConcurrentHashMap<>();
    }

    /**
     * The leading argument exists only to select this overload and is discarded.
     */
    public TypedHolder(Object ignored, Object first, Object second, byte tag) {
        this.tag = tag;
        this.first = first;
        this.second = second;
    }

    /**
     * The arguments arrive in swapped order compared with the fields (the first parameter lands in
     * second), and the boolean only selects this overload.
     */
    public TypedHolder(Object second, Object first, byte tag, boolean reversed) {
        this.tag = tag;
        this.first = first;
        this.second = second;
    }

    public TypedHolder(Context context, byte tag) {
        this.tag = tag;
        // Only tag 29 has its own branch; every other tag falls to the SharedPreferences role.
        switch (tag) {
            case 29:
                {
                    ClientOptions options = ClientOptions.DEFAULT;
                    this.first = new AppSetClient(context, options);
                    SharedInfoStore store;
                    // The class lock makes SharedInfoStore a single process-wide instance even if
                    // several holders are built at once. The store is created from the application
                    // context, not from the context the first caller passed.
                    synchronized (SharedInfoStore.class) {
                        store = SharedInfoStore.instance;
                        if (store == null) {
                            store = new SharedInfoStore(context.getApplicationContext(), (byte) 0);
                            SharedInfoStore.instance = store;
                        }
                    }
                    this.second = store;
                    return;
                }
            default:
                // SharedPreferences role: the package name is kept only for log messages, and mode
                // 0 opens the private preferences file that storeValue and removeValue write.
                this.first = context.getPackageName();
                this.second = context.getSharedPreferences("paid_storage_sp", 0);
                return;
        }
    }

    /**
     * Generates a new keyset containing one key built from template.value. The key gets a random
     * id, is marked primary, and is returned inside a tag-19 holder of entries plus the builder's
     * annotations map. Rule violations are reported through Errors.failState or
     * Failures.throwUnsupported.
     */
    public static final TypedHolder buildKeysetHandle(Holder template) throws GeneralSecurityException {
        GenerationConfig config = KeysetConfig.GENERATION_CONFIG;
        KeyParameters parameters = (KeyParameters) template.value;
        // Legacy parameters take a round trip: their template data is rebuilt as a TemplateProto,
        // serialized to bytes, and parsed back through ParametersParser, so the rest of the method
        // works with the parsed form.
        if (parameters instanceof LegacyParameters) {
            SerializableMessage message;
            try {
                KeyTemplateData data;
                if (parameters instanceof LegacyParameters) {
                    data = ((LegacyParameters) parameters).data;
                } else {
                    data = ((ParametersSerializer) SerializerRegistry.INSTANCE.current.get()).serialize(parameters);
                }
                ProtoBuilder builder = TemplateProto.newBuilder();
                String typeUrl = (String) data.typeUrl;
                // Every setter on builder.instance is preceded by ensureMutable, and the same
                // pattern repeats for each proto builder below.
                builder.ensureMutable();
                ((TemplateProto) builder.instance).setTypeUrl(typeUrl);
                ByteStringValue value = (ByteStringValue) data.value;
                builder.ensureMutable();
                ((TemplateProto) builder.instance).setValue(value);
                int prefixType = ProtoEnums.prefixToProto((PrefixType) data.prefixType);
                builder.ensureMutable();
                ((TemplateProto) builder.instance).setPrefixType(prefixType);
                message = (TemplateProto) builder.build();
            } catch (GeneralSecurityException e) {
                String s = "Parsing parameters failed in getProto(). You probably want to call some Tink register function for "
                        .concat(String.valueOf(parameters));
                // A serialization failure is rethrown wrapped, with a message naming the
                // parameters that could not be converted.
                throw new WrappedException(s, e, (byte) 13);
            }
            parameters = ParametersParser.fromSerialized(message.toBytes());
        }
        KeysetBuilder keysetBuilder = new KeysetBuilder((byte) 10);
        ArrayList entries = (ArrayList) keysetBuilder.entries;
        keysetBuilder.config = config;
        BuilderEntry newEntry = new BuilderEntry(parameters);
        IdStrategy randomId = IdStrategy.RANDOM;
        newEntry.idStrategy = randomId;
        newEntry.primary = true;
        // Clears the primary flag on every entry already in the builder, so the entry added next
        // is the only one marked primary.
        int size = entries.size();
        int index = 0;
        while (index < size) {
            Object entry = entries.get(index);
            index++;
            ((BuilderEntry) entry).primary = false;
        }
        entries.add(newEntry);
        // built makes the build step one-shot; a second call reaches the "must only be called
        // once" failure.
        if (!keysetBuilder.built) {
            keysetBuilder.built = true;
            int capacity = entries.size();
            ArrayList list = new ArrayList<>(capacity);
            int next;
            // Ordering rule: a random-id entry may be followed only by other random-id entries.
            // For example, [random, fixed] fails while [fixed, random] passes.
            for (int i = 0; i < entries.size() - 1; i = next) {
                next = i + 1;
                if (((BuilderEntry) entries.get(i)).idStrategy == randomId && ((BuilderEntry) entries.get(next)).idStrategy != randomId) {
                    Errors.failState("Entries with 'withRandomId()' may only be followed by other entries with 'withRandomId()'.");
                    return null;
                }
            }
            // Ids collected so far. The random draw avoids them, and any other repeated id is
            // rejected below.
            HashSet usedIds = new HashSet<>();
            int count = entries.size();
            Integer primaryId = null;
            int position = 0;
            while (position < count) {
                Object o = entries.get(position);
                position++;
                BuilderEntry entry = (BuilderEntry) o;
                KeyParameters entryParameters = entry.parameters;
                IdStrategy strategy = entry.idStrategy;
                if (strategy != null) {
                    int id;
                    if (strategy == randomId) {
                        id = 0;
                        // draw random non-zero ids until one is unused
                        while (id == 0 || usedIds.contains(id)) {
                            int marker = RandomIds.MARKER;
                            byte[] bytes;
                            int byte0;
                            int byte1;
                            int byte2;
                            // Packs four random bytes big-endian into an int and redraws whenever
                            // the result is 0. For example, bytes 00 00 01 02 give 258, and a
                            // first byte of 0x80 or more gives a negative id.
                            for (id = 0; id == 0; id = bytes[3] & 0xff | (byte0 << 24 | byte1 << 16 | byte2 << 8)) {
                                bytes = SecureBytes.random(4);
                                byte0 = bytes[0] & 0xff;
                                byte1 = bytes[1] & 0xff;
                                byte2 = bytes[2] & 0xff;
                            }
                        }
                    } else {
                        id = 0;
                    }
                    Integer idValue = id;
                    // A repeated id throws GeneralSecurityException with a message that names the
                    // id.
                    if (usedIds.contains(idValue)) {
                        int length = String.valueOf(id).length() + 31;
                        String s = StringJoin.build(new StringBuilder(length), "Id ", id, " is used twice in the keyset");
                        throw new GeneralSecurityException(s);
                    }
                    usedIds.add(idValue);
                    // Keys can only be created when the builder has a generation configuration;
                    // without one, the build is reported as failed.
                    if ((GenerationConfig) keysetBuilder.config != null) {
                        // The id is passed as a requirement only when the parameters say they need
                        // one; otherwise the key is created with null.
                        Integer requirement = true != entryParameters.requiresId() ? null : idValue;
                        KeyObject key = KeyCreator.INSTANCE.create(entryParameters, requirement);
                        boolean primary = entry.primary;
                        // New entries get status 3, which isValidStatus accepts, and parseFailed
                        // false, so getEntry and getPrimitive accept them.
                        KeysetEntry keysetEntry = new KeysetEntry(key, 3, id, primary, false);
                        if (primary) {
                            // A second entry marked primary is reported as "Two primaries were
                            // set".
                            if (primaryId != null) {
                                Errors.failState("Two primaries were set");
                                return null;
                            }
                            primaryId = idValue;
                        }
                        list.add(keysetEntry);
                        continue;
                    }
                    Errors.failState("Cannot build keyset: a target Configuration is required to generate a key from Parameters. Use Builder#setConfiguration.");
                    return null;
                }
                Errors.failState("No ID was set (with withFixedId or withRandomId)");
                return null;
            }
            // At least one primary must exist. The handle is returned only when the annotations
            // map has no entry under AnnotationKey.class.
            if (primaryId != null) {
                HashMap annotations = (HashMap) keysetBuilder.annotations;
                TypedHolder handle = new TypedHolder(list, annotations, (byte) 19);
                if (annotations.get(AnnotationKey.class) == null) {
                    return handle;
                }
                Failures.throwUnsupported();
                return null;
            }
            Errors.failState("No primary was set");
            return null;
        }
        Errors.failState("KeysetHandle.Builder#build must only be called once");
        return null;
    }

    /**
     * Turns a KeyProto into the CompositeRecord that parsers consume. It carries the type URL and
     * value, converts the material and prefix proto ints into enums, and uses the key id as the id
     * requirement. Output prefix type 5 gets a null requirement instead; for example, key id 42
     * with prefix type 5 yields a null requirement.
     */
    public static CompositeRecord toKeyData(KeyProto key) {
        int keyId = key.getKeyId();
        Integer idRequirement = key.getOutputPrefixType() == 5 ? null : Integer.valueOf(keyId);
        return CompositeRecord.create(key.getKeyData().getTypeUrl(), key.getKeyData().getValue(),
                ProtoEnums.keyMaterialFromProto(key.getKeyData().getMaterialType()),
                ProtoEnums.prefixFromProto(key.getOutputPrefixType()), idRequirement);
    }

    /**
     * True only for statuses 3, 4 and 5, because subtracting 2 maps them onto 1, 2 and 3. Status 2
     * becomes 0 and fails; status 5 becomes 3 and passes.
     */
    public static boolean isValidStatus(int status) {
        int shifted = status - 2;
        return shifted == 1 || shifted == 2 || shifted == 3;
    }

    /**
     * Rebuilds a tag-19 keyset holder from a KeysetProto. Each key is converted with toKeyData and
     * parsed through the serialization config. The validateOnParsing flag chooses between strict
     * handling (parse errors, bad statuses, duplicate ids and a missing primary all abort) and
     * lenient handling (failed keys are kept as UnparsedKey). An empty keyset is always rejected.
     */
    public static final TypedHolder parseKeyset(KeysetProto keyset) throws GeneralSecurityException {
        SerializationConfig config = KeysetConfig.SERIALIZATION_CONFIG;
        if (keyset.getKeyCount() > 0) {
            int count = keyset.getKeyCount();
            ArrayList list = new ArrayList<>(count);
            Iterator iterator = keyset.getKeyList().iterator();
            boolean hasPrimary;
            while (true) {
                boolean hasNext = iterator.hasNext();
                // hasPrimary is reset on every pass, so it is false when the loop exits; only the
                // strict check further down accumulates it.
                hasPrimary = false;
                if (!hasNext) {
                    break;
                }
                KeyProto keyProto = (KeyProto) iterator.next();
                int keyId = keyProto.getKeyId();
                boolean parseFailed;
                KeyObject key;
                try {
                    CompositeRecord serialization = toKeyData(keyProto);
                    // The first test compares SerializationSupport with itself, so support is
                    // always the serialization config cast. The null check therefore fires only
                    // when that config is null.
                    SerializationSupport support = (SerializationSupport) (SerializationSupport.class.equals(SerializationSupport.class)
                            ? SerializationSupport.class.cast(config)
                            : SerializationSupport.class.equals(LegacyConfig.class) && !((AtomicBoolean) ParsingFlags.INSTANCE.validateOnParsing).get()
                            ? SerializationSupport.class.cast(new LegacyConfig()) : null);
                    if (support == null) {
                        throw new GeneralSecurityException("Passed in configuration cannot be used to serialize into proto keyset format.");
                    }
                    key = support.parseKey(serialization);
                    parseFailed = false;
                } catch (GeneralSecurityException e) {
                    // This expression is non-null exactly when validateOnParsing is false, i.e.
                    // lenient mode. In that mode a key that fails to parse is kept as an
                    // UnparsedKey with parseFailed true; in strict mode the original exception
                    // propagates.
                    if ((LegacyConfig.class.equals(SerializationSupport.class) ? LegacyConfig.class.cast(config)
                            : LegacyConfig.class.equals(LegacyConfig.class) && !((AtomicBoolean) ParsingFlags.INSTANCE.validateOnParsing).get()
                            ? LegacyConfig.class.cast(new LegacyConfig()) : null) == null) {
                        throw e;
                    }
                    CompositeRecord serialization = toKeyData(keyProto);
                    key = new UnparsedKey(serialization);
                    parseFailed = true;
                }
                // In strict mode, a status outside 3 to 5 rejects the whole keyset; in lenient
                // mode such keys are kept, and getEntry or getPrimitive reject them later.
                if ((LegacyConfig.class.equals(SerializationSupport.class) ? LegacyConfig.class.cast(config)
                        : LegacyConfig.class.equals(LegacyConfig.class) && !((AtomicBoolean) ParsingFlags.INSTANCE.validateOnParsing).get()
                        ? LegacyConfig.class.cast(new LegacyConfig())
                        : null) == null && !isValidStatus(keyProto.getStatus())) {
                    Errors.failState("Parsing of a single key failed (wrong status) and Tink is configured via validateKeysetsOnParsing to reject such keysets.");
                    return null;
                }
                int status = keyProto.getStatus();
                // A key is primary when its id equals the proto's primary id. In lenient mode,
                // several keys sharing that id are all marked primary.
                boolean primary = keyId == keyset.getPrimaryKeyId();
                list.add(new KeysetEntry(key, status, keyId, primary, parseFailed));
            }
            // The entry list is read-only from here on, so the returned holder's keyset cannot be
            // changed through first.
            List entries = Collections.unmodifiableList(list);
            // Strict mode only: ids must be unique and at least one entry must be primary. For
            // example, ids [5, 5] throw naming KeyID 5.
            if ((LegacyConfig.class.equals(SerializationSupport.class) ? LegacyConfig.class.cast(config)
                    : LegacyConfig.class.equals(LegacyConfig.class) && !((AtomicBoolean) ParsingFlags.INSTANCE.validateOnParsing).get()
                    ? LegacyConfig.class.cast(new LegacyConfig()) : null)
                    == null) {
                HashSet ids = new HashSet<>();
                for (KeysetEntry entry : (List<KeysetEntry>) entries) {
                    int id = entry.id;
                    if (ids.contains(id)) {
                        int length = String.valueOf(id).length() + 121;
                        String s = StringJoin.build(new StringBuilder(length), "KeyID ", id,
                                " is duplicated in the keyset, and Tink is configured to reject such keysets with the flag validateKeysetsOnParsing.");
                        throw new GeneralSecurityException(s);
                    }
                    ids.add(id);
                    hasPrimary |= entry.primary;
                }
                if (!hasPrimary) {
                    Errors.failState("Primary key id not found in keyset, and Tink is configured to reject such keysets with the flag validateKeysetsOnParsing.");
                    return null;
                }
            }
            // Parsed keysets start with an empty annotations map.
            HashMap annotations = new HashMap<>();
            return new TypedHolder(entries, annotations, (byte) 19);
        }
        Errors.failState("empty keyset");
        return null;
    }

    private final void logFailure(Throwable error) {}

    /**
     * Failure side of the callback. The tag selects the target, mirroring dispatchMessage, which
     * handles the success value for the same tags.
     */
    @Override
    public final void onError(Throwable error) {
        switch (this.tag) {
            // Tag 2 runs the Performable held in second and ignores the error itself.
            case 2:
                ((Performable) this.second).perform();
                return;
            case 4:
                {
                    // Tag 4 rebuilds the request list with a null result string and passes no
                    // cached query, so the listener still receives a list when the query fails.
                    QueryBuilder builder = (QueryBuilder) this.second;
                    ArrayList list = builder.requestFactory.build(builder.requestType, builder.requestFlags, false,
                            (String) this.first, null, builder.getSignals(), builder.settings, builder.timer);
                    builder.listener.deliver(list, null);
                    return;
                }
            case 5:
                {
                    ((CompositeRecord) this.first).fail(error);
                    ParamsLoader loader = (ParamsLoader) this.second;
                    AppExecutors.background.execute(new DeferredTask(loader, (byte) 24));
                    return;
                }
            case 7:
                {
                    // Tag 7 reports the error only while the OMID display logging flag reads true.
                    FlagKey flag = AdFlags.OMID_DISPLAY_LOGGING;
                    if ((Boolean) FlagRegistry.INSTANCE.flagStore.read(flag)) {
                        Services.INSTANCE.errorReporter.report("omid native display exp", error);
                    }
                    return;
                }
            case 9:
                break;
            case 11:
                {
                    BinderProxy proxy = (ClientCallbackProxy) this.second;
                    if (proxy != null) {
                        try {
                            if (false) {
                                throw (RemoteException) null;
                            }
                            ErrorInfo info = ErrorMapper.toErrorInfo(error);
                            // Keeps the throwable's own message unless it is null or empty, in
                            // which case the mapped ErrorInfo message is used; the code always
                            // comes from ErrorInfo.
                            String message = TextChecks.isNullOrEmpty(error.getMessage()) ? info.message : error.getMessage();
                            ErrorResponse response = new ErrorResponse(message, info.code);
                            Parcel parcel = proxy.obtainData();
                            ParcelWriter.writeParcelable(parcel, response);
                            // Transaction code 2 carries the error response, while dispatchMessage
                            // uses code 1 for the success path on the same proxy.
                            proxy.transact(parcel, 2);
                        } catch (RemoteException e) {
                            // A dead or unreachable client is only logged, so the failure does not
                            // propagate to the caller.
                            AdLog.error("Service can't call client", e);
                        }
                    }
                    break;
                }
            default:
                {
                    // Other tags post a TaskRecord pairing the request with the error onto the
                    // dispatcher's scheduler instead of handling it on this thread.
                    Scheduler scheduler = ((Dispatcher) ((Wrapper) this.second).target).scheduler;
                    Request request = (Request) this.first;
                    scheduler.post(new TaskRecord(request, error, (byte) 12));
                    return;
                }
        }
    }

    /**
     * Synchronized because the WakeLock is created lazily in second and then shared by later
     * calls. The lock is held only when both enabled and stayAwake are true and released in every
     * other case.
     */
    public final synchronized void updateWakeLock(boolean enabled, boolean stayAwake) {
        int off = 0;
        if (enabled && (PowerManager.WakeLock) this.second == null) {
            Context context = (Context) this.first;
            // Zero is PackageManager.PERMISSION_GRANTED. Without the permission nothing is stored,
            // so every later enabled call repeats the check.
            if (context.checkSelfPermission("android.permission.WAKE_LOCK") != 0) {
                PlayerLog.warn("WakeLockManager", "WAKE_LOCK permission not granted, can't acquire wake lock for playback");
                return;
            }
            PowerManager powerManager = (PowerManager) context.getSystemService("power");
            if (powerManager == null) {
                PlayerLog.warn("WakeLockManager", "PowerManager is null, therefore not creating the WakeLock.");
                return;
            }
            // Flag 1 is PowerManager.PARTIAL_WAKE_LOCK, which keeps the CPU running without
            // holding the screen on.
            PowerManager.WakeLock lock = powerManager.newWakeLock(1, "ExoPlayer:WakeLockManager");
            this.second = lock;
            // Not reference counted, so one release undoes any number of earlier acquire calls.
            lock.setReferenceCounted(false);
        }
        PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) this.second;
        // Reached with null when the call was never enabled or the lock could not be created;
        // nothing is acquired or released then.
        if (wakeLock == null) {
            return;
        }
        // Truth table: enabled and stayAwake acquires; enabled without stayAwake releases;
        // disabled releases. A lock once created is kept and reused.
        if ((enabled && stayAwake ? 1 : off) != 0) {
            wakeLock.acquire();
            return;
        }
        wakeLock.release();
    }

    public final void scheduleTask() {
        // Task variant 1 goes to the reporting service's executor; postTask submits variant 0 the
        // same way.
        ReportTask task = new ReportTask(this, (byte) 1);
        ((ReportingService) this.second).executor.execute(task);
    }

    /**
     * Index access that also enforces entry validity. The index must be within the list, the
     * entry's status must be 3 to 5, and it must have parsed. Each violation is reported with the
     * index, and an out-of-range index also reports the keyset size, e.g. "Invalid index 4 for
     * keyset of size 2".
     */
    public final KeysetEntry getEntry(int index) {
        List entries = (List) this.first;
        if (index >= 0 && index < entries.size()) {
            KeysetEntry entry = (KeysetEntry) entries.get(index);
            if (isValidStatus(entry.status)) {
                if (!entry.parseFailed) {
                    return (KeysetEntry) entries.get(index);
                }
                // The StringBuilder capacities here are only sizing hints, built from digit counts
                // plus the fixed text.
                int length = String.valueOf(index).length();
                Errors.failArgument(StringJoin.build(new StringBuilder(length + 48), "Keyset-Entry at position ", index, " didn't parse correctly"));
                return null;
            }
            int length = String.valueOf(index).length();
            Errors.failArgument(StringJoin.build(new StringBuilder(length + 42), "Keyset-Entry at position ", index, " has wrong status"));
            return null;
        }
        int size = entries.size();
        int length = String.valueOf(index).length();
        int sizeLength = String.valueOf(size).length();
        Bounds.fail(Messages.format(new StringBuilder(length + 34 + sizeLength), "Invalid index ", index, " for keyset of size ", size));
        return null;
    }

    @Override
    public final void onPageFinished(String url, int status, String detail, boolean loaded) {
        AdWebView webView = (AdWebView) this.first;
        Map params = (Map) this.second;
        HashMap message = new HashMap<>();
        message.put("messageType", "htmlLoaded");
        message.put("id", (String) params.get("id"));
        webView.messenger.send(message);
    }

    /**
     * With inline reporting on, sends the params map now and returns the transport's outcome. With
     * it off, queues the report on the service executor and returns SUCCESS at once.
     */
    public final Outcome handleRequest() {
        FlagKey flag = AdFlags.INLINE_REPORTING;
        boolean enabled = (Boolean) FlagRegistry.INSTANCE.flagStore.read(flag);
        Outcome success = Outcome.SUCCESS;
        if (enabled) {
            ReportingService service = (ReportingService) this.second;
            ConcurrentHashMap params = (ConcurrentHashMap) this.first;
            ReportSender sender = service.reporter;
            Objects.requireNonNull(sender);
            // An empty map is treated as nothing to send and still counts as success.
            if (params.isEmpty()) {
                int level = AdLog.level;
                AdLog.info("Empty paramMap.");
                return success;
            }
            // The map is formatted to JSON, logged at debug level, then handed to the transport
            // with no extra argument.
            String json = sender.formatter.format(params);
            AdLog.debug(json);
            return sender.transport.send(json, null);
        }
        scheduleTask();
        return success;
    }

    public final void postTask() {
        ReportTask task = new ReportTask(this, (byte) 0);
        ((ReportingService) this.second).executor.execute(task);
    }

    public final void removeValue(String key) {
        // commit writes synchronously and reports whether the removal was persisted; only a failed
        // commit is logged.
        if (((SharedPreferences) this.second).edit().remove(key).commit()) {
            return;
        }
        String packageName = (String) this.first;
        int length = key.length();
        int nameLength = String.valueOf(packageName).length();
        Failures.log(Messages.join(new StringBuilder(length + 26 + nameLength), "Failed to remove ", key, " for app ", packageName));
    }

    /**
     * Sends an onError event whose payload carries the message and the action name held in second.
     * When no bridge is attached, nothing is dispatched.
     */
    public final void dispatchError(String message) {
        try {
            JSONObject object = new JSONObject().put("message", message).put("action", (String) this.second);
            EventSink sink = (WebViewBridge) this.first;
            if (sink != null) {
                sink.dispatch("onError", object);
            }
            return;
        } catch (JSONException e) {
            int level = AdLog.level;
            AdLog.warn("Error occurred while dispatching error event.", e);
            return;
        }
    }

    /**
     * Builds the primitive only when the keyset is usable. It needs at least one ENABLED entry and
     * requires every entry, enabled or not, to have parsed with status 3 to 5. At most one enabled
     * entry may be primary. It then lets the wrapper build from this holder.
     */
    public final Object getPrimitive(PrimitiveWrapper wrapper, Class type) throws GeneralSecurityException {
        List entries = (List) this.first;
        int position = 0;
        // Only searches for a first ENABLED entry; the body returns once it finds one, so the
        // checks below run at most once.
        for (int i = 0; i < entries.size(); i++) {
            KeyState state = ((KeysetEntry) entries.get(i)).state;
            KeyState enabled = KeyState.ENABLED;
            if (state == enabled) {
                int index = 0;
                while (index < entries.size()) {
                    if (!((KeysetEntry) entries.get(index)).parseFailed && isValidStatus(((KeysetEntry) entries.get(index)).status)) {
                        index++;
                        continue;
                    }
                    KeyObject key = ((KeysetEntry) entries.get(index)).key;
                    String typeUrl;
                    // For a failed parse, the type URL comes from the kept serialization; keys of
                    // any other class are reported as "(unknown)".
                    if (key instanceof UnparsedKey) {
                        typeUrl = (String) ((UnparsedKey) key).serialization.typeUrl;
                    } else {
                        typeUrl = "(unknown)";
                    }
                    int length = String.valueOf(index).length();
                    int capacity = String.valueOf(typeUrl).length() + (length + 44) + 32;
                    String s = new StringBuilder(capacity).append("Key parsing of key with index ").append(index)
                            .append(" and type_url ").append(typeUrl).append(" failed, unable to get primitive").toString();
                    throw new GeneralSecurityException(s);
                }
                int loaded = Registration.LOADED;
                int seenPrimary = 0;
                // Every position goes through getEntry, which repeats the validity checks, while
                // this loop counts enabled primaries. Two enabled primaries fail; zero is not
                // rejected here.
                for (; position < entries.size(); position++) {
                    KeysetEntry entry = getEntry(position);
                    if (entry.state == enabled && entry.primary) {
                        if (seenPrimary != 0) {
                            Errors.failState("keyset contains multiple primary keys");
                            return null;
                        }
                        seenPrimary = 1;
                    }
                }
                return wrapper.wrap(this, type);
            }
        }
        Errors.failState("keyset must contain at least one ENABLED key");
        return null;
    }

    /**
     * Sends the new frame as onSizeChanged. Unlike dispatchError, it does not check for a missing
     * bridge before dispatching.
     */
    public final void dispatchSizeChanged(int x, int y, int width, int height) {
        try {
            JSONObject object = new JSONObject().put("x", x).put("y", y).put("width", width).put("height", height);
            ((WebViewBridge) this.first).dispatch("onSizeChanged", object);
            return;
        } catch (JSONException e) {
            int level = AdLog.level;
            AdLog.warn("Error occurred while dispatching size change.", e);
            return;
        }
    }

    /**
     * Sends the state string as onStateChanged; a JSON failure is logged and dropped.
     */
    public final void dispatchStateChanged(String state) {
        try {
            JSONObject object = new JSONObject().put("state", state);
            ((WebViewBridge) this.first).dispatch("onStateChanged", object);
            return;
        } catch (JSONException e) {
            int level = AdLog.level;
            AdLog.warn("Error occurred while dispatching state change.", e);
            return;
        }
    }

    /**
     * Reports the screen and maximum sizes, density and rotation as a single onScreenInfoChanged
     * event.
     */
    public final void dispatchScreenInfo(int width, int height, int maxWidth, int maxHeight, float density, int rotation) {
        try {
            JSONObject object = new JSONObject().put("width", width).put("height", height).put("maxSizeWidth", maxWidth)
                    .put("maxSizeHeight", maxHeight).put("density", density).put("rotation", rotation);
            ((WebViewBridge) this.first).dispatch("onScreenInfoChanged", object);
            return;
        } catch (JSONException e) {
            int level = AdLog.level;
            AdLog.warn("Error occurred while obtaining screen information.", e);
            return;
        }
    }

    @Override
    public final void perform() {
        switch (this.tag) {
            case 0:
                {
                    AdLog.debug("callJs > getEngine: Promise rejected");
                    EngineException exception = new EngineException("Unable to obtain a JavascriptEngine.", (byte) 2);
                    ((SettableResult) this.first).setException(exception);
                    ((JsEngine) this.second).release();
                    return;
                }
            default:
                {
                    WebMessageBridge bridge = (WebMessageBridge) this.second;
                    try {
                        // A missing support class surfaces as NoClassDefFoundError and is handled
                        // the same way as the feature reporting unsupported: the bridge is told it
                        // is unavailable.
                        if (!WebFeatureSupport.isSupported("WEB_MESSAGE_LISTENER")) {
                            bridge.onUnavailable();
                            return;
                        }
                    } catch (NoClassDefFoundError e) {
                        bridge.onUnavailable();
                        return;
                    }
                    try {
                        // Removes any listener already registered under the bridge's name before
                        // adding a new one. If removal throws, for example because the feature is
                        // unavailable, the catch below marks the bridge unavailable.
                        removeMessageListener();
                        CallbackTask listener = new CallbackTask(this, (byte) 8);
                        WebView webView = (WebView) this.first;
                        String name = bridge.getListenerName();
                        // "*" is the only allowed origin rule, so pages from every origin can post
                        // to this listener.
                        HashSet origins = new HashSet<>(Arrays.asList(new String[]{"*"}));
                        if (!WebFeatureSupport.MESSAGE_LISTENER.isAvailable()) {
                            throw WebFeatureSupport.unsupportedError();
                        }
                        ProviderAdapter adapter = WebViewHelper.getProvider(webView);
                        String[] allowedOrigins = (String[]) origins.toArray(new String[0]);
                        WebViewProviderBoundaryInterface provider = (WebViewProviderBoundaryInterface) adapter.delegate;
                        MessageListenerAdapter listenerAdapter = new MessageListenerAdapter(listener, (byte) 0);
                        // The listener is registered through the WebView provider's boundary
                        // interface, wrapped so that messages reach a CallbackTask bound to this
                        // holder.
                        provider.addWebMessageListener(name, allowedOrigins, new BoundaryHandler(listenerAdapter));
                    } catch (Exception e) {
                        WebLog.error("Error adding WebView listener", e);
                        bridge.onUnavailable();
                    }
                    return;
                }
        }
    }

    @Override
    public final TaskResult initialize() {
        TaskResult task = ((AppSetClient) this.first).fetchInfo();
        Delegate continuation = new Delegate(this, (byte) 14);
        return task.continueWith(DirectExecutor.INSTANCE, continuation);
    }

    @Override
    public final AppController createController() {
        Application application = (Application) ((Holder) this.first).value;
        Dependencies dependencies = (Dependencies) ((DependencyFactory) this.second).provide();
        return new AppController(application, dependencies, (byte) 24);
    }

    /**
     * Runs the load on the executor held in second; when the result completes, a CallbackRunner on
     * the same executor feeds it to a LoadCallback wrapping the caller's callback.
     */
    public final void loadAd(AdCallback callback) {
        AdConfig config = (AdConfig) this.first;
        LoadTask task = new LoadTask(config, (byte) 7);
        ListeningExecutor executor = (ListeningExecutor) this.second;
        ListenableResult result = executor.submit(task);
        LoadCallback loadCallback = new LoadCallback(this, callback, (byte) 3);
        result.addListener(new CallbackRunner(result, loadCallback, (byte) 0), executor);
    }

    @Override
    public final Object get() {
        ModuleHolder holder = (ModuleHolder) this.first;
        ConfigSource source = (ConfigSource) this.second;
        return ((Factory) holder.module).create(source.getConfig());
    }

    @Override
    public final Object resolveResult(TaskResult task) {
        Exception error = task.getException();
        if (error != null) {
            int i = 0;
            FallbackSource source;
            ResultMapper mapper;
            while (true) {
                Object[] matchers = {ExpectedFailure.class, ApiError.class, ApiError.class};
                for (; i < 3; i++) {
                    Object matcher = matchers[i];
                    if (matcher instanceof Class ? ((Class) matcher).isInstance(error) : matcher.equals(error)) {
                        break;
                    }
                }
                source = (FallbackSource) this.second;
                mapper = (ResultMapper) this.first;
                if (i == 0) {
                    break;
                }
                if (i != 1) {
                    if (i == 2) {
                        Status status = ((ApiError) error).status;
                        if (status.u != 17) {
                            i = 3;
                            continue;
                        }
                        ConnectionInfo connection = status.x;
                        if (connection != null && connection.errorCode == 26) {
                            return mapper.forResult(source.fetch());
                        }
                    }
                    // Reached for i 3 (no matcher fits) or for u 17 without error code 26; the
                    // failed task is returned unchanged.
                    return task;
                }
                if (((ApiError) error).status.u == 29514) {
                    return mapper.forResult(source.fetch());
                }
                i = 2;
            }
            ExpectedFailure failure = (ExpectedFailure) error;
            return mapper.forResult(source.fetch());
        }
        return task;
    }

    /**
     * Appends to the first list of a tag-23 holder; see the zero-capacity rule in its constructor.
     */
    public final void addListener(Element element) {
        ((List) this.first).add(element);
    }

    public final void addItem(Element element) {
        ((List) this.second).add(element);
    }

    /**
     * Wraps the live lists rather than copies, so elements added later also show in the set.
     */
    public final ElementSet toElementSet() {
        return new ElementSet((List) this.first, (List) this.second);
    }

    @Override
    public final Object createPrimitive(KeysetEntry entry) {
        PrimitiveFactory factory = (PrimitiveFactory) this.first;
        PrimitiveContext context = (PrimitiveContext) this.second;
        return factory.create(entry.key, context.get());
    }

    @Override
    public final void postMessage(Object target) {
        ((Listener) target).onEvent((String) this.first, (String) this.second);
    }

    @Override
    public final Object getLock() {
        CacheEntry entry;
        synchronized (this) {
            entry = (CacheEntry) this.second;
        }
        return entry;
    }

    /**
     * SparseBooleanArray.get returns false for keys that were never set.
     */
    public final boolean isBitSet(int index) {
        return ((FlagSet) this.first).flags.get(index);
    }

    @Override
    public final ListenableResult execute(TaskRecord record, LoadOptions options) {
        return executeWithCache(record, options, null);
    }

    /**
     * Records entry in second for getLock. When an entry exists and the record carries a cached
     * response, the result is completed from the cache store and the delegate is skipped;
     * otherwise the delegate loads.
     */
    public final synchronized ListenableResult executeWithCache(TaskRecord record, LoadOptions options, CacheEntry entry) {
        this.second = entry;
        if (entry != null) {
            CachedResponse response = (CachedResponse) record.payload;
            if (response != null) {
                CacheStore store = entry.getStore();
                return store.finish(store.attach(FutureUtils.immediateFuture(response)));
            }
        }
        return ((Delegate) this.first).load(record, options, entry);
    }

    /**
     * Returns the first non-null entry marked primary, which must also be ENABLED. A disabled
     * primary is reported rather than skipped, even if a later entry is an enabled primary.
     */
    public final KeysetEntry getPrimary() {
        for (KeysetEntry entry : (List<KeysetEntry>) this.first) {
            if (entry != null && entry.primary) {
                if (entry.state == KeyState.ENABLED) {
                    return entry;
                }
                Errors.failArgument("Keyset has primary which isn't enabled");
                return null;
            }
        }
        Errors.failArgument("Keyset has no valid primary");
        return null;
    }

    /**
     * Serializes each entry back into a KeyProto and collects them into a KeysetProto. A key whose
     * id requirement differs from its stored id is rejected.
     */
    public final KeysetProto toProtoKeyset() throws GeneralSecurityException {
        List entries = (List) this.first;
        ProtoBuilder builder = KeysetProto.newBuilder();
        for (KeysetEntry entry : (List<KeysetEntry>) entries) {
            KeyObject key = entry.key;
            int id = entry.id;
            int status = entry.status;
            // The first test compares SerializationSupport with itself, so support is always
            // SERIALIZATION_CONFIG cast, and the failure after the loop body needs that config to
            // be null.
            SerializationSupport support = (SerializationSupport) (SerializationSupport.class.equals(SerializationSupport.class)
                    ? SerializationSupport.class.cast(KeysetConfig.SERIALIZATION_CONFIG)
                    : SerializationSupport.class.equals(LegacyConfig.class) && !((AtomicBoolean) ParsingFlags.INSTANCE.validateOnParsing).get()
                    ? SerializationSupport.class.cast(new LegacyConfig()) : null);
            if (support != null) {
                CompositeRecord serialization = support.serializeKey(key);
                Integer idRequirement = key.getIdRequirement();
                // A key that carries an id requirement must match its stored id; e.g. requirement
                // 7 stored under id 9 fails. Keys without a requirement accept any id.
                if (idRequirement != null && idRequirement.intValue() != id) {
                    Errors.failState("Wrong ID set for key with ID requirement");
                    return null;
                }
                ProtoBuilder keyBuilder = KeyProto.newBuilder();
                ProtoBuilder dataBuilder = KeyDataProto.newBuilder();
                String typeUrl = (String) serialization.typeUrl;
                dataBuilder.ensureMutable();
                ((KeyDataProto) dataBuilder.instance).setTypeUrl(typeUrl);
                ByteStringValue value = (ByteStringValue) serialization.value;
                dataBuilder.ensureMutable();
                ((KeyDataProto) dataBuilder.instance).setValue(value);
                int materialType = ProtoEnums.keyMaterialToProto((KeyMaterialType) serialization.materialType);
                dataBuilder.ensureMutable();
                ((KeyDataProto) dataBuilder.instance).setMaterialType(materialType);
                keyBuilder.ensureMutable();
                ((KeyProto) keyBuilder.instance).setKeyData((KeyDataProto) dataBuilder.build());
                keyBuilder.ensureMutable();
                ((KeyProto) keyBuilder.instance).setStatus(status);
                keyBuilder.ensureMutable();
                ((KeyProto) keyBuilder.instance).setKeyId(id);
                int prefixType = ProtoEnums.prefixToProto((PrefixType) serialization.prefixType);
                keyBuilder.ensureMutable();
                ((KeyProto) keyBuilder.instance).setOutputPrefixType(prefixType);
                KeyProto keyProto = (KeyProto) keyBuilder.build();
                builder.ensureMutable();
                ((KeysetProto) builder.instance).addKey(keyProto);
                // Each primary entry overwrites the primary key id, so if several are marked, the
                // last one in list order is used.
                if (entry.primary) {
                    builder.ensureMutable();
                    ((KeysetProto) builder.instance).setPrimaryKeyId(id);
                }
                continue;
            }
            Errors.failState("Passed in configuration cannot be used to parse and serialize proto keysets.");
            return null;
        }
        return (KeysetProto) builder.build();
    }

    /**
     * Removes the listener registered under the bridge's name. Throws when the message-listener
     * feature is unavailable.
     */
    public final void removeMessageListener() {
        WebView webView = (WebView) this.first;
        String name = ((WebMessageBridge) this.second).getListenerName();
        int loaded = WebViewHelper.LOADED;
        if (!WebFeatureSupport.MESSAGE_LISTENER.isAvailable()) {
            throw WebFeatureSupport.unsupportedError();
        }
        ((WebViewProviderBoundaryInterface) WebViewHelper.getProvider(webView).delegate).removeWebMessageListener(name);
    }

    /**
     * Persists a String, Long, Boolean or Integer with a synchronous commit. Any other type is
     * logged as unexpected and then also as failed to store, because break store skips straight to
     * the failure log. A null value fails with NullPointerException at getClass.
     */
    public final void storeValue(Object value, String key) {
        String packageName = (String) this.first;
        SharedPreferences preferences = (SharedPreferences) this.second;
        store: {
            boolean committed;
            if (value instanceof String) {
                committed = preferences.edit().putString(key, (String) value).commit();
            } else if (value instanceof Long) {
                committed = preferences.edit().putLong(key, (Long) value).commit();
            } else if (value instanceof Boolean) {
                committed = preferences.edit().putBoolean(key, (Boolean) value).commit();
            } else {
                if (!(value instanceof Integer)) {
                    String className = String.valueOf(value.getClass());
                    int length = className.length();
                    int nameLength = String.valueOf(packageName).length();
                    Log.e("GpidLifecycleSPHandler",
                            Messages.join(new StringBuilder(length + 33 + nameLength), "Unexpected object class ", className, " for app ",
                            packageName));
                    break store;
                }
                committed = preferences.edit().putInt(key, (Integer) value).commit();
            }
            if (committed) {
                return;
            }
        }
        int length = key.length();
        int nameLength = String.valueOf(packageName).length();
        Failures.log(Messages.join(new StringBuilder(length + 25 + nameLength), "Failed to store ", key, " for app ", packageName));
    }

    @Override
    public final Outcome runCommand(String command) {
        // Starts a CommandTask with the stored context and name and returns SUCCESS without
        // waiting for it to run.
        UtilityHandle handle = Utilities.DEFAULT;
        Utilities utilities = Services.INSTANCE.utilities;
        Context context = (Context) this.first;
        String name = (String) this.second;
        new CommandTask(context, name, command, null).start();
        return Outcome.SUCCESS;
    }

    @Override
    public final void dispatchMessage(Object message) {
        switch (this.tag) {
            case 2:
                ((ResultSink) this.first).set(message);
                return;
            case 4:
                {
                    String query = (String) this.first;
                    String result = (String) message;
                    QueryBuilder builder = (QueryBuilder) this.second;
                    List signals = builder.getSignals();
                    RequestSettings settings = builder.settings;
                    RequestTimer timer = builder.timer;
                    // Tag 4 builds the request list with the received string as the result and
                    // also passes the builder's cached query to the listener.
                    ArrayList list = builder.requestFactory.build(builder.requestType, builder.requestFlags, false, query, result, signals, settings, timer);
                    CachedQuery cached = builder.cachedResult;
                    builder.listener.deliver(list, cached);
                    return;
                }
            case 5:
                {
                    List futures = ((ParamsResult) message).futures;
                    CompositeRecord record = (CompositeRecord) this.first;
                    ParamsLoader loader = (ParamsLoader) this.second;
                    ListeningExecutor executor = loader.executor;
                    // Chains the futures one after another. Each step first recovers any Throwable
                    // from the previous link through an ErrorHandler for the record, then runs a
                    // ChainStep that handles the next future. A failure in one step therefore does
                    // not stop later steps. The chain starts from a completed null result.
                    if (futures != null && !futures.isEmpty()) {
                        ListenableResult chain = CompletedResult.NULL;
                        for (ListenableResult future : (List<ListenableResult>) futures) {
                            chain = FutureUtils.transformAsync(FutureUtils.catchingAsync(chain, Throwable.class, new ErrorHandler(record, (byte) 3), executor),
                                    new ChainStep(loader, record, future, (byte) 1), executor);
                        }
                        // Runs once the whole chain finishes, on the loader's executor.
                        TaskRecord completion = new TaskRecord(loader, record, (byte) 2, false);
                        chain.addListener(new CallbackRunner(chain, completion, (byte) 0), executor);
                    } else {
                        // A null or empty future list skips chaining and just runs the empty task
                        // for the record.
                        executor.execute(new EmptyTask(record, (byte) 0));
                    }
                    return;
                }
            case 7:
                ((DisplayTracker) this.second).track((View) this.first, (DisplayInfo) message);
                return;
            case 9:
                ((WebViewBridge) message).register((String) this.first, (MessageHandler) this.second);
                return;
            case 11:
                {
                    BinderProxy proxy = (ClientCallbackProxy) this.second;
                    String value = (String) message;
                    if (proxy != null) {
                        try {
                            if (false) {
                                throw (RemoteException) null;
                            }
                            ResponseMetadata metadata = (ResponseMetadata) this.first;
                            Parcel parcel = proxy.obtainData();
                            // The parcel holds the string first and the metadata second, so the
                            // receiving side must read them in that order.
                            parcel.writeString(value);
                            ParcelWriter.writeParcelable(parcel, metadata);
                            proxy.transact(parcel, 1);
                        } catch (RemoteException e) {
                            AdLog.error("Service can't call client", e);
                        }
                    }
                    return;
                }
            default:
                {
                    Scheduler scheduler = ((Dispatcher) ((Wrapper) this.second).target).scheduler;
                    Request request = (Request) this.first;
                    scheduler.post(new CallbackTask(request, (byte) 7));
                    return;
                }
        }
    }

    @Override
    public final String toString() {
        switch (this.tag) {
            case 19:
                {
                    ProtoRecord info;
                    try {
                        KeysetProto keyset = toProtoKeyset();
                        int loaded = Registration.LOADED;
                        ProtoBuilder builder = KeysetInfoProto.newBuilder();
                        int primaryKeyId = keyset.getPrimaryKeyId();
                        builder.ensureMutable();
                        ((KeysetInfoProto) builder.instance).setPrimaryKeyId(primaryKeyId);
                        for (KeyProto key : (List<KeyProto>) keyset.getKeyList()) {
                            ProtoBuilder infoBuilder = KeyInfoProto.newBuilder();
                            String typeUrl = key.getKeyData().getTypeUrl();
                            infoBuilder.ensureMutable();
                            ((KeyInfoProto) infoBuilder.instance).setTypeUrl(typeUrl);
                            int status = key.getStatus();
                            infoBuilder.ensureMutable();
                            ((KeyInfoProto) infoBuilder.instance).setStatus(status);
                            int prefixType = key.getOutputPrefixType();
                            infoBuilder.ensureMutable();
                            ((KeyInfoProto) infoBuilder.instance).setOutputPrefixType(prefixType);
                            int keyId = key.getKeyId();
                            infoBuilder.ensureMutable();
                            ((KeyInfoProto) infoBuilder.instance).setKeyId(keyId);
                            KeyInfoProto keyInfo = (KeyInfoProto) infoBuilder.build();
                            builder.ensureMutable();
                            ((KeysetInfoProto) builder.instance).addKeyInfo(keyInfo);
                        }
                        info = (KeysetInfoProto) builder.build();
                    } catch (GeneralSecurityException e) {
                        // A key that cannot be serialized makes toString throw
                        // IllegalArgumentException instead of returning text.
                        throw new IllegalArgumentException("Cannot get keyset info: key cannot be serialized", e);
                    }
                    return info.toString();
                }
            default:
                return super.toString();
        }
    }

    /**
     * Copies the adapter info, request id and ad format name into the params map; putIfNotEmpty
     * silently skips any of them that is null or empty.
     */
    public final void setParams(AdResponse response) {
        putIfNotEmpty("aai", response.adapterInfo);
        putIfNotEmpty("request_id", response.requestId);
        putIfNotEmpty("ad_format", AdResponse.formatName(response.format));
    }

    public final void putIfNotEmpty(String key, String value) {
        // TextUtils.isEmpty is true for null as well as "", and ConcurrentHashMap rejects null
        // keys and values, so this check also keeps put from throwing.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            ((ConcurrentHashMap) this.first).put(key, value);
        }
    }
}
