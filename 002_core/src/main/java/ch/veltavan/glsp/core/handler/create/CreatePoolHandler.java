/*
 * Adds a pool at the y position of the drop location, named after the process; without a location
 * the command does nothing.
 */
package ch.veltavan.glsp.core.handler.create;

import ch.veltavan.glsp.core.util.DiagramConverter;
import ch.veltavan.ivy.process.model.diagram.Diagram;

import org.eclipse.glsp.server.operations.CreateNodeOperation;

public class CreatePoolHandler extends AbstractIvyCreateNodeHandler
{

  public CreatePoolHandler()
  {
    super("Create pool", "lanes:pool");
  }

  @Override
  protected Runnable createRunnable(CreateNodeOperation operation, Diagram diagram)
  {
    return () ->
    {
      var optionalLocation = operation.getLocation();
      if (optionalLocation.isEmpty())
      {
        return;
      }
      var mousePos = DiagramConverter.toPosition(optionalLocation.get());
      // Only the y coordinate of the location is used; x is ignored.
      diagram.lanes().add().pool()
          .at(mousePos.getY())
          .withName(diagram.getProcess().getName())
          .create();
    };
  }
}
