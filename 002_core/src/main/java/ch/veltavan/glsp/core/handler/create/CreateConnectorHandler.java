/*
 * Creates a connector between two existing shapes, looked up by their element ids, and then
 * updates the new connector's connections.
 */
package ch.veltavan.glsp.core.handler.create;

import ch.veltavan.glsp.core.handler.ProjectConfiguratorUpdator;
import ch.veltavan.ivy.process.model.ProcessAnnotation;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.edge.DiagramEdge;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.value.PID;

import org.eclipse.glsp.server.operations.CreateEdgeOperation;

public class CreateConnectorHandler extends AbstractIvyCreateEdgeHandler
{

  public CreateConnectorHandler()
  {
    super("Create connector");
  }

  @Override
  protected Runnable createRunnable(CreateEdgeOperation operation, Diagram diagram)
  {
    return () ->
    {
      // The check runs when the command executes, not when it is created, so an incomplete
      // operation fails during execution.
      if (operation.getSourceElementId() == null || operation.getTargetElementId() == null)
      {
        throw new IllegalArgumentException("Incomplete create connection action");
      }
      var source = diagram.getShape(PID.of(operation.getSourceElementId()));
      var target = diagram.getShape(PID.of(operation.getTargetElementId()));

      var edge = connect(source, target); // connect source and target
      // A null edge means no connection was made, so there is nothing to update.
      if (edge == null)
      {
        return;
      }
      var connector = edge.getConnector();
      ProjectConfiguratorUpdator.updateElement(diagram, connector);
    };
  }

  private DiagramEdge connect(DiagramShape source, DiagramShape target)
  {
    // With an annotation as the target the direction is reversed: the edge starts at the
    // annotation and ends at the source shape.
    if (target.getElement() instanceof ProcessAnnotation)
    {
      return target.edges().connectTo(source);
    }
    return source.edges().connectTo(target);
  }
}
