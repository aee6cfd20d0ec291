/*
 * Checked exception built from either a message or a causing Throwable.
 */
package unnamed;

public final class WrapperException extends Exception {

  public WrapperException(String message) {
    super(message);
  }

  public WrapperException(Throwable cause) {
    super(cause);
  }
}
