/*
 * Turns a change-activity-type operation into an edit command. It looks up the shape named by the
 * operation's element id and, only if that shape is an embedded diagram shape, builds a command
 * that retypes it to the element class of the requested type id.
 */
package ch.veltavan.glsp.core.subprocess;

import ch.veltavan.glsp.core.handler.AbstractIvyCommandHandler;
import ch.veltavan.ivy.process.edit.command.Command;
import ch.veltavan.ivy.process.edit.command.visual.ChangeActivityTypeCommand;
import ch.veltavan.ivy.process.model.diagram.Diagram;
import ch.veltavan.ivy.process.model.diagram.shape.EmbeddedDiagramShape;
import ch.veltavan.ivy.process.model.type.TypeInfo;
import ch.veltavan.ivy.process.model.value.PID;

/**
 * Change an embedded activity to another embedded activity
 */
public class ChangeActivityTypeHandler extends AbstractIvyCommandHandler<ChangeActivityTypeOperation> {

  public ChangeActivityTypeHandler() {
    super(ChangeActivityTypeOperation.class, "Change activity type");
  }

  @Override
  @SuppressWarnings({"rawtypes"})
  protected Command<?> getCommand(ChangeActivityTypeOperation operation, Diagram diagram) {
    var shape = diagram.getShape(PID.of(operation.getElementId()));
    if (shape instanceof EmbeddedDiagramShape) {
      // The type id is resolved through TypeInfo, and its element class becomes the target class
      // of the command.
      var typeInfo = TypeInfo.fromId(operation.getTypeId());
      return ChangeActivityTypeCommand.forNode(shape, typeInfo.elementClass());
    }
    // Null here means no command, either for an unknown element id or for a shape that is not
    // embedded.
    return null;
  }

}
