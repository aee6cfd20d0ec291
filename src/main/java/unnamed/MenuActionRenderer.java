/*
 * Renders one fixed piece of UI text, picked by kind, as a three-argument callback. The first
 * argument is a layout scope, the second the UiComposer and the third an Integer of flags. Every
 * branch passes flags bit 0 and a second test on the flags to composer.shouldRender. When that
 * returns true it emits its text, otherwise it calls skipGroup. Each branch then returns
 * UnitResult.INSTANCE. Kinds 0 to 19 each have their own case, and every other value goes to
 * default.
 */
package unnamed;

import com.lannora.pixolor.app.R;

public final class MenuActionRenderer implements TriFunction {
  public final byte kind;

  /**
   * kind is fixed at construction, so one instance always renders the same element each time it is
   * invoked.
   */
  public MenuActionRenderer(byte kind) {
    this.kind = kind;
  }

  @Override
  public final Object invoke(Object first, Object second, Object third) {
    byte kind = this.kind;
    // This single shared UnitResult instance is what every branch returns, so callers never see
    // null.
    UnitResult unit = UnitResult.INSTANCE;
    // Arrow cases do not fall through. Each one returns unit itself, which is why no return
    // statement follows the switch.
    switch (kind) {
      case 0 -> {
        // A scope of the wrong type throws ClassCastException here. A null or non-Integer third
        // argument fails on the Integer cast or on its unboxing.
        ContentScope box = (ContentScope) first;

        UiComposer composer = (UiComposer) second;
        int flags = ((Integer) third);

        // getClass is called only to throw NullPointerException when the scope is null; its result
        // is discarded.
        box.getClass();

        // The second argument is true unless the flags masked with 0x11 equal exactly 16. So flags
        // 16 or 48 give false, while 17, 1 or 0 give true.
        if (composer.shouldRender(flags & 1, (flags&0x00000011) != 16)) {
          // Shows the no-colors message in the theme's mutedText color and bodyText typography,
          // with TextAlignValue 3 and a padding modifier built from 24, 96, 24 and 0 on
          // ModifierRoot.
          var text = Utils.stringResource(R.string.no_colors_yet_msg, composer);
          var style = ModifierRoot.INSTANCE;
          var modifier = PaddingModifiers.padding(style, 24.0F, (float) 96, 24.0F, 0.0F, 8);

          var lineMod = 3;
          TextRenderer.text(
              text,
              modifier,
              ((ThemeValues) composer.readLocal(ThemeLocals.THEME)).colors.mutedText,
              0L,
              0L,
              new TextAlignValue(lineMod),
              0L,
              0,
              0 != 0,
              0,
              0,
              ((ThemeValues) composer.readLocal(ThemeLocals.THEME)).typography.bodyText,
              composer,
              0,
              0,
              130040
          );
        } else {
          // Reached only when shouldRender returns false, so the composer skips this group instead
          // of emitting the text.
          composer.skipGroup();
        }

        return unit;
      }
      // This branch is listed second, but Java takes it only for kinds outside 0 to 19, such as 20
      // or any negative byte. It renders the grant string with default text arguments, like the
      // other button labels.
      default -> {
        ButtonRowScope box = (ButtonRowScope) first;

        UiComposer composer = (UiComposer) second;
        int flags = ((Integer) third);

        box.getClass();

        if (composer.shouldRender(flags & 1, (flags&0x00000011) != 16)) {
          var text = Utils.stringResource(R.string.grant, composer);
          TextRenderer.text(
              text,
              null,
              0,
              0,
              0,
              null,
              0,
              0,
              0 != 0,
              0,
              0,
              null,
              composer,
              0,
              0,
              262142
          );
        } else {
          composer.skipGroup();
        }

        return unit;
      }
      case 4 -> {
        ContentScope box = (ContentScope) first;

        UiComposer composer = (UiComposer) second;
        int flags = ((Integer) third);

        box.getClass();

        if (composer.shouldRender(flags & 1, (flags&0x00000011) != 16)) {
          // Same pattern for the color history title, in the theme's titleText typography. Apart
          // from case 0, it is the only text case here that reads the theme, and it passes 131070
          // as the last argument.
          var text = Utils.stringResource(com.lannora.pixolor.app.R.string.color_history, composer);

          TextRenderer.text(
              text,
              null,
              0,
              0,
              0,
              null,
              0,
              0,
              0 != 0,
              0,
              0,
              ((ThemeValues) composer.readLocal(ThemeLocals.THEME)).typography.titleText,
              composer,
              0,
              0,
              131070
          );
        } else {
          composer.skipGroup();
        }

        return unit;
      }
      case 10 -> {
        HeaderScope box = (HeaderScope) first;

        UiComposer composer = (UiComposer) second;
        int flags = ((Integer) third);

        box.getClass();

        if (composer.shouldRender(flags & 1, (flags&0x00000011) != 16)) {
          var text = Utils.stringResource(com.lannora.pixolor.app.R.string.about, composer);
          // The HeaderScope cases 10, 18, 12 and 13 hand their string to TitleRenderer.title
          // rather than TextRenderer.text. They resolve the resource through the composer first.
          TitleRenderer.title(text, composer, 0);
        } else {
          composer.skipGroup();
        }

        return unit;
      }
      case 18 -> {
        HeaderScope box = (HeaderScope) first;

        UiComposer composer = (UiComposer) second;
        int flags = ((Integer) third);

        box.getClass();

        if (composer.shouldRender(flags & 1, (flags&0x00000011) != 16)) {
          var text = Utils.stringResource(com.lannora.pixolor.app.R.string.color_picker, composer);
          // Uses the same color_picker string as case 3, but renders it as a header title instead
          // of button text.
          TitleRenderer.title(text, composer, 0);
        } else {
          composer.skipGroup();
        }

        return unit;
      }
      case 12 -> {
        HeaderScope box = (HeaderScope) first;

        UiComposer composer = (UiComposer) second;
        int flags = ((Integer) third);

        box.getClass();

        if (composer.shouldRender(flags & 1, (flags&0x00000011) != 16)) {
          // Legal notices title, following the same flow as case 10.
          var text = Utils.stringResource(com.lannora.pixolor.app.R.string.legal_notices, composer);
          TitleRenderer.title(text, composer, 0);
        } else {
          composer.skipGroup();
        }

        return unit;
      }
      case 13 -> {
        HeaderScope box = (HeaderScope) first;

        UiComposer composer = (UiComposer) second;
        int flags = ((Integer) third);

        box.getClass();

        if (composer.shouldRender(flags & 1, (flags&0x00000011) != 16)) {
          // Debug title, following the same flow as case 10.
          var text = Utils.stringResource(com.lannora.pixolor.app.R.string.debug, composer);
          TitleRenderer.title(text, composer, 0);
        } else {
          composer.skipGroup();
        }

        return unit;
      }
      case 16 -> {
        ButtonRowScope box = (ButtonRowScope) first;

        UiComposer composer = (UiComposer) second;
        int flags = ((Integer) third);

        box.getClass();

        if (composer.shouldRender(flags & 1, (flags&0x00000011) != 16)) {
          // Email button label. Like every ButtonRowScope text case, it passes null modifier and
          // style and 262142 as the last argument.
          var text = Utils.stringResource(com.lannora.pixolor.app.R.string.email_us, composer);
          TextRenderer.text(
              text,
              null,
              0,
              0,
              0,
              null,
              0,
              0,
              0 != 0,
              0,
              0,
              null,
              composer,
              0,
              0,
              262142
          );
        } else {
          composer.skipGroup();
        }

        return unit;
      }
      case 9 -> {
        ButtonRowScope box = (ButtonRowScope) first;

        UiComposer composer = (UiComposer) second;
        int flags = ((Integer) third);

        box.getClass();

        if (composer.shouldRender(flags & 1, (flags&0x00000011) != 16)) {
          // Uses the platform's android.R.string.cancel rather than a string from the app's own
          // resources.
          var text = Utils.stringResource(android.R.string.cancel, composer);
          TextRenderer.text(
              text,
              null,
              0,
              0,
              0,
              null,
              0,
              0,
              0 != 0,
              0,
              0,
              null,
              composer,
              0,
              0,
              262142
          );
        } else {
          composer.skipGroup();
        }

        return unit;
      }
      case 2 -> {
        ButtonRowScope box = (ButtonRowScope) first;

        UiComposer composer = (UiComposer) second;
        int flags = ((Integer) third);

        box.getClass();

        if (composer.shouldRender(flags & 1, (flags&0x00000011) != 16)) {
          // Resolves R.string.remove_ads through the composer, then renders it with the same
          // default arguments as the other button labels.
          var text = Utils.stringResource(R.string.remove_ads, composer);
          TextRenderer.text(
              text,
              null,
              0,
              0,
              0,
              null,
              0,
              0,
              0 != 0,
              0,
              0,
              null,
              composer,
              0,
              0,
              262142
          );
        } else {
          composer.skipGroup();
        }

        return unit;
      }
      case 14 -> {
        ButtonRowScope box = (ButtonRowScope) first;

        UiComposer composer = (UiComposer) second;
        int flags = ((Integer) third);

        box.getClass();

        if (composer.shouldRender(flags & 1, (flags&0x00000011) != 16)) {
          // Cases 14 and 11 render the identical platform ok label; they differ only in their kind
          // value.
          var text = Utils.stringResource(android.R.string.ok, composer);
          TextRenderer.text(
              text,
              null,
              0,
              0,
              0,
              null,
              0,
              0,
              0 != 0,
              0,
              0,
              null,
              composer,
              0,
              0,
              262142
          );
        } else {
          composer.skipGroup();
        }

        return unit;
      }
      case 11 -> {
        ButtonRowScope box = (ButtonRowScope) first;

        UiComposer composer = (UiComposer) second;
        int flags = ((Integer) third);

        box.getClass();

        if (composer.shouldRender(flags & 1, (flags&0x00000011) != 16)) {
          var text = Utils.stringResource(android.R.string.ok, composer);
          TextRenderer.text(
              text,
              null,
              0,
              0,
              0,
              null,
              0,
              0,
              0 != 0,
              0,
              0,
              null,
              composer,
              0,
              0,
              262142
          );
        } else {
          composer.skipGroup();
        }

        return unit;
      }
      case 6 -> {
        ButtonRowScope box = (ButtonRowScope) first;

        UiComposer composer = (UiComposer) second;
        int flags = ((Integer) third);

        box.getClass();

        if (composer.shouldRender(flags & 1, (flags&0x00000011) != 16)) {
          // Remove button label from the app's own resources.
          var text = Utils.stringResource(com.lannora.pixolor.app.R.string.remove, composer);
          TextRenderer.text(
              text,
              null,
              0,
              0,
              0,
              null,
              0,
              0,
              0 != 0,
              0,
              0,
              null,
              composer,
              0,
              0,
              262142
          );
        } else {
          composer.skipGroup();
        }

        return unit;
      }
      case 8 -> {
        ButtonRowScope box = (ButtonRowScope) first;

        UiComposer composer = (UiComposer) second;
        int flags = ((Integer) third);

        box.getClass();

        if (composer.shouldRender(flags & 1, (flags&0x00000011) != 16)) {
          // Clear button label, with the same default arguments.
          var text = Utils.stringResource(R.string.clear, composer);
          TextRenderer.text(
              text,
              null,
              0,
              0,
              0,
              null,
              0,
              0,
              0 != 0,
              0,
              0,
              null,
              composer,
              0,
              0,
              262142
          );
        } else {
          composer.skipGroup();
        }

        return unit;
      }
      case 17 -> {
        ButtonRowScope box = (ButtonRowScope) first;

        UiComposer composer = (UiComposer) second;
        int flags = ((Integer) third);

        box.getClass();

        if (composer.shouldRender(flags & 1, (flags&0x00000011) != 16)) {
          // Cases 17 and 15 pass literal strings instead of a resource lookup. They are the only
          // cases that pass 6 rather than 0 in that argument position.
          TextRenderer.text(
              "It's working",
              null,
              0,
              0,
              0,
              null,
              0,
              0,
              0 != 0,
              0,
              0,
              null,
              composer,
              6,
              0,
              262142
          );
        } else {
          composer.skipGroup();
        }

        return unit;
      }
      case 15 -> {
        ButtonRowScope box = (ButtonRowScope) first;

        UiComposer composer = (UiComposer) second;
        int flags = ((Integer) third);

        box.getClass();

        if (composer.shouldRender(flags & 1, (flags&0x00000011) != 16)) {
          // Same as case 17, but with the literal text "Not working".
          TextRenderer.text(
              "Not working",
              null,
              0,
              0,
              0,
              null,
              0,
              0,
              0 != 0,
              0,
              0,
              null,
              composer,
              6,
              0,
              262142
          );
        } else {
          composer.skipGroup();
        }

        return unit;
      }
      case 5 -> {
        ButtonRowScope box = (ButtonRowScope) first;

        UiComposer composer = (UiComposer) second;
        int flags = ((Integer) third);

        box.getClass();

        if (composer.shouldRender(flags & 1, (flags&0x00000011) != 16)) {
          // Share button label.
          var text = Utils.stringResource(R.string.share, composer);
          TextRenderer.text(
              text,
              null,
              0,
              0,
              0,
              null,
              0,
              0,
              0 != 0,
              0,
              0,
              null,
              composer,
              0,
              0,
              262142
          );
        } else {
          composer.skipGroup();
        }

        return unit;
      }
      case 7 -> {
        ButtonRowScope box = (ButtonRowScope) first;

        UiComposer composer = (UiComposer) second;
        int flags = ((Integer) third);

        box.getClass();

        if (composer.shouldRender(flags & 1, (flags&0x00000011) != 16)) {
          // Share image label, following the same flow as case 5.
          var text = Utils.stringResource(R.string.share_image, composer);
          TextRenderer.text(
              text,
              null,
              0,
              0,
              0,
              null,
              0,
              0,
              0 != 0,
              0,
              0,
              null,
              composer,
              0,
              0,
              262142
          );
        } else {
          composer.skipGroup();
        }

        return unit;
      }
      case 1 -> {
        ButtonRowScope box = (ButtonRowScope) first;

        UiComposer composer = (UiComposer) second;
        int flags = ((Integer) third);

        // Emits no text: it only calls skipGroup when shouldRender returns false. Unlike the other
        // cases it never calls getClass on the scope, although the cast still rejects a wrong
        // type.
        if (!composer.shouldRender(flags & 1, (flags&0x00000011) != 16)) {
          composer.skipGroup();
        }

        return unit;
      }
      case 3 -> {
        ButtonRowScope box = (ButtonRowScope) first;

        UiComposer composer = (UiComposer) second;
        int flags = ((Integer) third);

        box.getClass();

        if (composer.shouldRender(flags & 1, (flags&0x00000011) != 16)) {
          // Button-label form of the color_picker string that case 18 shows as a title.
          var text = Utils.stringResource(com.lannora.pixolor.app.R.string.color_picker, composer);
          TextRenderer.text(
              text,
              null,
              0,
              0,
              0,
              null,
              0,
              0,
              0 != 0,
              0,
              0,
              null,
              composer,
              0,
              0,
              262142
          );
        } else {
          composer.skipGroup();
        }

        return unit;
      }
      case 19 -> {
        ButtonRowScope box = (ButtonRowScope) first;

        UiComposer composer = (UiComposer) second;
        int flags = ((Integer) third);

        box.getClass();

        if (composer.shouldRender(flags & 1, (flags&0x00000011) != 16)) {
          // Start color picker button label. 19 is the highest kind with its own case, so anything
          // above it goes to default.
          var text = Utils.stringResource(R.string.start_color_picker, composer);
          TextRenderer.text(
              text,
              null,
              0,
              0,
              0,
              null,
              0,
              0,
              0 != 0,
              0,
              0,
              null,
              composer,
              0,
              0,
              262142
          );
        } else {
          composer.skipGroup();
        }

        return unit;
      }
    }
  }
}
