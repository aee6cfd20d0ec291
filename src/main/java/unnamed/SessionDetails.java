/*
 * Value object for a session identified by a non-null ID string, with equality, hashing and a
 * string form based on that ID.
 */
package unnamed;

/** Details about a session. */
public final class SessionDetails {

    public final String sessionId;

    public SessionDetails(String sessionId) {
        // Rejecting null here means hashCode can dereference sessionId without a further check.
        if (sessionId == null) {
            throw new NullPointerException("Null sessionId");
        }
        this.sessionId = sessionId;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SessionDetails)) {
            return false;
        }
        SessionDetails other = (SessionDetails) o;
        // Two instances are equal exactly when their ID strings are equal.
        if (!java.util.Objects.equals(this.sessionId, other.sessionId)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.sessionId.hashCode();
    }

    @Override
    public final String toString() {
        // For example, ID "abc" gives "SessionDetails(sessionId=abc)".
        return "SessionDetails("
            + "sessionId=" + sessionId
            + ")";
    }

}
