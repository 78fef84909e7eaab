/*
 * Adds a lane of size 192, choosing how from the operation. A given location makes a top-level
 * lane at that y position; otherwise a non-blank container id puts an embedded lane into that
 * pool.
 */
package ch.veltavan.glsp.core.handler.create;

import ch.veltavan.glsp.core.model.GLaneHelper;
import ch.veltavan.glsp.core.util.DiagramConverter;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.lane.DiagramPool;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.glsp.server.operations.CreateNodeOperation;

public class CreateLaneHandler extends AbstractIvyCreateNodeHandler
{

  public CreateLaneHandler()
  {
    super("Create lane", "lanes:lane");
  }

  @Override
  protected Runnable createRunnable(CreateNodeOperation operation, Diagram diagram)
  {
    return () ->
    {
      // The location wins when both are set. With neither, or with a container that is not found
      // or is not a pool, nothing is created.
      if (operation.getLocation().isPresent())
      {
        diagram.lanes().add()
            .root()
            .at(DiagramConverter.toPosition(operation.getLocation().get()).getY())
            .withSize(192)
            .create();
      }
      else if (StringUtils.isNotBlank(operation.getContainerId()))
      {
        GLaneHelper.getLaneById(diagram, operation.getContainerId())
          .filter(DiagramPool.class::isInstance).map(DiagramPool.class::cast)
          .ifPresent(pool -> createEmbeddedLane(diagram, pool));
      }
    };
  }

  private void createEmbeddedLane(Diagram diagram, DiagramPool pool)
  {
    diagram.lanes().add()
        .embeddedOf(pool)
        .withSize(192)
        .create();
  }

}
