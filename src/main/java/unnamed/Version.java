/*
 * Version value with a fixed code of 132117 set by the only constructor. Equality, hashing and
 * ordering all use that code, so any two instances are equal and compare as 0. toString returns a
 * fixed version name instead of the code.
 */
package unnamed;

public final class Version implements Comparable {
    public static final Version CURRENT = new Version();
    public final int versionCode;

    public Version() {
        versionCode = 132117;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof Version) && versionCode == ((Version) obj).versionCode;
    }

    @Override
    public final int compareTo(Object other) {
        Version version = (Version) other;
        // Ordering is the difference of the two codes; a negative result means this version is
        // older.
        return versionCode - version.versionCode;
    }

    @Override
    public final int hashCode() {
        return versionCode;
    }

    @Override
    public final String toString() {
        return "2.4.21";
    }
}
