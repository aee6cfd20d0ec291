/*
 * Pairs a qualifier class with a type class as a value key; of() uses DefaultQualifier as the
 * qualifier. Equality and hashing use both classes. toString prints only the type name for the
 * default qualifier, and "@Qualifier Type" otherwise.
 */
package unnamed;

public final class ClassKey {
    public final Class outer;
    public final Class type;

    public ClassKey(Class outer, Class type) {
        this.outer = outer;
        this.type = type;
    }

    public static ClassKey of(Class typeClass) {
        return new ClassKey(DefaultQualifier.class, typeClass);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact same runtime class, so a subclass instance never equals a ClassKey.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ClassKey classKey = (ClassKey) obj;
        return this.type.equals(classKey.type) && this.outer.equals(classKey.outer);
    }

    @Override
    public final int hashCode() {
        return this.type.hashCode() * 31 + this.outer.hashCode();
    }

    @Override
    public final String toString() {
        Class typeClass = this.type;
        Class qualifierClass = this.outer;
        if (qualifierClass == DefaultQualifier.class) {
            return typeClass.getName();
        }
        return "@" + qualifierClass.getName() + " " + typeClass.getName();
    }
}
