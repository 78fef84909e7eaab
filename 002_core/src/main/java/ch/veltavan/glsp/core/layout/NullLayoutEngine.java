/*
 * Layout engine whose layout() does nothing, so element positions stay as they are.
 */
package ch.veltavan.glsp.core.layout;

import org.eclipse.glsp.server.layout.LayoutEngine;

public class NullLayoutEngine implements LayoutEngine
{

  @Override
  public void layout()
  {
    // do nothing
  }

}
