/*
 * Bundles many unrelated callback and key-handling roles in one class whose only state is a final
 * byte tag. value() switches on the tag to read one configuration flag, and serializeKey() and
 * createPrimitive() branch on a few tag values; every other method ignores the tag. Those methods
 * check a type URL before parsing serialized keys and parameters, pick a cryptographic primitive
 * from a key's runtime class, forward "attest" messages to an attestation client, and delegate
 * flag lookups and string splitting to helpers. Because an instance holds nothing but its tag, the
 * shared constants behave exactly like new instances with the same tag.
 */
package unnamed;

import android.content.Context;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import javax.crypto.Cipher;

import org.json.JSONObject;

/**
 * Behaviour depends on which interface method is called and, for value(), serializeKey() and
 * createPrimitive(), also on the tag value.
 */
public final class FlagKind implements ValueProvider, FlagResolver, AttestationHandler, NameProvider, SplitterProvider, KeySerializer, PrimitiveBuilder, KeyFactory, PrimitiveCreator, ProcessorHook {
  public static final FlagKind KIND_0 = new FlagKind((byte) 0);
  public static final FlagKind KIND_1 = new FlagKind((byte) 1);
  public static final FlagKind KIND_2 = new FlagKind((byte) 2);
  public static final FlagKind KIND_4 = new FlagKind((byte) 4);
  public static final FlagKind KIND_5 = new FlagKind((byte) 5);
  public static final FlagKind KIND_6 = new FlagKind((byte) 6);
  public static final FlagKind KIND_7 = new FlagKind((byte) 7);
  public static final FlagKind KIND_8 = new FlagKind((byte) 8);
  public static final FlagKind KIND_9 = new FlagKind((byte) 9);
  public static final FlagKind KIND_10 = new FlagKind((byte) 10);
  public static final FlagKind KIND_11 = new FlagKind((byte) 11);
  public static final FlagKind KIND_13 = new FlagKind((byte) 13);
  public static final FlagKind KIND_14 = new FlagKind((byte) 14);
  public static final FlagKind KIND_15 = new FlagKind((byte) 15);
  public static final FlagKind KIND_17 = new FlagKind((byte) 17);
  public static final FlagKind KIND_18 = new FlagKind((byte) 18);
  public static final FlagKind KIND_19 = new FlagKind((byte) 19);
  public static final FlagKind KIND_21 = new FlagKind((byte) 21);
  public static final FlagKind KIND_22 = new FlagKind((byte) 22);
  public static final FlagKind KIND_23 = new FlagKind((byte) 23);
  public static final FlagKind KIND_24 = new FlagKind((byte) 24);
  public static final FlagKind KIND_25 = new FlagKind((byte) 25);
  public static final FlagKind KIND_26 = new FlagKind((byte) 26);
  public static final FlagKind KIND_27 = new FlagKind((byte) 27);
  public static final FlagKind KIND_28 = new FlagKind((byte) 28);
  public static final FlagKind KIND_29 = new FlagKind((byte) 29);
  
  /**
   * Read only by value(), serializeKey() (tag 26) and createPrimitive() (tags 22, 23, 24 and a
   * fallback for all others); it is final, so an instance never changes behaviour.
   */
  public final byte kind;

  public FlagKind(byte kind) {
    this.kind = kind;
  }

  @Override
  public final Object value() {
    // Numeric flags are read as Long; cases 0, 1, 7, 8 and 17 narrow them to a boxed Integer with
    // an int cast, while cases 2, 5 and 10 return the Long unchanged, so callers must cast to the
    // type their tag yields. For example, tag 0 with the flag at 50 returns Integer 50, and a
    // stored value above Integer.MAX_VALUE would wrap in the cast.
    switch (kind) {
      case 0: {
        List flags = MeasurementFlags.flags;
        MeasurementConfig.supplier.get();
        return (int) ((Long) FlagFactory.instance.longFlag(21, 50L, "measurement.experiment.max_ids").get()).longValue();
      }
      case 1: {
        List flags = MeasurementFlags.flags;
        MeasurementConfig.supplier.get();
        return (int) ((Long) FlagFactory.instance.longFlag(19, 500L,
            "measurement.upload.max_event_parameter_value_length").get()).longValue();
      }
      case 2: {
        List flags = MeasurementFlags.flags;
        MeasurementConfig.supplier.get();
        return (Long) FlagFactory.instance.longFlag(67, 7200000L, "measurement.redaction.app_instance_id.ttl").get();
      }
      case 4: {
        List flags = MeasurementFlags.flags;
        MeasurementConfig.supplier.get();
        // stringFlag takes its arguments in a different order from longFlag: the name first, then
        // the number, then the literal.
        return (String) FlagFactory.instance.stringFlag("measurement.rb.attribution.uri_scheme", 65, "https").get();
      }
      case 5: {
        List flags = MeasurementFlags.flags;
        MeasurementConfig.supplier.get();
        return (Long) FlagFactory.instance.longFlag(13, 3600000L, "measurement.session.engagement_interval").get();
      }
      case 6: {
        List flags = MeasurementFlags.flags;
        MeasurementConfig.supplier.get();
        return (String) FlagFactory.instance.stringFlag("measurement.rb.attribution.event_params", 14,
            "value|currency").get();
      }
      case 7: {
        List flags = MeasurementFlags.flags;
        MeasurementConfig.supplier.get();
        return (int) ((Long) FlagFactory.instance.longFlag(71, 65536L, "measurement.upload.max_bundle_size").get())
            .longValue();
      }
      case 8: {
        List flags = MeasurementFlags.flags;
        MeasurementConfig.supplier.get();
        return (int) ((Long) FlagFactory.instance.longFlag(60, 90L,
            "measurement.rb.attribution.client.min_time_after_boot_seconds").get()).longValue();
      }
      case 9: {
        List flags = MeasurementFlags.flags;
        MeasurementConfig.supplier.get();
        return (Boolean) FlagFactory.instance.booleanFlag(30,
            "measurement.config.notify_trigger_uris_on_backgrounded", true).get();
      }
      case 10: {
        List flags = MeasurementFlags.flags;
        MeasurementConfig.supplier.get();
        return (Long) FlagFactory.instance.longFlag(11, 3600000L, "45769094").get();
      }
      case 11: {
        List flags = MeasurementFlags.flags;
        // Cases 11, 13 and 14 bypass FlagFactory: they first fetch the per-case holder from its
        // supplier and then read that holder class's static flag.
        Kind11Flags holder = (Kind11Flags) Kind11FlagSupplier.instance.supplier.value;
        return (Boolean) Kind11Flags.flag.get();
      }
      case 13: {
        List flags = MeasurementFlags.flags;
        Kind13Flags holder = (Kind13Flags) Kind13FlagSupplier.instance.supplier.value;
        return (String) Kind13Flags.flag.get();
      }
      case 14: {
        List flags = MeasurementFlags.flags;
        Kind14Flags holder = (Kind14Flags) Kind14FlagSupplier.instance.supplier.value;
        return (Boolean) Kind14Flags.flag.get();
      }
      // Tag 15 does no lookup at all and always yields Integer -1.
      case 15:
        return -1;
      case 17: {
        List flags = MeasurementFlags.flags;
        MeasurementConfig.supplier.get();
        return (int) ((Long) FlagFactory.instance.longFlag(76, 100000L, "measurement.upload.max_events_per_day").get())
            .longValue();
      }
      case 18: {
        Kind18Flags holder = (Kind18Flags) Kind18FlagSupplier.instance.supplier.value;
        // Unboxing and then reboxing with new Boolean returns a distinct object on every call, so
        // results must be compared with equals() rather than with == against Boolean.TRUE.
        boolean value = (Boolean) Kind18Flags.flag.get();
        return new Boolean(value);
      }
      // Every tag without its own case lands here, including 19 and 21 to 29, which this class
      // otherwise uses for key handling.
      default: {
        DefaultKindFlags holder = (DefaultKindFlags) DefaultKindFlagSupplier.instance.supplier.value;
        boolean value = (Boolean) DefaultKindFlags.flag.get();
        return new Boolean(value);
      }
    }
  }

  /**
   * Nothing to release; the only state is the immutable tag.
   */
  @Override
  public final void release() {
  }
  
  /**
   * Turns a serialized KMS AEAD key record into a key object, independent of the tag.
   */
  @Override
  public final Key parseKey(ClientSettings serialized) throws GeneralSecurityException {
    ClassHandlerPair pair = KmsAeadSerialization.pair;
    // A wrong type URL is not treated as an error: it logs a warning and returns null, so callers
    // must check for null before using the result.
    if (!((String) serialized.typeUrl).equals("type.googleapis.com/google.crypto.tink.KmsAeadKey")) {
      Warnings.warn(
          "Wrong type URL in call to LegacyKmsAeadProtoSerialization.parseKey");
      return null;
    }
    try {
      Constants2 constants = Constants2.instance;
      int options = Flags.value;
      KmsAeadKeyProto proto = KmsAeadKeyProto.parseFrom((ByteStrings) serialized.value, Constants2.registry);
      // Only version 0 is accepted; any other version throws with the whole proto text in the
      // message.
      if (proto.getVersion() != 0) {
        String protoString = String.valueOf(proto);
        // The capacity adds 49, the exact length of the fixed message text, to the proto text
        // length so the builder never has to grow.
        throw new GeneralSecurityException(
            new StringBuilder(protoString.length() + 49)
                .append("KmsAeadKey are only accepted with version 0, got ")
                .append(protoString).toString());
      }
      String keyUri = proto.getParams().getKeyUri();
      OutputPrefix outputPrefix;
      OutputPrefixType outputPrefixType = (OutputPrefixType) serialized.outputPrefix;
      // Only TINK and LEGACY prefix types map to an output prefix; any other value throws, naming
      // the enum constant.
      if (outputPrefixType == OutputPrefixType.TINK) {
        outputPrefix = OutputPrefix.TINK;
      } else if (outputPrefixType == OutputPrefixType.LEGACY) {
        outputPrefix = OutputPrefix.LEGACY;
      } else {
        throw new GeneralSecurityException(
            "Unable to parse OutputPrefixType: ".concat(outputPrefixType.name));
      }
      // The serialized key id becomes the id requirement of the wrapped key.
      return KmsAeadWrapper.create(
          new KmsAeadKeyImpl(keyUri, outputPrefix),
          (Integer) serialized.keyId);
    } catch (ProtoParseException e) {
      // Proto parse failures are rewrapped so callers only ever see GeneralSecurityException.
      throw new GeneralSecurityException("Parsing KmsAeadKey failed: ", e);
    }
  }

  /**
   * Pure delegation to the shared helper; the tag plays no part.
   */
  @Override
  public final int resolveFlag(Context context, String name, boolean server) {
    return FlagUtils.resolveFlag(context, name, server);
  }

  /**
   * Tag 26 serializes a KMS envelope key; every other tag assumes an AES-CTR-HMAC key, so passing
   * another key class fails with ClassCastException at the cast.
   */
  @Override
  public final ClientSettings serializeKey(Key key) throws GeneralSecurityException {
    if (this.kind == 26) {
      KmsEnvelopeKey key2 = (KmsEnvelopeKey) key;
      ClassHandlerPair pair = KmsEnvelopeSerialization.pair;
      MessageBuilder builder = KmsEnvelopeAeadKeyProto.newBuilder();
      // The envelope parameters are converted and set on a cleared builder; the serialized value
      // carries only these parameters, with no secret key material.
      KmsEnvelopeParamsProto paramsProto = KmsEnvelopeSerialization.serializeParams(key2.params);
      builder.clear();
      ((KmsEnvelopeAeadKeyProto) builder.message).setParams(paramsProto);
      ByteStringValue keyValue = ((KmsEnvelopeAeadKeyProto) builder.build()).toByteString();
      OutputPrefix outputPrefix0 = OutputPrefix.RAW;
      // The output-prefix type comes from the key's variant: TINK and LEGACY map across, and any
      // other variant throws before anything is returned.
      KmsVariant variant = key2.params.variant;
      OutputPrefixType prefixType;
      if (KmsVariant.TINK == variant) {
        prefixType = OutputPrefixType.TINK;
      } else if (KmsVariant.LEGACY == variant) {
        prefixType = OutputPrefixType.LEGACY;
      } else {
        throw new GeneralSecurityException("Unable to serialize variant: "
            .concat(String.valueOf(variant)));
      }
      return ClientSettings.create("type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey",
          keyValue, outputPrefix0, prefixType, key2.idRequirement);
    }
    // Builds the nested protos from the inside out: AES-CTR params holding the key size, then the
    // AES-CTR key with those params and the AES key bytes, then the HMAC key with converted params
    // and the HMAC key bytes; both keys are finally set on the outer builder.
    AesCtrHmacKey key3 = (AesCtrHmacKey) key;
    ClassHandlerPair pair = AesCtrHmacSerialization.pair;
    MessageBuilder keyBuilder = AesCtrHmacKeyProto.newBuilder();
    MessageBuilder aesCtrKeyBuilder = AesCtrKeyProto.newBuilder();
    MessageBuilder aesCtrParamsBuilder = AesCtrParamsProto.newBuilder();
    int keySize = key3.params.keySize;
    aesCtrParamsBuilder.clear();
    ((AesCtrParamsProto) aesCtrParamsBuilder.message).setKeySize(keySize);
    AesCtrParamsProto aesCtrParams = (AesCtrParamsProto) aesCtrParamsBuilder.build();
    aesCtrKeyBuilder.clear();
    ((AesCtrKeyProto) aesCtrKeyBuilder.message).setParams(aesCtrParams);
    byte[] aesKeyBytes = ((SecretBytes) key3.aesKey.secret).toByteArray();
    ByteStringValue aesKeyValue = ByteStrings.copyFrom(aesKeyBytes, 0, aesKeyBytes.length);
    aesCtrKeyBuilder.clear();
    ((AesCtrKeyProto) aesCtrKeyBuilder.message).setKeyValue(aesKeyValue);
    AesCtrKeyProto aesCtrKey = (AesCtrKeyProto) aesCtrKeyBuilder.build();
    keyBuilder.clear();
    ((AesCtrHmacKeyProto) keyBuilder.message).setAesCtrKey(aesCtrKey);
    MessageBuilder hmacKeyBuilder = HmacKeyProto.newBuilder();
    AesCtrHmacParams params = key3.params;
    HmacParamsProto hmacParams = AesCtrHmacSerialization.serializeParams(params);
    hmacKeyBuilder.clear();
    ((HmacKeyProto) hmacKeyBuilder.message).setParams(hmacParams);
    byte[] hmacKeyBytes = ((SecretBytes) key3.hmacKey.secret).toByteArray();
    ByteStringValue hmacKeyValue = ByteStrings.copyFrom(hmacKeyBytes, 0, hmacKeyBytes.length);
    hmacKeyBuilder.clear();
    ((HmacKeyProto) hmacKeyBuilder.message).setKeyValue(hmacKeyValue);
    HmacKeyProto hmacKey = (HmacKeyProto) hmacKeyBuilder.build();
    keyBuilder.clear();
    ((AesCtrHmacKeyProto) keyBuilder.message).setHmacKey(hmacKey);
    // Unlike the envelope branch, the prefix type here is derived by a helper from the params
    // variant.
    return ClientSettings.create(
        "type.googleapis.com/google.crypto.tink.AesCtrHmacAeadKey",
        ((AesCtrHmacKeyProto) keyBuilder.build()).toByteString(),
        OutputPrefix.CRUNCHY,
        AesCtrHmacSerialization.prefixFor(params.variant),
        key3.idRequirement);
  }
  
  @Override
  public final Object createPrimitive(Key wrappedKey) {
    // Tags 22, 23 and 24 each select a key class; any other tag treats the key as an AES-CMAC key
    // and casts it accordingly.
    if (kind == 22) {
      return AesCtrHmacPrimitives.create((AesCtrHmacKey) wrappedKey);
    } else if (kind == 23) {
      return HashPrimitives.create((HashKey) wrappedKey);
    } else if (kind == 24) {
      KmsEnvelopeKey envelopeKey = (KmsEnvelopeKey) wrappedKey;
      PrimitiveConstructor constructor = KmsEnvelopeSignature.constructor;
      KeyUriValidator.validate(envelopeKey.params.keyUri);
      throw null;
    } else {
      AesCmacKey key = (AesCmacKey) wrappedKey;
      SignatureParams xParams = key.params;
      // The primitive receives the raw secret bytes together with the id requirement and the key
      // URI from the params.
      return new AesCmacWrapper(((SecretBytes) key.keyBytes.secret).toByteArray(), key.idRequirement, key.params.keyUri);
    }
  }

  @Override
  public final String getName() {
    return "omidJsAttestationListener";
  }

  /**
   * Rebuilds AES-EAX parameters from a serialized key format, independent of the tag.
   */
  @Override
  public final ParametersObject parseParameters(ParametersSpec genericKeyFormat) throws GeneralSecurityException {
    ClassHandlerPair pair = AesEaxSerialization.pair;
    String typeUrl = (String) genericKeyFormat.typeUrl;
    // Same contract as parseKey: a mismatched type URL logs and returns null instead of throwing.
    if (!typeUrl.equals("type.googleapis.com/google.crypto.tink.AesEaxKey")) {
      Warnings.warn("Wrong type URL in call to AesEaxProtoSerialization.parseParameters: "
          .concat(String.valueOf(typeUrl)));
      return null;
    }
    AesEaxKey protoKeyFormat;
    try {
      Constants2 constants = Constants2.instance;
      int options = Flags.value;
      protoKeyFormat = AesEaxKey.parseFrom((ByteStrings) genericKeyFormat.value, Constants2.registry);
    } catch (ProtoParseException e) {
      throw new GeneralSecurityException("Parsing AesEaxParameters failed: ", e);
    }
    AesEaxParamsBuilder builder = new AesEaxParamsBuilder((byte) 21);
    // Key size comes from the top-level format and IV size from its nested params; validate() runs
    // once both are set, and the output prefix is attached only afterwards.
    builder.setKeySize(protoKeyFormat.getKeySize());
    builder.setIvSize(protoKeyFormat.getParams().getIvSize());
    builder.validate();
    builder.outputPrefix = AesEaxSerialization.prefixFor((OutputPrefixType) genericKeyFormat.outputPrefix);
    return builder.build();
  }

  @Override
  public final int getFlagString(Context context, String flagName) {
    // Pure delegation to the shared helper.
    return FlagUtils.getFlagString(context, flagName);
  }

  @Override
  public final void handleAttestation(String attestState, JSONObject data) {
    // Every other state is ignored; comparing from the literal side also makes a null state a
    // no-op.
    if ("attest".equals(attestState)) {
      try {
        // A missing "mechanism", "version" or "attestationArgs" throws JSONException, which the
        // outer catch logs, so nothing is sent.
        String mechanism = data.getString("mechanism");
        String version = data.getString("version");
        JSONObject attestArgs = data.getJSONObject("attestationArgs");
        ExecutorService executor = AttestationExecutors.executor;
        HashMap stringMap;
        // Only String-valued arguments are copied; numbers, booleans and nested objects are
        // dropped. For example {"nonce":"abc","n":5} yields {nonce=abc}.
        try {
          stringMap = new HashMap();
          Iterator keys = attestArgs.keys();
          while (keys.hasNext()) {
            String key = (String) keys.next();
            Object value = attestArgs.get(key);
            if (value instanceof String) {
              stringMap.put(key, (String) value);
            }
          }
        } catch (Exception e) {
          // This rethrown RuntimeException is caught by the outer catch as well, so no failure
          // escapes the method.
          throw new RuntimeException("Failed to parse JSON to Map", e);
        }
        // Added after the copy, so it overwrites any "version" entry that came in attestationArgs;
        // with version "2" the example map becomes {nonce=abc, version=2}.
        stringMap.put("version", version);

        Context context = AppContextHolder.instance.app.getApplicationContext();
        AttestationClient.send(context, mechanism, new AttestationRequest(stringMap));
      } catch (Exception e) {
        // Every failure, including one raised while sending, ends here as a log entry; the caller
        // is never told.
        Logger.error("Error processing attestation request", e);
      }
    }
  }

  /**
   * Chooses the primitive from the runtime class of the request's key, testing classes in a fixed
   * order; the tag plays no part.
   */
  @Override
  public final Object buildPrimitive(PrimitiveRequest request) throws GeneralSecurityException {
    Key key = request.key;
    if (key instanceof AesCtrHmacKey) {
      return AesCtrHmacPrimitives.create((AesCtrHmacKey) key);
    }
    if (key instanceof SignatureKey) {
      SignatureKey key2 = (SignatureKey) key;
      return new SignatureWrapper(((SecretBytes) key2.keyBytes.secret).toByteArray(), key2.idRequirement);
    }
    if (key instanceof HashKey) {
      return HashPrimitives.create((HashKey) key);
    }
    if (key instanceof AeadKey) {
      return AeadPrimitives.create((AeadKey) key);
    }
    if (key instanceof ChaChaKey) {
      ChaChaKey chachaKey = (ChaChaKey) key;
      SecretBytes secret = chachaKey.secret;
      KeyBytes keyBytes = chachaKey.keyBytes;
      try {
        // Probes cipher availability; if the probe throws, a fallback wrapper tagged 2 is built
        // from the same two byte arrays instead of failing.
        ChaChaCipher.check();
      } catch (GeneralSecurityException e2) {
        return new SignatureWrapper(((SecretBytes) keyBytes.secret).toByteArray(), secret.toByteArray(), (byte) 2);
      }
      // The probe is called a second time to obtain the Cipher whose provider the cipher object is
      // built with.
      Cipher newCipher = ChaChaCipher.check();
      return new ChaChaCipher(((SecretBytes) keyBytes.secret).toByteArray(), secret.toByteArray(), newCipher.getProvider());
    }
    if (key instanceof XChaChaKey) {
      XChaChaKey xChaChaKey = (XChaChaKey) key;
      SecretBytes secret = xChaChaKey.secret;
      KeyBytes keyBytes = xChaChaKey.keyBytes;
      try {
        ChaChaCipher.check();
      } catch (GeneralSecurityException e2) {
        // Same fallback as the ChaCha branch, but tagged 3.
        return new SignatureWrapper(((SecretBytes) keyBytes.secret).toByteArray(), secret.toByteArray(), (byte) 3);
      }
      Cipher cipher2 = ChaChaCipher.check();
      return new XChaChaCipherImpl(((SecretBytes) keyBytes.secret).toByteArray(), secret.toByteArray(), cipher2.getProvider());
    }
    if (!(key instanceof AesCmacKey)) {
      // Any unrecognised key class throws with the class in the message; a null key fails every
      // instanceof test and reaches this line, where key.getClass() raises NullPointerException
      // instead.
      throw new GeneralSecurityException("Unknown key class: " + key.getClass());
    }
    AesCmacKey key4 = (AesCmacKey) key;
    return new AesCmacWrapper(((SecretBytes) key4.keyBytes.secret).toByteArray(), key4.idRequirement, key4.params.keyUri);
  }

  @Override
  public final Iterator splitIterator(Splitter splitter, CharSequence input) {
    // A new iterator is created on each call, bound to the given splitter and input.
    return new SplitterIterator(splitter, input);
  }
}
