package unnamed;

/**
 * SettingsLauncher subclass that always passes 0 to its parent constructor.
 */
public final class ZeroValueHolder extends SettingsLauncher {
	public ZeroValueHolder() {
		super(0);
	}
}
