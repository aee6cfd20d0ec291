package unnamed;

/**
 * Stand-in for the ad SDK's failure callback of a status request; it logs the failure.
 */
public final class ErrorCallback {
    public final byte kind;

    public ErrorCallback(byte kind) {
        this.kind = kind;
    }

    public void onError(String message) {
        DiagnosticsUtil.warn("StatusManager", "status request failed: " + message);
    }
}
