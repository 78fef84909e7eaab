package ch.veltavan.ivy.designer.process.ui;

import ch.veltavan.ivy.process.model.BaseElement;

import org.eclipse.swt.graphics.Image;

/** Stand-in for the designer's element images (outline). */
public final class ProcessImageUtil
{
  public static Image getImageFor(BaseElement element)
  {
    throw new UnsupportedOperationException("job 22: outline images");
  }
}
