package ch.veltavan.swt.theme;

import org.eclipse.swt.graphics.Color;

/** Stand-in for the designer's theme helper: a background darker than mid grey is a dark theme. */
public final class SwtThemeUtil
{
  private SwtThemeUtil()
  {
  }

  public static boolean isDarkTheme(Color background)
  {
    return 0.299 * background.getRed() + 0.587 * background.getGreen() + 0.114 * background.getBlue() < 128;
  }
}
