/*
 * Collects unrelated top-level helpers: coroutine start and error handling, index and null
 * precondition checks with formatted messages, integer and UTF-16 checks, JSON and SQLite metadata
 * reading, accessibility and composition helpers, and a stream reader. checkPositionIndexes builds
 * its message through sizeErrorMessage, and both index checks format text through LenientFormatter
 * and report negative sizes through Failures. The only shared state is the top-level defaults and
 * mutable settings declared next; none of the functions in this file read them. Each function
 * otherwise works only on its arguments and the objects it is handed.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.os.Binder
import android.os.Build
import android.os.Parcelable
import android.text.format.DateFormat
import android.text.format.Formatter
import android.util.Log
import android.util.Size
import android.util.SizeF
import android.util.SparseArray
import android.window.BackEvent
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.io.Serializable
import java.io.StringReader
import java.math.RoundingMode
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.StandardCharsets
import java.util.Date
import kotlin.math.abs


/**
 * The byte passed to each provider constructor picks its variant; the three defaults are built
 * once, when this file's top-level properties are first initialized.
 */
val defaultRetryPolicy: RetryPolicyProvider = RetryPolicyProvider(15.toByte())
val defaultPolicy: PolicyProvider = PolicyProvider(2.toByte())
val defaultSerializer: SerializerProvider = SerializerProvider(14.toByte())

val defaultTimeSource: TimeSourceProvider = TimeSourceProvider(24.toByte())

/**
 * Mutable process-wide defaults: a 30 000 ms timeout, three retries, and further down a 3 000 ms
 * poll interval.
 */
var timeoutMillis: Long = 30000L
var retryCount: Int = 3
/**
 * A shared zero-length array, so callers with no frames can reuse one instance instead of
 * allocating.
 */
val EMPTY_STACK_TRACE: Array<out StackTraceElement?> = arrayOfNulls<StackTraceElement>(0)

/**
 * Volatile so that a change made on one thread is seen by readers on other threads without
 * locking.
 */
@Volatile
var loggingEnabled: Boolean = true

var pollIntervalMillis: Long = 3000L

// Runs the block in the caller's frame and completes the coroutine with its result unless it suspended.
fun runUndispatched(
    coroutine: ScopedCoroutine,
    alwaysRethrow: Boolean,
    receiver: Any?,
    block: ReceiverBlock?,
): Any? {
    // Holds the block's return value, the suspend marker, or a FailedResult wrapping a throwable
    // the block raised.
    var outcome: Any?
    try {
        if (block == null) {
            outcome = UninterceptedStarter.startWrapped(block, receiver, coroutine)
        } else {
            outcome = block.invoke(receiver, coroutine)
        }
    } catch (failure: DispatchFailure) {
        val cause = failure.originalCause
        coroutine.completeWith(FailedResult(cause, false))
        throw cause
    } catch (e: Throwable) {
        outcome = FailedResult(e, false)
    }
    val suspended = SuspendMarker.COROUTINE_SUSPENDED
    if (outcome !== suspended) {
        // When the state is waitingChildren, children are still running, so the caller gets the
        // suspend marker as if the block had suspended.
        val state = coroutine.tryCompleteOnce(outcome)
        if (state !== JobStates.waitingChildren) {
            coroutine.afterUndispatched()
            if (state is FailedResult) {
                if (!alwaysRethrow) {
                    val error = state.error
                    // A timeout raised by this same coroutine is not rethrown; the block's own
                    // outcome is returned, or its error thrown, instead.
                    if (error is TimeoutFailure && error.owner === coroutine) {
                        if (outcome is FailedResult) {
                            throw outcome.error
                        }
                        return outcome
                    }
                }
                throw state.error
            }
            // A successful state is unboxed before it is returned to the caller.
            return JobStates.unbox(state)
        }
    }
    return suspended
}

/**
 * Returns false for any unpaired surrogate. For example, a high surrogate followed by a low one is
 * accepted, while a lone low surrogate, or a high surrogate at the end of the string, returns
 * false.
 */
fun isWellFormedUtf16(str: String): Boolean {
    val strLen: Int = str.length
    var strPos: Int = 0

    while (true) {
        if (strPos != strLen) {
            val char: Char = str[strPos++]

            if (!Character.isSurrogate(char)) {
                continue
            } else if (!Character.isLowSurrogate(char) && strPos != strLen && Character.isLowSurrogate(str[strPos])) {
                ++strPos
                continue
            } else {
                return false
            }
        } else {
            return true
        }
    }
}

/**
 * Divides with the rounding mode fixed to CEILING and throws ArithmeticException when q is 0.
 */
fun ceilDivide(p: Int, q: Int): Int {
    val mode: RoundingMode = RoundingMode.CEILING
    if (q == 0) {
        throw ArithmeticException("/ by zero")
    } else {
        val div: Int = p / q
        val rem: Int = p - q * div

        if (rem == 0) {
            return div
        } else {
            // The sign bit of p xor q gives the sign of the true quotient, so signum is 1 or -1.
            // For 7/2: div 3, rem 1, signum 1, so the result is 4. For -7/2: div -3, rem -1,
            // signum -1, so CEILING keeps -3.
            val signum: Int = 1 or (p xor q shr 31)
            when (mode) {
                RoundingMode.UNNECESSARY -> {
                    if (rem != 0) {
                        throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
                    }
                }

                RoundingMode.DOWN -> {}
                RoundingMode.UP -> {
                    return div + signum
                }

                RoundingMode.HALF_DOWN, RoundingMode.HALF_UP, RoundingMode.HALF_EVEN -> {
                    val absRem: Int = abs(rem)
                    val cmpRemToRemainder: Int = absRem - (abs(q) - absRem)
                    if (cmpRemToRemainder == 0) {
                        return div
                    } else if (cmpRemToRemainder > 0) {
                        return div + signum
                    }
                }

                RoundingMode.FLOOR -> {
                    if (signum < 0) {
                        return div + signum
                    }
                }

                RoundingMode.CEILING -> {
                    if (signum > 0) {
                        return div + signum
                    }
                }

                else -> throw AssertionError()
            }

            return div
        }
    }
}

/**
 * Each long packs two float bit patterns, one in the high 32 bits and one in the low 32 bits. Each
 * half of size is divided by the matching half of delta, and the smaller ratio is returned. For
 * example, size (200, 100) and delta (100, 100) give min(2, 1) = 1.
 */
fun minScaleFactor(delta: Long, size: Long): Float {
    val scaleFactor = size shr 32
    val scaleFactorFloat = Float.fromBits(scaleFactor.toInt()) / Float.fromBits((delta shr 32).toInt())
    val scaleFactor2 = size and 4294967295L
    val scaleFactorFloat2 = Float.fromBits(scaleFactor2.toInt()) /
            Float.fromBits((delta and 4294967295L).toInt())

    return minOf(scaleFactorFloat, scaleFactorFloat2)
}

/**
 * With the mode fixed to UNNECESSARY, x must be a positive power of two. That x then falls through
 * to 31 minus its leading zeros, so x = 8 (28 leading zeros) returns 3, while x = 6 throws
 * ArithmeticException.
 */
fun ceilLog2(x: Int): Int {
    val mode: RoundingMode = RoundingMode.UNNECESSARY
    if (x > 0) {
        when (mode) {
            // x - 1 and x is zero only when x has a single set bit.
            RoundingMode.UNNECESSARY -> if (!(x > 0 && (x - 1 and x) == 0)) {
                throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
            }

            RoundingMode.DOWN, RoundingMode.FLOOR -> {}
            RoundingMode.UP, RoundingMode.CEILING -> return 32 - Integer.numberOfLeadingZeros(x - 1)
            RoundingMode.HALF_DOWN, RoundingMode.HALF_UP, RoundingMode.HALF_EVEN -> {
                val leadingZeros: Int = Integer.numberOfLeadingZeros(x)
                val cmp: Int = (-1257966797 ushr leadingZeros) - x
                return 31 - leadingZeros + (cmp ushr 31)
            }

            else -> throw AssertionError()
        }
        return 31 - Integer.numberOfLeadingZeros(x)
    } else {
        // Zero and negative inputs are rejected before any mode is considered.
        val message: String =
            "x (" + x + ") must be > 0"
        throw IllegalArgumentException(message)
    }
}

fun withEmptyContext(modifier: UiModifier): UiModifier {
    return modifier.then(EmptyElement())
}


fun withTimeoutDelay(modifier: UiModifier, timeoutMs: Long, spec: ElementSpec): UiModifier {
    return modifier.then(TimedElement(timeoutMs, spec))
}

fun toSwipeEvent(event: BackEvent): SwipeEvent {
    val touchX: Float = event.touchX
    val touchY: Float = event.touchY
    val progress: Float = event.progress
    val swipeEdge: Int = event.swipeEdge
    val frameTimeMillis: Long
    // BackEvent exposes frameTimeMillis only from API 36; on older releases the swipe event
    // carries 0.
    if (Build.VERSION.SDK_INT >= 36) {
        frameTimeMillis = event.frameTimeMillis
    } else {
        frameTimeMillis = 0L
    }

    return SwipeEvent(swipeEdge, progress, touchX, touchY, frameTimeMillis)
}

fun checkPositionIndexes(start: Int, end: Int, size: Int) {
    // The message names the first bound found wrong. For start 5, end 3 and size 10, both bounds
    // lie in range, so the text is that end index (3) must not be less than start index (5).
    if (start < 0 || end < start || end > size) {
        throw IndexOutOfBoundsException(
            if (start < 0 || start > size) sizeErrorMessage(
                "start index",
                start,
                size
            ) else if (end < 0 || end > size) sizeErrorMessage(
                "end index",
                end,
                size
            ) else LenientFormatter.format(
                "end index (%s) must not be less than start index (%s)",
                end,
                start
            )
        )
    }
}


/**
 * Returns true for Parcelable, Serializable (except Serializable LambdaType values), Binder, Size,
 * SizeF and SparseArray values, and false for anything else, including a top-level null.
 */
fun isUnsafeToParcel(value: Any?): Boolean {
    if (value is StateValue) {
        val index: StatePolicy = value.policy()
        // A StateValue counts only when its policy is one of these three. Its contained value is
        // then checked recursively, and a null contained value counts as true.
        if (index === StatePolicies.equalityPolicy || index === NeverEqualPolicies.neverEqual || index === StatePolicies.identityPolicy) {
            val contained: Any? = value.getValue()
            if (contained == null || isUnsafeToParcel(contained)) {
                return true
            }
        }
        return false
    } else {
        return if (value !is LambdaType || value !is Serializable) {
            if (value !is Parcelable) {
                (if (value is Serializable) true else (if (value !is Binder && value !is Size && value !is SizeF) if (value is SparseArray<*>) true else false else true))
            } else {
                true
            }
        } else {
            false
        }
    }
}

fun checkNotNull(obj: Any?, message: String) {
    if (obj == null) {
        // The given name is completed with " must not be null", so passing "key" reports "key must
        // not be null".
        Failures.throwNullPointer(message + " must not be null")
    }
}

fun checkElementIndex(index: Int, size: Int) {
    if (index < 0 || index >= size) {
        // A negative index is reported before the size is examined. Index 3 with size 3 yields
        // "index (3) must be less than size (3)".
        val desc: String = if (index < 0) {
            LenientFormatter.format("%s (%s) must not be negative", "index", index)
        } else if (size < 0) {
            // A negative size is reported as an illegal argument, not as an out-of-bounds index.
            Failures.throwIllegalArgument(TextJoin.appendInt(size, "negative size: "))
            return
        } else {
            LenientFormatter.format(
                "%s (%s) must be less than size (%s)",
                "index",
                index,
                size
            )
        }

        throw IndexOutOfBoundsException(desc)
    }
}

/**
 * Picks the message for a position outside [0, size]. Value -1 gives "must not be negative", and
 * value 12 with size 10 gives "must not be greater than size (10)".
 */
fun sizeErrorMessage(desc: String, value: Int, size: Int): String? {
    return if (value < 0) {
        LenientFormatter.format("%s (%s) must not be negative", desc, value)
    } else if (size < 0) {
        Failures.throwIllegalArgument(TextJoin.appendInt(size, "negative size: "))
        null
    } else {
        LenientFormatter.format(
            "%s (%s) must not be greater than size (%s)",
            desc,
            value,
            size
        )
    }
}

fun handleCoroutineException(
    collector: ValueCollector,
    handler: ErrorHandler,
    exception: Throwable?,
    continuation: ContinuationHandle,
): Any? {
    var error: Throwable? = exception
    val instance: SafeInvokeContinuation

    // Reuse the continuation when it is resumed, otherwise start a new one.
    if (continuation is SafeInvokeContinuation && (continuation.label and Int.MIN_VALUE) != 0) {
        instance = continuation
        instance.label -= Int.MIN_VALUE
    } else {
        instance = SafeInvokeContinuation(continuation)
    }

    val result = instance.result
    val thrown: Throwable = when (instance.label) {
        0 -> {
            ResultChecks.throwIfFailure(result)
            try {
                // The incoming error is saved before the handler may suspend, so that resumption
                // at label 1 can attach it to any later failure.
                instance.savedError = error
                instance.label = 1
                val handled = handler.invoke(collector, error, instance)
                val suspended = SuspendMarker.COROUTINE_SUSPENDED
                if (handled === suspended) {
                    return suspended
                }
                return UnitValue.instance
            } catch (e: Throwable) {
                e
            }
        }

        // Resumed after the handler suspended: the original error is restored, and the handler's
        // outcome comes from the resume result.
        1 -> {
            error = instance.savedError
            try {
                ResultChecks.throwIfFailure(result)
                return UnitValue.instance
            } catch (e: Throwable) {
                e
            }
        }

        else -> {
            StateFailures.fail("call to 'resume' before 'invoke' with coroutine")
            return null
        }
    }
    // The original error is attached as suppressed to whatever the handler threw, unless they are
    // the same object, so neither failure is lost.
    if (error != null && error !== thrown) {
        RuntimeHelpers.addSuppressed(thrown, error)
    }
    throw thrown
}

// Builds a little-endian buffer holding a short followed by an int.
fun createPacketHeader(): ByteArray {
    val shortMask: Int = 1037127828 % 1034949299
    val intValue: Int =
        (((1070575321.inv() and 0x335e857) or 0x2c3293b0) + ((0x3fcfaed9 and 0x63476a4f) or 0x68d20698) - 1358657052) xor
                (1555319301 % 382697713)
    val parts: IntArray = intArrayOf(
        350322227, 1077471394, 1759186290, 18931840, 769005128, 1847857001, 24413078, 1982275856,
        1275373743
    )
    val part0: Int = parts[0]
    val part1: Int = parts[1]
    val part2: Int = parts[2]
    val part3: Int = parts[3]
    val part4: Int = parts[4]
    val part5: Int = parts[5]
    val part6: Int = parts[6]
    val part7: Int = parts[7]
    // The capacity comes from IntMixer.mix, and array() returns the whole backing array of that
    // capacity, including any bytes past the short and int written.
    val writeBuffer: ByteBuffer = ByteBuffer.allocate(
        IntMixer.mix((part0.inv() and part1) or part2, (part0 and part3) or part4, part5, part6) xor
                (part7 % 1275373743)
    )
    // Little-endian order puts the low byte of each written value first.
    writeBuffer.order(ByteOrder.LITTLE_ENDIAN)
    writeBuffer.putShort(
        ((((1529195746.inv() and 0x70a0790) or 0x330b0e) + ((0x5b25ace2 and 0x27280493) or 0x30f56b4f)
                - 940522761) xor shortMask).toShort()
    )
    writeBuffer.putInt(intValue)
    return writeBuffer.array()
}

fun addPageActions(anchor: AccessibilityNodeWrapper, info: SemanticsNodeRef) {
    val node = info.node
    val semanticsConfiguration = node.config
    val roleKey = SemanticsProperties.role
    val role: SemanticsRole? = node.config.getOrNull(roleKey) as SemanticsRole?
    if (!SemanticsChecks.isActionable(info) || (role != null && role.value == 8)) {
        return
    }
    // Each of the four page actions is added only when the configuration defines it, and it keeps
    // that action's own label.
    val pageUpAction: AccessibilityActionInfo? =
        semanticsConfiguration.getOrNull(SemanticsActions.pageUp) as AccessibilityActionInfo?
    if (pageUpAction != null) {
        anchor.addAction(
            NodeAction(
                android.R.id.accessibilityActionPageUp, pageUpAction.label
            )
        )
    }
    val pageDownAction: AccessibilityActionInfo? =
        semanticsConfiguration.getOrNull(SemanticsActions.pageDown) as AccessibilityActionInfo?
    if (pageDownAction != null) {
        anchor.addAction(
            NodeAction(
                android.R.id.accessibilityActionPageDown, pageDownAction.label
            )
        )
    }

    val pageLeftAction: AccessibilityActionInfo? =
        semanticsConfiguration.getOrNull(SemanticsActions.pageLeft) as AccessibilityActionInfo?
    if (pageLeftAction != null) {
        anchor.addAction(
            NodeAction(
                android.R.id.accessibilityActionPageLeft, pageLeftAction.label
            )
        )
    }
    val pageRightAction: AccessibilityActionInfo? =
        semanticsConfiguration.getOrNull(SemanticsActions.pageRight) as AccessibilityActionInfo?
    if (pageRightAction != null) {
        anchor.addAction(
            NodeAction(
                android.R.id.accessibilityActionPageRight, pageRightAction.label
            )
        )
    }
}

fun toSerializable(jsonElement: ValueSupplier): ValueSupplier {
    // Values that are already memoizers are returned as they are, so nothing is wrapped twice;
    // otherwise Serializable suppliers get SerializableMemoizer and the rest get PlainMemoizer.
    return if (jsonElement is PlainMemoizer) jsonElement else (if (jsonElement is SerializableMemoizer) jsonElement else (if (jsonElement is Serializable) SerializableMemoizer(
        jsonElement
    ) else PlainMemoizer(
        jsonElement
    )))
}

@Throws(IOException::class)
fun parseJsonElement(json: String): JsonNode {
    return try {
        val reader: StringReader = StringReader(json)
        val jsonReader: JsonTokenReader = JsonTokenReader(reader)
        val jsonElement: JsonNode = JsonParsing.parse(jsonReader)
        jsonElement
    } catch (e: NumberFormatException) {
        throw IOException(e)
    }
}

// Tracks the parent pinnable container from the composition local and provides this item to the content.
fun renderWithState(
    state: Any?, updateViews: Int, innerPadding: PinnedItemList, onInput: ComposableContent, composer: ComposerHandle,
    changedFlags: Int,
) {
    composer.startGroup(872548579)
    // Each parameter contributes a changed bit or an unchanged bit (4/2, 32/16, 256/128), combined
    // with the flags passed in by the caller.
    val flags: Int = (if (composer.changedInstance(state)) 4 else 2) or changedFlags or
            (if (composer.changedInt(updateViews)) 32 else 16) or
            (if (composer.changedInstance(innerPadding)) 256 else 128)
    // When shouldRun reports nothing to do, the whole group is skipped through skipToGroupEnd.
    if (composer.shouldRun(flags and 1, (flags and 0x493) != 1170)) {
        // The 256 bit already records a changed innerPadding, so composer.changed is not called
        // again for it; a change to state or innerPadding rebuilds the remembered item.
        val invalid: Boolean = composer.changed(state) or
                ((flags and 0x380) == 256 || composer.changed(innerPadding))
        var remembered: Any? = composer.rememberedValue()
        val empty = ComposerDefaults.empty
        if (invalid || remembered === empty) {
            remembered = PinnableItem(state, innerPadding)
            composer.updateRememberedValue(remembered)
        }
        val item: PinnableItem = remembered as PinnableItem
        // The index is written on every run, even when the remembered item is reused.
        item.index = updateViews
        val parentState = item.parentState
        val local = PinnableLocals.local
        val parent: PinnableItem? = composer.consume(local) as PinnableItem?
        val snapshot = RuntimeHelpers.currentSnapshot()
        val observer: UnaryCallback? = if (snapshot != null) snapshot.readObserver() else null
        // The parent is compared and swapped outside snapshot read observation, so reading and
        // writing parentState here does not register reads; the finally block always restores the
        // observer.
        val previous = RuntimeHelpers.enterUnobserved(snapshot)
        try {
            if (parent !== parentState.getValue() as PinnableItem?) {
                parentState.setValue(parent)
                // While this item is pinned, the pin moves from the old parent to the new one: the
                // old handle is released and the new parent is pinned.
                if (item.pinCount > 0) {
                    val parentHandle = item.parentHandle
                    if (parentHandle != null) {
                        parentHandle.release()
                    }
                    if (parent != null) {
                        parent.pin()
                    }
                    item.parentHandle = parent
                }
            }
        } finally {
            RuntimeHelpers.exitUnobserved(snapshot, previous, observer)
        }
        val itemChanged: Boolean = composer.changed(item)
        var effect: Any? = composer.rememberedValue()
        if (itemChanged || effect === empty) {
            effect = SelectorLambda(item, 26.toByte())
            composer.updateRememberedValue(effect)
        }
        // The disposable effect is keyed on the item, so a new item disposes the previous effect
        // before the content sees it through the local.
        Effects.disposableEffect(item, effect as UnaryCallback, composer)
        LocalProviders.provide(local.providing(item), onInput, composer, 56)
    } else {
        composer.skipToGroupEnd()
    }
    val scope: RestartScope? = composer.endRestartGroup()
    if (scope != null) {
        // On recomposition, the restart scope calls the function again with the same arguments.
        scope.block = PinnableItemRecompose(state, updateViews, innerPadding, onInput, changedFlags)
    }
}

fun readIndexInfo(connection: SqlConnection, tableName: String, unique: Boolean): IndexInfo? {
    // The backquotes around the name let SQLite accept names that contain spaces or keywords.
    val statement: SqlStatement = connection.prepare("PRAGMA index_xinfo(`$tableName`)")

    val info: IndexInfo? = try {
        val seqnoCid: Int = ColumnLookup.indexOf(statement, "seqno")
        val cidCid: Int = ColumnLookup.indexOf(statement, "cid")
        val nameCid: Int = ColumnLookup.indexOf(statement, "name")
        val descCid: Int = ColumnLookup.indexOf(statement, "desc")
        // A result that lacks any of the four expected columns yields null instead of an
        // IndexInfo.
        if (seqnoCid == -1 || cidCid == -1 || nameCid == -1 || descCid == -1) {
            null
        } else {
            val columnsMap: LinkedHashMap<Int, String> = LinkedHashMap()
            val ordersMap: LinkedHashMap<Int, String> = LinkedHashMap()

            while (statement.step()) {
                // Rows with a negative cid are skipped; SQLite uses these rows for the rowid and
                // for expression key entries.
                if (statement.getLong(cidCid).toInt() >= 0) {
                    val index: Int = statement.getLong(seqnoCid).toInt()
                    val colName: String = statement.getText(nameCid)
                    val colOrder: String = if (statement.getLong(descCid) > 0L) "DESC" else "ASC"
                    // Both maps are keyed by seqno, so the column list and the order list stay
                    // aligned by index position, and a repeated seqno keeps only its last row.
                    columnsMap.put(index, colName)
                    ordersMap.put(index, colOrder)
                }
            }

            val sortedColumns = IterableOps.sortedWith(columnsMap.entries, SelectorComparator(10.toByte()))
            val columnNames: ArrayList<String> = ArrayList(SizeHints.sizeOrDefault(sortedColumns, 10))
            for (entry in sortedColumns as Iterable<Map.Entry<*, *>>) {
                columnNames.add(entry.value as String)
            }
            val columns = IterableOps.toList(columnNames)
            val sortedOrders = IterableOps.sortedWith(ordersMap.entries, SelectorComparator(11.toByte()))
            val orderNames: ArrayList<String> = ArrayList(SizeHints.sizeOrDefault(sortedOrders, 10))
            for (entry in sortedOrders as Iterable<Map.Entry<*, *>>) {
                orderNames.add(entry.value as String)
            }
            val orders = IterableOps.toList(orderNames)
            IndexInfo(tableName, unique, columns, orders)
        }
    } catch (error: Throwable) {
        // On failure the statement is closed with the error, and the error still propagates; the
        // success path closes it with null before returning.
        try {
            throw error
        } finally {
            StdHelpers.closeFinally(statement, error)
        }
    }
    StdHelpers.closeFinally(statement, null)
    return info
}

fun readForeignKeys(statement: SqlStatement): List<ForeignKeyRow> {
    val idCid: Int = ColumnLookup.indexOf(statement, "id")
    val seqCid: Int = ColumnLookup.indexOf(statement, "seq")
    val tableCid: Int = ColumnLookup.indexOf(statement, "from")
    val toCid: Int = ColumnLookup.indexOf(statement, "to")
    val wantedColumns: ListBuilder = StdHelpers.newListBuilder()

    while (statement.step()) {
        val id: Long = statement.getLong(idCid)
        val seq: Long = statement.getLong(seqCid)
        val table: String = statement.getText(tableCid)
        val to: String = statement.getText(toCid)
        // Every row is taken without filtering, and id and seq are narrowed from Long to Int.
        wantedColumns.add(ForeignKeyRow(id.toInt(), seq.toInt(), table, to))
    }

    // The rows are ordered by IterableOps.sortedList, not by the order in which the statement
    // returned them.
    return IterableOps.sortedList(StdHelpers.buildList(wantedColumns))
}

@Throws(IOException::class)
fun readFully(stream: FileInputStream): ByteArray {
    // The buffer starts at least at 8192 bytes, or larger when available() reports more, to limit
    // regrowth.
    val output: ByteArrayOutputStream = ByteArrayOutputStream(Math.max(8192, stream.available()))
    val buffer: ByteArray = ByteArray(8192)
    var read: Int = stream.read(buffer)
    // Reading stops only at end of stream (-1), so an empty file yields an empty array. The stream
    // is not closed here and stays the caller's to close.
    while (read >= 0) {
        output.write(buffer, 0, read)
        read = stream.read(buffer)
    }
    return output.toByteArray()
}

