package unnamed;

/**
 * A type that the library piece beside it names; it has only what that piece uses.
 */
public interface ResultCallback {
}
