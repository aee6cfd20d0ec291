package unnamed;

/**
 * The screens of the home activity.
 */
public enum Screen {
    HOME,
    SETUP,
    SETTINGS
}
