/*
 * Stub flag holder: init does nothing and isActive always returns false.
 */
package app.flags;

public class Flags {
    public static void init() { }

    public static boolean isActive() {
        return false;
    }
}
