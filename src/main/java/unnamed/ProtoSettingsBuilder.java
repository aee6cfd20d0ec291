/*
 * Builder that edits a settings message; each setter calls ensureMutable before writing, so the
 * change lands on a message this builder may modify.
 */
package unnamed;

public final class ProtoSettingsBuilder extends MessageBuilder {

    public ProtoSettingsBuilder(BaseMessage defaultInstance) {
        super(defaultInstance);
    }

    public final void setEnabled(boolean enabled) {
        ensureMutable();
        SettingsMessage.writeEnabled((SettingsMessage) this.message, enabled);
    }

    public final void setLimit(int limit) {
        ensureMutable();
        SettingsMessage.writeLimit((SettingsMessage) this.message, limit);
    }
}
