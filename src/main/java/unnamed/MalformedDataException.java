/*
 * IOException for malformed input that carries two flags and reports them inside its message.
 */
package unnamed;

import java.io.IOException;

public class MalformedDataException extends IOException {
  public final boolean contentIsMalformed;
  public final boolean dataType;

  public MalformedDataException(
      String message,
      RuntimeException cause,
      boolean contentIsMalformed,
      int dataType
  ) {
    super(message, cause);
    this.contentIsMalformed = contentIsMalformed;
    // Any nonzero dataType becomes true, and both factories pass 1. withCause marks the content as
    // malformed; withMessage does not.
    this.dataType = dataType != 0;
  }

  public static MalformedDataException withCause(RuntimeException cause, String message) {
    return new MalformedDataException(message, cause, true, 1);
  }

  public static MalformedDataException withMessage(String message) {
    return new MalformedDataException(message, null, false, 1);
  }

  @Override
  public String getMessage() {
    // A message "bad" yields "bad {contentIsMalformed=true, dataType=1}". A null message yields
    // only the braced part.
    String base = super.getMessage();
    if (base != null) base += " ";
    else base = "";
    return base +
        "{contentIsMalformed=" +
        contentIsMalformed +
        ", dataType=" +
        (dataType ? 1 : 0) +
        "}";
  }
}
