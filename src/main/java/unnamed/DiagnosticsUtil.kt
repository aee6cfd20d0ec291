/*
 * Logging helpers that send each message to Logcat and, while file logging is on, also append it
 * to a text file under the cache directory's logs folder. The shared logFile is the switch:
 * setFileLogging sets or clears it under a lock and stores an expiry one hour ahead in the default
 * preferences, which isFileLoggingEnabled reads back. Each log call checks logFile first, then
 * appendToLogFile opens the file in append mode for that one line. A write failure clears logFile,
 * so later calls reach Logcat only.
 */
@file:JvmName("DiagnosticsUtil")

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
import java.io.FileOutputStream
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
 * Null turns file output off. The log calls read it without taking the lock.
 */
var logFile: File? = null

// Guards starting and stopping of file logging.
private val logFileLock = Any()

fun logDebug(tag: String, msg: String) {
    if (logFile != null) {
        appendToLogFile('D', tag, msg)
    }
    Log.d(tag, msg)
}

fun timestampNow(): String {
    val now: Date = Date(System.currentTimeMillis())
    // The last three digits of the epoch millis give the sub-second part, e.g. 1700000000123
    // yields ".123".
    val m: String = now.getTime().toString()
    var msString: String = ""
    if (m.length >= 3) {
        msString = "." + m.substring(m.length - 3, m.length)
    }

    // In Android's DateFormat, "kk" is the hour of the day from 1 to 24.
    return DateFormat.format("MM-dd kk:mm:ss", now).toString() + msString
}

fun warn(tag: String, msg: String) {
    if (logFile != null) {
        appendToLogFile('W', tag, msg)
    }
    Log.w(tag, msg)
}

/**
 * The tag is always "Overlay". In the file, the stack trace follows the message after a newline.
 */
fun warnWithException(msg: String, e: Exception) {
    if (logFile != null) {
        appendToLogFile(
            'W', "Overlay", StringBuilder(msg)
                .append("\n")
                .append(Log.getStackTraceString(e)).toString()
        )
    }
    Log.w("Overlay", msg, e)
}


/**
 * Null, empty and all-whitespace input all return true, e.g. " \t" gives true and " a" gives
 * false.
 */
fun isBlankText(charSequence: CharSequence?): Boolean {
    if (charSequence != null) {
        val charCount: Int = charSequence.length
        if (charCount != 0) {
            for (position in 0 until charCount) {
                if (!Character.isWhitespace(charSequence[position])) {
                    return false
                }
            }
        }
    }
    return true
}

fun getLogFile(context: Context): File {
    val packageInfo: PackageInfo = AppSupport.getOwnPackageInfo(context)
    // The name carries the version code and the day as yyyyMMdd, so each day and each version code
    // gets its own file.
    val filename: String =
        "pixolor-" + packageInfo.longVersionCode + "-" + DateFormat.format(
            "yyyyMMdd",
            Date()
        ) + ".txt"
    val logDir: File = File(context.cacheDir, "logs")

    return File(logDir, filename)
}

fun logInfo(tag: String, msg: String) {
    if (logFile != null) {
        appendToLogFile('I', tag, msg)
    }
    Log.i(tag, msg)
}

fun isFileLoggingEnabled(context: Context): Boolean {
    val prefs: SharedPreferences = PreferenceHelper.getDefaultPreferences(context)
    val loggingUntil: Long = prefs.getLong("loggingToFileUntilMillis", -1L)
    // The -1 default makes a missing key read as disabled. Otherwise logging counts as on only
    // before the stored instant.
    return loggingUntil >= 0L && System.currentTimeMillis() < loggingUntil
}

fun logError(tag: String, msg: String) {
    if (logFile != null) {
        appendToLogFile('E', tag, msg)
    }
    Log.e(tag, msg)
}

fun logErrorWithThrowable(tag: String, msg: String, tr: Throwable) {
    if (logFile != null) {
        appendToLogFile(
            'E', tag, StringBuilder(msg)
                .append("\n")
                .append(Log.getStackTraceString(tr)).toString()
        )
    }
    Log.e(tag, msg, tr)
}

fun Context.getLogStatusText() : String {
    val file = logFile
    if (file != null) {
        // Below 1024 bytes, the text asks the user to reproduce the problem first.
        if (file.length() < 1024) {
            return "Reproduce problem then long press here to send logs (" +
                Formatter.formatShortFileSize(this, file.length()) + ")"
        }
        return "Long press here to send logs (" + Formatter.formatShortFileSize(this, file.length()) + ")"
    }
    return "Disabled"
}

fun setFileLogging(context: Context, enabled: Boolean) {
    val prefs: SharedPreferences = PreferenceHelper.getDefaultPreferences(context)
    val prefsEdit: SharedPreferences.Editor = prefs.edit()
    if (enabled) {
        // One hour is 3,600,000 ms.
        val logDurationMs: Long = 60 * 60 * 1000L
        prefsEdit.putLong("loggingToFileUntilMillis", System.currentTimeMillis() + logDurationMs)
    } else {
        prefsEdit.remove("loggingToFileUntilMillis")
    }
    prefsEdit.apply()
    if (enabled) {
        synchronized(logFileLock) {
            if (logFile == null) {
                try {
                    // logFile is set before the two logInfo calls, so their lines become the first
                    // entries in the file.
                    logFile = getLogFile(context)
                    logInfo("Log", "Logging to file: " + logFile)
                    logInfo("Log", AnalyticsReporter.collectEnvironmentInfo(context).toString())
                } catch (e: Exception) {
                    // On failure logFile stays null and file logging remains off.
                    Log.e("Log", "Unable to get log file: " + e.message)
                }
            } else {
                Log.i("Log", "Already logging to file: " + logFile)
            }
        }
    } else {
        synchronized(logFileLock) {
            if (logFile != null) {
                // This is logged before clearing, so the stop message is still written to the
                // file.
                logInfo("Log", "Stopping logging to file: " + logFile)
                logFile = null
            } else {
                Log.i("Log", "Not logging to file anyway (so no need to stop)")
            }

        }
    }
}

fun appendToLogFile(severity: Char, tag: String, msg: String) {
    val file: File = logFile ?: return


    try {
        PrintWriter(
            OutputStreamWriter(
                FileOutputStream(file.apply { parentFile?.mkdirs() }, true),
                StandardCharsets.UTF_8
            )
        ).use { writer ->
            writer.println(severity.toString() + " " + timestampNow() + " " + tag + "\t" + msg)
        }
    } catch (e: Throwable) {
        // Any failure here turns file logging off for every later call. This assignment does not
        // take logFileLock.
        logFile = null
        Log.e("Log", "Unable to write to log file: " + e.message)
    }
}
