/*
 * Gives one ValueMapper four behaviours, chosen by kind. Kind 0 finds and caches a package name
 * for a Context, and kind 1 returns an empty string without using its input. Kind 2 converts a
 * FlagSnapshot into a FlagConfig message. Any other kind turns one ApiFailure status into a
 * SyncResponse and rethrows the rest. The four shared constants cover kinds 0 to 3.
 */
package unnamed;

import android.content.Context;

public final class FlagValueMapper implements ValueMapper {
    public static final FlagValueMapper EMPTY_STRING_MAPPER = new FlagValueMapper((byte) 1);
    public static final FlagValueMapper FALLBACK_MAPPER = new FlagValueMapper((byte) 3);
    public static final FlagValueMapper FLAG_LIST_MAPPER = new FlagValueMapper((byte) 2);
    public static final FlagValueMapper PACKAGE_NAME_MAPPER = new FlagValueMapper((byte) 0);
    public final byte kind;

    public FlagValueMapper(byte b) {
        this.kind = b;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0: {
                Context context = (Context) obj;
                // The cached name is read without the lock and then read again under the class
                // lock before resolving, so a thread that waited on the lock reuses a name another
                // thread stored. A null result isn't cached, so the next call looks it up again.
                String name = MeasurementPackage.cachedName;
                if (name == null) {
                    synchronized (MeasurementPackage.class) {
                        name = MeasurementPackage.cachedName;
                        if (name == null) {
                            name = PackageNames.resolve(context, "com.google.android.gms.measurement");
                            MeasurementPackage.cachedName = name;
                        }
                    }
                }
                return name;
            }
            case 1: {
                Context context = (Context) obj;
                FlagSet defaults = FlagRegistry.defaults;
                return "";
            }
            case 2:
                FlagSnapshot snapshot = (FlagSnapshot) obj;
                MessageBuilder configBuilder = FlagConfig.newBuilder();
                // A null snapshot gives an empty FlagConfig rather than an error.
                if (snapshot == null) {
                    return (FlagConfig) configBuilder.build();
                }
                // Entries are added in the snapshot's iteration order.
                for (FlagValue flag : (Iterable<FlagValue>) snapshot.getFlags()) {
                    MessageBuilder entryBuilder = FlagEntry.newBuilder();
                    String flagName = flag.getName();
                    // Each setter on a builder's instance comes after a copyOnWrite on that
                    // builder; any new setter should keep that pairing.
                    entryBuilder.copyOnWrite();
                    ((FlagEntry) entryBuilder.instance).setName(flagName);
                    int typeCase = flag.getTypeCase();
                    // A typeCase of 0 throws a NullPointerException through throw null, which ends
                    // the whole conversion.
                    if (typeCase == 0) {
                        throw null;
                    }
                    // Type cases 1 to 5 map to long, boolean, double, string and bytes; typeCase
                    // 3, for example, lands in case 2 and copies the double. Any higher case logs
                    // an error and returns null for the whole config, dropping the entries already
                    // built.
                    switch (typeCase - 1) {
                        case 0:
                            long longValue = flag.getLongValue();
                            entryBuilder.copyOnWrite();
                            ((FlagEntry) entryBuilder.instance).setLongValue(longValue);
                            break;
                        case 1:
                            boolean booleanValue = flag.getBooleanValue();
                            entryBuilder.copyOnWrite();
                            ((FlagEntry) entryBuilder.instance).setBooleanValue(booleanValue);
                            break;
                        case 2:
                            double doubleValue = flag.getDoubleValue();
                            entryBuilder.copyOnWrite();
                            ((FlagEntry) entryBuilder.instance).setDoubleValue(doubleValue);
                            break;
                        case 3:
                            String stringValue = flag.getStringValue();
                            entryBuilder.copyOnWrite();
                            ((FlagEntry) entryBuilder.instance).setStringValue(stringValue);
                            break;
                        case 4:
                            ByteStringValue bytesValue = flag.getBytesValue();
                            entryBuilder.copyOnWrite();
                            ((FlagEntry) entryBuilder.instance).setBytesValue(bytesValue);
                            break;
                        default:
                            FlagLog.error("No known flag type");
                            return null;
                    }
                    FlagEntry entry = (FlagEntry) entryBuilder.build();
                    configBuilder.copyOnWrite();
                    ((FlagConfig) configBuilder.instance).addFlag(entry);
                }
                String configName = snapshot.getConfigName();
                configBuilder.copyOnWrite();
                ((FlagConfig) configBuilder.instance).setConfigName(configName);
                String versionToken = snapshot.getVersionToken();
                configBuilder.copyOnWrite();
                ((FlagConfig) configBuilder.instance).setVersionToken(versionToken);
                long version = snapshot.getVersion();
                configBuilder.copyOnWrite();
                ((FlagConfig) configBuilder.instance).setVersion(version);
                // The extra bytes are copied only when the snapshot reports them; otherwise the
                // field is left unset.
                if (snapshot.hasExtra()) {
                    ByteStringValue extra = snapshot.getExtra();
                    configBuilder.copyOnWrite();
                    ((FlagConfig) configBuilder.instance).setExtra(extra);
                }
                return (FlagConfig) configBuilder.build();
            default:
                ApiFailure failure = (ApiFailure) obj;
                // Only status code 29514 is converted, into a SyncResponse whose status holds the
                // current wall-clock time in milliseconds; every other failure is rethrown as it
                // is.
                if (failure.statusCode == 29514) {
                    MessageBuilder responseBuilder = SyncResponse.newBuilder();
                    MessageBuilder statusBuilder = SyncStatus.newBuilder();
                    long currentTimeMillis = System.currentTimeMillis();
                    statusBuilder.copyOnWrite();
                    ((SyncStatus) statusBuilder.instance).setTimestamp(currentTimeMillis);
                    responseBuilder.copyOnWrite();
                    ((SyncResponse) responseBuilder.instance).setStatus((SyncStatus) statusBuilder.build());
                    return (SyncResponse) responseBuilder.build();
                }
                throw failure;
        }
    }
}
