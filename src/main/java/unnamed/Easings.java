/*
 * Publishes easing curves as static constants, each copied from the same-named field of
 * EasingTokens, so callers refer to Easings instead of the tokens.
 */
package unnamed;

/** Easing functions. */
public abstract class Easings {

  public static final Easing easeInQuad = EasingTokens.easeInQuad;
  public static final Easing easeOutQuad = EasingTokens.easeOutQuad;
  public static final Easing easeInOutQuad = EasingTokens.easeInOutQuad;
  public static final Easing easeInQuart = EasingTokens.easeInQuart;
  public static final Easing easeOutQuart = EasingTokens.easeOutQuart;
  public static final Easing easeInCubic = EasingTokens.easeInCubic;
  public static final Easing easeOutCubic = EasingTokens.easeOutCubic;
  public static final Easing easeInOutCubic = EasingTokens.easeInOutCubic;
  /**
   * Unlike the others, easeLinear is typed as LinearEasing rather than Easing.
   */
  public static final LinearEasing easeLinear = EasingTokens.easeLinear;

  static {
    if (100.0F < 0.0F || 100.0F > 100.0F) {
      ErrorUtils.reportInvalidArgument("The percent should be in the range of [0, 100]");
    }
  }

}
