package unnamed;

/**
 * A builder for protobuf messages.
 */
public final class MessageBuilder extends ProtoMessageBuilder {
	public MessageBuilder(ProtoMessage msg) {
		super(msg);
	}
}
