package unnamed;

/**
 * Message holding a version and device details.
 */
public final class DeviceInfoMessage extends ProtoMessage {
  private static final DeviceInfoMessage DEFAULT_INSTANCE = new DeviceInfoMessage();
  private int bitField0;
  private DeviceDetails details_;
  private int version_;

  static {
    ProtoMessage.registerDefaultInstance(
      DeviceInfoMessage.class, DEFAULT_INSTANCE);
  }

  public static DeviceInfoBuilder newBuilder() {
    return (DeviceInfoBuilder) DEFAULT_INSTANCE.createBuilder();
  }

  public static DeviceInfoMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * @return The version.
   */
  public final int getVersion() {
    return version_;
  }

  /**
   * Sets the details and marks them as present.
   */
  public final void setDetails(DeviceDetails value) {
    details_ = value;
    bitField0 |= 0x00000001;
  }

  /**
   * @param value The version to set.
   */
  public final void setVersion(int value) {

    version_ = value;
  }

  @Override
  public final Object dynamicMethod(
      int method,
      ProtoMessage other) {
    switch (MiscUtils.ordinalOf(method)) {
      case 2: {
        // schema info of this message
        return new MessageInfo(
            DEFAULT_INSTANCE,
            "",
            new Object[] {
              "",
              "",
              "",
            });
      }
      case 3: {
        return new DeviceInfoMessage();
      }
      case 4: {
        return new DeviceInfoBuilder(DEFAULT_INSTANCE);
      }
      default: {
        return null;
      }
    }
  }

  /**
   * @return The details, or the default instance if unset.
   */
  public final DeviceDetails getDetails() {
    return details_ == null ? DeviceDetails.getDefaultInstance() : details_;
  }
}
