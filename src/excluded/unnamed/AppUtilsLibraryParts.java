/*
 * Collects independent static helpers alongside abstract methods that subclasses implement
 * (onDraw, createIntent, parseResult). The helpers cover a Poly1305 authenticator over byte
 * arrays, an index quicksort built on a lexicographic run comparison, and a parser for compact
 * signature strings. They also include composer-driven code that creates and updates an animated
 * float value, pointer-change predicates and bounds tests, ellipsis offsets for text layouts, and
 * small lookups. The helpers share no mutable state; the public static final instances are created
 * once at class load. Calls chain only in a few places: rememberAnimatable drives
 * updateAnimatedValue, quickSortIndices drives compareRuns, poly1305Mac uses readLeInt and
 * writeLeInt, and parseJvmSignature calls expandComposePrefix.
 */
package unnamed;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Combines static utilities with the ResultContract methods: createIntent and parseResult are left
 * to subclasses, and getDefaultResult returns null unless overridden.
 */
public abstract class AppUtils implements ResultContract {

    public static final int ZERO = 0;
    /**
     * Shared instances built once at class load; each holder is constructed with its own fixed
     * byte argument.
     */
    public static final DefaultHolder sharedHolder = new DefaultHolder();
    public static final ByteWrapper sharedByteWrapper = new ByteWrapper((byte) 21);
    public static final ByteSeedHolder sharedByteSeedHolder = new ByteSeedHolder((byte) 17);
    public static final ByteTagHolder sharedByteTagHolder = new ByteTagHolder((byte) 10);

    /**
     * The node is cast to AttachableNode, so any other NodeHandle type fails with
     * ClassCastException before the attachment check runs.
     */
    public static final View viewOf(NodeHandle node) {
        // A detached node is reported through Logger.reportError, and the owner lookup below then
        // runs on the same node.
        if (!((AttachableNode) node).node.isAttached) {
            Logger.reportError("Cannot get View because the Modifier node is not currently attached.");
        }
        return (View) NodeExtractor.ownerView(NodeUtils.requireOwner(node));
    }

    /**
     * Returns true only when the validation result holds issues and they were newly attached to
     * cause as a CompositionError; returns false when cause already carries one.
     */
    public static final boolean attachSuppressed(Throwable cause, Context2 caughtValidationIssues) {
        try {
            Integer sdkVersion = PlatformInfo.sdkVersion;
            Throwable error = null;
            List suppressedExceptions;
            // Reflection is used only when the SDK version is known and below 19; a null version
            // takes the direct Throwable.getSuppressed call.
            if (sdkVersion != null && sdkVersion.intValue() < 19) {
                Method getSuppressed = ReflectionCache.getSuppressedMethod;
                if (getSuppressed != null) {
                    // A null method reference or a null result from the reflective call both count
                    // as "no suppressed exceptions".
                    Object invoke = getSuppressed.invoke(cause, (Object[]) null);
                    if (invoke != null) {
                        suppressedExceptions = Arrays.asList((Throwable[]) invoke);
                    } else {
                        suppressedExceptions = EmptyListSingleton.INSTANCE;
                    }
                } else {
                    suppressedExceptions = EmptyListSingleton.INSTANCE;
                }
            } else {
                suppressedExceptions = Arrays.asList(cause.getSuppressed());
            }
            int size = suppressedExceptions.size();
            boolean composeRuntimeError = false;
            // Any CompositionError already among the suppressed exceptions stops the work, so
            // repeated calls on the same cause don't stack duplicate errors.
            for (int i = 0; i < size; i++) {
                if ((Throwable) suppressedExceptions.get(i) instanceof CompositionError) {
                    return false;
                }
            }
            try {
                // Whatever this block throws, including a failure in get() or in building the
                // error, is itself attached to cause as a suppressed exception instead of
                // escaping.
                ValidationResult result = (ValidationResult) caughtValidationIssues.get();
                if (result != null) {
                    List entries = result.entries;
                    // With checkValues set, only entries whose value is non-null count as issues;
                    // otherwise any entry counts, so an empty list never reports an error.
                    if (result.checkValues) {
                        int entryCount = entries.size();
                        for (int i = 0; i < entryCount; i++) {
                            if (((ValidationEntry) entries.get(i)).value != null) {
                                composeRuntimeError = true;
                                break;
                            }
                        }
                    } else if (!entries.isEmpty()) {
                        composeRuntimeError = true;
                    }
                }
                if (composeRuntimeError) {
                    error = new CompositionError(Objects.requireNonNull(result));
                }
            } catch (Throwable th) {
                error = th;
            }
            if (error != null) {
                TraceUtils.addSuppressed(cause, error);
            }
            return composeRuntimeError;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Steps through the cycle 0 to 13: inputs 0 through 12 return the next value, while 13 and any
     * other input (negative or larger) return 0, e.g. 12 gives 13, then 13 gives 0.
     */
    public static int incrementIndex(int prev) {
        switch (prev) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 8;
            case 8:
                return 9;
            case 9:
                return 10;
            case 10:
                return 11;
            case 11:
                return 12;
            case 12:
                return 13;
            default:
                return 0;
        }
    }

    public static ValueSupplier wrapSerializable(ValueSupplier supplier) {
        // A supplier that is already a CachingSupplier or SerializableCachingSupplier is returned
        // as is; otherwise a Serializable input gets the serializable wrapper and anything else
        // gets CachingSupplier.
        if (!(supplier instanceof CachingSupplier)) {
            return supplier instanceof SerializableCachingSupplier ? supplier : supplier instanceof Serializable ? new SerializableCachingSupplier(supplier) : new CachingSupplier(supplier);
        }
        return supplier;
    }

    public static boolean appendDescriptor(int i, CallSite callSite, StringBuilder builder) {
        // Only i == 1 (kind 0) together with a real call site writes output, producing for example
        // "Foo.bar:42"; every other case leaves builder untouched and returns false.
        int kind = i - 1;
        if (kind == 0 && callSite != CallSite.NONE) {
            builder.append(callSite.className());
            builder.append('.');
            builder.append(callSite.methodName());
            builder.append(':');
            builder.append(callSite.lineNumber());
            return true;
        }
        return false;
    }

    /**
     * Poly1305 in 26-bit limbs: key bytes 0..15 give r and bytes 16..31 give s, so key must hold
     * at least 32 bytes; the result is a 16-byte tag in little-endian order.
     */
    public static byte[] poly1305Mac(byte[] key, byte[] data) {
        // The five overlapping 32-bit reads at offsets 0, 3, 6, 9 and 12, each shifted right by 0,
        // 2, 4, 6 or 8 bits, split the 128-bit r into limbs that start at bits 0, 26, 52, 78 and
        // 104.
        long r0 = readLeInt(0, key) & 0x3ffffffL;
        long r1 = readLeInt(3, key) >> 2;
        long r2 = readLeInt(6, key) >> 4;
        long r3 = readLeInt(9, key) >> 6;
        long r4 = readLeInt(12, key) >> 8;
        // The block holds 16 message bytes plus one extra byte for the padding bit; it is reused
        // across iterations.
        byte[] block = new byte[17];
        long h2 = 0L;
        long h1 = 0L;
        long h3 = 0L;
        long h4 = 0L;
        long h0 = 0L;
        int i = 0;
        while (true) {
            int length = data.length;
            if (i >= length) {
                break;
            }
            // The last chunk may be shorter than 16 bytes; for an empty data array the loop never
            // runs and the tag is simply s.
            int min = Math.min(16, length - i);
            System.arraycopy(data, i, block, 0, min);
            // A 1 byte is placed right after the message bytes, and the bytes after it are zeroed
            // so leftovers from the previous chunk don't leak into a short final block.
            block[min] = 1;
            if (min != 16) {
                Arrays.fill(block, min + 1, 17, (byte) 0);
            }
            // The clamp masks are applied on each pass; r0 was already limited to 26 bits when it
            // was read.
            long clampedR4 = r4 & 0xfffffL;
            long clampedR3 = r3 & 0x3f03fffL;
            long clampedR2 = r2 & 0x3ffc0ffL;
            long clampedR1 = r1 & 0x3ffff03L;
            // Multiplying by 5 folds the wrap-around of 2^130 back into the low limbs, since 2^130
            // is congruent to 5 modulo 2^130 - 5.
            long s4 = clampedR4 * 5L;
            long s3 = clampedR3 * 5L;
            long s2 = clampedR2 * 5L;
            long s1 = clampedR1 * 5L;
            long a0 = h0 + (readLeInt(0, block) & 0x3ffffffL);
            long a1 = h1 + (readLeInt(3, block) >> 2 & 0x3ffffffL);
            long a2 = h2 + (readLeInt(6, block) >> 4 & 0x3ffffffL);
            long a3 = h3 + (readLeInt(9, block) >> 6);
            // For a full block, block[16] is 1 and supplies the 2^128 bit at position 24 of the
            // top limb; for a short block it is 0 because the padding 1 already sits inside the
            // data.
            long a4 = h4 + (readLeInt(12, block) >> 8 | block[16] << 24);
            // Schoolbook product of the accumulator (h plus block) with r, with each limb's carry
            // added into the next via the 26-bit shift.
            long d0 = s1 * a4 + (a3 * s2 + (a2 * s3 + (a1 * s4 + a0 * r0)));
            long d1 = s2 * a4 + (a3 * s3 + (a2 * s4 + (a0 * clampedR1 + a1 * r0))) + (d0 >> 26);
            long d2 = s3 * a4 + (a3 * s4 + (a1 * clampedR1 + a0 * clampedR2 + a2 * r0)) + (d1 >> 26);
            long d3 = a4 * s4 + (a2 * clampedR1 + (a1 * clampedR2 + a0 * clampedR3) + a3 * r0) + (d2 >> 26);
            long d4 = a3 * clampedR1 + (a2 * clampedR2 + (a1 * clampedR3 + a0 * clampedR4)) + a4 * r0 + (d3 >> 26);
            // The carry out of the top limb is multiplied by 5 and added back into limb 0, keeping
            // the accumulator below roughly 2^130.
            long carry = (d4 >> 26) * 5L + (d0 & 0x3ffffffL);
            h0 = carry & 0x3ffffffL;
            h1 = (d1 & 0x3ffffffL) + (carry >> 26);
            i += 16;
            h3 = d3 & 0x3ffffffL;
            h4 = d4 & 0x3ffffffL;
            h2 = d2 & 0x3ffffffL;
        }
        // Full carry propagation, then constant-time selection between h and h - p
        long c2 = h2 + (h1 >> 26);
        long f2 = c2 & 0x3ffffffL;
        long c3 = h3 + (c2 >> 26);
        long f3 = c3 & 0x3ffffffL;
        long c4 = h4 + (c3 >> 26);
        long f4 = c4 & 0x3ffffffL;
        // The final carry out of limb 4 wraps back into limb 0, again times 5.
        long c0 = (c4 >> 26) * 5L + h0;
        long f0 = c0 & 0x3ffffffL;
        // g computes h + 5 - 2^130, which equals h - p; the -67108864 in g4 removes the 2^130 bit
        // (1 << 26 at the top limb).
        long g0 = f0 + 5L;
        long f1 = (h1 & 0x3ffffffL) + (c0 >> 26);
        long g1 = f1 + (g0 >> 26);
        long g2 = f2 + (g1 >> 26);
        long g3 = f3 + (g2 >> 26);
        long g4 = f4 + (g3 >> 26) + -67108864L;
        // mask is all ones when g4 is negative, meaning h < p so h is kept, and zero otherwise so
        // h - p is used, with no branch.
        long mask = g4 >> 63;
        long notMask = ~mask;
        long m1 = f1 & mask | g1 & 0x3ffffffL & notMask;
        long m2 = f2 & mask | g2 & 0x3ffffffL & notMask;
        long m3 = f3 & mask | g3 & 0x3ffffffL & notMask;
        // The five 26-bit limbs are repacked into four 32-bit words, and the matching 32-bit word
        // of s from key bytes 16..31 is added to each.
        long w0 = readLeInt(16, key) + ((f0 & mask | g0 & 0x3ffffffL & notMask | m1 << 26) & 0xffffffffL);
        long w1 = readLeInt(20, key) + ((m1 >> 6 | m2 << 20) & 0xffffffffL);
        long w2 = readLeInt(24, key) + ((m2 >> 12 | m3 << 14) & 0xffffffffL);
        long w3 = readLeInt(28, key) + ((m3 >> 18 | (f4 & mask | g4 & notMask) << 8) & 0xffffffffL);
        byte[] mac = new byte[16];
        writeLeInt(mac, w0 & 0xffffffffL, 0);
        // Each word's carry is added into the next word before writing; the carry out of the last
        // word is dropped, which gives addition modulo 2^128.
        long w1c = w1 + (w0 >> 32);
        writeLeInt(mac, w1c & 0xffffffffL, 4);
        long w2c = w2 + (w1c >> 32);
        writeLeInt(mac, w2c & 0xffffffffL, 8);
        writeLeInt(mac, w3 + (w2c >> 32) & 0xffffffffL, 12);
        return mac;
    }

    public static long readLeInt(int offset, byte[] bytes) {
        // Reads 4 bytes starting at offset as an unsigned little-endian value; for example bytes
        // 01 00 00 80 give 0x80000001. The mask keeps the result non-negative in the long.
        return (((bytes[offset] & 255) | ((bytes[offset + 1] & 255) << 8) | ((bytes[offset + 2] & 255) << 16) | ((bytes[offset + 3] & 255) << 24)) & 4294967295L) + 0;
    }

    public static void writeLeInt(byte[] bytes, long value, int offset) {
        for (int i2 = 0; i2 < 4; i2++) {
            // Writes the low 4 bytes of value at offset, least significant byte first; any higher
            // bits are ignored.
            bytes[offset + 0 + i2] = (byte) (255 & value);
            value >>= 8;
        }
    }

    public static final void updateAnimatedValue(AnimationState animatable, AnimatedValue targetValue, Float initial, Float target, AnimSpec animationSpec, Payload composer, int i) {
        // The group start and endGroup below must stay paired for the composer; the numeric key
        // only identifies this group.
        composer.startGroup(867041821);
        // Each of the five arguments gets a 3-bit slot: changed sets the high bit of the pair (4,
        // 32, 256, 2048, 16384) and unchanged sets the low one (2, 16, 128, 1024, 8192).
        int changed = i | (composer.changed(animatable) ? 4 : 2) | (composer.changed(targetValue) ? 32 : 16) | (composer.changed(initial) ? 256 : 128) | (composer.changed(target) ? 2048 : 1024) | (composer.changed(animationSpec) ? 16384 : 8192);
        // 9363 masks bit 0 plus every "unchanged" bit. When all five arguments are unchanged and
        // bit 0 of i is clear, the masked value is exactly 9362 and the body may be skipped; any
        // changed argument moves its bit and forces the body to run.
        if (composer.shouldRun(changed & 1, (changed & 9363) != 9362)) {
            // In immediate mode the new target and spec are stored, and the value is snapped to
            // initial only when the stored animation's start or end differs from initial or
            // target.
            if (animatable.isImmediate()) {
                MutableValue targetState = targetValue.targetState;
                targetState.setValue(target);
                targetValue.spec.setValue(animationSpec);
                if (!ObjectsUtil.areEqual(targetValue.animation().startValue, initial) || !ObjectsUtil.areEqual(targetValue.animation().endValue, target)) {
                    targetValue.snapTo(initial, false);
                }
            } else {
                FloatState progress = targetValue.progress;
                MutableValue animating = targetValue.animating;
                MutableValue targetHolder = targetValue.targetState;
                MutableValue current = targetValue.current;
                // A call with the same target while progress is -1 does nothing, because the block
                // below always resets progress to -1.
                if ((!targetValue.resetRequested || !target.equals(null)) && (!ObjectsUtil.areEqual(targetHolder.getValue(), target) || progress.getFloat() != -1.0f)) {
                    targetHolder.setValue(target);
                    targetValue.spec.setValue(animationSpec);
                    // With progress -3 the snap goes straight to target; otherwise it keeps the
                    // current value, and the second argument is the opposite of the previous
                    // animating flag.
                    targetValue.snapTo(progress.getFloat() == -3.0f ? target : current.getValue(), !((Boolean) animating.getValue()).booleanValue());
                    animating.setValue(Boolean.valueOf(progress.getFloat() == -3.0f));
                    // A non-negative progress is treated as a fraction of the animation duration:
                    // 0.5 of a 200000000 ns animation samples valueAt(100000000).
                    if (progress.getFloat() >= 0.0f) {
                        long duration = targetValue.animation().durationNanos();
                        current.setValue(targetValue.animation().valueAt((long) (progress.getFloat() * duration)));
                    } else if (progress.getFloat() == -3.0f) {
                        current.setValue(target);
                    }
                    targetValue.resetRequested = false;
                    targetValue.progress.setFloat(-1.0f);
                }
            }
        } else {
            composer.skipGroup();
        }
        Key scope = composer.endGroup();
        if (scope != null) {
            // The restart lambda captures the same arguments so the group can be re-run on its own
            // later.
            scope.onRestart = new RestartLambda(animatable, targetValue, initial, target, animationSpec, i, (byte) 2);
        }
    }

    /**
     * True only on the transition from not pressed to pressed.
     */
    public static final boolean isInactiveNode(PointerChange change) {
        return (change.previousPressed || !change.pressed) ? false : true;
    }

    /**
     * True when a press ended (was pressed, now not) and the change has not been consumed.
     */
    public static final boolean isPendingRemoval(PointerChange change) {
        return (change.isConsumed() || !change.previousPressed || change.pressed) ? false : true;
    }

    /**
     * Same press-end transition as isPendingRemoval, but consumption is ignored.
     */
    public static final boolean isActiveNode(PointerChange change) {
        return change.previousPressed && !change.pressed;
    }

    /**
     * Linear scan for an exact column name first; if none matches, the scan repeats with the name
     * wrapped in backticks, so "id" also finds a column named "`id`". Returns -1 when neither form
     * exists.
     */
    public static final int findColumnIndex(SqlStatement stmt, String name) {
        int columnCount = stmt.getColumnCount();
        int i = 0;
        int i2 = 0;
        while (true) {
            if (i2 >= columnCount) {
                i2 = -1;
                break;
            } else if (name.equals(stmt.getColumnName(i2))) {
                break;
            } else {
                i2++;
            }
        }
        if (i2 >= 0) {
            return i2;
        }
        // Retry with the name quoted in backticks
        String str = '`' + name + '`';
        int columnCount2 = stmt.getColumnCount();
        while (true) {
            if (i >= columnCount2) {
                i = -1;
                break;
            } else if (str.equals(stmt.getColumnName(i))) {
                break;
            } else {
                i++;
            }
        }
        if (i >= 0) {
            return i;
        }
        return -1;
    }

    /**
     * Compares two runs element by element; a run is taken from sRuns when the index is in range
     * and non-null, otherwise it is loaded into a scratch Run through sLs.
     */
    public static int compareRuns(int sXi, int sYi, RunSource sLs, RunHolder[] sRuns, Run sTmpA, Run sTmpB) {
        int lengthX;
        int lengthY;
        int valueX;
        boolean hasRunX = sXi < sRuns.length && sRuns[sXi] != null;
        boolean hasRunY = sYi < sRuns.length && sRuns[sYi] != null;
        if (hasRunX) {
            lengthX = sRuns[sXi].getRun().length();
        } else {
            // sTmpA and sTmpB must be different objects, since both runs can be held in scratch
            // buffers at the same time.
            sLs.fill(sTmpA, sXi);
            lengthX = sTmpA.length();
        }
        if (hasRunY) {
            lengthY = sRuns[sYi].getRun().length();
        } else {
            sLs.fill(sTmpB, sYi);
            lengthY = sTmpB.length();
        }
        int minLength = Math.min(lengthX, lengthY);
        for (int i2 = 0; i2 < minLength; i2++) {
            if (hasRunX) {
                valueX = sRuns[sXi].getRun().get(i2);
            } else {
                valueX = sTmpA.get(i2);
            }
            int valueY = hasRunY ? sRuns[sYi].getRun().get(i2) : sTmpB.get(i2);
            if (valueX != valueY) {
                return valueX < valueY ? -1 : 1;
            }
        }
        // When one run is a prefix of the other, the shorter sorts first: [1, 2] against [1, 2, 3]
        // gives -1.
        return Integer.compare(lengthX, lengthY);
    }

    /**
     * Two remembered values are read in a fixed order: the first holds the AnimatedValue and the
     * second holds the effect registered for it.
     */
    public static final AnimatedValue rememberAnimatable(AnimationState animatable, Float initial, Float target, AnimSpec animationSpec, Payload composer) {
        VectorConverter converter = Dispatcher.FLOAT_CONVERTER;
        boolean changed = composer.changed(animatable);
        Object remembered = composer.rememberedValue();
        EmptyMarker empty = Constants.DEFAULT_VALUE;
        // A new AnimatedValue is made only on the first composition (empty marker) or when
        // animatable changes; otherwise the remembered instance is reused.
        if (changed || remembered == empty) {
            StateSnapshot snapshot = TraceUtils.currentSnapshot();
            Callback readObserver = snapshot != null ? snapshot.readObserver() : null;
            // Construction runs with the current snapshot made non-observable, so state reads here
            // aren't recorded; the finally block restores the snapshot and its read observer even
            // if construction throws.
            StateSnapshot previous = TraceUtils.makeCurrentNonObservable(snapshot);
            AnimatedValue created;
            try {
                FloatVector floatVector = (FloatVector) converter.convertToVector.invoke(target);
                floatVector.reset();
                created = new AnimatedValue(animatable, initial, floatVector);
            } finally {
                TraceUtils.restoreNonObservable(snapshot, previous, readObserver);
            }
            composer.updateRememberedValue(created);
            remembered = created;
        }
        AnimatedValue value = (AnimatedValue) remembered;
        // Passing 0 as the flags means the group runs only when one of the compared arguments has
        // changed.
        updateAnimatedValue(animatable, value, initial, target, animationSpec, composer, 0);
        boolean changedAgain = composer.changed(animatable) | composer.changed(value);
        Object effect = composer.rememberedValue();
        // The effect lambda is rebuilt whenever animatable or the value instance changes, so it
        // never refers to a stale AnimatedValue.
        if (changedAgain || effect == empty) {
            effect = new EffectLambda(animatable, value, (byte) 9);
            composer.updateRememberedValue(effect);
        }
        Dispatcher.registerEffect(value, (Callback) effect, composer);
        return value;
    }

    public static final UiModifier composeWith(UiModifier modifier, InspectorData inspectorData, ComposeLambda function3) {
        // The inspector data and the lambda travel together inside the element that is chained
        // after modifier.
        return modifier.then(new ComposedElement<>(inspectorData, function3));
    }

    /**
     * Applies only to an ellipsized left-to-right line whose left edge sits at a negative x; every
     * other line gets 0.
     */
    public static final float getEllipsisLeftOffset(Layout layout, int i, Paint paint) {
        float lineLeft = layout.getLineLeft(i);
        ThreadLocal cache = TextLayoutSupport.localCache;
        if (layout.getEllipsisCount(i) > 0 && layout.getParagraphDirection(i) == 1 && lineLeft < 0.0f) {
            int lineStart = layout.getLineStart(i);
            // ellipsisStart is the width of the kept text from the line's left edge plus the width
            // of the ellipsis glyph.
            float ellipsisStart = (layout.getPrimaryHorizontal(layout.getEllipsisStart(i) + lineStart) - lineLeft) + paint.measureText("…");
            if (layout.getParagraphAlignment(i) == Layout.Alignment.ALIGN_CENTER) {
                // Example: lineLeft -10, width 100 and ellipsisStart 80 give (20 / 2) + 10 = 15
                // when centered, or 20 + 10 = 30 otherwise.
                return ((layout.getWidth() - ellipsisStart) / 2.0f) + Math.abs(lineLeft);
            }
            return Math.abs(lineLeft) + (layout.getWidth() - ellipsisStart);
        }
        return 0.0f;
    }

    public static final float getEllipsisRightOffset(Layout layout, int i, Paint paint) {
        ThreadLocal cache = TextLayoutSupport.localCache;
        // Mirror of the left-offset case: only an ellipsized right-to-left line whose right edge
        // passes the layout width gets a non-zero (negative) shift.
        if (layout.getEllipsisCount(i) > 0 && layout.getParagraphDirection(i) == -1 && layout.getWidth() < layout.getLineRight(i)) {
            int lineStart = layout.getLineStart(i);
            float primaryHorizontal = layout.getPrimaryHorizontal(layout.getEllipsisStart(i) + lineStart);
            float lineRight = (layout.getLineRight(i) - primaryHorizontal) + paint.measureText("…");
            if (layout.getParagraphAlignment(i) == Layout.Alignment.ALIGN_CENTER) {
                // Example: width 100, line right 110 and lineRight 80 give -10 - 10 = -20 when
                // centered, or -10 - 20 = -30 otherwise.
                return (layout.getWidth() - layout.getLineRight(i)) - ((layout.getWidth() - lineRight) / 2.0f);
            }
            return (layout.getWidth() - layout.getLineRight(i)) - (layout.getWidth() - lineRight);
        }
        return 0.0f;
    }

    public static final FrameClock getMonotonicFrameClock(ContextElements context) {
        // The clock is found by the FRAME_CLOCK key; when it is missing, the error is raised
        // through ErrorUtils.throwIllegalState with the message below.
        FrameClock clock = (FrameClock) context.get(ContextKeys.FRAME_CLOCK);
        if (clock != null) {
            return clock;
        }
        ErrorUtils.throwIllegalState("A MonotonicFrameClock is not available in this CoroutineContext. Callers should supply an appropriate MonotonicFrameClock using withContext.");
        return null;
    }

    public static final boolean isOutOfBounds(PointerChange measuredItem, long size, long padding) {
        // The padding slack applies only when type is 1; for every other type the factor is 0 and
        // the bounds are exactly 0 to size.
        int touch = measuredItem.type == 1 ? 1 : 0;
        long position = measuredItem.position;
        // The position packs x as float bits in the high 32 bits and y in the low 32; size packs
        // the width and height as ints in the same halves.
        float x = Float.intBitsToFloat((int) (position >> 32));
        float y = Float.intBitsToFloat((int) (position & 4294967295L));
        float paddingX = Float.intBitsToFloat((int) (padding >> 32));
        float factor = touch;
        float horizontal = paddingX * factor;
        float vertical = Float.intBitsToFloat((int) (padding & 4294967295L)) * factor;
        // Example: width 100 and padding x 8 with type 1 accept x from -8 to 108; the
        // non-short-circuit | still evaluates every comparison.
        return x < -horizontal | x > (int) (size >> 32) + horizontal | y < -vertical
                | y > (int) (size & 4294967295L) + vertical;
    }

    public static final void placeView(HostView view, LayoutNodeRef node) {
        // The outer coordinator's origin (offset 0) mapped to root coordinates gives the view's
        // top-left corner as two packed floats.
        long position = ((Coordinator) node.nodeChain.outerCoordinator).localToRoot(0L);
        // Rounding to the nearest pixel means 12.6 and 4.4 place the view at left 13, top 4,
        // keeping its measured size.
        int left = Math.round(Float.intBitsToFloat((int) (position >> 32)));
        int top = Math.round(Float.intBitsToFloat((int) (position & 4294967295L)));
        view.layout(left, top, view.getMeasuredWidth() + left, view.getMeasuredHeight() + top);
    }

    public static CallGenerator createByType(CallType callType, Context2 handler) {
        ContextKeys context = ContextKeys.EMPTY;
        // Ordinal 0 gets a SimpleGenerator; ordinals 1 and 2 get generators that also receive the
        // empty context; any other ordinal goes to Failures.unexpected and yields null.
        int ordinal = callType.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    ContextualGenerator result = new ContextualGenerator();
                    result.handler = handler;
                    result.context = context;
                    return result;
                }
                Failures.unexpected();
                return null;
            }
            ScopedGenerator result = new ScopedGenerator();
            result.handler = handler;
            result.context = context;
            return result;
        }
        return new SimpleGenerator(handler);
    }

    public static final UiModifier composeWithCallback(UiModifier modifier, Callback callback) {
        return modifier.then(new CallbackElement(callback));
    }

    public static final SignatureInfo parseJvmSignature(String signature) {
        SignatureReader reader = new SignatureReader(signature);
        boolean startsWithCall = reader.isAt('C');
        String functionName = null;
        boolean isCall = false;
        // A leading C, optionally doubled, marks a call; an optional "(name)" right after it gives
        // the function name.
        if (startsWithCall) {
            reader.pos++;
            if (reader.isAt('C')) {
                reader.pos++;
            }
            if (reader.isAt('(')) {
                reader.pos++;
                String name = reader.readUntil(")");
                reader.checkNotEnd();
                reader.pos++;
                functionName = name;
            }
            isCall = true;
        }
        // Each section is a letter followed immediately by '('; sections end at the first position
        // that doesn't match this shape.
        while (reader.pos < signature.length() - 1 && Character.isLetter(signature.charAt(reader.pos)) && signature.charAt(reader.pos + 1) == '(') {
            char kind = signature.charAt(reader.pos);
            // N lists parameter names, each with an optional ":type" whose "c#" prefix is
            // expanded; only the parameter position is kept.
            if (kind == 'N') {
                reader.pos += 2;
                ArrayList params = new ArrayList();
                while (!reader.isAtEnd() && !reader.isAt(')')) {
                    reader.readUntil(":,)");
                    if (reader.isAt(':')) {
                        reader.pos++;
                        expandComposePrefix(reader.readUntil(",)"));
                    }
                    params.add(new ParamInfo(params.size()));
                    if (reader.isAt(',')) {
                        reader.pos++;
                    }
                }
                reader.checkNotEnd();
                reader.pos++;
            } else if (kind == 'P') {
                reader.pos += 2;
                ArrayList params = new ArrayList();
                boolean fillGaps = false;
                while (!reader.isAtEnd() && !reader.isAt(')')) {
                    if (reader.isAt('!')) {
                        reader.pos++;
                        String count = reader.readUntil("!,)");
                        if (count.length() == 0) {
                            fillGaps = true;
                        } else {
                            // Example: "P(1,!2)" builds [1], then index 0 is free and index 1 is
                            // taken, so 0 and 2 are added, giving [1, 0, 2].
                            int remaining = Integer.parseInt(count);
                            int index = 0;
                            // Add the next indices that are not yet in the list
                            nextIndex:
                            while (remaining > 0) {
                                int size = params.size();
                                for (int k = 0; k < size; k++) {
                                    if (((ParamInfo) params.get(k)).index == index) {
                                        index++;
                                        continue nextIndex;
                                    }
                                }
                                params.add(new ParamInfo(index));
                                remaining--;
                            }
                        }
                    } else {
                        int sortedIndex = reader.readInt("!:,)");
                        if (reader.isAt(':')) {
                            reader.pos++;
                            expandComposePrefix(reader.readUntil("!,)"));
                        }
                        // Example: "P(!,3)" adds 0, 1 and 2 before 3; the flag is then cleared so
                        // only one number is affected.
                        if (fillGaps) {
                            int index = 0;
                            fill:
                            while (index < sortedIndex) {
                                int size = params.size();
                                for (int k = 0; k < size; k++) {
                                    if (((ParamInfo) params.get(k)).index == index) {
                                        index++;
                                        continue fill;
                                    }
                                }
                                params.add(new ParamInfo(index));
                            }
                            fillGaps = false;
                        }
                        params.add(new ParamInfo(sortedIndex));
                    }
                    if (reader.isAt(',')) {
                        reader.pos++;
                    }
                }
                reader.checkNotEnd();
                reader.pos++;
            } else {
                // Any other section letter is skipped, with nested parentheses counted so that an
                // inner ')' does not end it early.
                reader.pos += 2;
                int depth = 0;
                while (depth > 0 || !reader.isAt(')')) {
                    if (reader.isAtEnd()) {
                        reader.fail("unexpected end");
                        throw null;
                    }
                    if (reader.isAt('(')) {
                        depth++;
                    } else if (reader.isAt(')')) {
                        depth--;
                    }
                    reader.pos++;
                }
                reader.checkNotEnd();
                reader.pos++;
            }
        }
        Object lines;
        if (!reader.isAt(':')) {
            ArrayList list = new ArrayList<>();
            lines = list;
            // Each line entry is "[*]line@offset[Llength]", separated by commas and ending at ':';
            // the stored line is the parsed number plus 1, or -1 when '@' comes first.
            while (!reader.isAtEnd() && !reader.isAt(':')) {
                if (reader.isAt('*')) {
                    reader.pos++;
                }
                Integer lineNumber = reader.isAt('@') ? null : Integer.valueOf(reader.readInt("@") + 1);
                reader.pos++;
                reader.readInt("L,:");
                if (reader.isAt('L')) {
                    reader.pos++;
                    reader.readInt(",:");
                }
                list.add(new SourceLine(lineNumber != null ? lineNumber.intValue() : -1));
                if (reader.isAt(',')) {
                    reader.pos++;
                }
            }
            // This skips the ':' that ends the line list, so the file name starts after it.
            reader.pos++;
        } else {
            reader.pos++;
            lines = EmptyListSingleton.INSTANCE;
        }
        String fileName = reader.readUntil("#");
        // An empty file name becomes null, so a signature with nothing between ':' and '#' reports
        // no file.
        if (fileName.length() <= 0) {
            fileName = null;
        }
        String packageHash = null;
        if (reader.isAt('#')) {
            // Everything after '#' up to the end of the string becomes the package hash.
            packageHash = signature.substring(++reader.pos, signature.length());
        }
        SignatureInfo info = new SignatureInfo();
        info.isCall = isCall;
        info.functionName = functionName;
        info.fileName = fileName;
        info.packageHash = packageHash;
        info.lines = lines;
        return info;
    }

    public static final long getResolvedOffset(PointerChange change, boolean ignoreConsumed) {
        // Change since the previous position; a consumed change yields 0 unless ignoreConsumed is
        // set.
        long delta = OffsetMath.minus(change.position, change.previousPosition);
        return (ignoreConsumed || !change.isConsumed()) ? delta : 0L;
    }

    /**
     * Quicksorts run indices.
     *
     * @param sRunIndices Indices to sort
     * @param sLs         fetches the run information
     * @param sRuns       Runs
     * @param sTmpA       temporary
     * @param sTmpB       temporary
     * @param lo          Left index of the range to sort
     * @param hi          Right index of the range to sort
     */
    public static void quickSortIndices(int[] sRunIndices, RunSource sLs, RunHolder[] sRuns, Run sTmpA, Run sTmpB, int lo, int hi) {
        // Ranges of zero or one element are already sorted and end the recursion.
        if (lo >= hi) {
            return;
        }
        int mid = (lo + hi) >>> 1;
        // Median of three: order lo, mid and hi
        if (compareRuns(sRunIndices[mid], sRunIndices[lo], sLs, sRuns, sTmpA, sTmpB) < 0) {
            int tmp = sRunIndices[lo];
            sRunIndices[lo] = sRunIndices[mid];
            sRunIndices[mid] = tmp;
        }
        if (compareRuns(sRunIndices[hi], sRunIndices[lo], sLs, sRuns, sTmpA, sTmpB) < 0) {
            int tmp = sRunIndices[lo];
            sRunIndices[lo] = sRunIndices[hi];
            sRunIndices[hi] = tmp;
        }
        if (compareRuns(sRunIndices[hi], sRunIndices[mid], sLs, sRuns, sTmpA, sTmpB) < 0) {
            int tmp = sRunIndices[mid];
            sRunIndices[mid] = sRunIndices[hi];
            sRunIndices[hi] = tmp;
        }
        // The median is parked at hi so the partition loop below never moves it.
        int pivot = sRunIndices[mid];
        sRunIndices[mid] = sRunIndices[hi];
        sRunIndices[hi] = pivot;
        int last = lo - 1;
        // Every entry that compares less than the pivot is swapped into the growing prefix ending
        // at last; equal entries stay on the right.
        for (int k = lo; k < hi; k++) {
            if (compareRuns(sRunIndices[k], pivot, sLs, sRuns, sTmpA, sTmpB) < 0) {
                last++;
                int tmp = sRunIndices[last];
                sRunIndices[last] = sRunIndices[k];
                sRunIndices[k] = tmp;
            }
        }
        // The pivot moves to just after the smaller entries, which is its final position; the
        // recursive calls below leave it out.
        int pivotIndex = last + 1;
        int tmp = sRunIndices[pivotIndex];
        sRunIndices[pivotIndex] = sRunIndices[hi];
        sRunIndices[hi] = tmp;
        quickSortIndices(sRunIndices, sLs, sRuns, sTmpA, sTmpB, lo, last);
        quickSortIndices(sRunIndices, sLs, sRuns, sTmpA, sTmpB, last + 2, hi);
    }

    public static final String expandComposePrefix(String str) {
        // Replaces the "c#" shorthand with the full Compose package prefix
        int index = StringSearch.indexOf(str, "c#", 0, false, 2);
        if (index < 0) {
            return str;
        }
        int i = index + 2;
        // i is two past the match, so the copy below keeps the text before "c#", inserts the
        // prefix and appends the rest; for example "c#ui.Modifier" becomes
        // "androidx.compose.ui.Modifier". Only the first occurrence is replaced.
        if (i >= index) {
            return new StringBuilder().append(str, 0, index).append((CharSequence) "androidx.compose.")
                    .append(str, i, str.length()).toString();
        }
        ArgumentChecks.fail(MessageFormatter.join("End index (", i, ") is less than start index (", index, ")."));
        return null;
    }

    public abstract void onDraw(float amount, long offset, DrawTarget target);

    public abstract Intent createIntent(Context context, Object input);

    /**
     * With the default null, no immediate result is offered for any input.
     */
    public ImmediateResult getDefaultResult(Context context, Object value) {
        return null;
    }

    public abstract Object parseResult(Intent intent, int resultCode);

    /**
     * The unchecked cast to T is erased at runtime, so a checked Throwable is thrown without being
     * declared; the RuntimeException return type lets callers write "throw sneakyThrow(e)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
