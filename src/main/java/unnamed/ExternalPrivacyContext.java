/*
 * Value wrapper around a single PrivacyRequest, giving equality, hashing and a string form based
 * only on that request.
 */
package unnamed;

/**
 * Privacy context that carries a {@code PrivacyRequest}.
 */
public final class ExternalPrivacyContext extends AbstractExternalPrivacyContext {


    public ExternalPrivacyContext(PrivacyRequest prequest) {
        this.prequest = prequest;
    }

	public final PrivacyRequest prequest;

	@Override
	public final boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof AbstractExternalPrivacyContext) {
			final ExternalPrivacyContext that = (ExternalPrivacyContext) obj;
			// A null prequest makes this throw NullPointerException, as hashCode would.
			return this.prequest.equals(that.prequest);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		// Equals (1 × 1000003) XOR the request's hash, with int wrapping.
		int h$ = 1;
		h$ *= 1000003;
		h$ ^= this.prequest.hashCode();
		return h$;
	}

	@Override
	public final String toString() {
		return "ExternalPrivacyContext{"
				+ "prequest=" + prequest
				+ "}";
	}

}
