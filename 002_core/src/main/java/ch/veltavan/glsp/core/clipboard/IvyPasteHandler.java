/*
 * Pastes clipboard content into the diagram. The clipboard text is parsed into a process, and a
 * PasteCommand copies that process's diagram to the last mouse position. The new shapes are
 * selected once the model has updated. Parse failures are reported to the user as an info message
 * instead of pasting.
 */
package ch.veltavan.glsp.core.clipboard;

import ch.veltavan.glsp.core.handler.AbstractIvyOperationHandler;
import ch.veltavan.glsp.core.util.DiagramConverter;
import ch.veltavan.ivy.process.edit.command.crud.PasteCommand;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.DiagramArtefact;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.diagram.value.Position;
import ch.veltavan.ivy.process.model.value.PID;

import com.google.inject.Inject;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.eclipse.glsp.server.actions.ActionDispatcher;
import org.eclipse.glsp.server.actions.SelectAction;
import org.eclipse.glsp.server.operations.PasteOperation;
import org.eclipse.glsp.server.utils.MessageActionUtil;

public class IvyPasteHandler extends AbstractIvyOperationHandler<PasteOperation>
{

  protected @Inject ActionDispatcher actionDispatcher;

  public IvyPasteHandler()
  {
    super(PasteOperation.class, "Paste");
  }

  @Override
  protected Runnable createRunnable(PasteOperation operation, Diagram diagram)
  {
    // An empty command means the clipboard could not be parsed, so the runnable does nothing.
    return () -> getCommand(operation, diagram).ifPresent(command -> {
      Collection<DiagramShape> newShapes = command.execute();
      List<String> newShapeIds = newShapes.stream().map(DiagramArtefact::getPid).map(PID::getRawPid).toList();
      // Dispatching after the next update means the selection refers to shapes the client already
      // shows.
      actionDispatcher.dispatchAfterNextUpdate(new SelectAction(newShapeIds, true));
    });
  }

  private Optional<PasteCommand> getCommand(PasteOperation operation, Diagram diagram)
  {
    try
    {
      var process = ProcessClipboardData.clipboardProcess(operation);
      // Without a recorded mouse position the paste lands at 0,0.
      Position mousePos = operation.getEditorContext().getLastMousePosition()
              .map(DiagramConverter::toPosition).map(IvyPasteHandler::negativePosFix).orElse(new Position(0, 0));

      return Optional
              .of(new PasteCommand(process.getDiagram(), mousePos, diagram));
    }
    catch (IllegalArgumentException ex)
    {
      actionDispatcher
              .dispatch(MessageActionUtil.info(ex.getMessage()));
      return Optional.empty();
    }
  }

  /**
   * A negative coordinate is shifted by its own magnitude, e.g. x = -30 is shifted by 30, while
   * non-negative ones are left unchanged; each axis is checked separately.
   */
  private static Position negativePosFix(Position mousePos)
  {
    var mousePosFix = mousePos;
    if (mousePos.getX() < 0)
    {
      mousePosFix = mousePosFix.shiftX(-(mousePos.getX()));
    }
    if (mousePos.getY() < 0)
    {
      mousePosFix = mousePosFix.shiftY(-(mousePos.getY()));
    }
    return mousePosFix;
  }

}
