package unnamed;

/**
 * How colours are written for the user.
 */
public enum ColorFormat {
    HEX
}
