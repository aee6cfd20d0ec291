/*
 * Describes one registered component: an optional name, the interface keys it provides, its
 * dependency keys, a scope byte, an eager flag, the factory that produces it and any
 * subcomponents. The constructor freezes each set behind an unmodifiable view, and create is a
 * shortcut for an object that already exists.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class Component {
  public final String name;

  public final Set interfaces;

  public final Set dependencies;

  public final byte scope;

  public final boolean eager;

  public final ComponentFactory factory;

  public final Set subcomponents;

  /**
   * The sets are wrapped, not copied, so later changes to the caller's sets still show through
   * these fields. scope keeps only the low byte of the int, so 300 becomes 44, and eager is true
   * for any nonzero value.
   */
  public Component(
      String name,
      Set interfaces,
      Set dependencies,
      int scope,
      int eager,
      ComponentFactory factory,
      Set set
  ) {
    this.name = name;
    this.interfaces = Collections.unmodifiableSet(interfaces);
    this.dependencies = Collections.unmodifiableSet(dependencies);
    this.scope = (byte) scope;
    this.eager = eager != 0;
    this.factory = factory;
    this.subcomponents = Collections.unmodifiableSet(set);
  }

  public static ComponentBuilder builderForKClass(ClassKey key) {
    return new ComponentBuilder(key);
  }

  public static ComponentBuilder builderForClass(Class cls) {
    return new ComponentBuilder(cls);
  }

  /**
   * cls and each extra class become interface keys, and the HashSet keeps one entry per equal
   * ClassKey. The result has no name, no dependencies or subcomponents, scope 0 and eager false.
   */
  public static Component create(Object object, Class cls, Class... classes) {
    HashSet<ClassKey> ifaces = new HashSet<>();
    HashSet<ClassKey> deps = new HashSet<>();
    HashSet<Component> subs = new HashSet<>();

    ifaces.add(ClassKey.of(cls));
    for (Class iface : classes) {
      Utils.checkNotNull(iface, "Null interface");
      ifaces.add(ClassKey.of(iface));
    }

    var factory = new ComponentFactoryImpl(object, (byte) 1);

    Component component = new Component(
        null,
        new HashSet(ifaces),
        new HashSet(deps),
        0, 0,
        factory,
        subs
    );
    return component;
  }

  @Override
  public final String toString() {
    return "Component<" + Arrays.toString(interfaces.toArray()) + ">{" + scope + ", type=" + (eager ? 1 : 0) + ", deps=" + Arrays.toString(dependencies.toArray()) + "}";
  }
}
