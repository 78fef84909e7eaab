/*
 * Creates a process node of any known type through an insert command, optionally at a drop
 * position or appended after an existing element. After creation the node's connections are
 * updated. Selecting the node and scrolling it into view are dispatched to run after the next
 * model update.
 */
package ch.veltavan.glsp.core.handler.create;

import ch.veltavan.glsp.core.action.MoveIntoViewportAction;
import ch.veltavan.glsp.core.handler.ProjectConfiguratorUpdator;
import ch.veltavan.glsp.core.util.DiagramConverter;
import ch.veltavan.ivy.process.edit.command.crud.InsertCommand;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.ProcessAnnotation;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.shape.service.position.InsertPositionService;
import ch.veltavan.ivy.process.model.diagram.value.Bounds;
import ch.veltavan.ivy.process.model.diagram.value.Position;
import ch.veltavan.ivy.process.model.diagram.value.Size;
import ch.veltavan.ivy.process.model.element.ThirdPartyElement;
import ch.veltavan.ivy.process.model.type.TypeInfo;
import ch.veltavan.ivy.process.model.value.PID;

import com.google.inject.Inject;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.eclipse.glsp.server.actions.ActionDispatcher;
import org.eclipse.glsp.server.actions.SelectAction;
import org.eclipse.glsp.server.operations.CreateNodeOperation;

public class IvyCreateNodeHandler extends AbstractIvyCreateNodeHandler
{
  @Inject
  protected ActionDispatcher actionDispatcher;

  public IvyCreateNodeHandler()
  {
    // The default constructor registers every type id that TypeInfo lists, so this handler accepts
    // all of them.
    this(TypeInfo.all().stream().map(TypeInfo::id).toArray(String[]::new));
  }

  protected IvyCreateNodeHandler(String... elementTypeIds)
  {
    super("Create node", elementTypeIds);
  }

  @Override
  protected Runnable createRunnable(CreateNodeOperation operation, Diagram diagram)
  {
    return () ->
    {
      var node = createNode(operation, diagram, operation.getElementTypeId());
      // A null node, as when the drop position is rejected, skips all follow-up steps.
      if (node != null)
      {
        ProjectConfiguratorUpdator.updateElement(diagram, node);
        var pid = node.getPid().getRawPid();
        actionDispatcher.dispatchAfterNextUpdate(
                new SelectAction(List.of(pid), true),
                new MoveIntoViewportAction(List.of(pid), true, true));
      }
    };
  }

  public static NodeElement createNode(CreateNodeOperation operation, Diagram diagram, String typeId)
  {
    var insertCommand = getInsertCommand(typeId);
    var insertPosition = getPosition(operation);
    // Without a location, both the position check and the placement are skipped.
    if (insertPosition != null)
    {
      var preLayout = new InsertPositionService(diagram);
      var at = preLayout.insertAt(insertPosition);
      // If the insert position service maps the drop to a point with a negative x or y, creation
      // is aborted and null is returned. The mapped point is used only for this check.
      if (isNegative(at))
      {
        return null;
      }
      insertCommand.to(diagram, insertPosition);
    }
    // A non-blank previousElementId arg appends the node after that element, and annotations are
    // appended as a comment instead. This can apply together with a position.
    var previousElementId = operation.getArgs().get("previousElementId");
    if (StringUtils.isNotBlank(previousElementId))
    {
      var previousElementPid = PID.of(previousElementId);
      if (TypeInfo.ofElementClass(ProcessAnnotation.class).id().equals(operation.getElementTypeId()))
      {
        insertCommand.appendComment(diagram, previousElementPid);
      }
      else
      {
        insertCommand.append(diagram, previousElementPid);
      }
    }
    // Layout is delegated to the diagram's layout, updated with the new node and the element it
    // follows.
    insertCommand.layout((newNode, previousElement) -> diagram.layout().update(newNode, previousElement).layout(true));
    return insertCommand.execute();
  }

  private static Position getPosition(CreateNodeOperation operation)
  {
    var location = operation.getLocation();
    if (location.isPresent())
    {
      var mousePos = DiagramConverter.toPosition(location.get());
      // The insert position is the centre of bounds of the ghost size placed at the mouse
      // position.
      return new Bounds(mousePos, getSize(operation)).getCenter();
    }
    return null;
  }

  private static Size getSize(CreateNodeOperation operation)
  {
    // Missing or unparseable ghost-width or ghost-height args fall back to 0. A zero-size ghost
    // then puts the centre at the mouse position.
    return new Size(
            NumberUtils.toInt(operation.getArgs().get("ghost-width"), 0),
            NumberUtils.toInt(operation.getArgs().get("ghost-height"), 0));
  }

  @SuppressWarnings("rawtypes")
  private static InsertCommand<?> getInsertCommand(String typeId)
  {
    Class<? extends NodeElement> elementClass = TypeInfo.fromId(typeId).elementClass();
    if (ThirdPartyElement.class.isAssignableFrom(elementClass))
    {
      // Third-party type ids carry the class id after their last colon. For an id with no colon,
      // substringAfterLast yields an empty string.
      var thirdPartyClassId = StringUtils.substringAfterLast(typeId, ":");
      return InsertCommand.forThridpartyElement(elementClass, thirdPartyClassId);
    }
    return InsertCommand.forNode(elementClass);
  }

  private static boolean isNegative(Position pos)
  {
    return pos.x < 0 || pos.y < 0;
  }
}
