/*
 * Holds one shared registry instance with two lists, entries and pending entries, both created
 * empty and never reassigned.
 */
package unnamed;

import java.util.ArrayList;

public final class ExtensionRegistry {
  public static final ExtensionRegistry INSTANCE = new ExtensionRegistry();
  public final ArrayList entries;
  public final ArrayList pendingEntries;

  public ExtensionRegistry() {
    pendingEntries = new ArrayList();
    entries = new ArrayList();
  }
}
