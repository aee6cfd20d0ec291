/*
 * Reuses three untyped slots, primary, secondary and tertiary, that each method casts to its own
 * types: parameters, key material and an optional id for the two key builders; an upload context,
 * a shared status reference and a row for upload results; a name, notify URIs and a task for
 * failure callbacks; a one-shot flag and two concurrent maps for record updates; a holder, target
 * and options for writeParams. How the slots were filled decides which methods may be called, and
 * a mismatch surfaces as ClassCastException. The key builders log and return null on bad input,
 * except the RSA modulus-size check, which throws.
 */
package unnamed;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class KeyBuilder implements UploadListener, ResponseHandler, Releasable {
  public Object primary;
  public Object secondary;
  public Object tertiary;

  /**
   * Stores the three values in order without checking their types.
   */
  public KeyBuilder(Object key, Object context, Object attestation) {
    this.primary = key;
    this.secondary = context;
    this.tertiary = attestation;
  }

  /**
   * Stores the arguments out of parameter order: the name goes to primary, the notify URIs to
   * secondary and the task to tertiary, which is the layout onFailure reads.
   */
  public KeyBuilder(UploadTask task, String name, ArrayList notifyUris) {
    secondary = notifyUris;
    primary = name;
    tertiary = task;
  }

  /**
   * The flag is ignored and all slots start null; they must be assigned before use, since buildKey
   * and buildRsaKey report null slots as errors and the other methods dereference them.
   */
  public KeyBuilder(boolean init) {
    primary = null;
    secondary = null;
    tertiary = null;
  }
  
  /**
   * Expects primary to be an AtomicBoolean, secondary a map from key to record bytes, and tertiary
   * a map from cache key to an AtomicReference holding either one KeyRecord or a key-sorted
   * KeyRecord array.
   */
  public final void recordUpdate(Record record, KeySet keySet, String key) {
    // getAndSet lets this block run at most once per builder, and only on the first call that has
    // a non-empty key set.
    if (!keySet.isEmpty() && !((AtomicBoolean) primary).getAndSet(true)) {
      UploadRegistry registry = UploadRegistry.instance;
      // Creates the shared registry lazily, re-checking inside the class lock so concurrent first
      // callers end up with a single instance.
      if (registry == null) {
        synchronized (UploadRegistry.class) {
          registry = UploadRegistry.instance;
          if (registry == null) {
            registry = new UploadRegistry((byte) 0);
            UploadRegistry.instance = registry;
          }
        }
      }
      // The new policy is inserted at index 0, ahead of any policy already registered.
      RetryPolicy policy = new RetryPolicy((byte) 17);
      ((CopyOnWriteArrayList) registry.list).add(0, policy);
    }

    // The record is serialized once, and the same bytes go to the per-key map and to every
    // cache-key entry below.
    byte[] recordBytes = record.toBytes();
    ((ConcurrentHashMap) this.secondary).compute(key, new ComputeBytes(recordBytes));
    KeyIterator iterator = keySet.keyIterator();

    do {
      boolean hasNext = ((StringIterator) iterator).hasNext();
      if (hasNext) {
        String cacheKey = (String) ((StringIterator) iterator).next();
        // putIfAbsent stores a single KeyRecord when the cache key is new; only an existing entry
        // falls through to the merge loop.
        AtomicReference reference = (AtomicReference) ((ConcurrentHashMap) this.tertiary).putIfAbsent(cacheKey, new AtomicReference(new KeyRecord(key, recordBytes))); 
        if (reference != null) {
          // Insert into the key-sorted records, starting over whenever another thread changed them.
          retry:
          while (true) {
            Object oldValue = reference.get();
            KeyRecord[] keyRecords;
            if (oldValue instanceof KeyRecord) {
              KeyRecord record2 = (KeyRecord) oldValue;
              // A record with the same key is updated in place, so no swap of the reference is
              // needed.
              if (key.equals(record2.key)) {
                record2.update(recordBytes);
                break;
              }
              KeyRecord record3 = new KeyRecord(key, recordBytes);
              
              // Two records become an array ordered by key; for example, an existing "m" plus a
              // new "c" gives [c, m].
              if (key.compareTo(record2.key) < 0) {
                keyRecords = new KeyRecord[] {record3, record2};
              } else {
                keyRecords = new KeyRecord[] {record2, record3};
              }                                     
            } else {
              KeyRecord[] recordArray = (KeyRecord[]) oldValue;
              // The search compares array elements against the String key, so KeyRecord must order
              // itself against a key string; a non-negative index means the key is already
              // present.
              int foundIndex = Arrays.binarySearch(recordArray, key);
              if (foundIndex >= 0) {
                recordArray[foundIndex].update(recordBytes);
                break;
              }
              // On a miss, ~foundIndex is the insertion point. With keys [a, c] and new key b:
              // foundIndex is -2, insertPos 1 and shiftCount 1, so a is copied, c moves to index 2
              // and b fills index 1. A new key d gives insertPos 2 and shiftCount 0, which copyOf
              // handles.
              int insertPos = ~foundIndex;
              int oldLen = recordArray.length;
              int newLen = oldLen + 1;
              int shiftCount = oldLen - insertPos;
              if (shiftCount == 0) {
                keyRecords = Arrays.copyOf(recordArray, newLen);
              } else {
                keyRecords = new KeyRecord[newLen];     
                System.arraycopy(recordArray, 0, keyRecords, 0, insertPos);   
                System.arraycopy(recordArray, insertPos, keyRecords, insertPos + 1, shiftCount);    
              }
              keyRecords[insertPos] = new KeyRecord(key, recordBytes);
            }
            // The new array is published only if the reference still holds the value it was built
            // from; if another thread replaced it, the merge restarts from the fresh value so no
            // insert is lost.
            while (!reference.compareAndSet(oldValue, keyRecords)) {
              if (reference.get() != oldValue) {
                continue retry;
              }
            }
            break;
          }
        }
      } else {
        // Returns once every cache key from the set has been processed.
        return;
      }
    } while (true);
  }
  
  /**
   * Expects primary to be KeyParams, secondary KeyBytes, and tertiary an Integer id or null; every
   * validation failure is logged and yields null.
   */
  public final RsaKey buildKey() {
    if ((KeyParams) this.primary == null || (KeyBytes) this.secondary == null) {
      Log2.error("Cannot build without parameters and/or key material");
      return null;
    }
    // The declared size must equal the secret's byte length; for example, size 32 needs exactly 32
    // key bytes.
    if (((KeyParams) this.primary).size != ((SecretBytes) ((KeyBytes) this.secondary).secret).bytes.length) {
      Log2.error("Key size mismatch");
      return null;
    }
    // An id must be present exactly when the parameters require one; this check and the next each
    // reject one direction of mismatch.
    if (((KeyParams) this.primary).hasIdRequirement() && (Integer) this.tertiary == null) {
      Log2.error("Cannot create key without ID requirement with parameters with ID requirement");
      return null;
    }
    if (!((KeyParams) this.primary).hasIdRequirement() && (Integer) this.tertiary != null) {
      Log2.error("Cannot create key with ID requirement with parameters without ID requirement");
      return null;
    }
    SecretBytes outputPrefix;
    HmacVariant variant = ((KeyParams) this.primary).variant;
    // CRUNCHY and LEGACY get the same prefix, TINK a different one, and NO_PREFIX a fixed one.
    if (variant == HmacVariant.NO_PREFIX) {
      outputPrefix = PrefixKeys.NO_PREFIX;
    } else {
      if (variant != HmacVariant.TINK) {
        if (variant != HmacVariant.CRUNCHY) {
          if (variant != HmacVariant.LEGACY) {
            // An unknown variant is reported through fail, and the method still returns null.
            Log2.fail("Unknown HmacParameters.Variant: " + variant);
            return null;
          } else {
            outputPrefix = PrefixKeys.legacyPrefixFor((Integer) this.tertiary); 
          }
        } else {
          outputPrefix = PrefixKeys.legacyPrefixFor((Integer) this.tertiary);
        }
      } else {
        outputPrefix = PrefixKeys.prefixFor((Integer) this.tertiary);
      }
    }
    return new RsaKey((KeyParams) this.primary, (KeyBytes) this.secondary, outputPrefix, (Integer) this.tertiary);
  }

  /**
   * Expects primary to be an UploadContext, secondary the AtomicReference that another thread
   * waits on, and tertiary the uploaded row.
   */
  @Override
  public final void onUploadResult(int status, IOException error, byte[] responseBody) {
    UploadContext context = (UploadContext) this.primary;
    context.ensureOpen();

    UploadRow row = (UploadRow) this.tertiary;
    UploadStatus result;
    // Success needs both an accepted status (200, 204 or 304) and no exception; a 200 that arrived
    // with an IOException is treated as a failure.
    if ((status == 200 || status == 204 || status == 304) && error == null) {
      Logger2 logger = ((MeasurementService) context.service).logger;
      MeasurementService.ensureInitialized(logger);
      logger.infoLogger.log(row.rowId, "[sgtm] Upload succeeded for row_id");
      result = UploadStatus.SUCCESS;
    } else {
      Logger2 debugLog = ((MeasurementService) context.service).logger;
      MeasurementService.ensureInitialized(debugLog);
      debugLog.errorLogger.log("[sgtm] Upload failed for row_id. response, exception", row.rowId, status, error);
      // Failed statuses listed in the comma-separated flag mean back off, and all others mean
      // failure. With "429,503", status 503 gives BACKOFF and 500 gives FAILURE; entries are not
      // trimmed, so " 503" would not match.
      String[] allowedCodes = ((String) MeasurementFlags.backoffStatusCodes.get(null)).split(",");
      if (Arrays.asList(allowedCodes).contains(String.valueOf(status))) {
        result = UploadStatus.BACKOFF;
      } else {
        result = UploadStatus.FAILURE;
      }
    }
    AtomicReference statusRef = (AtomicReference) this.secondary;
    Database db = ((MeasurementService) context.service).database();
    long rowId = row.rowId;
    byte statusCode = result.code;
    long trackingId = row.time;
    // record the upload result:
    UploadResult uploadResult = new UploadResult(statusCode, rowId, trackingId);
    // The result is handed to the database before any waiters are woken, so the status update has
    // been submitted by the time statusRef changes.
    db.ensureOpen();
    db.resetState();
    
    ResultHandle handle = db.obtainSlot(true);
    StatusUpdateTask statusUpdateTask = new StatusUpdateTask(db, handle, uploadResult, (byte) 8);
    db.submit(statusUpdateTask);
    
    Logger2 infoLog = ((MeasurementService) context.service).logger;
    MeasurementService.ensureInitialized(infoLog);
    infoLog.infoLogger.log("[sgtm] Updated status for row_id", rowId, result);
    // set and notifyAll happen under the reference's own monitor, so a thread waiting on statusRef
    // wakes up and sees the new result.
    synchronized (statusRef) {
      statusRef.set(result);
      statusRef.notifyAll();
    }
  }

  /**
   * Forwards to the task with the name and notify URIs stored by the three-argument constructor.
   */
  @Override
  public final void onFailure(String latencySection, int responseCode, IOException error, byte[] body, Map headers) {
    ((UploadTask) this.tertiary).complete(true, responseCode, error, body, (String) this.primary, (ArrayList) secondary, headers);
  }
  
  /**
   * Same checks and prefix mapping as buildKey, but for RSA parameters with the modulus held in
   * secondary.
   */
  public final RsaPrivateKey buildRsaKey() throws GeneralSecurityException {
    if ((RsaParams) this.primary == null) {
      Log2.error("Cannot build without parameters");
      return null;
    }
    if ((BigInteger) this.secondary == null) {
      Log2.error("Cannot build without modulus");
      return null;
    }
    // Unlike the other checks, a size mismatch throws: parameters requiring 2048 bits reject a
    // modulus whose bitLength() is 2047.
    if (((RsaParams) this.primary).modulusSize != ((BigInteger) this.secondary).bitLength()) {
      throw new GeneralSecurityException(
          "Got modulus size "
              + ((BigInteger) this.secondary).bitLength()
              + ", but parameters requires modulus size "
              + ((RsaParams) this.primary).modulusSize);
    }
    if (((RsaParams) this.primary).hasIdRequirement()
        && (Integer) this.tertiary == null) {
      Log2.error("Cannot create key without ID requirement with parameters with ID requirement");
      return null;
    }
    if (!((RsaParams) this.primary).hasIdRequirement()
        && (Integer) this.tertiary != null) {
      Log2.error("Cannot create key with ID requirement with parameters without ID requirement");
      return null;
    }
    SecretBytes outputPrefix;
    AnnotatedEvent variant = ((RsaParams) this.primary).variant;
    if (variant == AnnotatedEvent.NO_PREFIX) {
      outputPrefix = PrefixKeys.NO_PREFIX;
    } else {
      if (variant != AnnotatedEvent.TINK) {
        if (variant != AnnotatedEvent.CRUNCHY) {
          if (variant != AnnotatedEvent.LEGACY) {
            Log2.fail("Unknown RsaSsaPssParameters.Variant: " + variant);
            return null;
          } else {
            outputPrefix = PrefixKeys.legacyPrefixFor((Integer) this.tertiary); 
          }
        } else {
          outputPrefix = PrefixKeys.legacyPrefixFor((Integer) this.tertiary);
        }
      } else {
        outputPrefix = PrefixKeys.prefixFor((Integer) this.tertiary);
      }
    }
    RsaParams params = (RsaParams) this.primary;
    BigInteger modulus = (BigInteger) this.secondary;
    Integer idRequirement = (Integer) this.tertiary;

    return new RsaPrivateKey(params, modulus, outputPrefix, idRequirement);
  }
  
  /**
   * Unwraps the parameters from the holder in primary and writes them as field 0, using the target
   * and options from the other two slots.
   */
  @Override
  public final void writeParams(Object sink) {
    ValueHolder resolver = (ValueHolder) this.primary;
    ParamsHolder params = (ParamsHolder) resolver.value;
    ((MessageParamsWriter) sink).writeField(0, params, (WriteTarget) this.secondary, (Options) this.tertiary);
  }

  /**
   * Leaves all slots null for later assignment.
   */
  public KeyBuilder() {}
}
