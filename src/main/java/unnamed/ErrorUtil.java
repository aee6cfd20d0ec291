package unnamed;

/**
 * Logs a state that should not happen, with the stack trace of the caller.
 */
public final class ErrorUtil {

    public static void error(String message) {
        DiagnosticsUtil.logErrorWithThrowable("ErrorUtil", message, new IllegalStateException(message));
    }
}
