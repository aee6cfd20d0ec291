/*
 * Immutable snapshot of an application's state in a session. It holds the execution, attribute and
 * key lists, a background flag, process details and UI orientation, and provides value equality,
 * hashing, a string form and a copy into a builder. Every field except execution may be null, and
 * equals and hashCode treat null as a distinct value. toBuilder lets a caller change some fields
 * and build a new instance without altering this one.
 */
package unnamed;

import java.util.List;

/**
 * Information about the application in a session.
 */
public final class SessionApplication extends AbstractSessionApplication {

    public final ApplicationExecution execution;

    public final List customAttributes;

    public final List internalKeys;

    public final Boolean background;

    public final ProcessDetails currentProcessDetails;

    public final List appProcessDetails;

    public final int uiOrientation;

    public SessionApplication(ApplicationExecution execution,
                     List customAttributes,
                     List internalKeys,
                     Boolean background,
                     ProcessDetails currentProcessDetails,
                     List appProcessDetails,
                     int uiOrientation) {
        this.execution = execution;
        this.customAttributes = customAttributes;
        this.internalKeys = internalKeys;
        this.background = background;
        this.currentProcessDetails = currentProcessDetails;
        this.appProcessDetails = appProcessDetails;
        this.uiOrientation = uiOrientation;
    }

    /**
     * Copies every field by reference, so lists are shared and not cloned. setFlags is set to 1,
     * and the builder reads that value.
     */
    public final SessionApplicationBuilder toBuilder() {
        SessionApplicationBuilder builder = new SessionApplicationBuilder();
        builder.execution = execution;
        builder.customAttributes = customAttributes;
        builder.internalKeys = internalKeys;
        builder.background = background;
        builder.currentProcessDetails = currentProcessDetails;
        builder.appProcessDetails = appProcessDetails;
        builder.uiOrientation = uiOrientation;
        builder.setFlags = 1;
        return builder;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof AbstractSessionApplication) {
            SessionApplication that = (SessionApplication) o;
            // execution is dereferenced directly and must be non-null. Every other reference field
            // compares null-safely, so two nulls match, and uiOrientation is compared as a
            // primitive.
            return this.execution.equals(that.execution)
                && (this.customAttributes == null ? that.customAttributes == null : this.customAttributes.equals(that.customAttributes))
                && (this.internalKeys == null ? that.internalKeys == null : this.internalKeys.equals(that.internalKeys))
                && (this.background == null ? that.background == null : this.background.equals(that.background))
                && (this.currentProcessDetails == null ? that.currentProcessDetails == null : this.currentProcessDetails.equals(that.currentProcessDetails))
                && (this.appProcessDetails == null ? that.appProcessDetails == null : this.appProcessDetails.equals(that.appProcessDetails))
                && this.uiOrientation == that.uiOrientation;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each step XORs in a field's hash and multiplies by 1000003, with int overflow wrapping;
        // a null field contributes 0. uiOrientation is XORed after the last multiply. For example,
        // orientations 1 and 2 give results that differ only in their low bits.
        int h = (execution.hashCode() ^ 1000003) * 1000003;
        h = (h ^ (customAttributes == null ? 0 : customAttributes.hashCode())) * 1000003;
        h = (h ^ (internalKeys == null ? 0 : internalKeys.hashCode())) * 1000003;
        h = (h ^ (background == null ? 0 : background.hashCode())) * 1000003;
        h = (h ^ (currentProcessDetails == null ? 0 : currentProcessDetails.hashCode())) * 1000003;
        return (h ^ (appProcessDetails == null ? 0 : appProcessDetails.hashCode())) * 1000003 ^ uiOrientation;
    }

    @Override
    public final String toString() {
        // The label is "Application{", not the class name, so logs show that prefix. The
        // orientation and closing brace are added by appendIntAndFinish.
        StringBuilder builder = new StringBuilder("Application{execution=").append(execution).append(", customAttributes=")
                .append(customAttributes).append(", internalKeys=").append(internalKeys).append(", background=").append(background)
                .append(", currentProcessDetails=").append(currentProcessDetails).append(", appProcessDetails=").append(appProcessDetails)
                .append(", uiOrientation=");
        return StringBuilders.appendIntAndFinish(uiOrientation, "}", builder);
    }

}
