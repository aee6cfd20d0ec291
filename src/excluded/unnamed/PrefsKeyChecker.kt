/*
 * Reports whether a SharedPreferences file holds any of a chosen set of keys, but only after a
 * suspend predicate accepts the current data. The preferences are loaded lazily through a
 * LazyValue, so a predicate that returns false means the file is never read. The key set is copied
 * once, when the object is built.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

class PrefsKeyChecker(
    val context: Context,
    val prefsName: String,
    keysToCheck: Set<*>,
    val scope: SuspendPredicate,
    val listener: MigrationAction,
) {
    val prefsHolder: LazyValue = LazyValue(PrefsLoader(context, prefsName, 0.toByte()))

    // Null means every key counts.
    val watchedKeys: LinkedHashSet<Any?>? = if (keysToCheck === KeySets.everyKey) {
        null
    } else if (keysToCheck is Collection<*>) {
        // Copying means later changes to the caller's collection do not change which keys are
        // checked.
        LinkedHashSet<Any?>(keysToCheck)
    } else {
        val copy = LinkedHashSet<Any?>()
        IterableOps.copyInto(keysToCheck, copy)
        copy
    }

    suspend fun hasAnyKeyPresent(currentData: Any?): Boolean {
        // This gate runs before the preferences are touched, so a rejecting predicate costs no
        // preference load.
        if (!(scope.invoke(currentData) as Boolean)) return false
        val keys = watchedKeys
        val holder = prefsHolder
        if (keys == null) {
            // In every-key mode the answer is true as soon as the file has any entry at all.
            val all: Map<String, *> = (holder.getValue() as SharedPreferences).all
            if (!all.isEmpty()) {
                return true
            }
        } else {
            val prefs = holder.getValue() as SharedPreferences
            // An explicit but empty key set always gives false.
            if (!keys.isEmpty()) {
                for (key in keys) {
                    if (prefs.contains(key as String)) {
                        return true
                    }
                }
                return false
            }
        }
        return false
    }
}
