package unnamed;

/** Session event type with a numeric value. */
public enum EventType implements NumberedEnum {
  EVENT_TYPE_UNKNOWN(0),
  SESSION_START(1);

  public final boolean isSessionStart;

  private EventType(int value) {
    this.isSessionStart = value != 0;
  }

  @Override
  public final int getValue() {
    return isSessionStart ? 1 : 0;
  }
}
