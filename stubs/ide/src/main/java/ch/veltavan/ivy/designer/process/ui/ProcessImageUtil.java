package ch.veltavan.ivy.designer.process.ui;

import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.process.model.Process;
import ch.veltavan.ivy.process.model.type.TypeInfo;
import ch.veltavan.swt.icons.IconFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

/** Stand-in for the designer's element images (outline): the first letter of the element's type on its kind's colour. */
public final class ProcessImageUtil
{
  public static Image getImageFor(BaseElement element)
  {
    if (element instanceof Process)
    {
      return (Image) IconFactory.get().getIvyProcessGroup16();
    }
    var type = TypeInfo.ofElement(element);
    int color = switch (type.kind())
    {
      case EVENT_START -> SWT.COLOR_DARK_GREEN;
      case EVENT_END -> SWT.COLOR_DARK_RED;
      case GATEWAY -> SWT.COLOR_DARK_YELLOW;
      case ACTIVITY -> SWT.COLOR_BLUE;
      default -> SWT.COLOR_DARK_GRAY;
    };
    return IconFactory.get().icon(type.label().substring(0, 1), color);
  }
}
