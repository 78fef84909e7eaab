/*
 * Attaches a boundary event to an existing diagram shape and then selects the new boundary in the
 * client. The host shape and the event class are resolved when createRunnable is called, while the
 * AttachBoundaryCommand runs later inside the returned Runnable. The injected ActionDispatcher
 * sends the selection only after the next model update.
 */
package ch.veltavan.glsp.core.handler.create.boundary;

import ch.veltavan.glsp.core.handler.AbstractIvyOperationHandler;
import ch.veltavan.ivy.process.edit.command.crud.AttachBoundaryCommand;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.shape.BoundaryDiagramShape;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.element.event.boundary.BoundaryEvent;
import ch.veltavan.ivy.process.model.element.event.boundary.ErrorBoundaryEvent;
import ch.veltavan.ivy.process.model.element.event.boundary.SignalBoundaryEvent;
import ch.veltavan.ivy.process.model.value.PID;

import com.google.inject.Inject;

import java.util.List;

import org.eclipse.glsp.server.actions.ActionDispatcher;
import org.eclipse.glsp.server.actions.SelectAction;

public class AttachBoundaryHandler extends AbstractIvyOperationHandler<AttachBoundaryOperation>
{
  @Inject
  protected ActionDispatcher actionDispatcher;

  public AttachBoundaryHandler()
  {
    super(AttachBoundaryOperation.class, "Attach boundary");
  }

  @Override
  protected Runnable createRunnable(AttachBoundaryOperation operation, Diagram diagram)
  {
    DiagramShape shape = diagram.getShape(PID.of(operation.getElementId()));
    // Only the exact kind "error" yields an error boundary. Any other value, null included, yields
    // a signal boundary.
    Class<? extends BoundaryEvent> boundaryType = "error".equals(operation.getEventKind()) ? ErrorBoundaryEvent.class : SignalBoundaryEvent.class;
    return () ->
    {
      BoundaryDiagramShape node = new AttachBoundaryCommand(shape, boundaryType).execute();
      // A null result means the command created no boundary, so no selection is sent.
      if (node != null)
      {
        // The new boundary is selected by its raw pid string, the same id form the client uses for
        // elements.
        actionDispatcher.dispatchAfterNextUpdate(new SelectAction(List.of(node.getPid().getRawPid()), true));
      }
    };
  }

}
