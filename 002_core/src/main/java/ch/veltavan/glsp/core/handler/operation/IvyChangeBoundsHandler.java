/*
 * Applies moves and resizes from a GLSP change-bounds request to the process diagram. A request
 * with exactly one entry is dispatched by its id: lane ids go to GLaneHelper, "label-" ids move a
 * label, and all other ids move and resize a node. Requests with zero or several entries are
 * applied as one common translation of all the shapes found. The single-node path shifts the
 * requested position by the position of the element's parent in the GLSP model index. Every move
 * runs a MoveCommand whose layout callback updates and lays out the nodes it is given.
 */
package ch.veltavan.glsp.core.handler.operation;

import ch.veltavan.glsp.core.handler.AbstractIvyOperationHandler;
import ch.veltavan.glsp.core.model.GLaneHelper;
import ch.veltavan.glsp.core.util.DiagramConverter;
import ch.veltavan.ivy.process.edit.command.crud.MoveCommand;
import ch.veltavan.ivy.process.edit.command.visual.ResizeShapeCommand;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.edge.DiagramEdge;
import ch.veltavan.ivy.process.model.diagram.shape.DiagramShape;
import ch.veltavan.ivy.process.model.diagram.value.Bounds;
import ch.veltavan.ivy.process.model.diagram.value.Position;
import ch.veltavan.ivy.process.model.diagram.value.PositionDelta;
import ch.veltavan.ivy.process.model.diagram.value.Size;
import ch.veltavan.ivy.process.model.value.PID;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;
import org.apache.log4j.Logger;
import org.eclipse.glsp.graph.GBoundsAware;
import org.eclipse.glsp.graph.GModelElement;
import org.eclipse.glsp.graph.GPoint;
import org.eclipse.glsp.graph.GShapeElement;
import org.eclipse.glsp.server.operations.ChangeBoundsOperation;
import org.eclipse.glsp.server.types.ElementAndBounds;

public class IvyChangeBoundsHandler extends AbstractIvyOperationHandler<ChangeBoundsOperation>
{
  private static Logger log = Logger.getLogger(IvyChangeBoundsHandler.class);

  public IvyChangeBoundsHandler()
  {
    super(ChangeBoundsOperation.class, "Change bounds");
  }

  @Override
  protected Runnable createRunnable(ChangeBoundsOperation operation, Diagram diagram)
  {
    return () ->
    {
      List<ElementAndBounds> elementAndBounds = operation.getNewBounds();
      // One entry takes the typed path. Zero or several entries go to changeBoundsOfElements,
      // which returns early on an empty list.
      if (elementAndBounds.size() == 1)
      {
        var singleElementAndBounds = elementAndBounds.get(0);
        changeBoundsOfSignleElement(singleElementAndBounds, diagram);
      }
      else
      {
        changeBoundsOfElements(elementAndBounds, diagram);
      }
    };
  }

  private void changeBoundsOfElements(List<ElementAndBounds> elementAndBounds, Diagram diagram)
  {
    if (elementAndBounds.isEmpty())
    {
      log.warn("Invalid ChangeBounds Action; missing mandatory arguments");
      return;
    }
    // Entries with a null id or with no matching shape are dropped, so elements can be shorter
    // than the request.
    var elements = elementAndBounds.stream()
            .map(ElementAndBounds::getElementId)
            .filter(Objects::nonNull)
            .map(elementId -> diagram.getShape(PID.of(elementId)))
            .filter(Objects::nonNull)
            .toList();
    if (elements.isEmpty())
    {
      return;
    }
    // Only the first found shape's requested position is read. The delta from its old to its new
    // top-left is applied to every listed shape, so the sizes in the request and the positions of
    // the other entries are not used.
    var firstElement = elements.get(0);
    var newPosition = elementAndBounds.stream()
            .filter(element -> Objects.equals(element.getElementId(), firstElement.getPid().getRawPid()))
            .findFirst()
            .map(ElementAndBounds::getNewPosition)
            .map(DiagramConverter::toPosition)
            .orElse(new Position(0, 0));
    var oldPosition = firstElement.getBounds().getTopLeft();
    var delta = oldPosition.deltaTo(newPosition);
    // All shapes move in one command, which keeps their relative layout.
    new MoveCommand(delta, elements)
            .layout(n -> diagram.layout().update(n, null).layout(true))
            .execute();
  }

  private void changeBoundsOfSignleElement(ElementAndBounds elementAndBounds, Diagram diagram)
  {
    var elementId = elementAndBounds.getElementId();
    if (elementId == null)
    {
      log.warn("Invalid ChangeBounds Action; missing mandatory arguments");
      return;
    }
    // The lane check comes first, so a lane id is never treated as a label or a node.
    if (GLaneHelper.isLaneId(elementId, diagram))
    {
      GLaneHelper.moveAndResizeLane(diagram, elementAndBounds);
    }
    else if (Strings.CS.startsWith(elementId, "label-"))
    {
      var newPosition = elementAndBounds.getNewPosition();
      moveLabel(elementId, newPosition, diagram);
    }
    else
    {
      moveAndResizeNode(elementAndBounds, diagram);
    }
  }

  /**
   * In GLSP, a node is moved/resized as a whole together with its label.<br>
   * It is moved in GLSPs GModel through e.g. Connectors, Roots, StartEvents<br>
   * In the iverse model each artefact is first moved and resized in its model and then moved within
   * its parent model.
   */
  private void moveAndResizeNode(ElementAndBounds elementAndBounds, Diagram diagram)
  {
    String elementId = elementAndBounds.getElementId();
    DiagramShape shape = diagram.getShape(PID.of(elementId));
    if (shape == null)
    {
      log.warn("No shape found for PID " + elementId);
      return;
    }
    // The conversion receives the shape's current size along with the requested size.
    Size newSize = DiagramConverter.toSize(elementAndBounds.getNewSize(), shape.getBounds().getSize());
    // The parent's position is used as an offset only when the GLSP parent is a shape element.
    // Otherwise the offset is (0,0) and the requested position is used unshifted.
    Position startPosition = modelState.getIndex().get(elementId)
            .map(GModelElement::getParent)
            .filter(GShapeElement.class::isInstance)
            .map(GShapeElement.class::cast)
            .map(GBoundsAware::getPosition)
            .map(DiagramConverter::toPosition)
            .orElse(new Position(0, 0));
    // Example: a parent at (200,100) and a requested position of (20,30) give new bounds whose
    // top-left is shifted by (200,100).
    Bounds newBounds = new Bounds(DiagramConverter.toPosition(elementAndBounds.getNewPosition()), newSize).shift(new PositionDelta(startPosition.x, startPosition.y));
    // The move receives the center of the new bounds, and the size is then changed by a separate
    // command.
    new MoveCommand(newBounds.getCenter(), shape)
            .layout(n -> diagram.layout().update(n, null).layout(true))
            .execute();
    new ResizeShapeCommand(newSize, shape).execute();
  }

  private void moveLabel(String elementId, GPoint newPosition, Diagram diagram)
  {
    var parentId = StringUtils.substringAfter(elementId, "label-");
    var artifact = diagram.getArtefact(diagram.getProcess().search()
            .pid(PID.of(parentId))
            .findOneDeep());
    // An artefact that is neither a shape nor an edge only logs a warning. This includes null when
    // no element has the pid.
    if (!(artifact instanceof DiagramShape) && !(artifact instanceof DiagramEdge))
    {
      log.warn("No shape or edge found for PID " + parentId);
    }
    else
    {
      var newPos = DiagramConverter.toPosition(newPosition);
      // The client's label position is stored unchanged as the label's position delta.
      artifact.getLabel().setPositionDelta(new PositionDelta(newPos.getX(), newPos.getY()));
    }
  }
}
