package ch.veltavan.swt.icons;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Stand-in for the designer's icon factory: 16x16 icons drawn once per display, a letter on a
 * coloured square (the colour an SWT system colour constant).
 */
public final class IconFactory
{
  private static final IconFactory INSTANCE = new IconFactory();
  private final Map<String, Image> icons = new ConcurrentHashMap<>();

  public static IconFactory get()
  {
    return INSTANCE;
  }

  public Object getIvyUserDialogGroup16()
  {
    return icon("D", SWT.COLOR_DARK_MAGENTA);
  }

  public Object getIvyProcessGroup16()
  {
    return icon("P", SWT.COLOR_DARK_BLUE);
  }

  /** Must be called on the display's thread. */
  public Image icon(String letter, int color)
  {
    var display = Display.getCurrent();
    return icons.computeIfAbsent(letter + color + display, key -> {
      var image = new Image(display, 16, 16);
      var gc = new GC(image);
      gc.setBackground(display.getSystemColor(color));
      gc.fillRectangle(0, 0, 16, 16);
      gc.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
      gc.drawText(letter, 4, 1, true);
      gc.dispose();
      display.disposeExec(() -> icons.remove(key));
      return image;
    });
  }
}
