package ch.veltavan.glsp.core.layout;

import java.util.Optional;

import org.eclipse.glsp.server.layout.LayoutEngine;
import org.eclipse.glsp.server.operations.LayoutOperation;

/**
 * Layout engine that leaves every element where it is; positions only change through explicit
 * operations.
 */
public class NullLayoutEngine implements LayoutEngine
{

  @Override
  public void layout(Optional<LayoutOperation> layoutOperation)
  {
    // do nothing
  }

}
