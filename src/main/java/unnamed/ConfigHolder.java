/*
 * Immutable bundle of configuration settings, their source, and a flag about tolerating a failed
 * read, each passed through unchanged.
 */
package unnamed;

public final class ConfigHolder {
    public final ConfigSettings settings;
    public final boolean shouldTolerateReadFailure;
    public final ConfigSource source;

    public ConfigHolder(ConfigSettings settings, ConfigSource source, boolean shouldTolerateReadFailure) {
        this.settings = settings;
        this.source = source;
        this.shouldTolerateReadFailure = shouldTolerateReadFailure;
    }
}
